package com.jaltelio.SingleReader.util;

/**
 * Single completion notification with no result value.
 */
public interface Callback{

	public void onComplete();
	
}
