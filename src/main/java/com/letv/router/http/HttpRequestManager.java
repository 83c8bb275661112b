/*
 * Builds outgoing HTTP requests and starts each one at once. The targets are the cloud
 * device-binding service, the remote control service, the router on the local network, account
 * login and feedback upload. Each public request method fills a RequestParams (or, for feedback, a
 * RequestSettings) with a URL, method, body or form map and a fixed request code. It then wraps
 * that in an HttpRequest with the caller's RequestCallback, executes it and returns the started
 * request. The request code is what lets one shared callback tell replies apart. The account token
 * and current device id are read at call time from PreferenceStore and RouterBindManager, so they
 * must be stored before these calls.
 */
package com.letv.router.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.letv.router.cache.PreferenceStore;
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.WifiUtil;
import com.letv.router.login.RouterBindManager;
import com.letv.router.remotecontrol.requestbean.RequestBean;
import com.letv.router.remotecontrol.requestbean.RequestBeanBindRouter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestManager {

	/**
	 * Kept for the life of the process once created, so the context given to the first getInstance
	 * call is the one every later request uses.
	 */
	private static HttpRequestManager instance = null;
	private Context context;

	private HttpRequestManager(Context context) {
		this.context = context;
	}

	/**
	 * Returns the shared instance; the context argument only matters on the first call and is
	 * ignored afterwards.
	 */
	public static HttpRequestManager getInstance(Context context) {
		if (instance == null) {
			instance = new HttpRequestManager(context);
		}
		return instance;
	}
	
	/**
	 * Lists devices bound to the logged-in account, putting the stored account token, type 3 and
	 * display_online=1 in the query string; replies come back under request code 4003.
	 */
	public HttpRequest getBoundDevice(RequestCallback callback) {
		RequestParams params = new RequestParams();
		String url = "https://device.scloud.example/api/v1/device/bind/?sso_tk=" + PreferenceStore.getAccountToken(context) + "&type=3&display_online=1";
		params.url = url;
		params.queryParams = null;
		params.requestCode = 4003;
		params.body = null;
		params.method = "GET";
		HttpRequest request = new HttpRequest(params, callback, context);
		request.execute((Void) null);
		return request;
	}

	/**
	 * Posts a form with device_id and type 3 to the ack endpoint, answered under request code
	 * 4004; the content type string is handed to HttpRequest exactly as written here.
	 */
	public HttpRequest requestAck(String deviceId, RequestCallback callback) {
		RequestParams params = new RequestParams();
		String url = "http://device.scloud.example/api/v1/ack/ask";
		params.url = url;
		params.contentType = "application-json";
		params.requestCode = 4004;
		params.method = "POST";
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("device_id", deviceId);
		map.put("type", 3);
		params.formParams = map;
		HttpRequest request = new HttpRequest(params, callback, context);
		request.execute((Void) null);
		return request;
	}

	/**
	 * Fetches the users bound to a device under request code 4005; the device id is placed in the
	 * URL path without encoding, so it must contain only path-safe characters.
	 */
	public HttpRequest getBoundUser(String deviceId, RequestCallback callback) {
		RequestParams params = new RequestParams();
		String url = "https://device.scloud.example/api/v1/device/user/" + deviceId + "?sso_tk=" + PreferenceStore.getAccountToken(context) + "&type=3";
		params.url = url;
		params.queryParams = null;
		params.requestCode = 4005;
		params.body = null;
		params.method = "GET";
		HttpRequest request = new HttpRequest(params, callback, context);
		request.execute((Void) null);
		return request;
	}

	/**
	 * The token for the query string comes from requestBean.data.token, so the bean and its data
	 * must be non-null. The whole bean is serialized by Gson into the command form field beside
	 * fixed service, title and type fields. The reply uses request code 4002.
	 */
	public HttpRequest bindRouter(String deviceId, RequestBeanBindRouter requestBean, RequestCallback callback) {
		RequestParams params = new RequestParams();
		String url = "https://device.scloud.example/api/v1/ack/bind?sso_tk=" + requestBean.data.token;
		params.url = url;
		params.contentType = "application-json";
		params.requestCode = 4002;
		params.method = "POST";
		Gson gson = new Gson();
		String bodyStr = gson.toJson(requestBean);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("service", "com.letv.letvroutersettingservice");
		map.put("device_id", deviceId);
		map.put("title", "HomeRouter");
		map.put("type", 3);
		map.put("command", bodyStr);
		params.formParams = map;
		HttpRequest request = new HttpRequest(params, callback, context);
		request.execute((Void) null);
		return request;
	}

	/**
	 * Unbinding is a remote command: it reuses sendRemoteRequest with code 1023 and a remoteunbind
	 * bean, so it goes to whichever device is current.
	 */
	public HttpRequest unbindRouter(RequestCallback callback) {
		RequestBean bean = new RequestBean("remoteunbind");
		return sendRemoteRequest(1023, bean, callback);
	}
	
	/**
	 * Deletes the binding of the device RouterBindManager reports as current, for the stored
	 * token, using HTTP DELETE under request code 4006.
	 */
	public HttpRequest unbindDevice(RequestCallback callback) {
		String deviceId = RouterBindManager.getInstance(context).getCurrentDeviceId();
		RequestParams params = new RequestParams();
		String url = "https://device.scloud.example/api/v1/device/bind/" + deviceId + "?sso_tk=" + PreferenceStore.getAccountToken(context);
		params.url = url;
		params.contentType = "application-json";
		params.requestCode = 4006;
		params.method = "DELETE";
		HttpRequest request = new HttpRequest(params, callback, context);
		request.execute((Void) null);
		return request;
	}

	/**
	 * Posts a command bean to the remote control path of the current device. The id is read on
	 * every call, and a null id makes the path end in the text null. The caller's request code is
	 * passed through unchanged, which is how RouterUpgradeHandler matches replies to its commands.
	 */
	public HttpRequest sendRemoteRequest(int requestCode, RequestBean requestBean, RequestCallback callback) {
		String deviceId = RouterBindManager.getInstance(context).getCurrentDeviceId();
		StringBuffer buffer = new StringBuffer();
		buffer.append("/api/v1/devices/").append(deviceId);
		String requestPath = buffer.toString();
		RequestParams params = new RequestParams();
		String url = "http://control.scloud.example" + requestPath;
		params.url = url;
		params.requestCode = requestCode;
		params.body = requestBean;
		params.method = "POST";
		HttpRequest request = new HttpRequest(params, callback, context);
		request.execute((Void) null);
		return request;
	}

	/**
	 * Logs in to the router on the local network with a form-encoded body; the caller chooses the
	 * request code.
	 */
	public HttpRequest loginLocalRouter(int requestCode, String userName, String password, RequestCallback callback) {
		RequestParams params = new RequestParams();
		String url = "http://wifi.router.example/cgi-bin/luci/direct/action";
		params.url = url;
		params.requestCode = requestCode;
		// Both values are URL-encoded so characters such as & or = cannot split the form; a null
		// value is appended as the text null because encodeParam returns null.
		String body = "username=" + encodeParam(userName) + "&password=" + encodeParam(password);
		params.body = body;
		params.method = "POST";
		HttpRequest request = new HttpRequest(params, callback, context);
		request.execute((Void) null);
		return request;
	}

	/**
	 * Probes the local router's detect endpoint with an empty POST under request code 7001.
	 */
	public HttpRequest detectLocalRouter(RequestCallback callback) {
		RouterLog.debug("HttpRequestManager", "detectLocalRouterId --> in.");
		RequestParams params = new RequestParams();
		String url = "http://wifi.router.example/cgi-bin/luci/direct/detect";
		params.url = url;
		params.requestCode = 7001;
		params.method = "POST";
		HttpRequest request = new HttpRequest(params, callback, context);
		request.execute((Void) null);
		return request;
	}

	/**
	 * Requests a device's details with GET under request code 6001, sending type=app through
	 * extraParams instead of the URL or a form.
	 */
	public HttpRequest getDeviceBrand(String deviceId, RequestCallback callback) {
		RouterLog.debug("HttpRequestManager", "request device brand");
		RequestParams params = new RequestParams();
		params.requestCode = 6001;
		String requestPath = "/api/v1/devices/" + deviceId;
		String url = "http://router.scloud.example" + requestPath;
		params.url = url;
		params.contentType = null;
		HashMap<String, Object> extraMap = new HashMap<String, Object>();
		extraMap.put("type", "app");
		params.extraParams = extraMap;
		params.formParams = null;
		params.method = "GET";
		HttpRequest request = new HttpRequest(params, callback, context);
		request.execute((Void) null);
		return request;
	}
	
	/**
	 * Posts the credentials as URL-encoded query parameters with no body, under request code 2001.
	 */
	public HttpRequest accountLogin(String userName, String password, RequestCallback callback) {
		RouterLog.debug("HttpRequestManager", "accountLogin");
		RequestParams params = new RequestParams();
		String url = "https://api.hdtv.example/iptv/api/user/loginWithInfo?username=" + encodeParam(userName) + "&password=" + encodeParam(password);
		params.url = url;
		params.queryParams = null;
		params.requestCode = 2001;
		params.body = null;
		params.method = "POST";
		HttpRequest request = new HttpRequest(params, callback, context);
		request.execute((Void) null);
		return request;
	}

	// URL-encodes a form or query value; null stays null.
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// The Java platform always supports UTF-8, so this fallback to the raw value is not
			// reached in practice.
			return value;
		}
	}
	
	/**
	 * Sends a feedback message to the server, optionally with the log file attached.
	 */
	public HttpRequest sendFeedback(Context context, String message, String token, RequestCallback callback, boolean isLocal, String logFileName, int uploadType) {	
		RouterLog.debug("HttpRequestManager", "seedFeedback");
		// Unlike the other methods, this one splits base URL and path and inherits the 20 000 ms
		// default timeouts. It also uses the two-argument HttpRequest constructor, which takes no
		// context.
		RequestSettings settings = new RequestSettings();
		settings.requestCode = 5001;
		settings.url = "https://xfeedback.scloud.example";
		settings.contentType = "multipart/form-data";
		settings.path = "/api/v1/feedback";
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The token travels in the params map rather than being written into the URL.
		map.put("sso_tk", token);
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		JSONObject jsonObject = new JSONObject();
		// Common diagnostic fields go in first; message and upload_type are then added to the same
		// object.
		addCommonInfo(context, jsonObject);
		try {
			jsonObject.put("message", message);
			jsonObject.put("upload_type", uploadType);
		} catch (JSONException e) {
			RouterLog.warn("HttpRequestManager", e);
		}
		Charset utf8CharSet = Charset.forName("UTF-8");
		// The JSON goes out as a text/plain part with UTF-8 stated explicitly, so non-ASCII
		// message text keeps its encoding.
		StringBody data = new StringBody(jsonObject.toString(), ContentType.create(ContentType.DEFAULT_TEXT.getMimeType(), utf8CharSet));
		builder.addPart("data", data);
		builder.addTextBody("type", "3");
		// The log is attached only for local feedback and only if the file exists; otherwise the
		// form is sent without a log part and no error is raised. logFileName must be non-null
		// when isLocal is true.
		if (isLocal) {
			File file = new File(logFileName);
			if (file.exists()) {
				builder.addBinaryBody("log", file);
			}
		}
		settings.params = map;
		settings.body = builder;
		settings.method = "POST";
		HttpRequest request = new HttpRequest(settings, callback);
		request.execute((Void) null);
		return request;
	}

	/**
	 * Returns true only when a context is given and the active network reports itself available;
	 * any missing piece yields false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if (ni != null) {
					return ni.isAvailable();
				}
			}
		}
		return false;
	}
	
	/**
	 * Writes the shared diagnostic fields into jsonObject in place and returns the same object. If
	 * the package lookup fails, the version becomes an empty string. The date uses the device's
	 * default time zone in 24-hour form, so 2:05 pm is written as 14:05:00.
	 */
	private JSONObject addCommonInfo(Context context, JSONObject jsonObject) {
		String userName = PreferenceStore.getLoginName(context);
		String uid = PreferenceStore.getAccountUid(context);
		String deviceId = PreferenceStore.getCurrentDeviceId(context);
		String phoneMac = WifiUtil.getMacAddress(context);
		String phoneIp = WifiUtil.getIpAddress(context);
		String appVersion = null;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 
					PackageManager.GET_ACTIVITIES);
			appVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			RouterLog.warn("HttpRequestManager", e);
			appVersion = "";
		}
		Date nowDate = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr = sdf.format(nowDate);
		try {
			// JSONObject.put with a null value removes the key, so any field that PreferenceStore
			// or WifiUtil returns as null is left out of the payload.
			jsonObject.put("log_from", "app");
			jsonObject.put("user_name", userName);
			jsonObject.put("uid", uid);
			jsonObject.put("device_id", deviceId);
			jsonObject.put("phone_mac", phoneMac);
			jsonObject.put("phone_ip", phoneIp);
			jsonObject.put("app_version", appVersion);
			jsonObject.put("date", dateStr);
		} catch (JSONException e) {
			RouterLog.warn("HttpRequestManager", e);
		}
		return jsonObject;
	}

}
