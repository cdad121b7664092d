/*
 * Every request goes through open, which builds the parameter string and places it in the URL or
 * the body. It applies headers, sends any body and returns a connection ready for getResponseCode.
 * httpText reads the whole body and always disconnects. httpStream leaves a 2xx stream open for
 * the caller. Each exception goes through fail, which logs it against the URL already stored in
 * the Result.
 */
package com.nd.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 同步 Http 请求（HttpURLConnection）。
 * GET、DELETE 的参数拼到地址后，POST、PUT 的参数以表单（UTF-8）写入请求体；
 * 结果的 code 为 Http 状态码，超时为 600，其他异常为 700。
 */
public class SyncHttpHp {

	private static final String TAG = "SyncHttpHp";

	/** 连接及读取超时（毫秒） */
	private static final int TIME_OUT = 10 * 1000;

	/** 超时 */
	private static final int CODE_TIME_OUT = 600;

	/** 客户端异常 */
	private static final int CODE_EXCEPTION = 700;

	private Context context;

	public SyncHttpHp(Context context) {
		this.context = context;
	}

	/**
	 * 以键值对为参数请求，返回响应文本（成功时 t 与 msg 都是响应文本，失败时 msg 为错误内容）
	 */
	public Result<String> http(String url, HashMap<String, Object> params, String method,
			HashMap<String, String> header) {
		// paramsStr is null here, so open encodes params.
		return httpText(url, params, null, method, header);
	}

	/**
	 * 以现成的参数串为参数请求（POST、PUT 时原样作为请求体）
	 */
	public Result<String> http(String url, String paramsStr, String method,
			HashMap<String, String> header) {
		// A non-null paramsStr makes open skip encoding, so it must already be URL-encoded.
		return httpText(url, null, paramsStr, method, header);
	}

	/**
	 * 请求并返回响应流，由调用方读取
	 */
	public Result<InputStream> httpStream(String url, HashMap<String, Object> params,
			String method, HashMap<String, String> header) {
		Result<InputStream> result = new Result<InputStream>();
		HttpURLConnection conn = null;
		try {
			conn = open(result, url, params, null, method, header);
			int code = conn.getResponseCode();
			result.setcode(code);
			// Only 2xx counts as success; 3xx and above set R to false.
			result.setR(code >= 200 && code < 300);
			if (result.getR()) {
				// The stream is returned unread and the connection is not disconnected, so the
				// caller must read and close it.
				result.setT(conn.getInputStream());
			} else {
				// getErrorStream may be null, in which case read returns "" and msg is empty.
				result.setMsg(read(conn.getErrorStream()));
				conn.disconnect();
			}
		} catch (Exception e) {
			fail(result, e);
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	private Result<String> httpText(String url, HashMap<String, Object> params, String paramsStr,
			String method, HashMap<String, String> header) {
		Result<String> result = new Result<String>();
		HttpURLConnection conn = null;
		try {
			conn = open(result, url, params, paramsStr, method, header);
			int code = conn.getResponseCode();
			// getInputStream throws for codes of 400 and above, so those bodies are read from the
			// error stream instead.
			String body = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
			result.setcode(code);
			result.setR(code >= 200 && code < 300);
			result.setT(body);
			// Error bodies are kept in t as well, so callers must check R before using t.
			result.setMsg(body);
		} catch (Exception e) {
			fail(result, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	/**
	 * 建立连接、设置请求头并发送参数；result 记下最终地址与参数串
	 */
	private HttpURLConnection open(Result<?> result, String url, HashMap<String, Object> params,
			String paramsStr, String method, HashMap<String, String> header) throws IOException {
		// A given paramsStr always wins; params is then ignored.
		if (paramsStr == null) {
			paramsStr = encode(params);
		}
		// The method is compared case-sensitively, so "get" would be sent with a form body instead
		// of URL parameters.
		boolean inUrl = "GET".equals(method) || "DELETE".equals(method);
		if (inUrl && paramsStr.length() > 0) {
			// For example, "a?x=1" with "y=2" becomes "a?x=1&y=2", and "a" with "y=2" becomes
			// "a?y=2".
			url += (url.indexOf('?') < 0 ? "?" : "&") + paramsStr;
		}
		// The URL is stored before connecting, so fail can log it even if the connection fails.
		result.setUri(url);
		result.setParameter(paramsStr);

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIME_OUT);
		conn.setReadTimeout(TIME_OUT);
		conn.setRequestMethod(method);
		conn.setUseCaches(false);
		if (header != null) {
			for (Map.Entry<String, String> entry : header.entrySet()) {
				// Caller headers are set first, so for POST and PUT the Content-Type below
				// replaces any Content-Type given here.
				conn.setRequestProperty(entry.getKey(), entry.getValue());
			}
		}
		if (!inUrl) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			try {
				OutputStream out = conn.getOutputStream();
				// Writing the body sends the request; an empty parameter string still sends a
				// zero-length form body.
				out.write(paramsStr.getBytes("UTF-8"));
				out.close();
			} catch (IOException e) {
				// When open throws, the caller's conn variable is still null, so this is the only
				// place this connection is closed.
				conn.disconnect();
				throw e;
			}
		}
		return conn;
	}

	/**
	 * 键值对编码为 k=v&k=v（UTF-8），null 值为空串
	 */
	private static String encode(HashMap<String, Object> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			// HashMap has no fixed order, so parameter order can differ between calls.
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// URLEncoder turns spaces into "+", so {"q": "a b"} becomes "q=a+b".
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(StringHp.nullToString(entry.getValue()), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/**
	 * 按 UTF-8 读完并关闭流，流为 null 时返回 ""
	 */
	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		// The whole body is buffered in memory before decoding, so multi-byte characters split
		// across reads decode correctly.
		return out.toString("UTF-8");
	}

	private static void fail(Result<?> result, Exception e) {
		MLog.e(TAG, "http failed: " + result.getUri(), e);
		result.setR(false);
		// SocketTimeoutException covers both connect and read timeouts (600); every other failure,
		// such as an unknown host or a bad URL, gives 700.
		result.setcode(e instanceof SocketTimeoutException ? CODE_TIME_OUT : CODE_EXCEPTION);
		result.setMsg(e.toString());
	}
}
