/*
 * Tests the delete call of the DelegateLibrary that the engine holds once KonyMain has started.
 * Each case wraps a Uri string in RawBytes and runs delete on it. The cases are a file in the
 * app's files folder whose name carries a marker prefix, a picture in the cache folder together
 * with its companion file, and a row of the media store. The media store is replaced by
 * MediaProvider, which is registered under MediaStore.AUTHORITY and records the Uris it is asked
 * to delete.
 */
package velrabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.solvavo.android.KonyMain;
import com.solvavo.api.io.RawBytes;
import com.solvavo.libintf.JSLibrary;

import app.bridge.CharKeyProviderFour;
import app.bridge.CharKeyProviderOne;
import app.bridge.CharKeyProviderThree;
import app.bridge.CharKeyProviderTwo;
import app.bridge.ScriptSupport;
import app.bridge.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class DelegateLibraryTest {

	/**
	 * Built once at class load. DELETE is the call name. FILE_SCHEME is the scheme that the tests
	 * join to a path with ":".
	 */
	static final String DELETE = StringDecoder.decodeA("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a87), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c60));
	static final String FILE_SCHEME = StringDecoder.decodeB("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966c05), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceef6), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0a));

	JSLibrary library;

	@Before
	public void start() {
		Robolectric.buildActivity(KonyMain.class).setup();
		library = ScriptSupport.registered(DelegateLibrary.class);
	}

	/**
	 * Wraps the Uri string in RawBytes of type CONTENT_URI with object handle 1L, runs delete on
	 * it, and returns the wrapper so a test can see what delete changed in it.
	 */
	private RawBytes delete(String uri) {
		RawBytes raw = new RawBytes(Uri.parse(uri), RawBytes.CONTENT_URI, 1L);
		library.execute(DELETE, new Object[] { raw });
		return raw;
	}

	@Test
	public void deletesTheCapturedFileAndItsCompanion() throws Exception {
		// The file name is a run-time marker prefix followed by "clip.mp4", in the app's files
		// folder.
		File marked = new File(KonyMain.getAppContext().getFilesDir(), StringDecoder.decodeA("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966c25), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee07)) + "clip.mp4");
		assertTrue(marked.createNewFile());
		RawBytes raw = delete(FILE_SCHEME + ":" + marked.getPath());
		assertFalse(marked.exists());
		// After the delete, the wrapper no longer holds a Uri.
		assertNull(raw.getUri());

		String separator = StringDecoder.decodeB("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceee9), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d7c), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de2));
		String insert = StringDecoder.decodeB("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a42), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a8b), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de4));
		File cache = KonyMain.getAppContext().getCacheDir();
		// The picture, its companion and an unrelated file all sit in the cache folder. The
		// companion's name is the picture's base name plus the insert string, ahead of the
		// separator and extension.
		File photo = new File(cache, "photo" + separator + "jpg");
		File companion = new File(cache, "photo" + insert + separator + "jpg");
		File other = new File(cache, "other" + separator + "jpg");
		assertTrue(photo.createNewFile() && companion.createNewFile() && other.createNewFile());
		// The Uri's path points under /captures/, not the cache folder. The test still expects the
		// picture to be found in the cache folder by its name alone.
		delete(FILE_SCHEME + ":/captures/" + photo.getName());
		assertFalse(photo.exists());
		assertFalse(companion.exists());
		// The unrelated file must survive: only the picture and its own companion are removed.
		assertTrue(other.exists());
	}

	/** The media store: records what is deleted from it. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Static and never cleared, so it gathers deletions from every test in the run.
		 * deletesTheMediaStoreEntry compares the whole list, so any other deletion reaching this
		 * provider would make that test fail.
		 */
		static final List<Uri> deleted = new ArrayList<Uri>();

		/**
		 * The operations the tests do not use give neutral answers: null, or zero rows.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			deleted.add(uri);
			// Reports one row deleted for every Uri.
			return 1;
		}
	}

	@Test
	public void deletesTheMediaStoreEntry() {
		// Registering under the media store's authority sends the resolver's calls for MediaStore
		// Uris to this recorder.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		String contentScheme = StringDecoder.decodeB("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043abc), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d52), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ade));
		delete(contentScheme + "://media/external/images/media/42");
		// The given Uri must reach the provider exactly once, as the external images Uri with "42"
		// appended.
		assertEquals(Arrays.asList(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42")), MediaProvider.deleted);
	}
}
