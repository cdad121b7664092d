/*
 * Null-tolerant string helpers: conversion to text and int, UTF-8 Base64 and byte streams, a
 * mobile-number check that uses RegexHp, and truncation with an ellipsis.
 */
package com.nd.common;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * 字符串工具类
 */
public class StringHp {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * null 转为 ""，其他对象取 toString()，不去空格
	 */
	public static String nullToString(Object o) {
		return o == null ? "" : o.toString();
	}

	/**
	 * 字符串转整数，null、空串或非数字时返回 0
	 */
	public static int String2Int(String s) {
		try {
			// parseInt throws NumberFormatException for null, "", " 12", "12a" or values beyond
			// int range such as "3000000000"; all of these give 0.
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * UTF-8 编码后转 Base64，不换行（用作请求头）
	 */
	public static String StrToBase64(String s) {
		// NO_WRAP omits the line breaks that DEFAULT inserts every 76 characters, which would
		// break a header value.
		return Base64.encodeToString(s.getBytes(UTF8), Base64.NO_WRAP);
	}

	/**
	 * 字符串转 UTF-8 字节流
	 */
	public static InputStream getInputStream(String s) {
		return new ByteArrayInputStream(s.getBytes(UTF8));
	}

	/**
	 * 是否手机号码
	 */
	public static boolean isMobileNO(String s) {
		return RegexHp.isMobile(s);
	}

	/**
	 * 截取前 n 个字符，超出时加 "..."
	 */
	public static String cutStr(String s, int n) {
		// s must not be null. cutStr("abcdef", 3) gives "abc...", so the result can be up to n + 3
		// characters long.
		return s.length() > n ? s.substring(0, n) + "..." : s;
	}
}
