/*
 * Adds the hq-prefixed refresh calls that AllWinnerImpl implements on top of the shared
 * IZendalinApi modes.
 */
package com.zendalin.api;

public interface IAllWinnerApi extends IZendalinApi {
	public void hqA2Refresh();
	
	public void hqAutoRefresh();
	
	public void hqGc16LocalRectRefresh();
	
	public void hqGc16LocalRefresh();

	public void hqGl16RectRefresh();

	public void hqGl16Refresh();

	public void hqRegalRectRefresh();

	public void hqRegalRefresh();
}
