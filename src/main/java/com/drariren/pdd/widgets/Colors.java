package com.drariren.pdd.widgets;

import android.graphics.Color;

/**
 * This class contain all the necessary color definitions for our PDD app.
 * 
 */
public final class Colors {
	public static final int		RED			= Color.rgb(0x87, 0x00, 0x00);
	public static final int		GREEN		= Color.rgb(0x42, 0x63, 0x00);
	public static final int		PURPLE		= Color.rgb(0x9B, 0x4F, 0x97);
	/**
	 * Unlike the other colors, which are fully opaque, this one is about half transparent (alpha
	 * 0x88).
	 */
	public static final int		ORANGE		= Color.argb(0x88, 0xFA, 0x68, 0x00);
}
