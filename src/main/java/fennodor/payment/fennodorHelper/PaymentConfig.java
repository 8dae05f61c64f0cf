/*
 * Chooses how in-app purchases are handled based on the shared static payType, which defaults to
 * fennodor and can be reassigned by any caller. Callers ask payWithoutFennodor whether the
 * selected store's app is installed, then get a billing helper from payWithoutFennodorObject: the
 * cafe or mk IabHelper, or null for fennodor. The installed checks scan the device's application
 * list for a fixed process name. It also supplies a fixed JSON list of payment gateways.
 */
package fennodor.payment.fennodorHelper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import fennodor.payment.inapp.cafe.IabHelper;
import fennodor.payment.inapp.interfaces.InAppPaymentInterface;

import java.util.List;

public class PaymentConfig {
    public enum PayType {Cafebazaar, fennodor,Myket}

    public static final String FENNODOR_PAYMENT_KEY = "fennodor";
    public static final String CAFE_PAYMENT_KEY = "Cafebazaar";
    public static final String MYKET_PAYMENT_KEY = "Myket";
    /**
     * Global mutable selector read by every method below; changing it at runtime switches both the
     * installed check and the helper type returned.
     */
    public static PayType payType=PayType.fennodor;




    public static boolean isFennodor() {
        return payType == PayType.fennodor;
    }
    public static boolean isCafeBazaar() {
        return payType == PayType.Cafebazaar;
    }
    public static boolean isMyket() {
        return payType == PayType.Myket;
    }
    /**
     * Only Cafebazaar and Myket can pay outside fennodor, and only when their store app is
     * installed; fennodor always gets false.
     */
    public static boolean payWithoutFennodor(Context c) {
        // The switch matches only because the key constants spell the enum constant names exactly;
        // fennodor falls to default because no case lists it.
        switch (payType.name()) {
            case CAFE_PAYMENT_KEY:return isBazaarInstalled(c);
            case MYKET_PAYMENT_KEY:return isMyketInstalled(c);
            default: return false;
        }
    }
    /**
     * Returns null for fennodor, so callers must check for null before using the result.
     */
    public static InAppPaymentInterface payWithoutFennodorObject(Context c, String key) {
        switch (payType.name()) {
            case CAFE_PAYMENT_KEY:return new IabHelper(c, key);
            case MYKET_PAYMENT_KEY:return new fennodor.payment.inapp.mk.IabHelper(c, key);
            default: return null;
        }
    }
    public static boolean isBazaarInstalled(Context context) {
        List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        // Linear scan of every installed app that returns on the first processName match; an empty
        // list yields false.
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).processName.equals("com.farsitel.bazaar"))
                return true;
        }
        return false;
    }

    public static boolean isMyketInstalled(Context context) {
        List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).processName.equals("ir.mservices.market"))
                return true;
        }
        return false;
    }

    public static String getDefaultGatewayList()
    {
        // Fixed JSON array of three gateway entries, each with type, name, title, icon URL and a
        // default flag; only the first has default true.
        return "[{\"type\":\"IPG\",\"name\":\"SAMAN\",\"title\":\"سامان\",\"icon\":\"http:\\/\\/bookshop.example\\/img\\/icons\\/bank_logos\\/saman.png\",\"default\":true},{\"type\":\"IPG\",\"name\":\"MELLAT\",\"title\":\"ملت\",\"icon\":\"http:\\/\\/bookshop.example\\/img\\/icons\\/bank_logos\\/mellat.jpg\",\"default\":false},{\"type\":\"MPL\",\"name\":\"SAMAN_MPL\",\"title\":\"سامان\",\"icon\":\"http:\\/\\/bookshop.example\\/img\\/icons\\/bank_logos\\/saman.png\",\"default\":false}]";
    }

}
