/*
 * Runs one HTTP call as an AsyncTask. The constructor builds the final URL with its query strings;
 * doInBackground encodes the body, sends it over HttpURLConnection and stores the status and text;
 * onPostExecute passes them to the callback. The result lives in two fields written on the worker
 * thread and read afterwards on the main thread, an order AsyncTask guarantees. RequestParams
 * gives fixed 20-second timeouts and may carry form params; RequestSettings brings its own
 * timeouts and none.
 */
package com.letv.router.http;

import android.content.Context;
import android.os.AsyncTask;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.letv.router.cache.RouterLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One HTTP request; the callback (may be null) is called on the main thread. Error codes: the
 * HTTP status, or -8 timeout, -11 no connection / unknown host, -12 other I/O failure.
 */
public class HttpRequest extends AsyncTask<Void, Void, Void> {

	private static final String TAG = "HttpRequest";
	private static final ObjectMapper MAPPER = new ObjectMapper();

	private final int requestCode;
	private final String method;
	private final String url;
	private final Object body;
	private final HashMap<String, Object> formParams;
	private final int connectTimeout;
	private final int readTimeout;
	private final RequestCallback callback;
	private int responseCode;
	private String response;

	public HttpRequest(RequestParams params, RequestCallback callback, Context context) {
		this.requestCode = params.requestCode;
		this.method = params.method;
		// Query params go on first, then extra params; the second call sees the "?" and joins with
		// "&".
		this.url = appendQuery(appendQuery(params.url, params.queryParams), params.extraParams);
		this.body = params.body;
		this.formParams = params.formParams;
		this.connectTimeout = 20 * 1000;
		this.readTimeout = 20 * 1000;
		this.callback = callback;
	}

	public HttpRequest(RequestSettings settings, RequestCallback callback) {
		this.requestCode = settings.requestCode;
		this.method = settings.method;
		this.url = appendQuery(settings.url + settings.path, settings.params);
		this.body = settings.body;
		this.formParams = null;
		this.connectTimeout = settings.connectTimeout;
		this.readTimeout = settings.readTimeout;
		this.callback = callback;
	}

	private static String appendQuery(String url, Map<String, Object> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
		try {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				// A null value becomes an empty string rather than the text "null".
				String value = e.getValue() == null ? "" : String.valueOf(e.getValue());
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8")).append('&');
			}
		} catch (IOException e) {
			RouterLog.warn(TAG, e);
		}
		// Drops the last appended character, the "&" after the final pair.
		return sb.substring(0, sb.length() - 1);
	}

	@Override
	protected void onPreExecute() {
		if (callback != null) {
			callback.onRequestStart(requestCode);
		}
	}

	@Override
	protected Void doInBackground(Void... unused) {
		HttpURLConnection conn = null;
		try {
			byte[] data = null;
			String contentType = null;
			// The body is chosen in this order: a String is sent as form-encoded text; a multipart
			// builder is built and buffered with its own boundary type; any other body, or failing
			// that formParams, is sent as JSON; a POST with neither sends zero bytes.
			if (body instanceof String) {
				data = ((String) body).getBytes("UTF-8");
				contentType = "application/x-www-form-urlencoded";
			} else if (body instanceof MultipartEntityBuilder) {
				HttpEntity entity = ((MultipartEntityBuilder) body).build();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				entity.writeTo(out);
				data = out.toByteArray();
				contentType = entity.getContentType().getValue();
			} else if (body != null || formParams != null) {
				data = MAPPER.writeValueAsBytes(body != null ? body : formParams);
				contentType = "application/json";
			} else if ("POST".equals(method)) {
				// An empty array still turns on output below, so the POST carries a zero-length
				// body with no Content-Type.
				data = new byte[0];
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			// A null method defaults to GET.
			conn.setRequestMethod(method == null ? "GET" : method);
			if (contentType != null) {
				conn.setRequestProperty("Content-Type", contentType);
			}
			if (data != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			responseCode = conn.getResponseCode();
			// For status 400 and above the body comes from the error stream; when that stream is
			// null, response stays null.
			InputStream in = responseCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in != null) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) != -1;) {
					buf.write(b, 0, n);
				}
				in.close();
				response = buf.toString("UTF-8");
			}
		} catch (SocketTimeoutException e) {
			// Caught before IOException because SocketTimeoutException is a subclass of it;
			// otherwise it would become -12.
			responseCode = -8;
		} catch (ConnectException | UnknownHostException e) {
			// Refused connections and unresolved hosts both map to -11.
			responseCode = -11;
		} catch (IOException e) {
			RouterLog.warn(TAG, e);
			responseCode = -12;
		} finally {
			if (conn != null) {
				// Disconnect runs on every path, including the caught exceptions.
				conn.disconnect();
			}
		}
		RouterLog.debug(TAG, "request " + requestCode + " ---> " + responseCode);
		return null;
	}

	@Override
	protected void onPostExecute(Void unused) {
		if (callback == null) {
			return;
		}
		// Only 2xx counts as success; negative local codes and every other status go to
		// onRequestError.
		if (responseCode >= 200 && responseCode < 300) {
			callback.onRequestSuccess(requestCode, response);
			return;
		}
		int errno = 0;
		if (response != null) {
			try {
				// optInt yields 0 when the field is missing, just as when the text is not JSON.
				errno = new JSONObject(response).optInt("errno");
			} catch (JSONException e) {
				// not JSON: errno stays 0
			}
		}
		callback.onRequestError(requestCode, responseCode, errno, response);
	}

	@Override
	protected void onCancelled() {
		// On cancel, AsyncTask calls this instead of onPostExecute, so the callback gets neither
		// success nor error.
		if (callback != null) {
			callback.onRequestCancel(requestCode);
		}
	}
}
