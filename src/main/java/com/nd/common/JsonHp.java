package com.nd.common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

public class JsonHp {
	/**
	 * Only null is changed, to an empty string. Whitespace is not trimmed.
	 */
	public static String trimJson(String jsonString) {
		if (jsonString == null) {
			return "";
		} else {
			return jsonString;
		}

	}

	/**
	 * 反序列化对象
	 * 
	 * @param jsonStr
	 * @return T
	 * @throws JSONException
	 */
	public static <T> T Deserializate(String jsonStr, T tclass)
			throws JSONException {

		// 创建Gson
		Gson gson = new Gson();

		// 反序列化对象
		return (T) gson.fromJson(jsonStr, tclass.getClass());
	}

	/**
	 * 反序列化对象
	 * 
	 * @param jsonStr
	 * @return T
	 * @throws JSONException
	 */
	public static <T> T Deserializate(String jsonStr, TypeToken<T> typeToken)
			throws JSONException {

		// 创建Gson
		Gson gson = new Gson();

		// 反序列化对象
		return gson.fromJson(jsonStr, typeToken.getType());
	}

	/**
	 * 序列化对象为JSONString
	 * 
	 * @param tclass
	 * @return String
	 * @throws JSONException
	 */
	public static <T> String Serialization(T tclass) throws JSONException {
		// 创建Gson
		Gson gson = new Gson();
		String json=gson.toJson(tclass);

		return json;
	}
}
