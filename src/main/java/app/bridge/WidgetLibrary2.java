/*
 * Exposes a widget module to a script VM as a native library. initialize reads namespace, alias
 * and module strings from a config table and rejects any module already in the registry. It then
 * passes itself to the VM and records the module name. getClasses returns a second, exported
 * instance named by the alias: it publishes the static method and property tables, and its
 * createInstance builds WidgetNode objects around widgets made by MvcControllerBridge. execute
 * runs four looked-up ids synchronously through dispatchCall and queues every other id onto the
 * main thread. The registry is a static Vector, or a Vector on ResourceStreams for app type 3, and
 * clearRegistries empties both.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.libintf.Library;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.HashMap;
import java.util.Vector;

public class WidgetLibrary2 extends JSLibrary {
    /**
     * Empties both registries whatever the app type, so any module name can pass initialize's
     * duplicate check again afterwards.
     */
    public static void clearRegistries() {
        ResourceStreams.sharedLoadedNamespaces.clear();
        loadedNamespaces.clear();
    }

    /**
     * Returned by getNameSpace; set by the constructor, or overwritten by initialize once the
     * config values turn out to be strings.
     */
    private String nameSpace;
    /**
     * Becomes both the namespace and the alias of the exported instance that getClasses creates.
     */
    private String alias;
    /**
     * Passed to MvcControllerBridge.createWidget, and also the name that initialize records in and
     * checks against the registry.
     */
    private String moduleName;
    /**
     * When false, getMethods and getProperties return null, so the instance publishes no members
     * of its own; getClasses always builds its instance with true.
     */
    private boolean exported = false;
    public static final String keyPrefix = StringDecoder.decodePair("", (char) (CharKeyProviderFour.key() ^ 0x15966c92), (char) (CharKeyProviderTwo.key() ^ 0xed8cee0a));
    /**
     * Ten entries, matching the ten ids 0 through 9 that dispatchCall handles. getMethods returns
     * this same array to every exported instance.
     */
    public static final String[] methodNames = new String[]{
            StringDecoder.decodePair("", (char) (CharKeyProviderOne.key() ^ 0x3d043afd), (char) (CharKeyProviderTwo.key() ^ 0xed8cee0c)),
            StringDecoder.decodePair("", (char) (CharKeyProviderOne.key() ^ 0x3d043ac2), (char) (CharKeyProviderFour.key() ^ 0x15966c69)),
            StringDecoder.decodePair("", (char) (CharKeyProviderOne.key() ^ 0x3d043a97), (char) (CharKeyProviderOne.key() ^ 0x3d043ad9)),
            StringDecoder.decodeTriple("", (char) (CharKeyProviderThree.key() ^ 0xcfc29d04), (char) (CharKeyProviderFour.key() ^ 0x15966c27), (char) (CharKeyProviderOne.key() ^ 0x3d043ad9)),
            StringDecoder.decodePair("", (char) (CharKeyProviderTwo.key() ^ 0xed8ceedc), (char) (CharKeyProviderFour.key() ^ 0x15966c68)),
            StringDecoder.decodeTriple("", (char) (CharKeyProviderFour.key() ^ 0x15966cd4), (char) (CharKeyProviderOne.key() ^ 0x3d043a9d), (char) (CharKeyProviderOne.key() ^ 0x3d043ade)),
            StringDecoder.decodePair("", (char) (CharKeyProviderOne.key() ^ 0x3d043ac4), (char) (CharKeyProviderFour.key() ^ 0x15966c64)),
            StringDecoder.decodePair("", (char) (CharKeyProviderTwo.key() ^ 0xed8ceed6), (char) (CharKeyProviderOne.key() ^ 0x3d043ad8)),
            StringDecoder.decodeTriple("", (char) (CharKeyProviderTwo.key() ^ 0xed8ceee3), (char) (CharKeyProviderTwo.key() ^ 0xed8cee9d), (char) (CharKeyProviderTwo.key() ^ 0xed8cee0e)),
            StringDecoder.decodeTriple("", (char) (CharKeyProviderThree.key() ^ 0xcfc29dca), (char) (CharKeyProviderFour.key() ^ 0x15966c88), (char) (CharKeyProviderThree.key() ^ 0xcfc29de4))
    };
    /**
     * Returned as the same array by getProperties on every exported instance; instances that are
     * not exported return null instead.
     */
    public static final String[] propertyNames = new String[]{
            StringDecoder.decodePair("", (char) (CharKeyProviderThree.key() ^ 0xcfc29d8d), (char) (CharKeyProviderOne.key() ^ 0x3d043ad8)),
            StringDecoder.decodePair("", (char) (CharKeyProviderTwo.key() ^ 0xed8cee9b), (char) (CharKeyProviderTwo.key() ^ 0xed8cee0c)),
            StringDecoder.decodePair("", (char) (CharKeyProviderFour.key() ^ 0x15966cc0), (char) (CharKeyProviderFour.key() ^ 0x15966c66)),
            StringDecoder.decodePair("", (char) (CharKeyProviderThree.key() ^ 0xcfc29d0f), (char) (CharKeyProviderTwo.key() ^ 0xed8cee09)),
            StringDecoder.decodeTriple("", (char) (CharKeyProviderFour.key() ^ 0x15966c53), (char) (CharKeyProviderFour.key() ^ 0x15966cf1), (char) (CharKeyProviderOne.key() ^ 0x3d043ada)),
            StringDecoder.decodePair("", (char) (CharKeyProviderOne.key() ^ 0x3d043a57), (char) (CharKeyProviderOne.key() ^ 0x3d043adf)),
            StringDecoder.decodePair("", (char) (CharKeyProviderTwo.key() ^ 0xed8ceefa), (char) (CharKeyProviderFour.key() ^ 0x15966c67)),
            StringDecoder.decodeTriple("", (char) (CharKeyProviderFour.key() ^ 0x15966c27), (char) (CharKeyProviderTwo.key() ^ 0xed8ceeae), (char) (CharKeyProviderThree.key() ^ 0xcfc29de2)),
            StringDecoder.decodeTriple("", (char) (CharKeyProviderThree.key() ^ 0xcfc29d6f), (char) (CharKeyProviderFour.key() ^ 0x15966c89), (char) (CharKeyProviderFour.key() ^ 0x15966c65)),
            StringDecoder.decodeTriple("", (char) (CharKeyProviderThree.key() ^ 0xcfc29d42), (char) (CharKeyProviderThree.key() ^ 0xcfc29d25), (char) (CharKeyProviderThree.key() ^ 0xcfc29de7)),
            StringDecoder.decodeTriple("", (char) (CharKeyProviderThree.key() ^ 0xcfc29df4), (char) (CharKeyProviderTwo.key() ^ 0xed8ceed6), (char) (CharKeyProviderTwo.key() ^ 0xed8cee0b)),
            StringDecoder.decodePair("", (char) (CharKeyProviderOne.key() ^ 0x3d043a01), (char) (CharKeyProviderFour.key() ^ 0x15966c66)),
            StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.key() ^ 0x3d043ab0), (char) (CharKeyProviderTwo.key() ^ 0xed8ceed9), (char) (CharKeyProviderThree.key() ^ 0xcfc29de3)),
            StringDecoder.decodePair("", (char) (CharKeyProviderThree.key() ^ 0xcfc29d66), (char) (CharKeyProviderTwo.key() ^ 0xed8cee0a)),
            StringDecoder.decodePair("", (char) (CharKeyProviderFour.key() ^ 0x15966c82), (char) (CharKeyProviderFour.key() ^ 0x15966c66)),
            StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.key() ^ 0x3d043afe), (char) (CharKeyProviderOne.key() ^ 0x3d043a0c), (char) (CharKeyProviderTwo.key() ^ 0xed8cee0a)),
            StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.key() ^ 0x3d043ae2), (char) (CharKeyProviderOne.key() ^ 0x3d043a30), (char) (CharKeyProviderTwo.key() ^ 0xed8cee0d)),
            StringDecoder.decodeTriple("", (char) (CharKeyProviderThree.key() ^ 0xcfc29d73), (char) (CharKeyProviderFour.key() ^ 0x15966cb6), (char) (CharKeyProviderFour.key() ^ 0x15966c60)),
            StringDecoder.decodeTriple("", (char) (CharKeyProviderFour.key() ^ 0x15966c55), (char) (CharKeyProviderTwo.key() ^ 0xed8ceecf), (char) (CharKeyProviderTwo.key() ^ 0xed8cee08)),
            StringDecoder.decodeTriple("", (char) (CharKeyProviderTwo.key() ^ 0xed8ceede), (char) (CharKeyProviderTwo.key() ^ 0xed8ceeb1), (char) (CharKeyProviderOne.key() ^ 0x3d043ade)),
            StringDecoder.decodePair("", (char) (CharKeyProviderOne.key() ^ 0x3d043af2), (char) (CharKeyProviderThree.key() ^ 0xcfc29de5)),
            StringDecoder.decodeTriple("", (char) (CharKeyProviderTwo.key() ^ 0xed8cee75), (char) (CharKeyProviderFour.key() ^ 0x15966ce7), (char) (CharKeyProviderTwo.key() ^ 0xed8cee0d)),
            StringDecoder.decodeTriple("", (char) (CharKeyProviderFour.key() ^ 0x15966c0e), (char) (CharKeyProviderOne.key() ^ 0x3d043aab), (char) (CharKeyProviderTwo.key() ^ 0xed8cee0d)),
            StringDecoder.decodePair("", (char) (CharKeyProviderTwo.key() ^ 0xed8ceeb6), (char) (CharKeyProviderTwo.key() ^ 0xed8cee06)),
            StringDecoder.decodePair("", (char) (CharKeyProviderThree.key() ^ 0xcfc29db1), (char) (CharKeyProviderOne.key() ^ 0x3d043ad8)),
            StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.key() ^ 0x3d043a7f), (char) (CharKeyProviderFour.key() ^ 0x15966cf7), (char) (CharKeyProviderOne.key() ^ 0x3d043ade)),
            StringDecoder.decodePair("", (char) (CharKeyProviderFour.key() ^ 0x15966cbc), (char) (CharKeyProviderFour.key() ^ 0x15966c69)),
            StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.key() ^ 0x3d043a60), (char) (CharKeyProviderThree.key() ^ 0xcfc29d32), (char) (CharKeyProviderFour.key() ^ 0x15966c60)),
            StringDecoder.decodePair("", (char) (CharKeyProviderOne.key() ^ 0x3d043a10), (char) (CharKeyProviderOne.key() ^ 0x3d043ad9))
    };
    /**
     * Static, so one registry serves every instance in the process; getLoadedNamespaces uses it
     * only when the app type is not 3.
     */
    private static final Vector loadedNamespaces = new Vector();

    /**
     * Used by getClasses to build the exported instance; the no-arg constructor plus initialize is
     * the other way to set these fields.
     */
    public WidgetLibrary2(String nameSpace, String alias, String moduleName, boolean exported) {
        this.nameSpace = nameSpace;
        this.alias = alias;
        this.moduleName = moduleName;
        this.exported = exported;
    }

    /**
     * Leaves the three names null and exported false until initialize succeeds.
     */
    public WidgetLibrary2() {
    }

    @Override
    public String getNameSpace() {
        // Null for an instance made with the no-arg constructor until initialize has assigned the
        // namespace.
        return this.nameSpace;
    }

    @Override
    public String[] getMethods() {
        // Returns null rather than an empty array when the instance is not exported.
        return this.exported ? methodNames : null;
    }

    @Override
    public String[] getProperties() {
        return this.exported ? propertyNames : null;
    }

    @Override
    public Library[] getClasses() {
        // Each call creates a new instance whose namespace and alias are both the alias, with this
        // module name and exported set to true.
        return new Library[] { new WidgetLibrary2(this.alias, this.alias, this.moduleName, true) };
    }

    @Override
    public Object createInstance(Object[] args, long jsObject) {
        // Stays null, and null is returned, if the key is absent or its value cannot be coerced to
        // a string.
        WidgetNode widgetNode = null;
        // args[0] must be a LuaTable; any other type fails this cast with ClassCastException.
        LuaTable table = (LuaTable) args[0];
        Object value;
        // getTable yields LuaNil.nil for an absent key, which skips widget creation.
        if((value = table.getTable(StringDecoder.decodePair("", (char) (CharKeyProviderFour.key() ^ 0x15966cac), (char) (CharKeyProviderTwo.key() ^ 0xed8cee0a)))) != LuaNil.nil) {
            Object converted;
            // A null result from coerce means the value has no string form, so no widget is built.
            if((converted = CommonUtil.coerce(value, CommonUtil.TYPE_STRING)) != null) {
                // The coerced value and the full argument array go to createWidget together with
                // this instance's module name; the result must be an AppWidget.
                AppWidget appWidget = (AppWidget) MvcControllerBridge.createWidget(this.moduleName, converted, args);
                widgetNode = new WidgetNode(appWidget, args);
                // Attaches the script-side object handle passed to createInstance, so the node
                // carries it from now on.
                widgetNode.setJSObject(jsObject);
            }
        }

        return widgetNode;
    }

    @Override
    public void configureInstance(Object instance) {
        // Adds nothing of its own and leaves all configuration to
        // MvcControllerBridge.configureWidget.
        MvcControllerBridge.configureWidget(instance);
    }

    /**
     * Each check that fails throws a LuaError with its own code: 100 if there is no LuaTable
     * argument or it has fewer than three hash entries, 102 if a required key is missing, 101 if a
     * value is not a string or is empty, and 103 if the module is already registered. Example:
     * namespace "a", alias "" and module "m" pass the type check but fail the emptiness check, so
     * the call throws 101.
     */
    public void initialize(Object[] args) {
        // The three required keys must all sit in the hash part, so a table with fewer than three
        // hash entries cannot hold them.
        if(args != null && args.length != 0 && args[0] instanceof LuaTable && ((LuaTable) args[0]).hashSize() >= 3) {
            LuaTable config = (LuaTable) args[0];
            // Tests presence in the raw map, before getTable reads the values.
            if(config.map.containsKey(WidgetNode.NAMESPACE_KEY) && config.map.containsKey(WidgetNode.ALIAS_KEY) && config.map.containsKey(WidgetNode.MODULE_KEY)) {
                Object nameSpaceValue = config.getTable(WidgetNode.NAMESPACE_KEY);
                Object aliasValue = config.getTable(WidgetNode.ALIAS_KEY);
                Object moduleValue = config.getTable(WidgetNode.MODULE_KEY);
                if(nameSpaceValue instanceof String && aliasValue instanceof String && moduleValue instanceof String) {
                    // The fields are assigned before the emptiness and duplicate checks, so a call
                    // rejected with 101 or 103 still leaves them overwritten.
                    this.moduleName = (String) moduleValue;
                    this.nameSpace = (String) nameSpaceValue;
                    this.alias = (String) aliasValue;
                    if(!this.nameSpace.isEmpty() && !this.alias.isEmpty() && !this.moduleName.isEmpty()) {
                        // The registry is picked per call by getLoadedNamespaces, so the same
                        // module name may be initialized once per registry.
                        if(getLoadedNamespaces().contains(this.moduleName)) {
                            throw new LuaError(103, StringDecoder.decodeTriple("", (char) (CharKeyProviderFour.key() ^ 0x15966c94), (char) (CharKeyProviderThree.key() ^ 0xcfc29d7f), (char) (CharKeyProviderOne.key() ^ 0x3d043adc)), this.moduleName + StringDecoder.decodeTriple("", (char) (CharKeyProviderFour.key() ^ 0x15966c9b), (char) (CharKeyProviderOne.key() ^ 0x3d043a2e), (char) (CharKeyProviderFour.key() ^ 0x15966c62)));
                        }
                        // The VM call comes before the module is recorded. If it throws, the name
                        // is never added and a later initialize for the same module is not
                        // rejected as a duplicate.
                        KonyMain.getVM().н043Dнн043Dнн043D(this, 2, false);
                        // Recorded only after the VM call returns, which is what makes a second
                        // initialize for this module throw 103.
                        this.getLoadedNamespaces().add(this.moduleName);
                        // Written at log level 1, only after the module has been recorded.
                        KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeTriple("", (char) (CharKeyProviderFour.key() ^ 0x15966cc2), (char) (CharKeyProviderFour.key() ^ 0x15966c4b), (char) (CharKeyProviderOne.key() ^ 0x3d043adb)), StringDecoder.decodePair("", (char) (CharKeyProviderTwo.key() ^ 0xed8ceefb), (char) (CharKeyProviderTwo.key() ^ 0xed8cee06)));
                    } else {
                        throw new LuaError(101, StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.key() ^ 0x3d043a2f), (char) (CharKeyProviderThree.key() ^ 0xcfc29d4c), (char) (CharKeyProviderOne.key() ^ 0x3d043ad9)), StringDecoder.decodePair("", (char) (CharKeyProviderFour.key() ^ 0x15966cb5), (char) (CharKeyProviderTwo.key() ^ 0xed8cee06)));
                    }
                } else {
                    throw new LuaError(101, StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.key() ^ 0x3d043acc), (char) (CharKeyProviderFour.key() ^ 0x15966ce3), (char) (CharKeyProviderThree.key() ^ 0xcfc29de7)), StringDecoder.decodePair("", (char) (CharKeyProviderThree.key() ^ 0xcfc29d35), (char) (CharKeyProviderFour.key() ^ 0x15966c68)));
                }
            } else {
                throw new LuaError(102, StringDecoder.decodePair("", (char) (CharKeyProviderOne.key() ^ 0x3d043ad7), (char) (CharKeyProviderFour.key() ^ 0x15966c66)), StringDecoder.decodePair("", (char) (CharKeyProviderTwo.key() ^ 0xed8cee69), (char) (CharKeyProviderOne.key() ^ 0x3d043adb)));
            }
        } else {
            throw new LuaError(100, StringDecoder.decodePair("", (char) (CharKeyProviderOne.key() ^ 0x3d043adf), (char) (CharKeyProviderFour.key() ^ 0x15966c69)), StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.key() ^ 0x3d043a73), (char) (CharKeyProviderOne.key() ^ 0x3d043a4e), (char) (CharKeyProviderOne.key() ^ 0x3d043add)));
        }
    }

    // App type 3 shares its registry of loaded modules with ResourceStreams.
    public Vector getLoadedNamespaces() {
        // Chosen on every call, so each call uses whichever registry matches the app type at that
        // moment.
        return KonyMain.getAppType() == 3 ? ResourceStreams.sharedLoadedNamespaces : loadedNamespaces;
    }

    // Calls other than the four looked-up ones run asynchronously on the main thread.
    @Override
    public Object[] execute(final int id, final Object[] args) {
        // Remains null on the asynchronous path, so queued calls never return a value to the
        // script.
        Object[] val = null;
        // Maps method names to Integer ids. If a looked-up name is missing, get returns null and
        // the intValue call below throws NullPointerException.
        HashMap ids = CommonUtil.getMethodIds(this);
        // The four ids named here bypass the queue and return dispatchCall's result directly to
        // the caller.
        if(id != ((Integer) ids.get(StringDecoder.decodePair("", (char) (CharKeyProviderOne.key() ^ 0x3d043ad5), (char) (CharKeyProviderOne.key() ^ 0x3d043adc)))).intValue() && id != ((Integer) ids.get(StringDecoder.decodeTriple("", (char) (CharKeyProviderTwo.key() ^ 0xed8cee7f), (char) (CharKeyProviderOne.key() ^ 0x3d043aed), (char) (CharKeyProviderFour.key() ^ 0x15966c62)))).intValue() && id != ((Integer) ids.get(StringDecoder.decodePair("", (char) (CharKeyProviderTwo.key() ^ 0xed8cee2c), (char) (CharKeyProviderFour.key() ^ 0x15966c64)))).intValue() && id != ((Integer) ids.get(StringDecoder.decodePair("", (char) (CharKeyProviderOne.key() ^ 0x3d043a17), (char) (CharKeyProviderOne.key() ^ 0x3d043adb)))).intValue()) {
            // For id 0 with at least two arguments, the boolean property is set on the calling
            // thread before the task is queued, so later reads see the new value even though
            // setVisibility runs later on the main thread. args[1] must be a Boolean.
            if(id == 0 && args.length > 1 && args[0] != null) {
                ((WidgetNode) args[0]).setBooleanProperty(WidgetNode.VISIBLE_PROPERTY, ((Boolean) args[1]).booleanValue());
            }

            // Captures the final id and args and the enclosing instance, then hands all three to
            // the static invokeDispatch.
            class DispatchTask implements Runnable {
                @Override
                public void run() {
                    WidgetLibrary2.invokeDispatch(WidgetLibrary2.this, id, args);
                }
            }

            // execute returns before the task runs, so any LuaError thrown by dispatchCall
            // surfaces on the main thread, not to the script caller.
            KonyMain.runOnMainThread(new DispatchTask());
        } else {
            // Synchronous path: the caller gets whatever dispatchCall returns, including null for
            // ids that produce no result.
            val = this.dispatchCall(id, args);
        }

        return val;
    }

    /**
     * Results are produced only by ids 3, 4, 7, 8 and 9, wrapped in a one-element array; the other
     * ids, and ids outside 0 to 9, return null. Bad arguments throw code 900 for ids 0 to 7 and
     * code 11001 for ids 8 and 9.
     */
    private Object[] dispatchCall(int methodId, Object[] args) {
        Object[] result = null;
        BlockingOverlay overlay;
        WidgetNode widget;
        switch(methodId) {
            case 0:
                KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decodePair("", (char) (CharKeyProviderTwo.key() ^ 0xed8cee42), (char) (CharKeyProviderThree.key() ^ 0xcfc29de7)), StringDecoder.decodePair("", (char) (CharKeyProviderTwo.key() ^ 0xed8ceec9), (char) (CharKeyProviderTwo.key() ^ 0xed8cee0e)));
                // Needs a non-null widget and a Boolean; a third argument, when present, selects
                // setVisibilityWithConfig over plain setVisibility.
                if(args.length > 1 && args[0] != null) {
                    if(args.length > 2) {
                        ((WidgetNode) args[0]).setVisibilityWithConfig((Boolean) args[1], args[2]);
                    } else {
                        ((WidgetNode) args[0]).setVisibility((Boolean) args[1]);
                    }
                } else {
                    throw new LuaError(StringDecoder.decodePair("", (char) (CharKeyProviderTwo.key() ^ 0xed8cee61), (char) (CharKeyProviderFour.key() ^ 0x15966c65)), 900);
                }
                break;
            case 1:
                KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decodePair("", (char) (CharKeyProviderFour.key() ^ 0x15966c98), (char) (CharKeyProviderThree.key() ^ 0xcfc29de0)), StringDecoder.decodePair("", (char) (CharKeyProviderFour.key() ^ 0x15966ccb), (char) (CharKeyProviderThree.key() ^ 0xcfc29dea)));
                // Needs only a non-null widget in args[0]; any further arguments are ignored.
                if(args.length != 0 && args[0] != null) {
                    ((WidgetNode) args[0]).setFocus();
                } else {
                    throw new LuaError(StringDecoder.decodePair("", (char) (CharKeyProviderOne.key() ^ 0x3d043a92), (char) (CharKeyProviderFour.key() ^ 0x15966c66)), 900);
                }
                break;
            case 2:
                KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decodePair("", (char) (CharKeyProviderThree.key() ^ 0xcfc29dd9), (char) (CharKeyProviderTwo.key() ^ 0xed8cee07)), StringDecoder.decodeTriple("", (char) (CharKeyProviderTwo.key() ^ 0xed8ceebb), (char) (CharKeyProviderOne.key() ^ 0x3d043aeb), (char) (CharKeyProviderThree.key() ^ 0xcfc29de4)));
                // With exactly two arguments the widget itself is enabled or disabled. With three
                // or more, the shared overlay is shown when args[1] is false and dismissed when it
                // is true, and the widget in args[0] is not touched.
                if(args.length > 1 && args[0] != null) {
                    if(args.length == 2) {
                        ((WidgetNode) args[0]).setEnabled((Boolean) args[1]);
                    } else {
                        if(!((Boolean) args[1]).booleanValue()) {
                            overlay = BlockingOverlay.getInstance();
                            Object text;
                            // args[2] must be a LuaTable; setText is called only when the key is
                            // present, otherwise the overlay is shown without a setText call.
                            // Example: (w, false, table with the key) sets the text, then shows
                            // the overlay.
                            if((text = ((LuaTable) args[2]).getTable(StringDecoder.decodeTriple("", (char) (CharKeyProviderThree.key() ^ 0xcfc29d00), (char) (CharKeyProviderTwo.key() ^ 0xed8ceebe), (char) (CharKeyProviderTwo.key() ^ 0xed8cee0d)))) != LuaNil.nil) {
                                overlay.setText(text.toString());
                            }

                            overlay.show();
                        } else {
                            overlay = BlockingOverlay.getInstance();
                            overlay.dismiss();
                        }
                    }
                } else {
                    throw new LuaError(StringDecoder.decodePair("", (char) (CharKeyProviderTwo.key() ^ 0xed8ceee3), (char) (CharKeyProviderThree.key() ^ 0xcfc29dea)), 900);
                }
                break;
            case 3:
            case 4:
                // Ids 3 and 4 share this branch and need the widget, an index and two further
                // arguments.
                if(args[0] != null && args.length >= 4) {
                    // The index goes through toString and Double.parseDouble, so 2, 2.0 and "2"
                    // all give 2, and 2.9 is truncated to 2.
                    int index = (int) Double.parseDouble(args[1].toString());
                    Object target;
                    // If the target is not a WidgetNode, no error is thrown and result stays null.
                    if((target = args[0]) instanceof WidgetNode) {
                        widget = (WidgetNode) target;
                        result = new Object[] { widget.performAction(index, args[2], args[3]) };
                    }
                } else {
                    throw new LuaError(StringDecoder.decodePair("", (char) (CharKeyProviderTwo.key() ^ 0xed8cee02), (char) (CharKeyProviderFour.key() ^ 0x15966c66)), 900);
                }
                break;
            case 5:
                // Needs the target and a config argument. If the target is not a WidgetNode,
                // nothing happens and no error is thrown.
                if(args[0] != null && args.length >= 2) {
                    Object target;
                    if((target = args[0]) instanceof WidgetNode) {
                        widget = (WidgetNode) target;
                        widget.applyConfig(args[1]);
                    }
                } else {
                    throw new LuaError(StringDecoder.decodeTriple("", (char) (CharKeyProviderThree.key() ^ 0xcfc29d0f), (char) (CharKeyProviderTwo.key() ^ 0xed8cee1a), (char) (CharKeyProviderOne.key() ^ 0x3d043ada)), 900);
                }
                break;
            case 6:
                KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decodePair("", (char) (CharKeyProviderTwo.key() ^ 0xed8ceecb), (char) (CharKeyProviderTwo.key() ^ 0xed8cee0a)), StringDecoder.decodeTriple("", (char) (CharKeyProviderFour.key() ^ 0x15966cbe), (char) (CharKeyProviderTwo.key() ^ 0xed8ceef7), (char) (CharKeyProviderOne.key() ^ 0x3d043add)));
                // At least two arguments are required, and any missing third or fourth argument is
                // passed as LuaNil.nil. Example: (w, x) becomes invokeWithOptions(x, nil, nil).
                if(args[0] != null && args.length != 1) {
                    Object thirdArg = LuaNil.nil;
                    Object fourthArg = LuaNil.nil;
                    if(args.length >= 3) {
                        thirdArg = args[2];
                    }

                    if(args.length >= 4) {
                        fourthArg = args[3];
                    }

                    ((WidgetNode) args[0]).invokeWithOptions(args[1], thirdArg, fourthArg);
                } else {
                    throw new LuaError(StringDecoder.decodePair("", (char) (CharKeyProviderTwo.key() ^ 0xed8cee3a), (char) (CharKeyProviderFour.key() ^ 0x15966c63)), 900);
                }
                break;
            case 7:
                KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decodeTriple("", (char) (CharKeyProviderThree.key() ^ 0xcfc29dd0), (char) (CharKeyProviderOne.key() ^ 0x3d043a8e), (char) (CharKeyProviderThree.key() ^ 0xcfc29de0)), StringDecoder.decodeTriple("", (char) (CharKeyProviderFour.key() ^ 0x15966cf0), (char) (CharKeyProviderTwo.key() ^ 0xed8cee66), (char) (CharKeyProviderTwo.key() ^ 0xed8cee0f)));
                // Only a null target is rejected here; the result is whatever queryState returns.
                if(args[0] == null) {
                    throw new LuaError(StringDecoder.decodeTriple("", (char) (CharKeyProviderTwo.key() ^ 0xed8cee1d), (char) (CharKeyProviderFour.key() ^ 0x15966c44), (char) (CharKeyProviderOne.key() ^ 0x3d043adb)), 900);
                }

                result = new Object[] { ((WidgetNode) args[0]).queryState() };
                break;
            case 8:
                KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.key() ^ 0x3d043a87), (char) (CharKeyProviderTwo.key() ^ 0xed8cee7c), (char) (CharKeyProviderTwo.key() ^ 0xed8cee0c)), StringDecoder.decodeTriple("", (char) (CharKeyProviderTwo.key() ^ 0xed8cee71), (char) (CharKeyProviderThree.key() ^ 0xcfc29d0e), (char) (CharKeyProviderTwo.key() ^ 0xed8cee0e)));
                // Exactly three arguments are accepted; any other count, or a null array, throws
                // code 11001.
                if(args != null && args.length == 3) {
                    result = new Object[] { ((WidgetNode) args[0]).invokeMethod(args[1], args[2]) };
                } else {
                    throw new LuaError(StringDecoder.decodeTriple("", (char) (CharKeyProviderTwo.key() ^ 0xed8cee58), (char) (CharKeyProviderFour.key() ^ 0x15966c9b), (char) (CharKeyProviderThree.key() ^ 0xcfc29de2)), 11001);
                }
                break;
            case 9:
                KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decodePair("", (char) (CharKeyProviderThree.key() ^ 0xcfc29d07), (char) (CharKeyProviderThree.key() ^ 0xcfc29dea)), StringDecoder.decodePair("", (char) (CharKeyProviderOne.key() ^ 0x3d043ace), (char) (CharKeyProviderOne.key() ^ 0x3d043ad9)));
                // Same argument rule as id 8, but the call goes to invokeHandler, and its return
                // value is wrapped the same way.
                if(args != null && args.length == 3) {
                    result = new Object[] { ((WidgetNode) args[0]).invokeHandler(args[1], args[2]) };
                } else {
                    throw new LuaError(StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.key() ^ 0x3d043acf), (char) (CharKeyProviderFour.key() ^ 0x15966c61), (char) (CharKeyProviderOne.key() ^ 0x3d043ad8)), 11001);
                }
        }

        return result;
    }

    public static Object[] invokeDispatch(WidgetLibrary2 instance, int id, Object[] args) {
        // Static entry point used by the queued DispatchTask to reach the private dispatchCall for
        // the given instance.
        return instance.dispatchCall(id, args);
    }
}
