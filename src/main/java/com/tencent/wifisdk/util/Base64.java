/*
 * Static Base64 helpers that size an output array and hand the byte work to Base64Decoder or
 * Base64Encoder, whose buffer and length fields are read back here. Decoding over-allocates and
 * then trims, while encoding computes the exact output size first.
 */
package com.tencent.wifisdk.util;

/**
 * Utility class for Base64 encoding and decoding.
 */
public class Base64 {

	private Base64() {
	}

	/**
	 * Decodes the Base64-encoded data in input and returns the decoded byte array.
	 *
	 * @param input
	 *            the input to decode
	 * @param flags
	 *            controls certain features of the decoded output.
	 * @return the decoded byte array
	 * @throws IllegalArgumentException
	 *             if the input is malformed
	 */
	public static byte[] decode(final byte[] input, final int flags) {
		return decode(input, 0, input.length, flags);
	}

	/**
	 * Decodes the Base64-encoded data in input and returns the decoded byte array.
	 *
	 * @param input
	 *            the data to decode
	 * @param offset
	 *            the position within the input array at which to start
	 * @param len
	 *            the number of bytes of input to decode
	 * @param flags
	 *            controls certain features of the decoded output.
	 * @return the decoded byte array
	 * @throws IllegalArgumentException
	 *             if the input is malformed
	 */
	public static byte[] decode(final byte[] input, final int offset, final int len, final int flags) {
		// Allocate space for the most data the input could represent.
		// (It could contain less if it contains whitespace, etc.)
		final Base64Decoder decoder = new Base64Decoder(flags, new byte[len * 3 / 4]);

		// A false result from process means malformed input, which is reported as
		// IllegalArgumentException instead of returning a partial array.
		if (!decoder.process(input, offset, len, true)) {
			throw new IllegalArgumentException("bad base-64");
		}

		// Maybe we got lucky and allocated exactly enough output space.
		if (decoder.length == decoder.buffer.length) {
			return decoder.buffer;
		}

		// Need to shorten the array, so allocate a new one of the
		// right size and copy.
		final byte[] temp = new byte[decoder.length];
		// Example: 8 input characters reserve 8*3/4 = 6 bytes; if the decoder writes only 4, those
		// 4 are copied into a fresh array of length 4.
		System.arraycopy(decoder.buffer, 0, temp, 0, decoder.length);
		return temp;
	}

	/**
	 * Base64-encode the given data and return a newly allocated byte[] with the result.
	 *
	 * @param input
	 *            the data to encode
	 * @param flags
	 *            controls certain features of the encoded output.
	 */
	public static byte[] encode(final byte[] input, final int flags) {
		return encode(input, 0, input.length, flags);
	}

	/**
	 * Base64-encode the given data and return a newly allocated byte[] with the result.
	 *
	 * @param input
	 *            the data to encode
	 * @param offset
	 *            the position within the input array at which to start
	 * @param len
	 *            the number of bytes of input to encode
	 * @param flags
	 *            controls certain features of the encoded output.
	 */
	public static byte[] encode(final byte[] input, final int offset, final int len, final int flags) {
		// Created without a buffer; an array of exactly output_len bytes is attached below before
		// process runs.
		final Base64Encoder encoder = new Base64Encoder(flags, null);

		// Compute the exact length of the array we will produce.
		int output_len = len / 3 * 4;

		// Account for the tail of the data and the padding bytes, if any.
		if (encoder.doPadding) {
			// With padding, every partial 3-byte group becomes a full 4-character group: 10 bytes
			// give 3*4 = 12, plus 4 for the leftover byte, 16 in all.
			if (len % 3 > 0) {
				output_len += 4;
			}
		} else {
			// Without padding, a leftover of 1 byte needs 2 characters and a leftover of 2 bytes
			// needs 3; 10 bytes then give 12 + 2 = 14.
			switch (len % 3) {
				case 0:
					break;
				case 1:
					output_len += 2;
					break;
				case 2:
					output_len += 3;
					break;
				default:
					break;
			}
		}

		// Account for the newlines, if any (one per 57 input bytes).
		if (encoder.doNewline && len > 0) {
			// One line break, of 1 byte or 2 with CR, follows every started run of 57 input bytes
			// (76 characters): 114 bytes give 113/57 + 1 = 2 breaks, and 115 bytes give 3.
			output_len += (encoder.doCr ? 2 : 1) * ((len - 1) / 57 + 1);
		}

		encoder.buffer = new byte[output_len];
		encoder.process(input, offset, len, true);

		// Checked only when assertions are enabled; it ties the size formula above to what the
		// encoder actually writes.
		assert encoder.length == output_len;

		return encoder.buffer;
	}
}
