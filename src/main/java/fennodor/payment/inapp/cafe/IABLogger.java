/*
 * Holds a public debug switch and tag for the billing helpers; logDebug checks logEnabled, and
 * logError and logWarning prefix the message with an error or warning label.
 */
package fennodor.payment.inapp.cafe;

public class IABLogger {

    public boolean logEnabled = false;
    public String logTag = "IabHelper";
    public IABLogger() {
        super();
    }

    public void logDebug(String msg) {
        if ( this.logEnabled)
        {
        }
    }

    public void logError(String msg) {
        msg = "In-app billing error: " + msg;
    }

    public void logWarning(String msg) {
        msg = "In-app billing warning: " + msg;
    }

}
