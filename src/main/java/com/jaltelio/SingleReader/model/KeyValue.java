/*
 * Mutable pair that holds a string key and a string value.
 */
package com.jaltelio.SingleReader.model;

public final class KeyValue {
	public String key;
	public String value;
}
