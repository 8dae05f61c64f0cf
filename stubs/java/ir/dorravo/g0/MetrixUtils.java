// Stand-in for an internal helper of the mobile-attribution SDK behind ir.dorravo.
package ir.dorravo.g0;

import ir.dorravo.core.StringSanitizer;
import ir.dorravo.l0.TimeValue;

import java.util.concurrent.TimeUnit;

public final class MetrixUtils {
    private MetrixUtils() {
    }

    public static TimeValue seconds(long seconds) {
        return new TimeValue(seconds, TimeUnit.SECONDS);
    }

    public static String sanitize(String value) {
        return StringSanitizer.sanitize(value);
    }
}
