/*
 * Extends IZendalinApi with fullDither, which RK3368Impl maps to code 102.
 */
package com.zendalin.api;

public interface IRK3368Api extends IZendalinApi {
	public void fullDither();
}
