/*
 * Checks that running a BackgroundTask2 set up as TYPE_UPLOAD hands that type to
 * executeTypedRequest; the anonymous subclass leaves the other methods empty and records the type
 * it receives.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

public class BackgroundTask2Test {

	@Test
	public void anUploadTaskHandsItsTypeToTheTypedRequest() {
		// An array with one element, because the anonymous class can only capture a final variable
		// but still needs to write the type back.
		final int[] type = new int[1];
		BackgroundTask2 task = new BackgroundTask2() {
			public void dispatchTaskType(int taskType) {
			}

			public void executeRequest(String taskName, HashMap<String, Object> params) {
			}

			public void executeTypedRequest(int taskType, String taskName, HashMap<String, Object> params) {
				type[0] = taskType;
			}

			public BackgroundTask2 newInstance() {
				return null;
			}
		};
		task.initialize(BackgroundTask2.TYPE_UPLOAD, "upload", 7, new HashMap<String, Object>());
		task.run();
		assertEquals(BackgroundTask2.TYPE_UPLOAD, type[0]);
	}
}
