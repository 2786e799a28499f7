/*
 * Exposes worker operations to scripts through one execute entry point, which matches the
 * requested method name and routes it to a handler, and through a constructor hook that builds a
 * WorkerInstance from a string first argument. Every handler first resolves its target with
 * resolveWorker, which prefers a WorkerInstance passed as the first argument and otherwise falls
 * back to the calling thread when it is a WorkerThread. Because of this, argument positions shift
 * by one: on an instance the payload starts at params[1], and inside a worker thread it starts at
 * params[0]. Missing arguments raise LuaError 3001 and arguments of the wrong type raise 3002.
 */
package app.bridge;

import com.solvavo.api.worker.WorkerThread;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

public class WorkerLibrary extends JSLibrary {
    @Override
    public String[] getMethods() {
        return null;
    }

    @Override
    public String getNameSpace() {
        return null;
    }

    @Override
    public Object[] execute(String methodName, Object[] params) {
        // Method names are compared by identity against interned decoded strings
        methodName = methodName.intern();
        // Branches are tried in order and only the first match runs. Any name that matches no
        // branch falls through to the null return at the end.
        if (methodName == StringDecoder.decodeTriple("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee4c), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee73), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad9))) {
            handlePostMessage(params);
        } else if (methodName == StringDecoder.decodePair("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceecf), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0a))) {
            handleAddListener(params);
        } else if (methodName == StringDecoder.decodePair("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966c18), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c68))) {
            handleRemoveListener(params);
        } else if (methodName == StringDecoder.decodePair("", (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29db7), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad8)) || methodName == StringDecoder.decodeTriple("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee8b), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a6e), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de2))) {
            ScriptWorker worker = resolveWorker(params);
            if (worker != null) {
                worker.terminate();
            }
        } else if (methodName == StringDecoder.decodeTriple("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee18), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043af1), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ade))) {
            ScriptWorker worker = resolveWorker(params);
            if (worker != null) {
                // The whole params array is forwarded unchanged. When the call targets an
                // instance, that array still holds the worker itself at index 0.
                worker.importScripts(params);
            }
        } else if (methodName == StringDecoder.decodeTriple("", (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d5e), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c27), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adc))) {
            // This is the only branch that returns a value. Every other branch, and every
            // unmatched name, returns null.
            return new Object[]{Boolean.valueOf(true)};
        }
        return null;
    }

    @Override
    public Object createInstance(Object[] params, long handle) {
        // An empty argument list is a missing argument (3001), while a non-string first argument
        // is a wrong type (3002). The string check makes an instance creatable only from a string
        // first argument.
        if (params.length == 0) {
            throw new LuaError(3001, StringDecoder.decodeTriple("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966cd4), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a9f), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ada)), StringDecoder.decodePair("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee27), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adb)));
        } else if (params[0] instanceof String) {
            // The full params array and the handle are both passed on, so the instance receives
            // any arguments after the first as well.
            return new WorkerInstance(params, handle);
        } else {
            throw new LuaError(3002, StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a8b), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d1b), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c60)), StringDecoder.decodeTriple("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee65), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a83), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0c)));
        }
    }

    private void handlePostMessage(Object[] params) {
        ScriptWorker worker = resolveWorker(params);
        if (worker != null) {
            Object msg = null;
            // The message position depends on the worker kind. With params = [instance, "hi"] the
            // message is "hi" at index 1, and inside a worker thread with params = ["hi"] it is
            // "hi" at index 0.
            if ((worker instanceof WorkerInstance) && params.length > 1) {
                msg = params[1];
            } else if ((worker instanceof WorkerThread) && params.length > 0) {
                msg = params[0];
            }
            // The message is null when too few arguments were given or when the argument itself is
            // null, and both cases raise 3001. Only strings and Lua tables are posted; anything
            // else raises 3002.
            if (msg == null) {
                throw new LuaError(3001, StringDecoder.decodePair("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a05), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ada)), StringDecoder.decodePair("", (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29df2), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ade)));
            } else if ((msg instanceof String) || (msg instanceof LuaTable)) {
                worker.postMessage(msg);
            } else {
                throw new LuaError(3002, StringDecoder.decodePair("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ae0), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c69)), StringDecoder.decodePair("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a88), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0b)));
            }
        }
    }

    private void handleAddListener(Object[] params) {
        ScriptWorker worker = resolveWorker(params);
        if (worker != null) {
            String name = null;
            Object listener = null;
            if ((worker instanceof WorkerInstance) && params.length > 2) {
                // The event name is taken from toString, so any non-null argument at this position
                // produces a name before the checks below run.
                name = params[1].toString();
                listener = params[2];
            } else if ((worker instanceof WorkerThread) && params.length > 1) {
                name = params[0].toString();
                listener = params[1];
            }
            if (name == null || listener == null) {
                throw new LuaError(3001, StringDecoder.decodeTriple("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966c1e), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceec7), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c67)), StringDecoder.decodePair("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966ca6), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c68)));
            } else if (!(listener instanceof Function) || !(name instanceof String) || (!name.endsWith(StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a65), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043aaf), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043add))) && !name.equals(StringDecoder.decodeTriple("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee46), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c8f), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c66))))) {
                throw new LuaError(3002, StringDecoder.decodePair("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceeb5), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c64)), StringDecoder.decodeTriple("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceeff), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceeca), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ada)));
            } else {
                worker.addEventListener(name, (Function) listener);
            }
        }
    }

    /**
     * Uses the same argument layout and validation as handleAddListener, but with its own decoded
     * suffix and name literals, then removes the listener instead of adding it.
     */
    private void handleRemoveListener(Object[] params) {
        ScriptWorker worker = resolveWorker(params);
        if (worker != null) {
            String name = null;
            Object listener = null;
            if ((worker instanceof WorkerInstance) && params.length > 2) {
                name = params[1].toString();
                listener = params[2];
            } else if ((worker instanceof WorkerThread) && params.length > 1) {
                name = params[0].toString();
                listener = params[1];
            }
            if (name == null || listener == null) {
                // With name = null or listener = null, removal raises 3001 just as adding does.
                throw new LuaError(3001, StringDecoder.decodePair("", (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d5a), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c64)), StringDecoder.decodePair("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee8c), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29deb)));
            } else if (!(listener instanceof Function) || !(name instanceof String) || (!name.endsWith(StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a0f), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ab7), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ada))) && !name.equals(StringDecoder.decodePair("", (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d89), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de3))))) {
                throw new LuaError(3002, StringDecoder.decodePair("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966c9b), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c67)), StringDecoder.decodePair("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a44), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee08)));
            } else {
                worker.removeEventListener(name, (Function) listener);
            }
        }
    }

    // Uses the worker passed as first argument, else the current worker thread
    private ScriptWorker resolveWorker(Object[] params) {
        // An explicit instance argument takes precedence even when the caller is itself running on
        // a WorkerThread.
        if (params.length > 0 && (params[0] instanceof WorkerInstance)) {
            return (WorkerInstance) params[0];
        }
        if (Thread.currentThread() instanceof WorkerThread) {
            return (WorkerThread) Thread.currentThread();
        }
        // Callers treat null as "no target" and return silently without raising an error.
        return null;
    }
}
