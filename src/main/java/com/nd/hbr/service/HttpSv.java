/*
 * Sends requests to the web API and returns each outcome as a Result, either parsed from JSON by
 * GsonSv.hbsJson or as the raw response string. The HbsGet, HbsPost, HbsPut, HbsDelete and HbsStr
 * methods pass through private typed HbsHttp or HbsHttpStr overloads to the four-argument string
 * HbsHttp. That method checks the network, builds the URL from the configured base or from the
 * scheme set through setScheme, adds auth and sid headers and sends through SyncHttpHp. Codes of
 * failed responses are remapped to StatusCodeEm ordinals. The typed layer copies uri and parameter
 * onto the parsed Result and turns any exception into a failure carrying its message. HttpGet is
 * separate: it sends a plain GET to a full URL without these headers.
 */
package com.nd.hbr.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.gson.reflect.TypeToken;
import com.nd.common.ApkHp;
import com.nd.common.JsonHp;
import com.nd.common.NetHp;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.common.SyncHttpHp;
import com.nd.hbs.R;
import com.nd.hbs.em.StatusCodeEm;
import com.nd.hbs.en.UserAccountEn;

import java.util.HashMap;
import java.util.Locale;

/**
 * Http请求服务
 */
public class HttpSv {

	private Context context;

	/**
	 * When non-null, replaces the configured webapi_url base for relative actions in HbsHttp; it
	 * stays null until setScheme is called.
	 */
	private String scheme;
		
	public String getScheme() {
		return scheme;
	}
	
	/**
	 * Takes a string resource id, not the URL itself; it relies on context, which the constructor
	 * sets.
	 */
	public void setScheme(int resId) {
		scheme=context.getString(resId);
	}

	public HttpSv(Context context) {
		this.context = context;
	}

	/**
	 * GET请求
	 * 
	 * @param cls
	 *            返回值类型
	 * @param action
	 *            action名称,如:Org/ULogin
	 * @param params
	 *            请求参数
	 * @return 返回值放到Result泛型中
	 */
	public <T> Result<T> HbsGet(TypeToken<T> cls, String action,
			HashMap<String, Object> params) {
		return HbsHttp(cls, action, params, "GET");
	}

	/**
	 * GET请求,不解析json
	 * 
	 * @param cls
	 *            返回值类型
	 * @param action
	 *            action名称,如:Org/ULogin
	 * @param params
	 *            请求参数
	 * @return 返回值放到Result泛型中
	 */
	public <T> Result<T> HbsGetNotJson(TypeToken<T> cls, String action,
			HashMap<String, Object> params) {
		// Returns the raw response text in getT() without parsing, through the five-argument
		// HbsHttp.
		return HbsHttp(cls, action, params, "GET", false);
	}

	/**
	 * Post请求
	 * 
	 * @param cls
	 *            返回值类型
	 * @param action
	 *            action名称,如:Org/ULogin
	 * @param params
	 *            请求参数
	 * @return 返回值放到Result泛型中
	 */
	public <T> Result<T> HbsPost(TypeToken<T> cls, String action,
			HashMap<String, Object> params) {
		return HbsHttp(cls, action, params, "POST");
	}

	/**
	 * Post请求,不解析json
	 * 
	 * @param cls
	 *            返回值类型
	 * @param action
	 *            action名称,如:Org/ULogin
	 * @param params
	 *            请求参数
	 * @return 返回值放到Result泛型中
	 */
	public <T> Result<T> HbsPostNotJson(TypeToken<T> cls, String action,
			HashMap<String, Object> params) {
		return HbsHttp(cls, action, params, "POST", false);
	}

	/**
	 * Put请求
	 * 
	 * @param cls
	 *            返回值类型
	 * @param action
	 *            action名称,如:Org/ULogin
	 * @param params
	 *            请求参数
	 * @return 返回值放到Result泛型中
	 */
	public <T> Result<T> HbsPut(TypeToken<T> cls, String action,
			HashMap<String, Object> params) {
		return HbsHttp(cls, action, params, "PUT");
	}

