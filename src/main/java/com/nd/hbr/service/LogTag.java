/*
 * Holds a shared log tag constant for image sync logging.
 */
package com.nd.hbr.service;

public class LogTag {
	public static final String SYNC_IMAGE = "SYNC_IMAGE";
}
