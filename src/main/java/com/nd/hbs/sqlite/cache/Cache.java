/*
 * Contract for a string-keyed cache: read a value, store one.
 */
package com.nd.hbs.sqlite.cache;

public interface Cache {
	String get(String value);
	void put(String attribute,Object value);
}
