/*
 * Optional features, each switched on by the application setting "feature.<NAME>=true" and off by
 * default.
 */
package unnamed;

public class FeatureFlags {

    public enum Feature {
        PROVISION;

        public boolean isEnabled() {
            return AppSettings.getPreferences().getBoolean("feature." + name(), false);
        }
    }

    private FeatureFlags() {
    }
}
