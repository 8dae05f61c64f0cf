/*
 * Serves platforms starting with "imx" and any platform ZendalinApi does not recognise. Only
 * fullRefresh and its View overload act: they send ZENDALIN_UPDATE_MODE_FULL (0x0004) through
 * CommonUtil.setEinkUpdateMode. The static invalidate helper calls an invalidate(int) method on a
 * given View by reflection.
 */
package com.zendalin.api.impl;

import java.lang.reflect.Method;

import android.view.View;

import com.zendalin.api.INxpApi;
import com.zendalin.api.util.CommonUtil;

public class NxpImpl implements INxpApi {
	private final static int INVALIDATE_A2 = -1;
    private final static int INVALIDATE_REGAL = -2024;
    private final static int INVALIDATE_PART = -2020;
	private final static int ZENDALIN_UPDATE_MODE_FULL = 0x0004; // full
	private final static int INVALIDATE_AUTO = -2021;

	private static NxpImpl hqRefreshRockNxp = null;

	private NxpImpl() {

	}

	/**
	 * Lazily creates the single instance under the class lock, with a second check so that racing
	 * threads share one object.
	 */
	public static NxpImpl getInstance() {
        if (hqRefreshRockNxp == null) {
            synchronized (NxpImpl.class) {
                if(hqRefreshRockNxp == null) {
					hqRefreshRockNxp = new NxpImpl();
                }
            }
        }
        return hqRefreshRockNxp;
    }
	
	@Override
	public void partRefresh() {
		
	}

	@Override
	public void a2Refresh() {
		
	}

	@Override
	public void fullRefresh() {
		CommonUtil.setEinkUpdateMode(ZENDALIN_UPDATE_MODE_FULL);
	}

	@Override
	public void autoRefresh() {
	}

	@Override
	public void fastRefresh() {
	}

	@Override
	public void regalRefresh() {
	}

	@Override
	public void ditherRefresh() {
	}

	@Override
	public void partRefresh(View view) {
	}

	@Override
	public void a2Refresh(View view) {
	}

	@Override
	public void fullRefresh(View view) {
		fullRefresh();
	}

	@Override
	public void autoRefresh(View view) {
	}

	@Override
	public void defaultRefresh() {
	}

	@Override
	public void defaultRefresh(View view) {
	}

	@Override
	public void ditherRefresh(View view) {
	}

	@Override
	public void regalRefresh(View view) {
	}

	@Override
	public void hqDitherRefresh() {
	}

	@Override
	public void hqDuRefresh() {
	}

	/**
	 * Unlike the mode setters in the other classes, this invokes an instance method, so view must
	 * be non-null. A null view, or a View without invalidate(int), raises an exception that is
	 * caught and printed.
	 */
	public static void invalidate(View view, int ref) {
		try {
			Class<?> cls = Class.forName("android.view.View");
			Method method = cls.getMethod("invalidate", int.class);

			method.invoke(view, ref);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
