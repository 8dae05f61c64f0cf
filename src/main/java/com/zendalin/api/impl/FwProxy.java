/*
 * Two reflective lookups into hidden framework classes. Each call resolves the class and the
 * static method anew and invokes it with a null receiver. Any failure, whether a missing class or
 * method, a denied call or a linkage error, becomes null.
 */
package com.zendalin.api.impl;

import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * Reaches the framework's hidden system-service registry and system properties by reflection
 * (android.os.ServiceManager, android.os.SystemProperties), as the vendor implementations need.
 */
public final class FwProxy {
    private FwProxy() {
    }

    /** The binder of a system service by name, or null when there is none or it can't be reached. */
    public static IBinder smGetService(String name) {
        try {
            Class<?> sm = Class.forName("android.os.ServiceManager");
            Method get = sm.getMethod("getService", String.class);
            return (IBinder) get.invoke(null, name);
        } catch (Exception | LinkageError e) {
            return null;
        }
    }

    /** A system property's value ("" when unset), or null when properties can't be read. */
    public static String getProp(String key) {
        try {
            Class<?> sp = Class.forName("android.os.SystemProperties");
            Method get = sp.getMethod("get", String.class);
            // A non-String result would throw ClassCastException, which the catch also turns into
            // null.
            return (String) get.invoke(null, key);
        } catch (Exception | LinkageError e) {
            return null;
        }
    }
}
