/*
 * Static helpers around the device framework. Two of them call static View methods by reflection
 * to set an e-ink update mode. hqSetProp asks the binder service registered as "hqsysui" to set a
 * key/value pair, and loadLibrary logs and loads a native library. Reflection failures and
 * RemoteException are printed and swallowed.
 */
package com.zendalin.api.util;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.zendalin.api.impl.FwProxy;

import java.lang.reflect.Method;

@Deprecated
public class CommonUtil {


    public static void setEinkUpdateMode(int updateMode) {
        try {
            Class<?> Path = Class.forName("android.view.View");
            Method method = Path.getMethod("setEinkUpdateMode", int.class);
            method.invoke(null, updateMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void setEinkUpdateModeOld(int updateMode) {
        try {
            Class<?> Path = Class.forName("android.view.View");
            Method method = Path.getMethod("setEinkUpdateModeOld", int.class);
            method.invoke(null, updateMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static final String HQ_SYSUI_SERVICE_NAMR = "hqsysui";
    /**
     * Looked up once when the class loads, but hqSetProp looks it up again on every call, so each
     * call uses the binder returned at that time.
     */
    private static IBinder hqSysIbinder = FwProxy.smGetService(HQ_SYSUI_SERVICE_NAMR);
    public static final int HQ_SET_PROP = 0x07;

    public static void hqSetProp(String key, String value) {
        hqSysIbinder = FwProxy.smGetService(HQ_SYSUI_SERVICE_NAMR);

        // Key is written before value; the receiving service must read them in that order under
        // transaction code 7.
        Parcel data = Parcel.obtain();
        data.writeString(key);
        data.writeString(value);

        Parcel reply = Parcel.obtain();
        try {
            // Flag 0 makes a blocking call that waits for the reply, and the reply is not read. A
            // null binder makes this throw NullPointerException, which is not caught here.
            hqSysIbinder.transact(HQ_SET_PROP, data, reply,
                    0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public static void loadLibrary(String libName) {
        Log.i("ycc-out-a", "loadLibrary=" + libName);
        // A missing library makes System.loadLibrary throw UnsatisfiedLinkError to the caller.
        System.loadLibrary(libName);
    }
}
