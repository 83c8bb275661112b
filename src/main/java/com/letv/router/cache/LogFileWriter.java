/*
 * Appends timestamped lines to a log file and rotates the file once it grows too large, pruning
 * older files. The single instance is built through getInstance only after a Context has been
 * stored. The constructor registers a LogSizeReceiver and sets a repeating alarm that broadcasts
 * the size-check action. It then opens a new file named by the current time, and each open also
 * prunes old files and writes app and Build details as the first lines. Writes pass through a 60
 * KB buffer, so they reach disk only on flush, a flushNow write or rotation.
 */
package com.letv.router.cache;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.letv.router.config.Labels;
import com.letv.router.http.HttpRequestManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class LogFileWriter {
	private static LogFileWriter instance;
	/**
	 * Shared with LogSizeReceiver, which compares incoming actions to it; the alarm intent and the
	 * intent filter must both use this same value.
	 */
	static String logSizeAction = "MONITOR_LOG_SIZE_ACTION";
	private final String logDir = Labels.logDir;
	private String fileName;
	private BufferedWriter bufferedWriter;
	private OutputStreamWriter outputWriter;
	/**
	 * Static so the no-argument getInstance can build the writer once getInstance(Context) has
	 * stored a context; only the first non-null context is kept.
	 */
	private static Context appContext;
	/**
	 * Guards scheduleSizeCheck so the repeating alarm is set at most once per instance.
	 */
	private boolean taskScheduled = false;
	private BroadcastReceiver sizeReceiver = new LogSizeReceiver(this);
	/**
	 * Year-first, fixed-width fields make string order of file names follow time order, which
	 * pruneOldLogs and FileNameComparator rely on.
	 */
	private SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd HHmmss");
	private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static String TAG = "LoggerWriter";

	public LogFileWriter() {
		initMonitoring();
		openLogFile();
	}

	/**
	 * Returns null, after a warning, while no Context has been stored, so callers must call
	 * getInstance(Context) at least once first.
	 */
	public static LogFileWriter getInstance() {
		if (instance == null) {
			if (appContext == null) {
				Log.w(TAG, "mContext is null");
			} else {
				instance = new LogFileWriter();
			}
		}
		return instance;
	}

	public static LogFileWriter getInstance(Context context) {
		if (context != null && appContext == null) {
			appContext = context;
		}
		return getInstance();
	}

	/**
	 * Logs the throwable first. When sendLogNow is set, it deletes any earlier zip, zips the whole
	 * log directory and passes the zip path, the stored account token and type to sendFeedback,
	 * with the throwable's text in the message.
	 */
	public void logWithUpload(String tag, String content, Throwable thr, boolean flushLogNow, boolean sendLogNow, int type) {
		this.logThrowable(tag, content, thr, flushLogNow);
		if (sendLogNow) {
			File zipFile = new File(Labels.logZip);
			if (zipFile.exists()) {
				zipFile.delete();
			}

			CommonUtil.zipLogs(Labels.logDir, Labels.logZip);
			File logZIP = new File(Labels.logZip);
			String accountToken = PreferenceStore.getAccountToken(appContext);
			HttpRequestManager.getInstance(appContext).sendFeedback(appContext, "Auto upload : " + thr.toString(), accountToken, null, true, Labels.logZip, type);
		}
	}

	public void logThrowable(String tag, String content, Throwable thr, boolean flushNow) {
		this.writeLine(tag, content + " " + this.stackTraceOf(thr), flushNow);
	}

	/**
	 * Buffered only: the line reaches the file on a later flush, a flushNow write or rotation.
	 * Does nothing when no file was opened.
	 */
	public void writeLine(String tag, String content) {
		if (this.outputWriter != null) {
			try {
				Date now = new Date();
				this.bufferedWriter.write(this.timeFormat.format(now) + " : " + tag + "  " + content + "\n");
			} catch (IOException e) {
				Log.w(TAG, e);
			}
		}
	}

	/**
	 * Uses the same "time : tag  content" layout as the two-argument form; flushNow forces the
	 * whole buffer to disk on each call.
	 */
	public void writeLine(String tag, String content, boolean flushNow) {
		if (this.outputWriter != null) {
			try {
				Date now = new Date();
				this.bufferedWriter.write(this.timeFormat.format(now) + " : " + tag + "  " + content + "\n");
				if (flushNow) {
					this.bufferedWriter.flush();
				}
			} catch (IOException e) {
				Log.w(TAG, e);
			}
		}
	}

	public void flush() {
		if (this.bufferedWriter != null) {
			try {
				this.bufferedWriter.flush();
			} catch (IOException e) {
				Log.w(TAG, e);
			}
		}
	}

	/**
	 * Needs appContext, which getInstance guarantees before construction. If storage is mounted
	 * and the directory cannot be created, it returns before registering the receiver, so this
	 * instance never rotates. If storage is not mounted, it skips directory creation but still
	 * registers and schedules.
	 */
	private void initMonitoring() {
		File logDirFile = new File(this.logDir);
		if (Environment.getExternalStorageState().equals("mounted")) {
			File file = new File(this.logDir);
			if (!file.isDirectory()) {
				if (file.mkdirs()) {
					// Directory created.
				} else {
					Log.d(TAG, "create file failed.");
					return;
				}
			}
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(logSizeAction);
		appContext.registerReceiver(this.sizeReceiver, intentFilter);
		this.scheduleSizeCheck();
	}

	/**
	 * Appends, so reopening within the same second continues the same file. A failed open is only
	 * logged. Pruning runs after fileName is set because it compares other names against it, and
	 * device info then becomes the file's first lines.
	 */
	private void openLogFile() {
		try {
			Date now = new Date();
			this.fileName = this.fileNameFormat.format(now) + ".log";
			this.outputWriter = new OutputStreamWriter(new FileOutputStream(this.logDir + File.separator + fileName, true));
			this.bufferedWriter = new BufferedWriter(this.outputWriter, 60 * 1024);
		} catch (FileNotFoundException e) {
			Log.w(TAG, e);
		}
		this.pruneOldLogs();
		collectDeviceInfo(appContext);
	}

	private void scheduleSizeCheck() {
		if (!this.taskScheduled) {
			this.taskScheduled = true;
			AlarmManager am = (AlarmManager) LogFileWriter.appContext.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(logSizeAction);
			PendingIntent pi = PendingIntent.getBroadcast(appContext, 0, intent, 0);
			// Fires at once and then every 20 minutes (20 * 60 * 1000 = 1,200,000 ms) on
			// wall-clock RTC time, which does not wake a sleeping device.
			am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 20 * 60 * 1000, pi);
			Calendar calendar = Calendar.getInstance();
			Log.d(TAG, "deployLogSizeMonitorTask() success ,start time is " + calendar.getTime().toString());
		}
	}

	/**
	 * Called from LogSizeReceiver on each alarm. When the file on disk reaches 6 MB (6,291,456
	 * bytes), it flushes, closes both writers and opens a new time-named file, which also prunes.
	 * A smaller file waits for the next alarm.
	 */
	final void checkLogSize() {
		if (this.fileName == null || "".equals(this.fileName)) {
			return;
		}
		String filepath = this.logDir + File.separator + this.fileName;
		File file = new File(filepath);
		if (file.exists()) {
			Log.d(TAG, "checkLog() ==> The size of the log is too big?");
			if (file.length() >= 6 * 1024 * 1024) {
				Log.d(TAG, "The log's size is too big!");
				this.flush();
				try {
					this.outputWriter.close();
					this.bufferedWriter.close();
					this.openLogFile();
				} catch (IOException e) {
					Log.w(TAG, e);
				}
			}
		}
	}

	/**
	 * Deletes log files named after the current one and keeps only the three
	 * newest of the rest.
	 */
	private void pruneOldLogs() {
		File logDirFile = new File(this.logDir);
		if (logDirFile.isDirectory()) {
			File[] logFiles = logDirFile.listFiles();
			List<File> logs = new ArrayList<File>();
			for (File f : logFiles) {
				String fileName = f.getName();
				if (fileName.endsWith("log")) {
					// Names are compared as plain strings, so any .log-ending file whose name
					// sorts above the current one is removed. The current file compares equal and
					// is kept in the list.
					if (fileName.compareTo(this.fileName) > 0) {
						f.delete();
					} else {
						logs.add(f);
					}
				}
			}
			// Counts files, not days. With five kept files sorted newest first, indices 4 and 3
			// are deleted, leaving the current file and the two newest older ones.
			final int historyDaysToKeep = 3;
			if (logs.size() > historyDaysToKeep) {
				Collections.sort(logs, new FileNameComparator(this));
				for (int i = logs.size() - 1; i >= historyDaysToKeep; --i) {
					logs.get(i).delete();
				}
			}
		}
	}

	/**
	 * Prints the full trace, then prints each cause's trace in turn down the chain, and returns
	 * the collected text.
	 */
	private String stackTraceOf(Throwable thr) {
		StringBuffer sb = new StringBuffer();
		StringWriter out = new StringWriter();
		PrintWriter writer = new PrintWriter(out);
		thr.printStackTrace(writer);
		Throwable cause = thr.getCause();
		while (cause != null) {
			cause.printStackTrace(writer);
			cause = cause.getCause();
		}
		writer.close();
		sb.append(out.toString());
		return sb.toString();
	}

	/**
	 * Writes the version name and code, then each Build field read by reflection as ">>>>>> NAME
	 * value" lines. A field whose read or toString throws is skipped with an error log. It flushes
	 * at the end so these lines reach disk at once.
	 */
	private void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				writeLine(">>>>>> versionName", versionName);
				writeLine(">>>>>> versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "an error occured when collect package info " + e);
		}

		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				writeLine(">>>>>> " + field.getName(), field.get(null).toString());
			} catch (Exception e) {
				Log.e(TAG, "an error occured when collect crash info" + e);
			}
		}
		this.flush();
	}
}
