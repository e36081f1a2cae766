/*
 * Reads the GBKEncode.txt asset at construction. Text before the first "|" is the key sequence and
 * text after it is the value sequence; characters are paired by position into encodeMap (key to
 * value) and decodeMap (value to key).
 */
package com.jaltelio.SingleReader.util;

import android.content.Context;

import java.util.HashMap;

/**
 * GBK字库
 *
 */
public final class GbkCharMap
{
	// GBK字库表
	private String valueChars = "";

	private String keyChars = "";

	public HashMap encodeMap = new HashMap();

	public HashMap decodeMap = new HashMap();

	private Context context;

	public GbkCharMap(Context context)
	{
		this.context = context;
		loadCharMap();
	}

	/**
	 * 读去GBK的编码库
	 */
	private void loadCharMap()
	{
		String mapText = new String(FileUtils.readAsset(context, "GBKEncode.txt"));
		valueChars = mapText.substring(mapText.indexOf("|") + 1);
		keyChars = mapText.substring(0, mapText.indexOf("|"));
		int vlen = valueChars.length();
		for (int i = 0; i < vlen; i++)
		{
			this.encodeMap.put(keyChars.charAt(i), valueChars.charAt(i));
			this.decodeMap.put(valueChars.charAt(i), keyChars.charAt(i));
		}
	}

}
