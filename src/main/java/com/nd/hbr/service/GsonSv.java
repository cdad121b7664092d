package com.nd.hbr.service;

import com.google.gson.reflect.TypeToken;
import com.nd.common.JsonHp;
import com.nd.common.Result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gson 解析服务
 * 
 */
public class GsonSv {

	/**
	 * 实体解析,模型解析,数组解析
	 * 
	 * @param json
	 * @param tclass
	 * @return
	 * @throws JSONException
	 */
	@SuppressWarnings("unchecked")
	public static <T> Result<T> hbsJson(String json, T tclass)
			throws JSONException {
		Result<T> r = new Result<T>();
		r.setR(true);
		json = JsonHp.trimJson(json);
		// An error body is recognised by a case-insensitive {"message" prefix. Its text is then
		// read from that key with the casing used in the body.
		if (json.toLowerCase().startsWith("{\"message\"")) {
			JSONObject jsonObject = new JSONObject(json);
			r.setR(false);
			r.setMsg(jsonObject.getString(json.substring(2, 9)));
		} else {
			// tclass is used only for its runtime type. A String returns the raw json, a
			// JSONObject parses it, and anything else goes to JsonHp.
			if (tclass instanceof String)
				r.setT((T) json);
			else if (tclass instanceof JSONObject) {
				JSONObject jsonObject = new JSONObject(json);
				r.setT((T) jsonObject);
			} else {
				r.setT(JsonHp.Deserializate(json, tclass));
			}
		}
		return r;
	}

	/**
	 * Array解析
	 * 
	 * @param json
	 * @param typeToken
	 * @return
	 * @throws JSONException
	 */
	public static <T> Result<T> hbsJson(String json, TypeToken<T> typeToken)
			throws JSONException {
		Result<T> r = new Result<T>();
		r.setR(true);
		json = JsonHp.trimJson(json);
		if (json.toLowerCase().startsWith("{\"message\"")) {
			JSONObject jsonObject = new JSONObject(json);
			r.setR(false);
			r.setMsg(jsonObject.getString(json.substring(2, 9)));
		} else {
			r.setT(JsonHp.<T> Deserializate(json, typeToken));
		}
		return r;
	}

	/**
	 * 序列化结果中的对象
	 * 
	 * @param r
	 * @return
	 * @throws JSONException
	 */
	public static <T> String serializationJson(Result<T> r)
			throws JSONException {
		return JsonHp.Serialization(r.getT());
	}

}
