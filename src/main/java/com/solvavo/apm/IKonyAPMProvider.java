/*
 * Both calls take one value and return nothing, so the provider gives no result back to its
 * caller.
 */
package com.solvavo.apm;

/** An APM provider that KonyAPM hands the app's events and user id to. */
public interface IKonyAPMProvider {

	void sendEvent(KonyAPMEvent event);

	void setUserId(String userId);
}
