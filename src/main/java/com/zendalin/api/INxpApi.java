/*
 * Adds two hq-prefixed refresh calls for NxpImpl beyond those in IZendalinApi.
 */
package com.zendalin.api;

public interface INxpApi extends IZendalinApi {
	public void hqDitherRefresh();
	
	public void hqDuRefresh();
}
