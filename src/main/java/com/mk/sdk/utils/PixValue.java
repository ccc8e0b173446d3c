/*
 * Converts dp to whole pixels using the system display density, rounding to nearest; at density
 * 2.0, valueOf(320) gives 640.
 */
package com.mk.sdk.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 与设备分辨率无关dp转化为px枚举类
 */
public enum PixValue {
	dip {
		@Override
		public int valueOf(float value) {
			return Math.round(value * metrics.density);
		}
	};

	public static DisplayMetrics metrics = Resources.getSystem()
			.getDisplayMetrics();

	public abstract int valueOf(float value);
}
