/*
 * Mutable pair that holds a string name and a string value.
 */
package com.jaltelio.SingleReader.model;

public final class NameValue {
	public String name;
	public String value;
}
