/*
 * Subclasses implement registration with a sender id and its removal; this base holds no state.
 */
package app.bridge;

/** A push service client: registers the app with a sender id and deregisters it. */
public abstract class PushNotificationBase {

	public abstract void registerForRemoteNotifications(String senderId);

	public abstract void deregisterRemoteNotifications();
}
