/*
 * Blocking HTTP helpers. requestBytes performs a GET with matching connect and read timeouts and
 * returns the body bytes, or null on any failure, logging instead of throwing. A fresh client is
 * created and shut down on every call. getNetworkType maps the active connection to a small
 * integer code. Because requestBytes blocks on the network, Android requires it to run off the
 * main thread.
 */
package com.letv.router.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.letv.router.cache.RouterLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtil {

	private static final String TAG = "HttpUtil";

	/**
	 * Uses 15 000 ms for both the connect and the read timeout.
	 */
	public static byte[] requestBytes(String url) {
		return requestBytes(url, 15000);
	}

	/**
	 * Returns null for a null response, any status other than 200, or an I/O failure. A 200 reply
	 * with an empty body yields an empty array.
	 */
	public static byte[] requestBytes(String url, int timeout) {
		byte[] bytes = null;
		HttpGet get = new HttpGet(url);
		HttpClient client = new DefaultHttpClient();
		try {
			client.getParams().setIntParameter(
					"http.connection.timeout", timeout);
			client.getParams().setIntParameter(
					"http.socket.timeout", timeout);
			HttpResponse response = client.execute(get);
			if (response != null
					&& response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				// An undeclared length, for example with chunked transfer, is reported as -1 and
				// so takes the streaming branch below.
				int contentLength = (int) entity.getContentLength();
				InputStream inputstream = entity.getContent();
				if (contentLength > 0) {
					byte[] receive = new byte[contentLength];
					int offset = 0;
					// read may return fewer bytes than asked, so the loop runs until the declared
					// length is filled. An early end of stream becomes an IOException that the
					// catch below turns into null: declared 1000, stream ends at 600, result null.
					while (offset < contentLength) {
						int read = inputstream.read(receive, offset, contentLength - offset);
						if (read == -1) {
							throw new IOException("Connection closed before " + contentLength + " bytes");
						}
						offset += read;
					}
					inputstream.close();
					bytes = receive;
				} else {
					// Length unknown: copy in 1024-byte chunks into a growable buffer that starts
					// at 2048 bytes.
					ByteArrayOutputStream byteArray = new ByteArrayOutputStream(
							2048);
					int i = -1;
					byte buf[] = new byte[1024];
					while ((i = inputstream.read(buf, 0, buf.length)) != -1) {
						byteArray.write(buf, 0, i);
					}
					byteArray.flush();
					inputstream.close();
					bytes = byteArray.toByteArray();
				}
			}
		} catch (ConnectTimeoutException e) {
			// Each timeout or connection failure is logged and returns null, because bytes is only
			// assigned after the whole body has been read.
			RouterLog.debug(TAG, "Connect time out exception ---> 1");
			RouterLog.warn(TAG, e);
			return bytes;
		} catch (SocketTimeoutException e) {
			RouterLog.debug(TAG, "Socket time out exception ---> 1");
			RouterLog.warn(TAG, e);
			return bytes;
		} catch (HttpHostConnectException e) {
			RouterLog.debug(TAG, "Http host connect exception ---> 1 ");
			RouterLog.warn(TAG, e);
			return bytes;
		} catch (IOException e) {
			RouterLog.debug(TAG, "IOException --> 1");
			RouterLog.warn(TAG, e);
			return bytes;
		} finally {
			// Runs on every path, including the early returns in the catch blocks, so the per-call
			// client's connections are always released.
			client.getConnectionManager().shutdown();
		}
		try {
			// Logs the whole body decoded as UTF-8; this affects only the log, not the returned
			// bytes.
			if (bytes != null && bytes.length > 0) {
				RouterLog.warn(TAG, "CGI getData " + url + "\r\n"
						+ new String(bytes, "UTF-8"));
			} else {
				RouterLog.warn(TAG, "CGI getData no result " + url);
			}
		} catch (UnsupportedEncodingException e) {
			RouterLog.warn(TAG, e);
		}
		return bytes;
	}

	/**
	 * Returns -1 if unknown, 0 if not connected, 1 for wifi, 2 for mobile.
	 */
	public static int getNetworkType(Context context) {
		// Starts at -1, so a null context and an unrecognised transport both report unknown.
		int netType = -1;
		if (context == null) {
			RouterLog.warn(TAG, "getNetworlType context is null");
			return netType;
		}
		// The service is looked up by its string name, the same value as
		// Context.CONNECTIVITY_SERVICE.
		ConnectivityManager connectivityManager = ((ConnectivityManager) context
				.getSystemService("connectivity"));
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info == null) {
			netType = -1;
		} else {
			// An active network that is not yet connected, for example one still connecting,
			// reports 0.
			if (!info.isConnected()) {
				netType = 0;
			} else {
				switch (info.getType()) {
				case ConnectivityManager.TYPE_MOBILE:
					netType = 2;
					break;
				case ConnectivityManager.TYPE_WIFI:
					netType = 1;
					break;
				// Other transports, such as Ethernet or Bluetooth, report -1, the same as no
				// network at all.
				default:
					netType = -1;
				}
			}
		}
		return netType;
	}
}
