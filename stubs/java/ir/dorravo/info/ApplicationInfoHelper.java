// Stand-in for an internal class of the mobile-attribution SDK behind ir.dorravo: the app's version
// and SDK levels, read from the package manager.
package ir.dorravo.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class ApplicationInfoHelper {
    private final Context context;

    public ApplicationInfoHelper(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public Long appVersionCode() {
        PackageInfo p = packageInfo();
        if (p == null) {
            return null;
        }
        return Build.VERSION.SDK_INT >= 28 ? p.getLongVersionCode() : (long) p.versionCode;
    }

    public Integer minSdkVersion() {
        return Build.VERSION.SDK_INT >= 24 ? context.getApplicationInfo().minSdkVersion : null;
    }

    public Integer targetSdkVersion() {
        return context.getApplicationInfo().targetSdkVersion;
    }
}
