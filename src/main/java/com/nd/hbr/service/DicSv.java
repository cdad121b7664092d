/*
 * Turns numeric code strings into Chinese display labels for sex, ID card type, hospital level and
 * grade, source and order status, doctor title and education. Each method parses the text with
 * Integer.valueOf and returns the input unchanged when parsing fails, which for the String-taking
 * methods includes null.
 */
package com.nd.hbr.service;

import com.nd.common.StringHp;

public class DicSv {

	/**
	 * Example: "1" gives 男, "0" gives 女, while "7" and "abc" come back as given.
	 */
	public static String getSex(String str) {
		Integer i = null;
		try {
			i = Integer.valueOf(str);
		} catch (Exception e) {
			return str;
		}
		switch (i.intValue()) {
		case 0:
			str = "女";
			break;
		case 1:
			str = "男";
			break;
		default:
			break;
		}
		return str;
	}

	/**
	 * Unlike most mappers here, any unmatched number falls back to 身份证, so "9" returns the ID-card
	 * label.
	 */
	public static String getCardType(Object obj) {
		String str=StringHp.nullToString(obj);
		Integer i = null;
		try {
			i = Integer.valueOf(str);
		} catch (Exception e) {
			return str;
		}
		switch (i.intValue()) {
		case 1:
			str = "身份证";
			break;
		case 2:
			str = "护照";
			break;
		case 3:
			str = "港澳台证件";
			break;
		case 4:
			str = "軍官证";
			break;
		default:
			str = "身份证";
			break;
		}
		return str;
	}

	/**
	 * Only 1 to 3 map to a level label; an unmatched number such as "5" is returned as given.
	 */
	public static String getHospLevel(Object obj) {
		String str = StringHp.nullToString(obj);
		Integer i = null;
		try {
			i = Integer.valueOf(str);
		} catch (Exception e) {
			return str;
		}
		switch (i.intValue()) {
		case 1:
			str = "一级";
			break;
		case 2:
			str = "二级";
			break;
		case 3:
			str = "三级";
			break;
		default:
			break;
		}
		return str;
	}

	public static String getHospGrade(Object obj) {
		String str = StringHp.nullToString(obj);
		Integer i = null;
		try {
			i = Integer.valueOf(str);
		} catch (Exception e) {
			return str;
		}
		switch (i.intValue()) {
		case 1:
			str = "甲等";
			break;
		case 2:
			str = "乙等";
			break;
		default:
			break;
		}
		return str;
	}

	public static String getSourceStatus(String str) {
		Integer i = null;
		try {
			i = Integer.valueOf(str);
		} catch (Exception e) {
			return str;
		}
		switch (i.intValue()) {
		case 1:
			str = "可用";
			break;
		case 2:
			str = "已停用";
			break;
		case 3:
			str = "已预约";
			break;
		case 4:
			str = "已就诊";
			break;
		default:
			break;
		}
		return str;
	}

	public static String getOrderStatus(String str) {
		Integer i = null;
		try {
			i = Integer.valueOf(str);
		} catch (Exception e) {
			return str;
		}
		switch (i.intValue()) {
		case 1:
			str = "未使用";
			break;
		case 2:
			str = "已使用";
			break;
		case 3:
			str = "已取消";
			break;
		case 4:
			str = "已过期";
			break;
		default:
			break;
		}
		return str;
	}

	/**
	 * Unmatched numbers such as "0" return unchanged, so callers may see raw codes.
	 */
	public static String getDoctorGrade(String str) {
		Integer i = null;
		try {
			i = Integer.valueOf(str);
		} catch (Exception e) {
			return str;
		}
		switch (i.intValue()) {
		case 1:
			str = "主任医师";
			break;
		case 2:
			str = "副主任医师";
			break;
		case 3:
			str = "主治医师";
			break;
		case 4:
			str = "执业医师";
			break;
		default:
			break;
		}
		return str;
	}

	/**
	 * Maps education levels 1 to 6; any other number yields an empty string rather than the input,
	 * while non-numeric text is still returned as given.
	 */
	public static String getDoctorGrade2(String str) {
		Integer i = null;
		try {
			i = Integer.valueOf(str);
		} catch (Exception e) {
			return str;
		}
		switch (i.intValue()) {
		case 1:
			str = "高中";
			break;
		case 2:
			str = "中专";
			break;
		case 3:
			str = "大专";
			break;
		case 4:
			str = "本科";
			break;
		case 5:
			str = "硕士";
			break;
		case 6:
			str = "博士";
			break;
		default:
			str = "";
			break;
		}
		return str;
	}
}
