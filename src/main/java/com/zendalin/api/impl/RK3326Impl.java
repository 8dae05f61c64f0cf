/*
 * Maps the shared refresh calls to mode codes for rk3326 boards and sends them through a static
 * View.setHqEinkUpdateMode(int) found by reflection. autoRefresh goes through fastRefresh, and the
 * View overloads forward to the no-argument calls. defaultRefresh always sends the part code 3
 * without reading any property. blackWhiteRefresh is not in IRK3326Api, so callers holding the
 * interface must cast to reach it.
 */
package com.zendalin.api.impl;

import java.lang.reflect.Method;

import android.view.View;

import com.zendalin.api.IRK3326Api;

public class RK3326Impl implements IRK3326Api {
	private static RK3326Impl hqRefreshRK3326 = null;

	private RK3326Impl() {

	}

	/**
	 * Double-checked lazy creation: the inner check under the class lock keeps a race from
	 * producing two instances.
	 */
	public static RK3326Impl getInstance() {
        if (hqRefreshRK3326 == null) {
            synchronized (RK3326Impl.class) {
                if(hqRefreshRK3326 == null) {
                    hqRefreshRK3326 = new RK3326Impl();
                }
            }
        }
        return hqRefreshRK3326;
    }
	
	public static final int EPD_FAST = 0;
	public static final int EPD_FULL = 1;
	public static final int EPD_DITHER = 2;
	public static final int EPD_PART = 3;
	public static final int EPD_FULL_DITHER = 4;
	public static final int EPD_RESET = 5;
	public static final int EPD_BLACK_WHITE = 6;
	public static final int EPD_BG = 7;
	public static final int EPD_BLOCK = 8;
	public static final int EPD_FULL_WIN = 9;
	public static final int EPD_OED_PART = 10;
	public static final int EPD_DIRECT_PART = 11;
	public static final int EPD_DIRECT_A2 = 12;
	public static final int EPD_STANDBY = 13;
	public static final int EPD_POWEROFF = 14;
	public static final int EPD_NOPOWER = 15;
	public static final int EPD_NULL = -1;
	public static final int EPD_FULL_GLR16 = 22;
	public static final int EPD_FULL_GLD16 = 23;
	public static final int EPD_FULL_GL16 = 21;
	public static final int EPD_PART_GLR16 = 19;
	public static final int EPD_PART_GLD16 = 20;
	public static final int EPD_PART_GL16 = 18;
	/**
	 * EPD_AUTO equals EPD_FAST (0), and EPD_A2 equals EPD_DITHER (2), so each pair of names
	 * selects the same code.
	 */
	public static final int EPD_AUTO = 0;
    public static final int EPD_A2 = 2;

	/**
	 * invoke with a null receiver needs the target method to be static. Any failure, including a
	 * View without the method, is printed and swallowed.
	 */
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
		setHqEinkUpdateMode(EPD_A2);
	}

	@Override
	public void fullRefresh() {
		setHqEinkUpdateMode(EPD_FULL);
	}

	@Override
	public void autoRefresh() {
		fastRefresh();
	}

	@Override
	public void fastRefresh() {
		setHqEinkUpdateMode(EPD_FAST);
	}

	@Override
	public void regalRefresh() {
        setHqEinkUpdateMode(EPD_FULL_GLD16);
	}

	/**
	 * Sends 2, the same code as a2Refresh, because EPD_A2 and EPD_DITHER share that value.
	 */
	@Override
	public void ditherRefresh() {
		setHqEinkUpdateMode(EPD_A2);
	}
    
    public void blackWhiteRefresh() {
        setHqEinkUpdateMode(EPD_BLACK_WHITE);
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
	public void  autoRefresh(View view) {
		autoRefresh();
	}

	@Override
	public void defaultRefresh() {
		defaultRefresh(null);
	}

	@Override
	public void defaultRefresh(View view) {
		// Default refresh mode
		partRefresh();
	}

	@Override
	public void ditherRefresh(View view) {
		ditherRefresh();
	}

	@Override
	public void regalRefresh(View view) {
		regalRefresh();
	}

	@Override
	public void fullDither() {
		setHqEinkUpdateMode(EPD_FULL_DITHER);
	}

}
