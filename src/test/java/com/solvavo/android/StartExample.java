package com.solvavo.android;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.solvavo.libintf.Library;

/** Starts the program under Robolectric and prints each library it registered with its namespace. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		Robolectric.buildActivity(KonyMain.class).setup();
		System.out.println("application: " + KonyApplication.getAppContext().getClass().getName());
		for (Map.Entry<String, Library> entry : KonyMain.getVM().getLibraries().entrySet()) {
			System.out.println(entry.getValue().getClass().getName() + " as " + entry.getKey());
		}
	}
}
