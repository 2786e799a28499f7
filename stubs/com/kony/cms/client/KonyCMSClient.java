/*
 * Hands out one metrics service, made once in the constructor.
 */
package com.kony.cms.client;

import java.io.File;

import android.content.Context;

import com.kony.cms.services.metrics.MetricsService;

/**
 * Stand-in for the CMS client SDK (cannot be had): the client of the app's backend. Its metrics
 * service stands in for the metrics server too: it uploads into a file in the app's files folder.
 */
public class KonyCMSClient {

	public static final String UPLOAD_FILE = "metrics-upload.jsonl";

	private final MetricsService metricsService;

	public KonyCMSClient(Context context) {
		metricsService = new MetricsService(new File(context.getFilesDir(), UPLOAD_FILE));
	}

	public MetricsService getMetricsService() {
		return metricsService;
	}
}
