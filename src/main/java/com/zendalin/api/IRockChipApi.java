/*
 * Adds home-light set and off calls, each taking a Context, to IZendalinApi.
 */
package com.zendalin.api;

import android.content.Context;

public interface IRockChipApi extends IZendalinApi {
	public void setHomeLight(Context context, int level, int ri, int gi);

	public void turnOffHomeLight(Context context);
}
