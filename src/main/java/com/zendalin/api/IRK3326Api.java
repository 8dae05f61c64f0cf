/*
 * Extends IZendalinApi with fullDither, which RK3326Impl maps to code 4.
 */
package com.zendalin.api;

public interface IRK3326Api extends IZendalinApi {
	public void fullDither();
}
