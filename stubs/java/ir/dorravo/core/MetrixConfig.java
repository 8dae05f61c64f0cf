// Stand-in for an internal class of the mobile-attribution SDK behind ir.dorravo: the remote
// configuration the SDK works with (here, where crash reports go).
package ir.dorravo.core;

public class MetrixConfig {
    /** One configuration. */
    public static final class Config {
        private final String sentryUrl;

        public Config(String sentryUrl) {
            this.sentryUrl = sentryUrl;
        }

        public String getSentryUrl() {
            return sentryUrl;
        }
    }

    private volatile Config config;

    public MetrixConfig(Config config) {
        this.config = config;
    }

    public Config config() {
        return config;
    }
}
