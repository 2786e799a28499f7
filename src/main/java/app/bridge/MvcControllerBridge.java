/*
 * Bridges native Android widget code to controller functions that live in the script VM. Each
 * wrapper looks up its script function by name on first use and keeps it in a static field, so
 * later calls skip the lookup. It then runs the function through executeAndRefresh and returns the
 * first result, or null when there is none or the call throws; a thrown exception is logged.
 * clearFunctionCache empties those fields, so each wrapper looks its function up again on its next
 * call. createWidget stores a module name under the controller-name key, and configureWidget must
 * run after it to attach a cloned controller. executeOnController then sends calls through that
 * clone when one is present, or through the plain script context when not.
 */
package app.bridge;

import android.util.Log;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.Vector;

public class MvcControllerBridge {
    public static final String REQUIRE = "require";
    public static final String WORKER_THREADS = "workerThreads";
    private static final String LOG_TAG = "KonyMVCUtils";
    /**
     * Key whose presence in a widget's table marks that widget as a controller root. createWidget
     * writes it, and findControllerWidget and configureWidget read it.
     */
    public static final String CONTROLLER_NAME_KEY = "_voltmxControllerName";
    /**
     * Cached script function handles, one per wrapper below. Each stays null until its wrapper
     * first runs, and clearFunctionCache sets all thirteen back to null.
     */
    public static Function executeInJsContextFunction = null;
    public static Function initializeSubViewFunction = null;
    public static Function initializeFormViewFunction = null;
    public static Function callOnClonedControllerFunction = null;
    public static Function navigateFunction = null;
    public static Function initializeMasterFunction = null;
    public static Function setMasterContractFunction = null;
    public static Function destroyControllerFunction = null;
    public static Function bindControllerFunction = null;
    public static Function getClonedControllerFunction = null;
    public static Function getClonedMasterControllerFunction = null;
    public static Function bindMasterControllerFunction = null;
    public static Function setPropertiesFunction = null;

    /**
     * Copies the array into a Vector of the same size and order, so that the whole array travels
     * in one script argument slot. A null array gives null, not an empty Vector.
     */
    public static Vector<Object> toVector(Object[] objs) {
        if(objs != null) {
            Vector<Object> result = new Vector<Object>(objs.length);
            for(Object o : objs) {
                result.add(o);
            }
            return result;
        }
        return null;
    }
    
