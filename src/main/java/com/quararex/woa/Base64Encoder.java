/*
 * Encodes the first srcLen bytes of an array as standard Base64 with '=' padding, turning each
 * group of three input bytes into four output characters per loop pass.
 */
package com.quararex.woa;

public final class Base64Encoder {

	public static String encode(final byte[] src, final int srcLen) {
		final char[] str = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
				'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V',
				'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
				'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't',
				'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5',
				'6', '7', '8', '9', '+', '/', ' ' };
		// An empty input yields an empty string; srcLen must not exceed src.length or the index
		// reads throw.
		if (srcLen == 0) {
			return "";
		}

		final StringBuffer outStr = new StringBuffer("");

		int i = 0;
		while (i < srcLen) {
			// Bytes are signed, but every shift is masked afterwards, so sign bits never reach the
			// index; e.g. "Man" (77, 97, 110) gives indices 19, 22, 5, 46, which is "TWFu".
			final int b0 = src[i];
			final int b1 = i + 1 >= srcLen ? 0 : src[i + 1];
			final int b2 = i + 2 >= srcLen ? 0 : src[i + 2];

			outStr.append(str[b0 >> 2 & 0x3f]);
			outStr.append(str[b0 << 4 & 0x30 | b1 >> 4 & 0x0f]);

			if (i + 2 < srcLen) {
				outStr.append(str[b1 << 2 & 0x3c | b2 >> 6 & 0x03]);
				outStr.append(str[b2 & 0x3f]);
			} else if (i + 1 < srcLen) {
				outStr.append(str[b1 << 2 & 0x3c | b2 >> 6 & 0x03]);
				outStr.append('=');
			} else {
				outStr.append('=');
				outStr.append('=');
			}

			i += 3;
		}

		return outStr.toString();
	}
}
