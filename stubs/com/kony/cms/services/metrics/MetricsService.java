/*
 * Each send builds an ordered record of type, time, session and user ids plus its non-null fields,
 * adds it to one buffer shared under the object's lock, drops the oldest records beyond the upload
 * size, and flushes when the config is instant or the buffer size is reached. Flushing appends
 * batches of at most the batch size to the upload file, one JSON array per line, and removes each
 * batch only after it is written, so an IO failure leaves it and everything after it buffered.
 */
package com.kony.cms.services.metrics;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.kony.cms.common.KonyCMSException;

/**
 * Stand-in for the CMS client SDK's metrics service and for the metrics server behind it (neither
 * can be had). It keeps the session id, user id and flow tag it is given, buffers the events it is
 * sent by its event config (instant: each one is uploaded at once; buffered: uploaded once the
 * buffer size is reached, at most the upload size kept), and uploads them into a local file, one
 * line of JSON for each batch of the batch size. An event of a type it does not know is kept
 * without a type.
 */
public class MetricsService {

	public enum EventType {
		EVENT_TYPE_FORM_ENTRY, EVENT_TYPE_FORM_EXIT, EVENT_TYPE_GESTURE, EVENT_TYPE_CRASH, EVENT_TYPE_CUSTOM,
		EVENT_TYPE_ERROR, EVENT_TYPE_EXCEPTION, EVENT_TYPE_ORIENTATION, EVENT_TYPE_SERVICE_REQUEST,
		EVENT_TYPE_SERVICE_RESPONSE, EVENT_TYPE_TOUCH, EVENT_TYPE_APPTRANSITION, EVENT_TYPE_APPLOAD
	}

	public enum EventConfigType {
		CONF_TYPE_INSTANT, CONF_TYPE_BUFFER
	}

	private final File uploadFile;
	private final List<Map<String, Object>> buffer = new ArrayList<Map<String, Object>>();
	private EventConfigType configType = EventConfigType.CONF_TYPE_BUFFER;
	private int bufferSize = 15;
	private int uploadSize = 1000;
	private int batchSize = 50;
	private String sessionId;
	private String userId;
	private String flowTag;

	public MetricsService(File uploadFile) {
		this.uploadFile = uploadFile;
	}

	public File getUploadFile() {
		return uploadFile;
	}

	public synchronized void setEventConfig(EventConfigType type, int bufferSize, int uploadSize) throws KonyCMSException {
		if (type == null || bufferSize <= 0 || uploadSize < bufferSize) {
			throw new KonyCMSException("invalid event config: " + type + ", " + bufferSize + ", " + uploadSize);
		}
		configType = type;
		this.bufferSize = bufferSize;
		this.uploadSize = uploadSize;
	}

	public synchronized void setBatchSize(int batchSize) throws KonyCMSException {
		if (batchSize <= 0) {
			throw new KonyCMSException("invalid batch size: " + batchSize);
		}
		this.batchSize = batchSize;
	}

	public synchronized void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public synchronized void setUserId(String userId) {
		this.userId = userId;
	}

	public synchronized void setFlowTag(String flowTag) throws KonyCMSException {
		if (flowTag == null || flowTag.isEmpty()) {
			throw new KonyCMSException("invalid flow tag");
		}
		this.flowTag = flowTag;
	}

	public synchronized void clearFlowTag() {
		flowTag = null;
	}

	public synchronized String getFlowTag() {
		return flowTag;
	}

	public synchronized void sendEvent(EventType type, String subType, String formId, String widgetId, String flowTag,
			String metaData) throws KonyCMSException {
		Map<String, Object> event = record(type);
		put(event, "subType", subType);
		put(event, "formId", formId);
		put(event, "widgetId", widgetId);
		put(event, "flowTag", flowTag != null ? flowTag : this.flowTag);
		put(event, "metaData", metaData);
		add(event);
	}

	public synchronized void sendCustomMetrics(String key, Object data) throws KonyCMSException {
		if (key == null) {
			throw new KonyCMSException("no metrics key");
		}
		Map<String, Object> event = record(EventType.EVENT_TYPE_CUSTOM);
		put(event, "key", key);
		put(event, "data", data);
		add(event);
	}

	public synchronized void reportError(String category, String action, String label, String code) throws KonyCMSException {
		Map<String, Object> event = record(EventType.EVENT_TYPE_ERROR);
		put(event, "category", category);
		put(event, "action", action);
		put(event, "label", label);
		put(event, "code", code);
		add(event);
	}

	public synchronized void reportHandledException(String code, String message, String category, String label)
			throws KonyCMSException {
		Map<String, Object> event = record(EventType.EVENT_TYPE_EXCEPTION);
		put(event, "code", code);
		put(event, "message", message);
		put(event, "category", category);
		put(event, "label", label);
		add(event);
	}

	// Uploads every buffered event; what fails to upload stays buffered.
	public synchronized void flushEvents() {
		while (!buffer.isEmpty()) {
			List<Map<String, Object>> batch = buffer.subList(0, Math.min(batchSize, buffer.size()));
			JSONArray line = new JSONArray();
			for (Map<String, Object> event : batch) {
				line.put(new JSONObject(event));
			}
			try (Writer out = new FileWriter(uploadFile, true)) {
				out.write(line.toString() + "\n");
			} catch (IOException e) {
				return;
			}
			batch.clear();
		}
	}

	private Map<String, Object> record(EventType type) {
		Map<String, Object> event = new LinkedHashMap<String, Object>();
		put(event, "type", type == null ? null : type.name());
		event.put("time", System.currentTimeMillis());
		put(event, "sessionId", sessionId);
		put(event, "userId", userId);
		return event;
	}

	private static void put(Map<String, Object> event, String key, Object value) {
		if (value != null) {
			event.put(key, value);
		}
	}

	private void add(Map<String, Object> event) {
		buffer.add(event);
		while (buffer.size() > uploadSize) {
			buffer.remove(0);
		}
		if (configType == EventConfigType.CONF_TYPE_INSTANT || buffer.size() >= bufferSize) {
			flushEvents();
		}
	}
}
