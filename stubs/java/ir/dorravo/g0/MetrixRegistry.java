// Stand-in for an internal class of the mobile-attribution SDK behind ir.dorravo: where the SDK
// keeps its service locator once it is started (null before).
package ir.dorravo.g0;

public final class MetrixRegistry {
    public static volatile Object instance;

    private MetrixRegistry() {
    }
}
