/*
 * Checks that MvcControllerBridge hands each controller operation to the VM script function of the
 * same name under "_kony.mvc." and returns that function's answer. Each test registers
 * ScriptFunction objects with the current VM through define, calls the bridge, then reads back the
 * arguments each function recorded in calls. Before each test, start builds a fresh KonyMain. The
 * last test calls start again mid-test, which shows that the bridge looks its functions up again
 * after a rebuild instead of keeping the old ones. A missing function raises a RuntimeException
 * named after it. A failing one is swallowed by destroyController, which returns null, and
 * rethrown by executeOnController.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.LuaWidget;

@RunWith(RobolectricTestRunner.class)
public class MvcControllerBridgeTest {

	// A script function of the MVC layer: answers with its name, or fails with it.
	private static ScriptSupport.ScriptFunction define(final String name, final boolean fails) {
		// Only body is overridden, and it decides only whether the call fails. The tests read the
		// received arguments from calls and expect answer back as the bridge's result.
		ScriptSupport.ScriptFunction function = new ScriptSupport.ScriptFunction() {
			@Override
			protected void body(Object[] args) {
				if (fails) {
					throw new IllegalStateException(name);
				}
			}
		};
		// A one-element answer holding the name, so called can check the bridge's return value
		// against the function name.
		function.answer = new Object[] { name };
		// Registered with the VM of the current activity, so define must run after start has built
		// one.
		KonyMain.getVM().defineFunction(name, function);
		return function;
	}

	@Before
	public void start() {
		// Also called again inside aNewStartLooksEveryFunctionUpAgain, so it must work more than
		// once per test.
		Robolectric.buildActivity(KonyMain.class).setup();
	}

	/**
	 * Fails unless the bridge returned the function's own name. It then casts what the VM gives
	 * back for that name to a ScriptFunction and returns the arguments of its first recorded call,
	 * so each function is expected to be called once per definition.
	 */
	private static Object[] called(String name, Object result) {
		assertEquals(name, result);
		return ((ScriptSupport.ScriptFunction) KonyMain.getVM().н043Dн043Dннн043D(name)).calls.get(0);
	}

	@Test
	public void navigatesGetsBindsAndInitialisesControllersThroughTheScriptFunctions() {
		String[] names = { "navigate", "getClonedController", "getClonedMasterController", "bindController", "bindMasterController",
				"initializeSubViewController", "initializeFormViewController", "initializeMasterController", "setMasterContract",
				"setProperties", "destroyController" };
		// Every function the test touches must exist before it is called, since a missing one
		// makes the bridge throw, as the third test shows.
		for (String name : names) {
			define("_kony.mvc." + name, false);
		}
		LuaWidget form = new ActiveFormHolder("f");
		assertEquals(Arrays.asList("f", "data"), Arrays.asList(called("_kony.mvc.navigate", MvcControllerBridge.navigate("f", "data"))));
		assertEquals("c", called("_kony.mvc.getClonedController", MvcControllerBridge.getClonedController("c"))[0]);
		assertEquals("m", called("_kony.mvc.getClonedMasterController", MvcControllerBridge.getClonedMasterController("m"))[0]);
		assertEquals("c", called("_kony.mvc.bindController", MvcControllerBridge.bindController("c"))[0]);
		assertEquals(Arrays.asList("m", "cm", "p"), Arrays.asList(called("_kony.mvc.bindMasterController", MvcControllerBridge.bindMasterController("m", "cm", "p"))));
		assertEquals("s", called("_kony.mvc.initializeSubViewController", MvcControllerBridge.initializeSubViewController("s"))[0]);
		assertEquals("f", called("_kony.mvc.initializeFormViewController", MvcControllerBridge.initializeFormViewController("f"))[0]);
		// The Object[] {1.0} reaches the script as a Vector of its elements, while the boolean and
		// the widget pass through unchanged.
		Object[] init = called("_kony.mvc.initializeMasterController", MvcControllerBridge.initializeMasterController(true, form, new Object[] { 1.0 }));
		assertEquals(Arrays.asList(true, form, new Vector<Object>(Arrays.asList(1.0))), Arrays.asList(init));
		assertEquals("m", called("_kony.mvc.setMasterContract", MvcControllerBridge.setMasterContract("m"))[0]);
		// setProperties takes the form first, but the script function receives it last: (form,
		// "c", "w") arrives as ("c", "w", form).
		assertEquals(Arrays.asList("c", "w", form), Arrays.asList(called("_kony.mvc.setProperties", MvcControllerBridge.setProperties(form, "c", "w"))));
		assertEquals("f", called("_kony.mvc.destroyController", MvcControllerBridge.destroyController("f"))[0]);
	}

	@Test
	public void callsAFunctionOnTheControllerOfTheNearestNamedWidget() throws Exception {
		ScriptSupport.ScriptFunction inContext = define("_kony.mvc.executeInJsContext", false);
		ScriptSupport.ScriptFunction onCloned = define("_kony.mvc.callFunctionOnClonedController", false);
		ActiveFormHolder form = new ActiveFormHolder("f");
		form.setTable(MvcControllerBridge.CONTROLLER_NAME_KEY, "fController");
		LuaWidget box = new LuaWidget("box", "box");
		LuaWidget button = new LuaWidget("button", "b");
		form.addWidget(box);
		button.setParent(box);

		Object[] params = { button, 5.0 };
		// The bridge returns the answer of whichever script function it used, so the first element
		// names the path taken. Here the form is found and executeInJsContext receives (form,
		// "onTap", params as a Vector).
		assertEquals("_kony.mvc.executeInJsContext", MvcControllerBridge.executeOnController("onTap", params)[0]);
		assertEquals(Arrays.asList(form, "onTap", new Vector<Object>(Arrays.asList(params))), Arrays.asList(inContext.calls.get(0)));

		// A widget that carries a controller name itself wins; one with a cloned controller is called through it.
		box.setTable(MvcControllerBridge.CONTROLLER_NAME_KEY, "boxController");
		box.setClonedController("clone");
		// The box now sits closer to the button than the form, and because it has a cloned
		// controller it is passed as the first argument to callFunctionOnClonedController.
		assertEquals("_kony.mvc.callFunctionOnClonedController", MvcControllerBridge.executeOnController("onTap", params)[0]);
		assertSame(box, onCloned.calls.get(0)[0]);
		// A widget with neither a name nor a parent gives null.
		assertNull(MvcControllerBridge.findControllerWidget(new LuaWidget("label", "l")));
	}

	/**
	 * Calling navigate with no definition throws a RuntimeException whose message starts with the
	 * function name. A failing destroyController yields null. A failing executeInJsContext
	 * rethrows the script's own exception, and even a parentless button reaches it.
	 */
	@Test
	public void aMissingFunctionThrowsAndAFailingOneIsLoggedOrRethrown() throws Exception {
		try {
			MvcControllerBridge.navigate("f", "");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().startsWith("_kony.mvc.navigate"));
		}
		define("_kony.mvc.destroyController", true);
		assertNull(MvcControllerBridge.destroyController("f"));
		define("_kony.mvc.executeInJsContext", true);
		try {
			MvcControllerBridge.executeOnController("onTap", new Object[] { new LuaWidget("button", "b") });
			fail();
		} catch (IllegalStateException e) {
			assertEquals("_kony.mvc.executeInJsContext", e.getMessage());
		}
	}

	@Test
	public void aNewStartLooksEveryFunctionUpAgain() {
		define("_kony.mvc.bindController", false);
		define("_kony.mvc.getClonedController", false);
		MvcControllerBridge.bindController("c");
		MvcControllerBridge.getClonedController("c");

		// Rebuilds the activity, then defines both functions anew in the new VM. They must receive
		// "d", which holds only if the bridge does not reuse function references from before the
		// rebuild.
		start();
		ScriptSupport.ScriptFunction bind = define("_kony.mvc.bindController", false);
		ScriptSupport.ScriptFunction clone = define("_kony.mvc.getClonedController", false);
		MvcControllerBridge.bindController("d");
		MvcControllerBridge.getClonedController("d");
		assertEquals("d", bind.calls.get(0)[0]);
		assertEquals("d", clone.calls.get(0)[0]);
	}
}
