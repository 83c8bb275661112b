/*
 * Holds the app's storage paths and builds, on first request, cached arrays of styled label text
 * for signal strength, repeat modes, weekdays and close options. Each getter fills its static
 * array once from the given Context's string resources and returns that same array on every later
 * call. A later Context or a locale change therefore does not alter labels already built. The
 * paths are fixed when the class loads, under the external storage directory.
 */
package com.letv.router.config;

import android.content.Context;
import android.os.Environment;
import android.text.SpannableStringBuilder;

import com.letv.router.R;
import com.letv.router.cache.CommonUtil;

import java.io.File;

/**
 * label configurations
 * 
 */
public final class Labels {
	/**
	 * Each array stays null until its getter first runs, then is reused as built.
	 */
	private static SpannableStringBuilder[] signalLabels;
	private static SpannableStringBuilder[] repeatLabels;
	private static SpannableStringBuilder[] weekLabels;
	private static SpannableStringBuilder[] closeLabels;
	/**
	 * Root folder for the app's files on external storage; it ends in a separator so names such as
	 * the log folder can be appended directly.
	 */
	public static final String rootDir = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "com.letv.router" + File.separator;
	public static final String logDir = rootDir + "log" + File.separator;
	/**
	 * Zip file path that sits beside the log folder in the root directory.
	 */
	public static final String logZip = rootDir + "log.zip";

	/**
	 * signal label
	 */
	public static final SpannableStringBuilder[] getSignalLabels(Context ctx) {
		if (signalLabels == null) {
			// Five entries, from super signal at index 0 to very weak signal at index 4, each
			// styled through styleTitleWithSuffix rather than colored.
			signalLabels = new SpannableStringBuilder[] {
					CommonUtil.styleTitleWithSuffix(ctx.getResources().getString(R.string.super_signal)),
					CommonUtil.styleTitleWithSuffix(ctx.getResources().getString(R.string.strong_signal)),
					CommonUtil.styleTitleWithSuffix(ctx.getResources().getString(R.string.general_signal)),
					CommonUtil.styleTitleWithSuffix(ctx.getResources().getString(R.string.weak_signal)),
					CommonUtil.styleTitleWithSuffix(ctx.getResources().getString(R.string.very_weak_signal)) };
		}
		return signalLabels;
	}

	public static final SpannableStringBuilder[] getRepeatLabels(Context ctx) {
		if (repeatLabels == null) {
			// Four entries in order every_day, work_day, never, personalise, all drawn in the same
			// color.
			repeatLabels = new SpannableStringBuilder[] {
					CommonUtil.colorText(ctx.getResources().getString(R.string.every_day),
							"#333333"),
					CommonUtil.colorText(ctx.getResources().getString(R.string.work_day),
							"#333333"),
					CommonUtil.colorText(ctx.getResources().getString(R.string.never), "#333333"),
					CommonUtil.colorText(ctx.getResources().getString(R.string.personalise),
							"#333333") };
		}
		return repeatLabels;
	}

	public static final SpannableStringBuilder[] getWeekLabels(Context ctx) {
		if (weekLabels == null) {
			// Monday through Sunday at indexes 0 to 6; Saturday and Sunday get a second color so
			// weekend days look different from weekdays.
			weekLabels = new SpannableStringBuilder[] {
					CommonUtil.colorText(ctx.getResources().getString(R.string.monday),
							"#333333"),
					CommonUtil.colorText(ctx.getResources().getString(R.string.tuesday),
							"#333333"),
					CommonUtil.colorText(ctx.getResources().getString(R.string.wednesday),
							"#333333"),
					CommonUtil.colorText(ctx.getResources().getString(R.string.thursday),
							"#333333"),
					CommonUtil.colorText(ctx.getResources().getString(R.string.friday),
							"#333333"),
					CommonUtil.colorText(ctx.getResources().getString(R.string.saturday),
							"#f95353"),
					CommonUtil.colorText(ctx.getResources().getString(R.string.sunday), "#f95353") };
		}
		return weekLabels;
	}

	/**
	 * close label
	 */
	public static final SpannableStringBuilder[] getCloseLabels(Context ctx) {
		if (closeLabels == null) {
			// Two entries: only_one_close at index 0 and forever_close at index 1, both in the
			// same color.
			closeLabels = new SpannableStringBuilder[] {
					CommonUtil.colorText(ctx.getResources().getString(R.string.only_one_close),
							"#333333"),
					CommonUtil.colorText(ctx.getResources().getString(R.string.forever_close),
							"#333333") };
		}
		return closeLabels;
	}

}
