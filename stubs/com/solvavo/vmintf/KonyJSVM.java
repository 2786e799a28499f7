/*
 * The most recently constructed engine becomes the static current one, and createJSObject looks
 * class names up in it; with no engine, or a name not bound to a JSLibrary, it returns null.
 * Object handles and persistent ids come from one shared counter, so they never repeat, and a
 * persistent only maps its id to the handle it was made for.
 */
package com.solvavo.vmintf;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import com.solvavo.js.api.KonyJSObject;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.libintf.Library;
import com.solvavo.vm.Function;

/**
 * Stand-in for the JavaScript engine, which is native code in the real runtime and is not rebuilt.
 * It keeps the libraries registered with it, creates a script object by calling its class
 * library's createInstance with a fresh handle, hands out persistent handles and keeps the script
 * functions that the script side defines. It interprets no JavaScript.
 */
public class KonyJSVM {

	private static KonyJSVM current;
	private static final AtomicLong handles = new AtomicLong();
	private static final Map<Long, Long> persistents = new ConcurrentHashMap<Long, Long>();
	public static String signalHandlerPath;

	private final List<Library> libraries = new CopyOnWriteArrayList<Library>();
	private final Map<String, Library> names = new ConcurrentHashMap<String, Library>();
	private final Map<String, Function> functions = new ConcurrentHashMap<String, Function>();

	public KonyJSVM() {
		current = this;
	}

	// Registers a library under its namespace (several libraries may share the empty, global one).
	public void н043Dнн043Dнн043D(Library library, int kind, boolean flag) {
		registerClass(((JSLibrary) library).getNameSpace(), library);
	}

	public void registerClass(String name, Library library) {
		if (!libraries.contains(library)) {
			libraries.add(library);
		}
		names.put(name, library);
	}

	public List<Library> getLibraries() {
		return libraries;
	}

	public Library getLibrary(String name) {
		return names.get(name);
	}

	// The script function of that name.
	public Function н043Dн043Dннн043D(String name) {
		return functions.get(name);
	}

	public void defineFunction(String name, Function function) {
		functions.put(name, function);
	}

	public static KonyJSObject createJSObject(String className, Object[] args) {
		Library library = current == null ? null : current.names.get(className);
		return library instanceof JSLibrary
				? (KonyJSObject) ((JSLibrary) library).createInstance(args, handles.incrementAndGet()) : null;
	}

	public static long createPersistent(long handle) {
		long persistent = handles.incrementAndGet();
		persistents.put(persistent, handle);
		return persistent;
	}

	public static void disposePersistent(long persistent) {
		persistents.remove(persistent);
	}

	public static void registerSignalHandler(String path) {
		signalHandlerPath = path;
	}
}
