/*
 * Static logging helpers. Each one prefixes the tag with "LetvRouter-" and writes the message both
 * to LogFileWriter and to Android's Log at the matching level, file first.
 */
package com.letv.router.cache;

import android.util.Log;

public class RouterLog {

	public static void warn(String tag, String msg)
	{
		LogFileWriter.getInstance().writeLine("LetvRouter-" + tag, msg);
		Log.w("LetvRouter-" + tag, msg);
	}
	
	public static void warn(String tag, Throwable ex)
	{
		LogFileWriter.getInstance().logThrowable("LetvRouter-" + tag, null, ex, true);
		Log.w("LetvRouter-" + tag, ex);
	}
	
	public static void warn(String tag, String msg, Throwable ex)
	{
		LogFileWriter.getInstance().logThrowable("LetvRouter-" + tag, msg, ex, true);
		Log.w("LetvRouter-" + tag, msg, ex);
	}
	
	public static void error(String tag, String msg)
	{
		LogFileWriter.getInstance().writeLine("LetvRouter-" + tag, msg);
		Log.e("LetvRouter-" + tag, msg);
	}
	
	public static void info(String tag, String msg)
	{
		LogFileWriter.getInstance().writeLine("LetvRouter-" + tag, msg);
		Log.i("LetvRouter-" + tag, msg);
	}

	public static void debug(String tag, String msg)
	{
		// A null message is replaced with the text "null" for both outputs; the other methods pass
		// the message through unchanged.
		if (null == msg) {
			LogFileWriter.getInstance().writeLine("LetvRouter-" + tag, "null");
			Log.d("LetvRouter-" + tag, "null");
		} else {
			LogFileWriter.getInstance().writeLine("LetvRouter-" + tag, msg);
			Log.d("LetvRouter-" + tag, msg);
		}
	}
}
