/*
 * Each send overwrites the stored action and result.
 */
package com.solvavo.reactNative.bridge;

import com.solvavo.vm.LuaTable;

/**
 * Stand-in for the React Native host's module, which is outside code that is not available: it keeps
 * the last result sent to React Native.
 */
public class KonyReactNativeModule {

	public static String lastAction;
	public static LuaTable lastResult;

	public static void sendResultToReactNative(String action, LuaTable result) {
		lastAction = action;
		lastResult = result;
	}
}