	/**
	 * Delete请求
	 * 
	 * @param cls
	 *            返回值类型
	 * @param action
	 *            action名称,如:Org/ULogin
	 * @param params
	 *            请求参数
	 * @return 返回值放到Result泛型中
	 */
	public <T> Result<T> HbsDelete(TypeToken<T> cls, String action,
			HashMap<String, Object> params) {
		return HbsHttp(cls, action, params, "DELETE");
	}

	/**
	 * GET请求
	 * 
	 * @param cls
	 *            返回值类型
	 * @param action
	 *            action名称,如:Org/ULogin
	 * @param params
	 *            请求参数
	 * @return 返回值放到Result泛型中
	 */
	public <T> Result<T> HbsGet(T cls, String action,
			HashMap<String, Object> params) {
		return HbsHttp(cls, action, params, "GET");
	}

	/**
	 * POST请求
	 * 
	 * @param cls
	 *            返回值类型
	 * @param action
	 *            action名称,如:Org/ULogin
	 * @param params
	 *            请求参数
	 * @return 返回值放到Result泛型中
	 */
	public <T> Result<T> HbsPost(T cls, String action,
			HashMap<String, Object> params) {
		return HbsHttp(cls, action, params, "POST");
	}

	/**
	 * Put请求
	 * 
	 * @param cls
	 *            返回值类型
	 * @param action
	 *            action名称,如:Org/ULogin
	 * @param params
	 *            请求参数
	 * @return 返回值放到Result泛型中
	 */
	public <T> Result<T> HbsPut(T cls, String action,
			HashMap<String, Object> params) {
		return HbsHttp(cls, action, params, "PUT");
	}

	/**
	 * Delete请求
	 * 
	 * @param cls
	 *            返回值类型
	 * @param action
	 *            action名称,如:Org/ULogin
	 * @param params
	 *            请求参数
	 * @return 返回值放到Result泛型中
	 */
	public <T> Result<T> HbsDelete(T cls, String action,
			HashMap<String, Object> params) {
		return HbsHttp(cls, action, params, "DELETE");
	}

	/**
	 * Copies uri and parameter before parsing so that a failed request keeps them, then copies
	 * them again because hbsJson returns a new Result without them. A JSONException from parsing,
	 * or any exception from the request, becomes R false with the exception's message.
	 */
	private <T> Result<T> HbsHttp(T cls, String action,
			HashMap<String, Object> params, String method) {
		Result<T> r = new Result<T>();
		r.setR(false);
		try {
			Result<String> restr = new Result<String>();
			restr = HbsHttp(action, params, method);
			r.setUri(restr.getUri());
			r.setParameter(restr.getParameter());
			if (restr.getR()) {
				r = GsonSv.hbsJson(restr.getT(), cls);
				r.setUri(restr.getUri());
				r.setParameter(restr.getParameter());
			} else {
				r.setMsg(restr.getMsg());
			}
		} catch (Exception e) {
			r.setR(false);
			r.setMsg(e.getMessage());
		}
		return r;
	}

	/**
	 * Same flow as the overload above, but parses through the TypeToken form of hbsJson for
	 * generic targets.
	 */
	private <T> Result<T> HbsHttp(TypeToken<T> cls, String action,
			HashMap<String, Object> params, String method) {
		Result<T> r = new Result<T>();
		r.setR(false);
		try {
			Result<String> restr = new Result<String>();
			restr = HbsHttp(action, params, method);
			r.setUri(restr.getUri());
			r.setParameter(restr.getParameter());
			if (restr.getR()) {
				r = GsonSv.hbsJson(restr.getT(), cls);
				r.setUri(restr.getUri());
				r.setParameter(restr.getParameter());
			} else {
				r.setMsg(restr.getMsg());
			}
		} catch (Exception e) {
			r.setR(false);
			r.setMsg(e.getMessage());
		}
		return r;
	}

	@SuppressWarnings("unchecked")
	private <T> Result<T> HbsHttp(TypeToken<T> cls, String action,
			HashMap<String, Object> params, String method, boolean isJsonResult) {
		// With isJsonResult false, the Result<String> from the request is cast unchecked, so
		// getT() holds the raw body whatever T is; callers should ask for a String-compatible T.
		return isJsonResult ? HbsHttp(cls, action, params, method) : (Result<T>) HbsHttp(
				action, params, method);
	}

