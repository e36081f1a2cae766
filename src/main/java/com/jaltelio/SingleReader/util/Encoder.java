package com.jaltelio.SingleReader.util;

import android.util.Base64;

/**
 * 参数编码
 *
 * Base64 with the URL-safe alphabet and no line breaks, so the result also serves as a file name.
 */
public final class Encoder
{
	public static String encode(byte[] data)
	{
		// URL_SAFE uses - and _ for + and /; the = padding is kept, as NO_PADDING is not set.
		return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
