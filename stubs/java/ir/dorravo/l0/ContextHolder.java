// Stand-in for an internal class of the mobile-attribution SDK behind ir.dorravo: holds the
// application context.
package ir.dorravo.l0;

import android.content.Context;

public class ContextHolder {
    private final Context appContext;

    public ContextHolder(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getAppContext() {
        return appContext;
    }
}
