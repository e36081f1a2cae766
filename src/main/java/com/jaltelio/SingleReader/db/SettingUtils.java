/*
 * Returns the stored value for key, or defaultValue when no row exists or the lookup fails; a row
 * with a null Value yields null.
 */
package com.jaltelio.SingleReader.db;

import com.jaltelio.SingleReader.model.KeyValue;

public final class SettingUtils
{
	public static String getSettingOrDefault(ReaderDatabase database, String key, String defaultValue)
	{
		KeyValue kv=database.getSetting(key);
		if(kv!=null)
			return kv.value;
		else
			return defaultValue;
	}
}
