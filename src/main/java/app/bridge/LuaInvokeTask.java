/*
 * Wraps one Lua function call as a Runnable so it can be handed to a thread or queue; run builds
 * the call with LuaInvoker.prepareCall and then executes it through LuaInvoker.invokeLua.
 */
package app.bridge;

class LuaInvokeTask implements Runnable {
    public final String functionName;
    public final Object[] args;
    public final LuaInvoker invoker;

    public LuaInvokeTask(LuaInvoker invoker, String functionName, Object[] args) {
        this.invoker = invoker;
        this.functionName = functionName;
        this.args = args;
    }

    @Override
    public void run() {
        // Preparation happens inside run rather than in the constructor, so the arguments are read
        // only when the task actually executes.
        LuaInvoker.invokeLua(invoker, LuaInvoker.prepareCall(invoker, functionName, args));
    }
}
