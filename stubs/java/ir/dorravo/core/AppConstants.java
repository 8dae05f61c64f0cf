// Stand-in for an internal class of the mobile-attribution SDK behind ir.dorravo: the app id the
// SDK was started with ("" before that).
package ir.dorravo.core;

public final class AppConstants {
    public static volatile String appId = "";

    private AppConstants() {
    }
}
