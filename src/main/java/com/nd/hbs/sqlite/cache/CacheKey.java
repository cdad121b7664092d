/*
 * Shared string keys under which values are stored in the cache.
 */
package com.nd.hbs.sqlite.cache;

public interface CacheKey {
	 final static String SYSNOTICE_KEY = "SYSNOTICE_KEY";
	 final static String SYSIMAGE_KEY  = "SYSIMAGE_KEY";
	 final static String NOTICE_KEY = "NOTICE_KEY";
	 final static String CHANNEL_KEY= "CHANNEL_KEY";
}
