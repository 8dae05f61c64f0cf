/*
 * Drives display refresh modes for platforms starting with "lark" by passing codes to a static
 * setEinkUpdateMode(int) found on android.view.View by reflection. fullRefresh is the exception:
 * it sets the sys.hq.fullrefresh property to "1" through View.hqSetProp. Several calls share a
 * code. partRefresh and hqGc16LocalRefresh both send GC16_LOCAL, while regalRefresh,
 * hqRegalRefresh and hqGl16Refresh all send GL16. Every View overload ignores its argument.
 */
package com.zendalin.api.impl;

import java.lang.reflect.Method;

import android.view.View;

import com.zendalin.api.IAllWinnerApi;

public class AllWinnerImpl implements IAllWinnerApi {
	private static AllWinnerImpl hqRefreshAllWinner = null;

	private AllWinnerImpl() {
		
	}

	/**
	 * Lazily builds the one instance. The second null check inside the class lock stops two
	 * threads that both passed the first check from each creating an instance.
	 */
	public static AllWinnerImpl getInstance() {
        if (hqRefreshAllWinner == null) {
            synchronized (AllWinnerImpl.class) {
                if(hqRefreshAllWinner == null) {
					hqRefreshAllWinner = new AllWinnerImpl();
                }
            }
        }
        return hqRefreshAllWinner;
    }
	
	// AllWinner eink display modes
	public static final int EINK_DISPLAY_MODE_INIT = 0x01;
	public static final int EINK_DISPLAY_MODE_DU_FULL = 0x02;
	private static final int EINK_DISPLAY_MODE_GC16_FULL = 0x04;

	/**
	 * Each _RECT code is its base code plus 0x0400; for example, GC16_LOCAL 0x0084 becomes
	 * GC16_LOCAL_RECT 0x0484.
	 */
	public static final int EINK_DISPLAY_MODE_DU_RECT = 0x0402;
	public static final int EINK_DISPLAY_MODE_GC16_RECT = 0x0404;
	public static final int EINK_DISPLAY_MODE_A2_RECT = 0x0410;
	private static final int EINK_DISPLAY_MODE_A2 = 0x0010;
	private static final int EINK_DISPLAY_MODE_GL16 = 0x0020;
	private static final int EINK_DISPLAY_MODE_GL16_RECT = 0x0420;
	private static final int EINK_DISPLAY_MODE_GC16_LOCAL = 0x0084;
	private static final int EINK_DISPLAY_MODE_GC16_LOCAL_RECT = 0x0484;
	public static final int EINK_DISPLAY_MODE_AUTO = 0x8000;

	@Override
	public void partRefresh() {
		setEinkUpdateMode(EINK_DISPLAY_MODE_GC16_LOCAL);
	}

	@Override
	public void a2Refresh() {
		hqA2Refresh();
	}

	@Override
	public void fullRefresh() {
		hqSetProp("sys.hq.fullrefresh","1");
	}

	@Override
	public void autoRefresh() {
		setEinkUpdateMode(EINK_DISPLAY_MODE_AUTO);
	}

	@Override
	public void fastRefresh() {
	}

	@Override
	public void regalRefresh() {
		setEinkUpdateMode(EINK_DISPLAY_MODE_GL16);
	}

	@Override
	public void ditherRefresh() {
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

	@Override
	public void defaultRefresh(View view) {
		// Reads ro.default.epdmode through FwProxy.getProp; a null or empty value returns without
		// sending anything. Otherwise the text goes through Integer.valueOf, so a non-numeric
		// value throws NumberFormatException to the caller.
		if(FwProxy.getProp("ro.default.epdmode") == null
				|| FwProxy.getProp("ro.default.epdmode").equals("")) {
			return;
		}

		int epdmode = Integer.valueOf(FwProxy.getProp("ro.default.epdmode"));
		// Only 3 and 18 act. "3" sends GC16_LOCAL (0x0084) via partRefresh, and "18" sends AUTO
		// (0x8000) via autoRefresh. Any other number, such as 7, sends nothing.
		switch (epdmode) {
			case 3: // part
				partRefresh(view);
				break;
			case 18: // auto
				autoRefresh(view);
				break;
			default:
				break;
		}
	}

	@Override
	public void defaultRefresh() {
		// Null is accepted here because no branch of defaultRefresh(View) touches the view.
		defaultRefresh(null);
	}

	// zendalin refresh
	@Override
	public void hqRegalRefresh() {
		setEinkUpdateMode(EINK_DISPLAY_MODE_GL16);
	}

	@Override
	public void hqRegalRectRefresh() {
		setEinkUpdateMode(EINK_DISPLAY_MODE_GL16_RECT);
	}

	@Override
	public void hqA2Refresh() {
		setEinkUpdateMode(EINK_DISPLAY_MODE_A2);
	}

	@Override
	public void hqAutoRefresh() {
	}

	@Override
	public void hqGc16LocalRefresh() {
		setEinkUpdateMode(EINK_DISPLAY_MODE_GC16_LOCAL);
	}

	@Override
	public void hqGc16LocalRectRefresh() {
		setEinkUpdateMode(EINK_DISPLAY_MODE_GC16_LOCAL_RECT);
	}

	@Override
	public void hqGl16Refresh() {
		setEinkUpdateMode(EINK_DISPLAY_MODE_GL16);
	}

	@Override
	public void hqGl16RectRefresh() {
		setEinkUpdateMode(EINK_DISPLAY_MODE_GL16_RECT);
	}

	/**
	 * The null receiver in invoke requires setEinkUpdateMode to be static. If View lacks that
	 * method, the NoSuchMethodException is caught and printed, and the call returns normally.
	 */
	private void setEinkUpdateMode(int epd) {
		try {
			Class<?> cls = Class.forName("android.view.View");
			Method method = cls.getMethod("setEinkUpdateMode", int.class);

			method.invoke(null, epd);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looked up and invoked statically, like setEinkUpdateMode; any failure is printed rather than
	 * thrown.
	 */
	private void hqSetProp(String str,String data){
		try {
			Class<?> cls = Class.forName("android.view.View");
			Method method = cls.getMethod("hqSetProp", String.class, String.class);

			method.invoke(null, str, data);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
