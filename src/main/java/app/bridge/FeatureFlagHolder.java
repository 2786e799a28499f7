/*
 * flags is one shared SigningFlag, and each isEnabled call reads its answer fresh from AuthConfig.
 */
package app.bridge;

/** Feature flags that the TLS factory reads; flags tells whether request signing (AuthConfig) is on. */
public class FeatureFlagHolder {

	public static final SigningFlag flags = new SigningFlag();

	public static class SigningFlag {

		// On while the signing config that the script set (AuthConfig.readConfig) is enabled.
		public boolean isEnabled() {
			AuthConfig config = AuthConfig.getInstance();
			// When there is no config yet, signing counts as off.
			return config != null && config.isEnabled();
		}
	}
}
