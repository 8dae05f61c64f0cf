/*
 * Picks a per-platform refresh singleton from the ro.board.platform system property, which it
 * reads reflectively through android.os.SystemProperties.
 */
package com.zendalin.api;

import java.lang.reflect.Method;

import com.zendalin.api.impl.AllWinnerImpl;
import com.zendalin.api.impl.NxpImpl;
import com.zendalin.api.impl.RK3326Impl;
import com.zendalin.api.impl.RK3368Impl;
import com.zendalin.api.impl.RK356xImpl;
import com.zendalin.api.impl.RockChipImpl;

public class ZendalinApi {

	private final static String VERSION = "2.2.0";
	
	/**
	 * True only for the exact names rk3368, rk3326 and rk356x, the same three that get dedicated
	 * classes; the property is read again for each comparison.
	 */
	public static boolean ifSupportRegal() {
		if (appGetProp("ro.board.platform").equals("rk3368")
				|| appGetProp("ro.board.platform").equals("rk3326")
				|| appGetProp("ro.board.platform").equals("rk356x"))
			return true;
		return false;
	}
	
	public static IZendalinApi getZendalinApiImpl() {
		String platform = appGetProp("ro.board.platform");
		System.out.println("zendalin platform " + platform);
		// The exact rk3368, rk3326 and rk356x checks must come before startsWith("rk"), or those
		// boards would get RockChipImpl. A platform matching nothing, including "" when the read
		// fails, gets NxpImpl.
		if(platform.startsWith("lark")) {
			return AllWinnerImpl.getInstance();
		}
		else if(platform.equals("rk3368")) {
			return RK3368Impl.getInstance();
		}
		else if(platform.equals("rk3326")) {
			return RK3326Impl.getInstance();
		}
		else if(platform.equals("rk356x")) {
			return RK356xImpl.getInstance();
		}
		else if(platform.startsWith("rk")) {
			return RockChipImpl.getInstance();
		}
		else if(platform.startsWith("imx")) {
			return NxpImpl.getInstance();
		}
		else {
			return NxpImpl.getInstance();
		}
	}

	/**
	 * Passes "" as the default, so an unset key and a failed reflective lookup both give the empty
	 * string.
	 */
	public static String appGetProp(String str) {
		String prop = "";
		try{
			Class<?> cls = Class.forName("android.os.SystemProperties");
			Method method = cls.getMethod("get", String.class, String.class);
			prop = (String) method.invoke(null, str, "");
		}catch(Exception e) {
			e.printStackTrace();

		}
		return prop;
	}

	public static String getApiVersion() {
		return VERSION;
	}
}
