// Stand-in for an internal helper of the mobile-attribution SDK behind ir.dorravo: cleans values
// put into reports, and runs report tasks without letting their failures escape.
package ir.dorravo.core;

public final class StringSanitizer {
    private StringSanitizer() {
    }

    /** Drops control characters and surrounding blanks; null stays null. */
    public static String sanitize(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder b = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (!Character.isISOControl(c)) {
                b.append(c);
            }
        }
        return b.toString().trim();
    }

    /** Runs the task (a Runnable), reporting nothing if it fails. */
    public static void runSafely(Object task) {
        if (task instanceof Runnable) {
            try {
                ((Runnable) task).run();
            } catch (RuntimeException e) {
                // a failed report is dropped
            }
        }
    }
}
