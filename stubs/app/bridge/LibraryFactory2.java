package app.bridge;

import android.content.Context;
import android.util.Base64;

import com.solvavo.api.io.RawBytes;

/** Stand-in for a runtime implementation library made with a context: a {@link LibraryFactory}, and its static convert. */
public class LibraryFactory2 extends LibraryFactory {

	public LibraryFactory2(Context context) {
		super(context);
	}

	// Binary data (args[0]) as Base64 text, or null when it holds none.
	public static Object convert(Object[] args) {
		Object bytes = args.length > 0 && args[0] instanceof RawBytes ? ((RawBytes) args[0]).getBytes() : null;
		return bytes instanceof byte[] ? Base64.encodeToString((byte[]) bytes, Base64.NO_WRAP) : null;
	}
}
