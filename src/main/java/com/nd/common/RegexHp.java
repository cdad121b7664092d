/*
 * Precompiled regular expressions for alphanumeric text, mobile numbers and http(s) URLs. Each
 * check needs a non-null string and matches the whole input.
 */
package com.nd.common;

import java.util.regex.Pattern;

/**
 * 正则校验工具类
 */
public class RegexHp {

	private static final Pattern NUM_OR_ENGLISH = Pattern.compile("^[A-Za-z0-9]+$");

	/** 1 开头的 11 位手机号码 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	/** http 或 https 地址，可带查询串 */
	private static final Pattern IMAGE_URL = Pattern.compile("^(?i)https?://\\S+$");

	/**
	 * 只含数字或英文字母（长度由调用方另行判断）
	 */
	public static boolean checkNumOrEnglish(String s) {
		// matches() must cover the whole string, so an empty string fails because of the +.
		return NUM_OR_ENGLISH.matcher(s).matches();
	}

	/**
	 * 是否手机号码
	 */
	public static boolean isMobile(String s) {
		return MOBILE.matcher(s).matches();
	}

	/**
	 * 是否可下载的图片地址
	 */
	public static boolean checkImageURL(String url) {
		return IMAGE_URL.matcher(url).matches();
	}
}
