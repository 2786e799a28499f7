/*
 * Boots the KonyMain activity under Robolectric and then walks the engine's library list from
 * KonyMain.getVM(), printing each entry's class beside the namespace it answers to. Every entry is
 * cast to JSLibrary, so a registered library that is not one would end the run with a
 * ClassCastException.
 */
package com.solvavo.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.solvavo.libintf.JSLibrary;
import com.solvavo.libintf.Library;

/** Starts the program under Robolectric and prints each library it registered with its namespace. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		// setup() takes the activity through its whole start, so the engine and its libraries
		// exist before the loop reads them.
		Robolectric.buildActivity(KonyMain.class).setup();
		System.out.println("application: " + KonyApplication.getAppContext().getClass().getName());
		for (Library library : KonyMain.getVM().getLibraries()) {
			System.out.println(library.getClass().getName() + " as " + ((JSLibrary) library).getNameSpace());
		}
	}
}
