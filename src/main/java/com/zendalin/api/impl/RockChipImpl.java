/*
 * Sends e-ink refresh requests and home-light settings to framework methods that it looks up by
 * name at run time through reflection. Each refresh method passes a mode number and scene 1 to the
 * static View.requestEpdFullMode. The overloads that take a View ignore the view and call the
 * no-argument forms. defaultRefresh reads a system property to choose between part and auto
 * refresh. The light methods get PowerManager from a Context and call methods on it by reflection,
 * and any failure is printed and swallowed, so the call then does nothing.
 */
package com.zendalin.api.impl;

import android.content.Context;
import android.os.PowerManager;
import android.view.View;

import com.zendalin.api.IRockChipApi;

import java.lang.reflect.Method;

public class RockChipImpl implements IRockChipApi {
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static RockChipImpl hqRefreshRockChip;

    private RockChipImpl() {
    }

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both passed the first check from each building an instance.
     */
    public static RockChipImpl getInstance() {
        if (hqRefreshRockChip == null) {
            synchronized (RockChipImpl.class) {
                if (hqRefreshRockChip == null) {
                    hqRefreshRockChip = new RockChipImpl();
                }
            }
        }
        return hqRefreshRockChip;
    }
    @Override
    public void partRefresh() {
        // Mode 3 is the same value as EPD_PART, so defaultRefresh's part case ends up here.
        requestEpdFullMode(3, 1);
    }

    @Override
    public void a2Refresh() {
        requestEpdFullMode(2, 1);
    }

    @Override
    public void fastRefresh() {

    }

    @Override
    public void fullRefresh() {
        requestEpdFullMode(1, 1);
    }

    @Override
    public void autoRefresh() {
        requestEpdFullMode(EPD_AUTO, 1);
    }

    @Override
    public void ditherRefresh() {

    }

    @Override
    public void regalRefresh() {
        requestEpdFullMode(EPD_REGAL, 1);
    }

    @Override
    public void defaultRefresh() {
        defaultRefresh(null);
    }

    @Override
    public void defaultRefresh(View view) {
        // Acts only when the property is present and non-empty. A non-numeric value makes
        // Integer.valueOf throw NumberFormatException out of this method. For example, "18" is
        // 0x12, which matches EPD_AUTO and calls autoRefresh, while "3" calls partRefresh and any
        // other number does nothing.
        if (FwProxy.getProp("ro.default.epdmode") != null && !FwProxy.getProp("ro.default.epdmode").equals("")) {
            int defaultRefresh = Integer.valueOf(FwProxy.getProp("ro.default.epdmode"));
            switch (defaultRefresh) {
                case EPD_PART:
                    partRefresh(view);
                    break;
                case EPD_AUTO:
                    autoRefresh(view);
                    break;
            }
        }
    }

    @Override
    public void partRefresh(View view) {
        partRefresh();
    }

    @Override
    public void a2Refresh(View view) {
        a2Refresh();
    }

    @Override
    public void fullRefresh(View view) {
        fullRefresh();
    }

    @Override
    public void autoRefresh(View view) {
        autoRefresh();
    }

    @Override
    public void ditherRefresh(View view) {
        ditherRefresh();
    }

    @Override
    public void regalRefresh(View view) {
        regalRefresh();
    }

    /**
     * LED brightness node paths, written without a leading slash.
     */
    public static final String HOME_LED_RED_SYS_NODE = "sys/class/leds/red/brightness";
    public static final String HOME_LED_GREEN_SYS_NODE = "sys/class/leds/green/brightness";
    public static final String HOME_LED_BLUE_SYS_NODE = "sys/class/leds/blue/brightness";

    /**
     * Invokes the method with a null receiver, which only works for a static method. Any
     * exception, including a missing class or method, is printed and ignored.
     */
    private static void requestEpdFullMode(int updateMode, int newScene) {
        try {
            Class<?> Path = Class.forName("android.view.View");
            Method method = Path.getMethod("requestEpdFullMode", int.class, int.class);
            method.invoke(null, updateMode, newScene);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setHomeLight(Context context, int redLevel, int greenLevel, int blueLevel) {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        pmSetHomeLight(manager, redLevel, greenLevel, blueLevel);
    }

    @Override
    public void turnOffHomeLight(Context context) {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        pmTurnOffHomeLight(manager);
    }

    /**
     * Invokes the method on the given PowerManager instance. A null manager makes invoke throw
     * NullPointerException, which the catch below absorbs like any other failure.
     */
    public static void pmSetHomeLight(PowerManager manager, int redLevel, int greenLevel, int blueLevel) {
        try {
            Class<?> Path = Class.forName("android.os.PowerManager");
            Method method = Path.getMethod("setHomeLight", int.class, int.class, int.class);
            method.invoke(manager, redLevel, greenLevel, blueLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pmTurnOffHomeLight(PowerManager manager) {
        try {
            Class<?> Path = Class.forName("android.os.PowerManager");
            Method method = Path.getMethod("turnOffHomeLight");
            method.invoke(manager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mode numbers that defaultRefresh compares against the property and that autoRefresh and
     * regalRefresh pass on.
     */
    private static final int EPD_PART = 0x03;
    private static final int EPD_AUTO = 0x12;
    private static final int EPD_REGAL = 0x0f;
}
