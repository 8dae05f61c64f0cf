/*
 * Sends rk356x mode codes through a static View.setHqEinkUpdateMode(int) found by reflection. The
 * numbers differ from RK3326Impl's; for example, part is 7 here and 3 there. autoRefresh goes
 * through fastRefresh (0), and defaultRefresh sends the part code without reading any property.
 * Every View overload ignores its argument.
 */
package com.zendalin.api.impl;

import java.lang.reflect.Method;

import android.view.View;

import com.zendalin.api.IZendalinApi;

/**
 * Implements only IZendalinApi, so fullDither and blackWhiteRefresh are reachable only through the
 * concrete type.
 */
public class RK356xImpl implements IZendalinApi {
	private static RK356xImpl hqRefreshRK356x = null;

	private RK356xImpl() {

	}

	/**
	 * Double-checked lazy creation: the second null check inside the class lock prevents two
	 * threads from each building an instance.
	 */
	public static RK356xImpl getInstance() {
		if (hqRefreshRK356x == null) {
			synchronized (RK356xImpl.class) {
				if(hqRefreshRK356x == null) {
					hqRefreshRK356x = new RK356xImpl();
				}
			}
		}
		return hqRefreshRK356x;
	}
	
	/**
	 * Several names share values: FAST and AUTO are 0, FULL and FULL_GC16 are 2, and A2 and
	 * FULL_DITHER are 12.
	 */
	public static final int EPD_FAST = 0;
	public static final int EPD_AUTO = 0;
	public static final int EPD_BG = 1;
	public static final int EPD_FULL = 2;
	public static final int EPD_FULL_GC16 = 2;
	public static final int EPD_FULL_GL16 = 3;
	public static final int EPD_FULL_DITHER = 12;
	public static final int EPD_RECT_AUTO = 30;
	public static final int EPD_NULL = -1;
	public static final int EPD_FULL_GLR16 = 4;
	public static final int EPD_FULL_GLD16 = 5;
	public static final int EPD_FULL_GCC16 = 6;
	public static final int EPD_PART = 7;
	public static final int EPD_PART_GL16 = 8;
	public static final int EPD_PART_GLR16 = 9;
	public static final int EPD_PART_GLD16 = 10;
	public static final int EPD_PART_GCC16 = 11;
	public static final int EPD_A2 = 12;
	public static final int EPD_POWEROFF = 17;
	public static final int EPD_STANDBY = 15;
	public static final int EPD_RESUME = 16;
	public static final int EPD_BLACK_WHITE = 13;

	/**
	 * The null receiver means the looked-up method must be static. Lookup or call failures are
	 * printed and not rethrown.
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
	public void ditherRefresh() {
		// Sends 12, so ditherRefresh, a2Refresh and fullDither all write the same code.
		setHqEinkUpdateMode(EPD_A2);
	}

	@Override
	public void regalRefresh() {
		setHqEinkUpdateMode(EPD_FULL_GLD16);
	}

	@Override
	public void defaultRefresh() {
		defaultRefresh(null);
	}

	@Override
	public void defaultRefresh(View view) {
		partRefresh();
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

	@Override
	public void fastRefresh() {
		setHqEinkUpdateMode(EPD_FAST);
	}

	public void fullDither() {
		setHqEinkUpdateMode(EPD_FULL_DITHER);
	}

}
