/*
 * Tests WidgetLibrary2, which registers a module from a config table as a library in the VM,
 * creates WidgetNode instances through its JSLibrary class, and dispatches widget methods by
 * index. Before each test an activity is built so that KonyMain's VM exists. The registries are
 * then cleared, so each test registers its modules from scratch. define binds a ScriptFunction to
 * a VM global name so that a test can choose what that name returns and read the arguments the
 * library passes to it.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.view.View;

import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

@RunWith(RobolectricTestRunner.class)
public class WidgetLibrary2Test {

	/**
	 * This is the props key under which createCard stores the id "card1", which widget.getId()
	 * returns.
	 */
	static final String ID = StringDecoder.decodePair("", (char) (CharKeyProviderFour.key() ^ 0x15966cac), (char) (CharKeyProviderTwo.key() ^ 0xed8cee0a));

	private static ScriptSupport.ScriptFunction define(String name, Object result) {
		ScriptSupport.ScriptFunction function = new ScriptSupport.ScriptFunction();
		function.answer = new Object[] { result };
		KonyMain.getVM().defineFunction(name, function);
		return function;
	}

	@Before
	public void start() {
		Robolectric.buildActivity(KonyMain.class).setup();
		WidgetLibrary2.clearRegistries();
	}

	/**
	 * Null values or values of the wrong type are passed on as given, so the refusal cases can be
	 * built with this helper too.
	 */
	private static LuaTable module(Object nameSpace, Object alias, Object module) {
		LuaTable config = new LuaTable();
		config.setTable(WidgetNode.NAMESPACE_KEY, nameSpace);
		config.setTable(WidgetNode.ALIAS_KEY, alias);
		config.setTable(WidgetNode.MODULE_KEY, module);
		return config;
	}

	private static WidgetNode createCard(JSLibrary card) {
		LuaTable props = new LuaTable();
		props.setTable(ID, "card1");
		props.setTable("title", "Hi");
		// 9L is the handle of the script object, and node.getJSObject() returns it.
		return (WidgetNode) card.createInstance(new Object[] { props }, 9L);
	}

	@Test
	public void registersAModuleAndCreatesItsWidgets() {
		WidgetLibrary2 library = new WidgetLibrary2();
		library.initialize(new Object[] { module("app.cards", "Card", "cards/card") });
		assertSame(library, KonyMain.getVM().getLibrary("app.cards"));

		JSLibrary card = (JSLibrary) library.getClasses()[0];
		assertEquals("Card", card.getNameSpace());
		// The class exposes one method for each entry in methodNames.
		assertEquals(WidgetLibrary2.methodNames.length, card.getMethods().length);
		WidgetNode node = createCard(card);
		assertEquals(9L, node.getJSObject());
		AppWidget widget = node.getWidget();
		assertEquals("cards/card", widget.getType());
		assertEquals("card1", widget.getId());
		assertEquals("Hi", node.getTable("title"));

		ScriptSupport.ScriptFunction clone = define("_kony.mvc.getClonedController", "clone");
		// configureInstance passes the module path to getClonedController and keeps its answer on
		// the widget.
		card.configureInstance(node);
		assertEquals("cards/card", clone.calls.get(0)[0]);
		assertEquals("clone", widget.getClonedController());
	}

	@Test
	public void aModuleIsRegisteredOnceAndOnlyWithAFullConfig() {
		new WidgetLibrary2().initialize(new Object[] { module("app.cards", "Card", "cards/card") });
		// Expected codes: 103 for a module path that is already registered, even under a new
		// namespace; 101 for an empty or numeric alias; 100 for a null module or a config that is
		// not a table.
		Object[][] configs = { { module("other", "Other", "cards/card") }, { module("a", "", "m") }, { module("a", 1.0, "m") },
				{ module("a", "b", null) }, { "config" } };
		int[] codes = { 103, 101, 101, 100, 100 };
		LuaTable missingKey = module("a", "b", "m");
		// The module key is removed and an unrelated key added so that the table is not empty.
		// Such a table fails with 102.
		missingKey.map.remove(WidgetNode.MODULE_KEY);
		missingKey.setTable("other", "x");
		// The loop runs one step past configs so that the last pass tries missingKey.
		for (int i = 0; i <= configs.length; i++) {
			try {
				new WidgetLibrary2().initialize(i < configs.length ? configs[i] : new Object[] { missingKey });
				fail();
			} catch (LuaError e) {
				assertEquals(i < configs.length ? codes[i] : 102, e.getErrorCode());
			}
		}
	}

	@Test
	public void widgetCallsReachTheViewTheOverlayAndTheController() {
		// Built directly from its arguments instead of through initialize.
		JSLibrary card = (JSLibrary) new WidgetLibrary2("ns", "Card", "cards/card", true).getClasses()[0];
		WidgetNode node = createCard(card);
		View view = node.getWidget().getWidget();
		// Index 0 with false hides the view, and index 2 with false disables it.
		WidgetLibrary2.invokeDispatch((WidgetLibrary2) card, 0, new Object[] { node, false });
		assertEquals(View.GONE, view.getVisibility());
		WidgetLibrary2.invokeDispatch((WidgetLibrary2) card, 2, new Object[] { node, false });
		assertFalse(view.isEnabled());

		// With a table as the third argument, index 2 shows a dialog when the flag is false and
		// dismisses it when the flag is true.
		WidgetLibrary2.invokeDispatch((WidgetLibrary2) card, 2, new Object[] { node, false, new LuaTable() });
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		WidgetLibrary2.invokeDispatch((WidgetLibrary2) card, 2, new Object[] { node, true, new LuaTable() });
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		ScriptSupport.ScriptFunction controller = define("_kony.mvc.executeInJsContext", "done");
		// Index 8 forwards the widget and the method name to executeInJsContext and returns its
		// answer.
		assertEquals("done", WidgetLibrary2.invokeDispatch((WidgetLibrary2) card, 8, new Object[] { node, "refresh", "now" })[0]);
		assertEquals(Arrays.asList(node.getWidget(), "refresh"), Arrays.asList(controller.calls.get(0)).subList(0, 2));
		try {
			// Index 9 fails with 11001.
			WidgetLibrary2.invokeDispatch((WidgetLibrary2) card, 9, new Object[] { node });
			fail();
		} catch (LuaError e) {
			assertEquals(11001, e.getErrorCode());
		}
	}
}
