/*
 * Shared output state for the coders: the target array and how many bytes were written into it.
 */
package com.tencent.wifisdk.util;

/**
 * Base64 coder class.
 */
abstract class Base64Coder {

	// object fields
	public byte[] buffer;
	public int length;
}
