/*
 * A runtime exception that carries a numeric code, an optional name and a message that can be
 * extended. getMessage joins three strings built at run time with the code, name and message, and
 * toString returns that same text. A stack trace passed to storeStackTrace takes the place of the
 * captured one whenever getStackTrace is called.
 */
package com.solvavo.vm;

import app.bridge.RandomGenerator;
import app.bridge.XorShiftGenerator;
import app.bridge.XorShift1024Generator;
import app.bridge.KeyConstantsC;
import app.bridge.StringDecryptor;

public class LuaError extends RuntimeException {

	private int errorCode;
	private String errorMessage;
	private String errorName;

	/**
	 * Uses plain string concatenation, so a null current message becomes the text null followed by
	 * the addition. The result is stored, so later getMessage calls include it.
	 */
	public void appendMessage(String additional) {
		String combined;
		try {
			combined = this.errorMessage + additional;
		} catch (Exception e) {
			throw e;
		}

		this.errorMessage = combined;
	}

	public String getErrorMessage() {
		try {
			return this.errorMessage;
		} catch (Exception e) {
			throw e;
		}
	}

	public int getErrorCode() {
		return this.errorCode;
	}

	public String getErrorName() {
		String name;
		try {
			name = this.errorName;
		} catch (Exception e) {
			throw e;
		}

		return name;
	}

	/**
	 * This constructor never sets errorName, so it stays null and getMessage shows the text null
	 * where the name goes.
	 */
	public LuaError(String message, int code) {
		this.errorCode = code;
		this.errorMessage = message;
	}

	public LuaError(int code, String name, String message) {
		this.errorCode = code;
		this.errorName = name;
		this.errorMessage = message;
	}

	@Override
	public String getMessage() {
		// The parts always join in the same order: first built string, code, second built string,
		// name, third built string, message. Any null field appears as the text null.
		return StringDecryptor.decryptPair("", (char) (RandomGenerator.nextInt() ^ 0x15966cf4),
				(char) (RandomGenerator.nextInt() ^ 0x15966c60)) + this.errorCode
				+ StringDecryptor.decryptTriple("", (char) (XorShiftGenerator.nextInt() ^ 0xed8cee7b),
				(char) (XorShift1024Generator.nextInt() ^ 0x3d043abd), (char) (KeyConstantsC.keyConstant() ^ 0xcfc29de0))
				+ this.errorName
				+ StringDecryptor.decryptTriple("", (char) (KeyConstantsC.keyConstant() ^ 0xcfc29d9d),
				(char) (XorShift1024Generator.nextInt() ^ 0x3d043a4d), (char) (KeyConstantsC.keyConstant() ^ 0xcfc29de4))
				+ this.errorMessage;
	}

	@Override
	public String toString() {
		return this.getMessage();
	}

	private StackTraceElement[] stackTrace = null;

	/**
	 * The array is stored by reference and is not copied. Passing null brings back the trace
	 * captured when the exception was created.
	 */
	public void storeStackTrace(StackTraceElement[] stackTrace) {
		this.stackTrace = stackTrace;
	}

	@Override
	public StackTraceElement[] getStackTrace() {
		// Falls back to the trace the exception captured itself when no stored trace is present.
		if (this.stackTrace != null) {
			try {
				return this.stackTrace;
			} catch (Exception e) {
				throw e;
			}
		} else {
			try {
				return super.getStackTrace();
			} catch (Exception e) {
				throw e;
			}
		}
	}

}
