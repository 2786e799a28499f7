/*
 * Builds multipart HTTP bodies two ways and checks the written bytes. MultipartBuilder takes
 * RawBytes parts from a supplier or a single RawBytes, and ProgressHttpEntity wraps its entity to
 * report cumulative bytes written. MultiPartEntityFactory takes name-value pairs, where a name
 * starting with "filename=" makes a file part from a file URI. Bodies are written to memory and
 * decoded as ISO-8859-1 so every byte maps to one char for substring checks.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.NameValuePair;
import org.apache.hc.core5.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.net.Uri;

import com.solvavo.api.io.RawBytes;

@RunWith(RobolectricTestRunner.class)
public class MultipartUploadTest {

	private static String written(HttpEntity entity) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		entity.writeTo(out);
		return out.toString(StandardCharsets.ISO_8859_1.name());
	}

	@Test
	public void rawBytesPartsMakeABodyWhoseUploadReportsProgress() throws Exception {
		final Hashtable<String, RawBytes> parts = new Hashtable<String, RawBytes>();
		// Hashtable order is unspecified, so the assertions check containment and not part order.
		parts.put("a.bin", new RawBytes("AAAA".getBytes(StandardCharsets.UTF_8), 1L));
		parts.put("b.txt", new RawBytes("BBBBBB".getBytes(StandardCharsets.UTF_8), 2L));
		MultipartBuilder builder = new MultipartBuilder();
		builder.setParts(() -> parts);
		final List<long[]> progress = new ArrayList<long[]>();
		ProgressHttpEntity entity = new ProgressHttpEntity(builder.createEntity(), (current, total) -> progress.add(new long[] { current, total }));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		entity.writeTo(out);
		// Called only after writing, since the entity reads the part streams while it is written.
		builder.closeStreams();

		String body = out.toString(StandardCharsets.ISO_8859_1.name());
		String field = StringDecryptor.decrypt("", (char) (RandomSource.nextInt() ^ 0xed8cee21), (char) (XorShiftGenerator.nextInt() ^ 0x15966c63));
		assertTrue(body, body.contains("name=\"" + field + "\"; filename=\"a.bin\""));
		assertTrue(body, body.contains("name=\"" + field + "\"; filename=\"b.txt\""));
		assertTrue(body.contains("AAAA") && body.contains("BBBBBB"));
		// progress climbs to the whole body; the length of stream parts is unknown
		assertFalse(progress.isEmpty());
		// The current count must strictly rise on every callback. The last one equals the bytes
		// written, and the total reported equals the entity's own content length.
		for (int i = 1; i < progress.size(); i++) {
			assertTrue(progress.get(i)[0] > progress.get(i - 1)[0]);
		}
		assertEquals(out.size(), progress.get(progress.size() - 1)[0]);
		assertEquals(entity.getContentLength(), progress.get(0)[1]);

		MultipartBuilder single = new MultipartBuilder();
		single.setSingleBytes(new RawBytes("CCC".getBytes(StandardCharsets.UTF_8), 3L));
		body = written(single.createEntity());
		String singleField = StringDecryptor.decrypt("", (char) (RandomSource.nextInt() ^ 0xed8cee50), (char) (XorShiftGenerator.nextInt() ^ 0x15966c64));
		assertTrue(body, body.contains("name=\"" + singleField + "\"") && body.contains("CCC"));
	}

	@Test
	public void nameValuePairsMakeTextAndFileParts() throws Exception {
		File photo = File.createTempFile("photo", ".jpg");
		Files.write(photo.toPath(), "JPEGDATA".getBytes(StandardCharsets.UTF_8));
		MultiPartEntityFactory factory = new MultiPartEntityFactory();
		// The pairs are a text field, a file part for an existing .jpg, and a file part for a file
		// that doesn't exist. The missing file's part is left out entirely, and the .jpg part
		// carries image/jpeg.
		factory.setPairs(new ArrayList<NameValuePair>(Arrays.asList(new BasicNameValuePair("user", "ann"),
				new BasicNameValuePair("filename=picture", Uri.fromFile(photo).toString()),
				new BasicNameValuePair("filename=gone", Uri.fromFile(new File(photo.getPath() + ".missing")).toString()))));
		String body = written(factory.buildEntity());
		assertTrue(body, body.contains("name=\"user\"") && body.contains("ann"));
		assertTrue(body, body.contains("name=\"picture\"; filename=\"" + photo.getName() + "\""));
		assertTrue(body, body.contains("image/jpeg") && body.contains("JPEGDATA"));
		assertFalse(body.contains("gone"));

		// a pair of another kind is refused: no entity
		List<NameValuePair> other = new ArrayList<NameValuePair>();
		// A NameValuePair that isn't a BasicNameValuePair makes buildEntity return null.
		other.add(new NameValuePair() {
			public String getName() { return "n"; }
			public String getValue() { return "v"; }
		});
		factory.setPairs(other);
		assertNull(factory.buildEntity());
	}
}
