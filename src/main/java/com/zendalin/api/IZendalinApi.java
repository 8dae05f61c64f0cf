/*
 * Declares the refresh modes that ZendalinApi.getZendalinApiImpl hands out; each mode except
 * fastRefresh has both a no-argument and a View overload.
 */
package com.zendalin.api;

import android.view.View;

public interface IZendalinApi {

	/**
	 * Regal mode
	 */
	public void regalRefresh();
	
	/**
	 * Only RK3368Impl.defaultRefresh(View) uses its view; the other View overloads either forward
	 * to the no-argument call or do nothing.
	 */
	public void regalRefresh(View view);

	/**
	 * Partial screen update
	 */
	public void partRefresh();
	
	public void partRefresh(View view);

	public void fullRefresh();

	public void fullRefresh(View view);

	/**
	 * dither
	 */
	public void ditherRefresh();
	
	public void ditherRefresh(View view);

	public void a2Refresh();
	
	public void a2Refresh(View view);

	public void autoRefresh();
	
	public void autoRefresh(View view);
	
	public void defaultRefresh();
	
	public void defaultRefresh(View view);
	
	public void fastRefresh();
}