	/**
	 * Same flow as the typed HbsHttp, but paramsStr is sent as the body instead of a parameter
	 * map.
	 */
	private <T> Result<T> HbsHttpStr(T cls, String action, String paramsStr,
			String method) {
		Result<T> r = new Result<T>();
		r.setR(false);
		try {
			Result<String> restr = new Result<String>();
			restr = HbsHttpStr(action, paramsStr, method);
			r.setUri(restr.getUri());
			r.setParameter(restr.getParameter());
			if (restr.getR()) {
				r = GsonSv.hbsJson(restr.getT(), cls);
				r.setUri(restr.getUri());
				r.setParameter(restr.getParameter());
			} else {
				r.setMsg(restr.getMsg());
			}
		} catch (Exception e) {
			r.setR(false);
			r.setMsg(e.getMessage());
		}
		return r;
	}

	private Result<String> HbsHttp(String action,
			HashMap<String, Object> params, String method) {
		// A null paramsStr makes the four-argument method send the params map.
		return HbsHttp(action, params, method, null);
	}

	public <T> Result<T> HbsStrPut(T cls, String action, String paramStr) {
		return HbsHttpStr(cls, action, paramStr, "PUT");
	}

	public <T> Result<T> HbsStrPost(T cls, String action, String paramStr) {
		return HbsHttpStr(cls, action, paramStr, "POST");
	}

	private Result<String> HbsHttpStr(String action, String paramsStr,
			String method) {
		// The map is null, so paramsStr is what gets sent.
		return HbsHttp(action, null, method, paramsStr);
	}

	public Result<String> HttpGet(String url) {
		Result<String> httpResult = new Result<String>();
		if (!NetHp.isNetworkAvailable(context)) {
			httpResult.setR(false);
			httpResult.setMsg("无可用的网络");
			httpResult.setcode(StatusCodeEm.NO_NET.ordinal());
			return httpResult;
		}

		// An empty map and no auth or sid headers: the URL is used exactly as given.
		HashMap<String, Object> param = new HashMap<String, Object>();

		Result<String> result = new SyncHttpHp(context).http(url, param, "GET",
				null);
		// Uses the same code mapping as HbsHttp, except that 403 gets its own message. Here the
		// message is always set, not only when Program is "0".
		if (!result.getR()) {
			String err = "";

			int code = result.getcode();

			if (code == 600) {
				err = "网络不给力";
				result.setcode(StatusCodeEm.TIME_OUT.ordinal());
			} else if (code == 700) {
				err = "程序异常";
				result.setcode(StatusCodeEm.APP_OPERATE.ordinal());
			} else if (code <= 599 && code >= 500) {
				err = "网络异常";
				result.setcode(StatusCodeEm.SERVER_ERROR.ordinal());
			} else if (code <= 499 && code >= 400) {
				err = "网络异常";
				result.setcode(StatusCodeEm.NOT_ACCEPTE.ordinal());
				if (code == 403) {
					err = "没有权限";
				}
			} else {
				err = "程序异常";
			}
			result.setMsg(err);
		}
		return result;

	}