    /**
     * Asks the script side for a controller cloned from the named one. If the lookup finds no
     * function, a RuntimeException is thrown before the try block and reaches the caller. A
     * failure inside the call is only logged and yields null, and so does a null or empty result
     * array.
     */
    public static Object getClonedController(Object controllerName) {
        if(getClonedControllerFunction == null) {
            getClonedControllerFunction = KonyMain.getVM().н043Dн043Dннн043D("_kony.mvc.getClonedController");
        }
        if(getClonedControllerFunction == null) {
            throw new RuntimeException("_kony.mvc.getClonedController" + " Function not found");
        }
        try {
            Object[] results = getClonedControllerFunction.executeAndRefresh(getClonedControllerFunction.getJSCallback(), new Object[]{controllerName}, 0L);
            if(results != null && results.length>0) {
                return results[0];
            }
        } catch(Exception e) {
            KonyApplication.getKonyLoggerInstance().log(2, LOG_TAG, Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Same lookup-and-call pattern as getClonedController, but for a master controller object
     * instead of a controller name.
     */
    public static Object getClonedMasterController(Object masterController) {
        if(getClonedMasterControllerFunction == null) {
            getClonedMasterControllerFunction = KonyMain.getVM().н043Dн043Dннн043D("_kony.mvc.getClonedMasterController");
        }
        if(getClonedMasterControllerFunction == null) {
            throw new RuntimeException("_kony.mvc.getClonedMasterController" + " Function not found");
        }
        try {
            Object[] results = getClonedMasterControllerFunction.executeAndRefresh(getClonedMasterControllerFunction.getJSCallback(), new Object[]{masterController}, 0L);
            if(results != null && results.length>0) {
                return results[0];
            }
        } catch(Exception e) {
            KonyApplication.getKonyLoggerInstance().log(2, LOG_TAG, Log.getStackTraceString(e));
        }
        return null;
    }
    
    /**
     * Passes the master, its clone and the parent controller's name in that order. It returns the
     * first script result, or null on failure as in getClonedController.
     */
    public static Object bindMasterController(Object master, Object clonedMasterController, Object parentControllerName) {
        if(bindMasterControllerFunction == null) {
            bindMasterControllerFunction = KonyMain.getVM().н043Dн043Dннн043D("_kony.mvc.bindMasterController");
        }
        if(bindMasterControllerFunction == null) {
            throw new RuntimeException("_kony.mvc.bindMasterController" + " Function not found");
        }
        try {
            Object[] results = bindMasterControllerFunction.executeAndRefresh(bindMasterControllerFunction.getJSCallback(), new Object[]{master, clonedMasterController, parentControllerName}, 0L);
            if(results != null && results.length>0) {
                return results[0];
            }
        } catch(Exception e) {
            KonyApplication.getKonyLoggerInstance().log(2, LOG_TAG, Log.getStackTraceString(e));
        }
        return null;
    }
    
    /**
     * Binds the named controller on the script side, with the same null-on-failure handling as
     * getClonedController.
     */
    public static Object bindController(Object controllerName) {
        if(bindControllerFunction == null) {
            bindControllerFunction = KonyMain.getVM().н043Dн043Dннн043D("_kony.mvc.bindController");
        }
        if(bindControllerFunction == null) {
            throw new RuntimeException("_kony.mvc.bindController" + " Function not found");
        }
        try {
            Object[] results = bindControllerFunction.executeAndRefresh(bindControllerFunction.getJSCallback(), new Object[]{controllerName}, 0L);
            if(results != null && results.length>0) {
                return results[0];
            }
        } catch(Exception e) {
            KonyApplication.getKonyLoggerInstance().log(2, LOG_TAG, Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Walks upward through getParent from the given widget, counting the widget itself, and
     * returns the first one whose table holds a controller name. It returns null if no widget in
     * the chain has one or the argument is null. An argument that is not a LuaWidget makes the
     * cast throw.
     */
    public static Object findControllerWidget(Object widget) {
        LuaWidget current = (LuaWidget)widget;
        LuaWidget found = null;
        while(current != null) {
            // The comparison is against the LuaNil.nil sentinel, which stands for an absent entry
            // here, not against Java null.
            if(current.getTable(CONTROLLER_NAME_KEY) != LuaNil.nil) {
                found = current;
            }
            // found is set only in the branch above, so the loop stops at the first match and a
            // higher ancestor never replaces it.
            if(found != null) {
                break;
            }
            current = current.getParent();
        }
        return found;
    }

    /**
     * Calls functionName on the controller that owns params[0]. params must have at least one
     * element, and params[0] must be a LuaWidget. The whole params array, widget included, goes to
     * the script as one Vector. Unlike the other wrappers, every failure here, including a missing
     * script function, is logged and then rethrown.
     */
    public static Object[] executeOnController(Object functionName, Object[] params) throws Exception{
        try {
            // Use the nearest widget carrying a controller name, falling back to the widget passed in.
            Object controller = findControllerWidget(params[0]);
            controller = controller == null ?  params[0] : controller;
            // A widget set up by configureWidget carries a clone, so the call goes through the
            // clone-aware script function. Otherwise control falls through to the plain script
            // context below.
            Object clonedController = ((LuaWidget)controller).getClonedController();
            if(clonedController != null) {
                if(callOnClonedControllerFunction == null) {
                    callOnClonedControllerFunction = KonyMain.getVM().н043Dн043Dннн043D("_kony.mvc.callFunctionOnClonedController");
                }
                if(callOnClonedControllerFunction == null) {
                    throw new RuntimeException("callFunctionOnClonedController Function not found");
                }
                return callOnClonedControllerFunction.executeAndRefresh(callOnClonedControllerFunction.getJSCallback(), new Object[]{
                       controller,
                       functionName,
                       toVector(params)
                   }, 0L);
            }
            if(executeInJsContextFunction == null) {
                executeInJsContextFunction = KonyMain.getVM().н043Dн043Dннн043D("_kony.mvc.executeInJsContext");
            }
            if(executeInJsContextFunction == null) {
                throw new RuntimeException("executeInJsContext Function not found");
            }
            return executeInJsContextFunction.executeAndRefresh(executeInJsContextFunction.getJSCallback(), new Object[]{
                    controller,
                    functionName,
                    toVector(params)
            }, 0L);
        }catch (Exception e){
            // Logging before the rethrow keeps the stack trace in the app log even if the caller
            // catches and drops the exception.
            KonyApplication.getKonyLoggerInstance().log(2, LOG_TAG, Log.getStackTraceString(e));
            throw e;
        }
    }

    /**
     * Sets up a sub-view's controller by name and returns the first script result, or null as in
     * getClonedController.
     */
    public static Object initializeSubViewController(Object subViewName) {
        if(initializeSubViewFunction == null) {
            initializeSubViewFunction = KonyMain.getVM().н043Dн043Dннн043D("_kony.mvc.initializeSubViewController");
        }
        if(initializeSubViewFunction == null) {
            throw new RuntimeException("initializeSubViewController" + " Function not found");
        }
        try {
            Object[] results = initializeSubViewFunction.executeAndRefresh(initializeSubViewFunction.getJSCallback(), new Object[]{subViewName}, 0L);
            if(results != null && results.length>0) {
                return results[0];
            }
        } catch(Exception e) {
            KonyApplication.getKonyLoggerInstance().log(2, LOG_TAG, Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Sets up the controller of the form with this id, with the same null-on-failure handling.
     */
    public static Object initializeFormViewController(Object formId) {
        if(initializeFormViewFunction == null) {
            initializeFormViewFunction = KonyMain.getVM().н043Dн043Dннн043D("_kony.mvc.initializeFormViewController");
        }
        if(initializeFormViewFunction == null) {
            throw new RuntimeException("initializeFormViewController" + " Function not found");
        }
        try {
            Object[] results = initializeFormViewFunction.executeAndRefresh(initializeFormViewFunction.getJSCallback(), new Object[]{formId}, 0L);
            if(results != null && results.length>0) {
                return results[0];
            }
        } catch(Exception e) {
            KonyApplication.getKonyLoggerInstance().log(2, LOG_TAG, Log.getStackTraceString(e));
        }
        return null;
    }
    
    public static Object setMasterContract(Object masterName) {
        if(setMasterContractFunction == null) {
            setMasterContractFunction = KonyMain.getVM().н043Dн043Dннн043D("_kony.mvc.setMasterContract");
        }
        if(setMasterContractFunction == null) {
            throw new RuntimeException("_kony.mvc.setMasterContract" + " Function not found");
        }
        try {
            Object[] results = setMasterContractFunction.executeAndRefresh(setMasterContractFunction.getJSCallback(), new Object[]{masterName}, 0L);
            if(results != null && results.length>0) {
                return results[0];
            }
        } catch(Exception e) {
            KonyApplication.getKonyLoggerInstance().log(2, LOG_TAG, Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * args is packed with toVector, so a null args array reaches the script as null rather than as
     * an empty list.
     */
    public static Object initializeMasterController(Object updateMaster, Object formInstance, Object[] args) {
        if(initializeMasterFunction == null) {
            initializeMasterFunction = KonyMain.getVM().н043Dн043Dннн043D("_kony.mvc.initializeMasterController");
        }
        if(initializeMasterFunction == null) {
            throw new RuntimeException("_kony.mvc.initializeMasterController" + " Function not found");
        }
        try {
            Object[] results = initializeMasterFunction.executeAndRefresh(initializeMasterFunction.getJSCallback(), new Object[]{updateMaster, formInstance, toVector(args)}, 0L);
            if(results != null && results.length>0) {
                return results[0];
            }
        } catch(Exception e) {
            KonyApplication.getKonyLoggerInstance().log(2, LOG_TAG, Log.getStackTraceString(e));
        }
        return null;
    }

    public static Object navigate(Object formId, Object data) {
        if(navigateFunction == null) {
            navigateFunction = KonyMain.getVM().н043Dн043Dннн043D("_kony.mvc.navigate");
        }
        if(navigateFunction == null) {
            throw new RuntimeException("_kony.mvc.navigate" + " Function not found");
        }
        try {
            // The target form id and its data are passed as they are. A failed navigation is
            // logged and returns null, so a caller cannot tell it apart from a script that returns
            // nothing.
            Object[] results = navigateFunction.executeAndRefresh(navigateFunction.getJSCallback(), new Object[]{formId, data}, 0L);
            if(results != null && results.length>0) {
                return results[0];
            }
        } catch(Exception e) {
            KonyApplication.getKonyLoggerInstance().log(2, LOG_TAG, Log.getStackTraceString(e));
        }
        return null;
    }

    public static Object destroyController(Object formId) {
        if(destroyControllerFunction == null) {
            destroyControllerFunction = KonyMain.getVM().н043Dн043Dннн043D("_kony.mvc.destroyController");
        }
        if(destroyControllerFunction == null) {
            throw new RuntimeException("destroyController" + " Function not found");
        }
        try {
            // Asks the script side to tear down the controller tied to this form id.
            Object[] results = destroyControllerFunction.executeAndRefresh(destroyControllerFunction.getJSCallback(), new Object[]{formId}, 0L);
            if(results != null && results.length>0) {
                return results[0];
            }
        } catch(Exception e) {
            KonyApplication.getKonyLoggerInstance().log(2, LOG_TAG, Log.getStackTraceString(e));
        }
        return null;
    }

    public static Object setProperties(LuaWidget form, Object controllerName, Object widgets) {
        if(setPropertiesFunction == null) {
            setPropertiesFunction = KonyMain.getVM().н043Dн043Dннн043D("_kony.mvc.setProperties");
        }
        if(setPropertiesFunction == null) {
            throw new RuntimeException("updateMasterContract" + " Function not found");
        }
        try {
            // The script receives controllerName, widgets and form in that order, which differs
            // from this method's parameter order.
            Object[] results = setPropertiesFunction.executeAndRefresh(setPropertiesFunction.getJSCallback(), new Object[]{controllerName, widgets, form}, 0L);
            if(results != null && results.length>0) {
                return results[0];
            }
        } catch(Exception e) {
            KonyApplication.getKonyLoggerInstance().log(2, LOG_TAG, Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Forces every wrapper to look its function up by name again on the next call, as after the
     * script context is reloaded.
     */
    public static void clearFunctionCache() {
        executeInJsContextFunction = null;
        initializeSubViewFunction = null;
        initializeFormViewFunction = null;
        callOnClonedControllerFunction = null;
        navigateFunction = null;
        initializeMasterFunction = null;
        setMasterContractFunction = null;
        destroyControllerFunction = null;
        setPropertiesFunction = null;
        bindControllerFunction = null;
        getClonedControllerFunction = null;
        getClonedMasterControllerFunction = null;
        bindMasterControllerFunction = null;
    }

    /**
     * The widget of a custom widget module: an AppWidget of the module's type with the given id,
     * holding the properties of the creation table (args[0]). The module is its controller.
     */
    public static Object createWidget(String moduleName, Object widgetId, Object[] args) {
        // widgetId must be non-null, since toString is called on it.
        AppWidget widget = new AppWidget(moduleName, widgetId.toString());
        // The creation table is copied only when args[0] is a LuaTable. Any other first argument,
        // or none, leaves the widget holding just the controller name.
        if(args != null && args.length > 0 && args[0] instanceof LuaTable) {
            for(Object key : ((LuaTable)args[0]).map.keySet()) {
                widget.setTable(key, ((LuaTable)args[0]).map.get(key));
            }
        }
        // This is written after the copy, so a same-named key in the creation table is overwritten
        // by the module name.
        widget.setTable(CONTROLLER_NAME_KEY, moduleName);
        return widget;
    }

    // Binds a custom widget's script object to a controller cloned from its module's.
    public static void configureWidget(Object instance) {
        // instance must be a WidgetNode. Its controller name comes from the table that
        // createWidget filled.
        AppWidget widget = ((WidgetNode)instance).getWidget();
        // If the clone lookup fails it returns null, and the widget then holds a null clone.
        // executeOnController would then take the plain script-context path for this widget.
        widget.setClonedController(getClonedController(widget.getTable(CONTROLLER_NAME_KEY)));
    }
}
