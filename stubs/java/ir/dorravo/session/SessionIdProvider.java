// Stand-in for an internal class of the mobile-attribution SDK behind ir.dorravo: the number of the
// app's current session.
package ir.dorravo.session;

public class SessionIdProvider {
    private final int sessionNumber;

    public SessionIdProvider(int sessionNumber) {
        this.sessionNumber = sessionNumber;
    }

    public int sessionNumber() {
        return sessionNumber;
    }
}
