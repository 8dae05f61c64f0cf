/*
 * Sends rk3368 mode codes through a static View.setHqEinkUpdateMode(int) reached by reflection.
 * Its codes differ from RK3326Impl's: fast is 18, dither is 100 and full dither is 102.
 * defaultRefresh takes its code straight from the ro.default.epdmode property. blackWhiteRefresh
 * and adaptiveRefresh are reachable only through the concrete type.
 */
package com.zendalin.api.impl;

import java.lang.reflect.Method;

import android.view.View;

import com.zendalin.api.IRK3368Api;

public class RK3368Impl implements IRK3368Api {
	private static RK3368Impl hqRefreshRK3368 = null;

	private RK3368Impl() {

	}

	/**
	 * Lazily creates the single instance; the check repeated under the class lock keeps racing
	 * callers on one object.
	 */
	public static RK3368Impl getInstance() {
        if (hqRefreshRK3368 == null) {
            synchronized (RK3368Impl.class) {
                if(hqRefreshRK3368 == null) {
					hqRefreshRK3368 = new RK3368Impl();
                }
            }
        }
        return hqRefreshRK3368;
    }
    
	private static final int EPD_FULL = 1;
	private static final int EPD_A2 = 2;
	private static final int EPD_BLACK_WHITE = 6;
	private static final int EPD_ADAPTIVE = 17;
	private static final int EPD_REGLA = 15;
	private static final int EPD_FORCE_FULL = 11;
	private static final int EPD_DITHER = 100;
	public static final int EPD_FAST = 18;
	public static final int EPD_PART = 3;
	public static final int EPD_FULL_DITHER = 102;

	private static void setHqEinkUpdateMode(int epd) {
		try {
			Class<?> cls = Class.forName("android.view.View");
			Method method = cls.getMethod("setHqEinkUpdateMode", int.class);

			method.invoke(null, epd);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void partRefresh() {
		setHqEinkUpdateMode(EPD_PART);
	}

	@Override
	public void a2Refresh() {
		// Sends EPD_A2 (2).
		setHqEinkUpdateMode(EPD_A2);
	}

	@Override
	public void fullRefresh() {
		setHqEinkUpdateMode(EPD_FULL);
	}

	/**
	 * Goes through fullRefresh, so it writes code 1.
	 */
	public void forceFullRefresh() {
		fullRefresh();
	}

	@Override
	public void autoRefresh() {
		fastRefresh();
	}

	@Override
	public void ditherRefresh() {
		setHqEinkUpdateMode(EPD_DITHER);
	}

	@Override
	public void regalRefresh() {
		setHqEinkUpdateMode(EPD_REGLA);
	}

	@Override
	public void defaultRefresh() {
		defaultRefresh(null);
	}

	/**
	 * A null or empty ro.default.epdmode returns before any mode is set or view redrawn. Otherwise
	 * the number is sent unchanged, so the property holds rk3368 codes: "3" selects part and "18"
	 * selects fast. Non-numeric text throws NumberFormatException from Integer.valueOf.
	 */
	@Override
	public void defaultRefresh(View view) {
		// 设置默认刷新模式
		if(FwProxy.getProp("ro.default.epdmode") == null
				|| FwProxy.getProp("ro.default.epdmode").equals("")) {
			return;
		}

		int epdmode = Integer.valueOf(FwProxy.getProp("ro.default.epdmode"));
		setHqEinkUpdateMode(epdmode);

		// Runs after the mode is set, so the view is invalidated under the new mode.
		// defaultRefresh() passes null and therefore only sets the mode.
		if(null != view)
			view.invalidate();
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

	public void blackWhiteRefresh() {
		setHqEinkUpdateMode(EPD_BLACK_WHITE);
	}

	public void adaptiveRefresh() {
		setHqEinkUpdateMode(EPD_ADAPTIVE);
	}

	@Override
	public void fastRefresh() {
		setHqEinkUpdateMode(EPD_FAST);
	}

	@Override
	public void fullDither() {
		setHqEinkUpdateMode(EPD_FULL_DITHER);
	}

}
