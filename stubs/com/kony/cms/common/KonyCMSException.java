/*
 * Carries a message only.
 */
package com.kony.cms.common;

/** Stand-in for the CMS client SDK's checked exception (the SDK cannot be had). */
public class KonyCMSException extends Exception {

	public KonyCMSException(String message) {
		super(message);
	}
}
