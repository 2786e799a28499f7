/*
 * Holds one of three payloads and a type code chosen at construction: a byte[] is CONTENT_BYTES, a
 * String is a file path (CONTENT_FILE), and anything else counts as a content Uri. Readers go
 * through getInputStream, which opens the matching stream, and getBytes drains that stream into
 * memory when the data is not already bytes. clear drops the payload but keeps the type code.
 */
package com.solvavo.api.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import android.net.Uri;

import com.solvavo.android.KonyMain;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.js.api.KonyJSObject;

/** Binary data that a script holds: bytes in memory, a file path or a content Uri. */
public class RawBytes extends KonyJSObject {

	public static final int CONTENT_BYTES = 1001;
	public static final int CONTENT_FILE = 1002;
	public static final int CONTENT_URI = 1003;

	private Object data;
	private int contentType;

	public RawBytes(Object data, long handle) {
		// null is neither a byte[] nor a String, so it gets CONTENT_URI.
		this(data, data instanceof byte[] ? CONTENT_BYTES : data instanceof String ? CONTENT_FILE : CONTENT_URI, handle);
	}

	public RawBytes(Object data, int contentType, long handle) {
		this.data = data;
		this.contentType = contentType;
		setJSObject(handle);
	}

	public int getContentType() {
		return contentType;
	}

	// The bytes, read from the file or Uri where the data is not in memory.
	public Object getBytes() {
		// In-memory bytes come back as the same array, not a copy; after clear the result is null.
		if (data instanceof byte[] || data == null) {
			return data;
		}
		InputStream in = getInputStream();
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// read returns -1 at the end of the stream; a 0-byte read cannot occur with a
			// non-empty buffer, so the > 0 test ends only at the end of the data.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			// A read error yields null rather than partial data, and the finally block still
			// closes the stream.
			return null;
		} finally {
			CommonUtil.closeQuietly(in);
		}
	}

	// The file path, for data held in a file.
	public Object getFilePath() {
		// Decided by the type code, not the data's class, so the three-argument constructor
		// decides what counts as a file.
		return contentType == CONTENT_FILE ? data : null;
	}

	// The Uri, for data behind a content Uri.
	public Object getUri() {
		// Decided by the data's class, unlike getFilePath.
		return data instanceof Uri ? data : null;
	}

	// The size of the data in bytes.
	public Object getSize() {
		// Reads the whole file or Uri into memory just to count it; null when it cannot be read.
		Object bytes = getBytes();
		return bytes instanceof byte[] ? Double.valueOf(((byte[]) bytes).length) : null;
	}

	// A stream over the data; null where it can't be opened.
	public InputStream getInputStream() {
		try {
			if (data instanceof byte[]) {
				return new ByteArrayInputStream((byte[]) data);
			}
			if (data instanceof Uri) {
				return KonyMain.getAppContext().getContentResolver().openInputStream((Uri) data);
			}
			// Any other object gives null, and a missing file also gives null, because
			// FileNotFoundException is an IOException.
			return data instanceof String ? new FileInputStream(new File((String) data)) : null;
		} catch (IOException e) {
			return null;
		}
	}

	public void clear() {
		data = null;
	}
}
