/*
 * Three public int arrays, each a run of consecutive ascending values. 0x7F01000F and 0x7F010018
 * fall between the runs and appear in none.
 */
package com.tencent.mobileqq.ixrivia;

public final class StyleableIds
{
	public static final int[] attrIdsSecond = { 0x7F010010, 0x7F010011,
			0x7F010012, 0x7F010013, 0x7F010014, 0x7F010015, 0x7F010016,
			0x7F010017 };
	public static final int[] attrIdsThird = { 0x7F010019, 0x7F01001A,
			0x7F01001B, 0x7F01001C, 0x7F01001D, 0x7F01001E, 0x7F01001F,
			0x7F010020, 0x7F010021 };
	/**
	 * Declared last but holds the lowest run: 15 values starting at 0x7F010000.
	 */
	public static final int[] attrIdsFirst = { 0x7F010000, 0x7F010001,
			0x7F010002, 0x7F010003, 0x7F010004, 0x7F010005, 0x7F010006,
			0x7F010007, 0x7F010008, 0x7F010009, 0x7F01000A, 0x7F01000B,
			0x7F01000C, 0x7F01000D, 0x7F01000E };
}