	private Result<String> HbsHttp(String action,
			HashMap<String, Object> params, String method,
			String paramsStr) {
		Result<String> httpResult = new Result<String>();
		if (!NetHp.isNetworkAvailable(context)) {
			httpResult.setR(false);
			httpResult.setMsg("无可用的网络");
			httpResult.setcode(StatusCodeEm.NO_NET.ordinal());
			return httpResult;
		}
		String url = "";
		// Any action containing "http" is used as the full URL, and that test already covers
		// https. For example, action Org/ULogin becomes webapi_url + Org/ULogin, or scheme +
		// Org/ULogin once setScheme has run.
		if (action.toLowerCase(Locale.getDefault()).contains("http")
				|| action.toLowerCase(Locale.getDefault()).contains("https")) {
			url = action;
		} else {
			url = context.getString(R.config.webapi_url) + action;
			if(getScheme()!=null)
			{
				url = getScheme() + action;
			}
		}

		HashMap<String, String> header = new HashMap<String, String>();

		// auth is the configured user and password joined by a comma and Base64-encoded by
		// StringHp.
		String auth = StringHp.StrToBase64(context.getString(R.config.webapi_user)
				+ "," + context.getString(R.config.webapi_pwd));
		header.put("auth", auth);

		// Requires the application object to be an AppParam; otherwise a ClassCastException
		// reaches the caller, and the typed callers report it as a failed Result.
		AppParam appParam = ((AppParam) context.getApplicationContext());
		UserAccountEn myflow = appParam.getUserAccount();

		String platid = context.getString(R.config.PlatForm_ID);// 平台ID
		String channelid = "";// 渠道ID
		try {
			// Missing meta-data or any other failure is swallowed, leaving
			// channelid as "".
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(
							context.getPackageName(),
							PackageManager.GET_META_DATA);
			channelid = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
		}

		String version = ApkHp.getVersionName(context);// 版本号
		// 未登录时不带用户Id和账户Id
		if (myflow == null || myflow.getH_IdCardNo() == null
				|| myflow.getH_IdCardNo().equals("")) {
			// Guests keep the five comma-separated fields of the signed-in form but leave the user
			// Id and account Id empty. With platid P, channel C and version V, a guest gives
			// ,,P,C,V before Base64, while a signed-in user gives uid,uin,P,C,V.
			String sid = StringHp.StrToBase64(",," + platid + ","
					+ channelid + "," + version);
			header.put("sid", sid);
		} else {
			String sid = StringHp.StrToBase64(myflow.getH_Uid() + ","
					+ myflow.getUin() + "," + platid + "," + channelid + ","
					+ version);
			header.put("sid", sid);
		}
		SyncHttpHp httphp = new SyncHttpHp(context);

		Result<String> result;

		// A non-empty paramsStr takes precedence over the map; an empty one counts as absent.
		if (paramsStr != null && paramsStr.length() > 0) {
			result = httphp.http(url, paramsStr, method, header);
		} else {
			result = httphp.http(url, params, method, header);
		}
		if (!result.getR()) {
			String err = "";

			int code = result.getcode();

			// Codes are remapped: 600 to TIME_OUT, 700 to APP_OPERATE, 500 to 599 to SERVER_ERROR
			// and 400 to 499 to NOT_ACCEPTE, so a 404 returns the ordinal of NOT_ACCEPTE. Any
			// other code, such as 302, keeps its raw value and gets the generic message.
			if (code == 600) {
				err = "网络不给力";
				result.setcode(StatusCodeEm.TIME_OUT.ordinal());
			} else if (code == 700) {
				err = "程序异常";
				result.setcode(StatusCodeEm.APP_OPERATE.ordinal());
			} else if (code <= 599 && code >= 500) {
				err = "网络异常";
				result.setcode(StatusCodeEm.SERVER_ERROR.ordinal());
			} else if (code <= 499 && code >= 400) {
				err = "网络异常";
				result.setcode(StatusCodeEm.NOT_ACCEPTE.ordinal());
				if (code == 403) {
					err = "未登录";
				}
			} else {
				err = "程序异常";
			}

			// The mapped message replaces the one from SyncHttpHp only when the Program setting is
			// "0"; the code is remapped either way.
			if (context.getString(R.config.Program).equals("0")) {
				result.setMsg(err);
			}
		} else {
			// On success it checks the message, not the body in getT(). When Program is "0", a
			// message starting with {"message" turns the result into a SERVER_ERROR failure.
			String msg = JsonHp.trimJson(StringHp.nullToString(result.getMsg()));
			if (context.getString(R.config.Program).equals("0")
					&& msg.toLowerCase().startsWith("{\"message\""))
			{
				result.setMsg("网络异常");
				result.setR(false);
				result.setcode(StatusCodeEm.SERVER_ERROR.ordinal());
			}
		}
		return result;
	}
}
