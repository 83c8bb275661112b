/*
 * Static helpers for screens and services: styled text spans, byte-rate, traffic and duration
 * strings, regex input checks, network and package queries, router error handling, log zipping and
 * version comparison. Each method works on its own arguments, except isNewerVersion, which reads
 * RouterInfoData.routerCurVersion and compares it through compareVersions. Methods taking a
 * Context read system services, the package manager or string resources from it.
 */
package com.letv.router.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.letv.router.R;
import com.letv.router.entity.RouterInfoData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class CommonUtil {

    private static File cacheFile = null;

    private static int counter = 1;

    public static int contentHeight = 0;

    /**
     * Splits title at its last "(". The text before it is drawn in normal style, 18dip, in
     * #333333. From the "(" to the end is drawn at 14dip in #999999, and the last "(" and ")" each
     * become a space. "Devices(3)" gives "Devices" in the larger style followed by " 3 " in the
     * smaller one. The title needs both brackets, since a missing one gives index -1 to setSpan or
     * replace.
     */
    public static SpannableStringBuilder styleTitleWithSuffix(String title) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(title);
        int openIndex = title.lastIndexOf("(");
        int closeIndex = title.lastIndexOf(")");
        ssb.setSpan(
                new ForegroundColorSpan(Color.parseColor("#333333")), 0,
                openIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.NORMAL);
        ssb.setSpan(styleSpan, 0, openIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(18, true), 0,
                openIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.setSpan(
                new ForegroundColorSpan(Color.parseColor("#999999")), openIndex,
                title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(14, true), openIndex,
                title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each bracket becomes exactly one space, so closeIndex and every span range stay valid after
        // the first replace.
        ssb.replace(openIndex, openIndex + "(".length(), " ");
        ssb.replace(closeIndex, closeIndex + ")".length(), " ");
        return ssb;
    }
    
    
    /**
     * Colors the whole title with color, which must be a string Color.parseColor accepts, such as
     * "#999999", or it throws IllegalArgumentException. The text is also drawn in normal style at
     * 18dip.
     */
    public static SpannableStringBuilder colorText(String title,String color) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(title);
        int length = title.length();
        ssb.setSpan(
                new ForegroundColorSpan(Color.parseColor(color)), 0,
                length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.NORMAL);
        ssb.setSpan(styleSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(18, true), 0,
                length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Returns null for null. A double quote anywhere drops the name's first and last characters,
     * then whitespace is trimmed. A result over 24 characters becomes its first 20 plus "...", so
     * 30 characters come back as 23, while exactly 24 are kept whole.
     */
    public static String trimAndEllipsize(String onlyName) {
        String result = null;
        if (onlyName != null) {
            if (onlyName.contains("\""))
                onlyName = onlyName.substring(1, onlyName.length() - 1);
            onlyName = onlyName.trim();
            if (onlyName.length() > 24)
                result = onlyName.substring(0, 20) + "...";
            else
                result = onlyName;
        }
        return result;
    }

    /**
     * No active network, or one that is not connected, gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = connectManager.getActiveNetworkInfo();
        if (net != null) {
            if (net.isConnected()) {
                return true;
            }
        }
        return false;
    }
    
    public static boolean matchesInputPattern(String input, String type) {
        Pattern pattern = null;
        if (type.equals("password")) {
            pattern = Pattern
                    .compile("^[A-Za-z0-9\\\\`~!@#$%^&*()+=_\"\"|{}\':;\',\\[\\].<>/?|-]+$");
        } else if (type.equals("ssid")) {
            pattern = Pattern
                    .compile("^[一-龥A-Za-z0-9\\\\`~!@#$%^&*()+=-_\"\"|{}\':;\',\\[\\].<>/?~！@#￥%……&;*（）——+-|{}【】‘；：”“’。，、？·《》～｛｝〈〉［］『』〖〗「」﹁﹂￥￡€|™＠＆＊＃＄￠％／＾｜．]+$");
        } else if (type.equals("ssidcn")) {
            pattern = Pattern
                    .compile("^[一-龥A-Za-z0-9\\\\`~!@#$%^&*()+=_\"\"|{}\':;\',\\[\\].<>/?|-]+$");
        } else {
            pattern = Pattern
                    .compile("^((25[0-5]|2[0-4]\\d|[0-1]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[0-1]?\\d\\d?)$");
        }
        Matcher matcher = pattern.matcher(input);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Divides by the unit just below the chosen band and prints a whole number. 2048 is below KB
     * (1048576), so it gives 2048 / 1024 = "2KB/s", and 3145728 gives "3MB/s".
     */
    public static String formatSpeed(float speed) {
        DecimalFormat decimalFormat = new DecimalFormat("###0");
        String speedString = null;

        // int arithmetic: GB and TB overflow to 0
        int BYTE = 1024;
        int KB = BYTE * 1024;
        int MB = KB * 1024;
        int GB = MB * 1024;
        int TB = GB * 1024;

        if (speed >= 0 && speed < KB) {
            speedString = decimalFormat.format(speed / BYTE) + "KB/s";
        } else if (speed >= KB && speed < MB) {
            speedString = decimalFormat.format(speed / KB) + "MB/s";
        } else if (speed >= MB && speed < GB) {
            speedString = decimalFormat.format(speed / MB) + "GB/s";
        } else {
            speedString = decimalFormat.format(speed / TB) + "TB/s";
        }
        return speedString;
    }

    /**
     * Uses the same bands as formatSpeed, but in float with up to two decimals. 1536 gives "1.5KB"
     * and 5242880 gives "5MB". Values at or above GB, and negative values, take the TB branch.
     */
    public static String formatTraffic(float traffic) {
        DecimalFormat decimalFormat = new DecimalFormat("###0.##");
        String trafficString = null;

        float BYTE = 1024;
        float KB = BYTE * 1024;
        float MB = KB * 1024;
        float GB = MB * 1024;

        if (traffic >= 0 && traffic < KB) {
            trafficString = decimalFormat.format(traffic / BYTE) + "KB";
        } else if (traffic >= KB && traffic < MB) {
            trafficString = decimalFormat.format(traffic / KB) + "MB";
        } else if (traffic >= MB && traffic < GB) {
            trafficString = decimalFormat.format(traffic / MB) + "GB";
        } else {
            trafficString = decimalFormat.format(traffic / GB) + "TB";
        }
        return trafficString;
    }

    /**
     * Leading zero units are left out but inner zeros are kept, each followed by its localized
     * unit string. 90061 gives 1 day 1 hour 1 minute 1 second, and 3605 gives 1 hour 0 minutes 5
     * seconds. Zero gives an empty string.
     */
    public static String formatLinkTime(Context context, long seconds) {

        String day = context.getResources().getString(R.string.linktime_day);
        String hour = context.getResources().getString(R.string.countdown_hour);
        String minute = context.getResources().getString(R.string.countdown_minute);
        String second = context.getResources().getString(R.string.countdown_second);

        long days = seconds / (60 * 60 * 24);
        int hours = (int) ((seconds % (60 * 60 * 24)) / 3600);
        int minutes = (int) ((seconds % 3600) / 60);
        int secs = (int) ((seconds % 3600) % 60);

        String result = "";
        if (days > 0) {
            result = result + days + day + hours + hour + minutes + minute + secs + second;
        } else if (hours > 0) {
            result = result + hours + hour + minutes + minute + secs + second;
        } else if (minutes > 0) {
            result = result + minutes + minute + secs + second;
        } else if (secs > 0) {
            result = result + secs + second;
        }
        return result;
    }

	/**
	 * Any one of the three conditions is enough for true.
	 */
	public static boolean isOfflineError(int errorCode, int subErrorCode) {
    	if ((errorCode == 404) || (subErrorCode == 10002) || (subErrorCode == 20001)){
    		return true;
    	} else {
    		return false;
    	}
	}

	public static boolean isRetryableErrorCode(int errorCode) {
		if ((errorCode == -8) || (errorCode == -11) || (errorCode == -12)){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Any code other than 404 shows the generic failure message, through the ToastHelper
	 * singleton.
	 */
	public static void showRouterError(Context context, int errorCode){
        if (errorCode == 404){
        	ToastHelper.getInstance().showToast(
        			context,context.getResources().getString(R.string.remote_offline));
        } else {
        	ToastHelper.getInstance().showToast(
        			context,context.getResources().getString(R.string.get_router_info_failed));
        }		
	}
	
	// Zips a single file, or every file ending in "log" inside a directory.
	public static void zipLogs(String inputFileName, String zipFileName) {
        // The streams are declared outside the try so that finally can close whichever ones were
        // opened. in holds only the most recently opened file.
        ZipOutputStream out = null;
        FileOutputStream fileOut = null;
        FileInputStream in = null;
        try {

            if ((inputFileName != null) && (zipFileName != null)) {
                out = new ZipOutputStream(fileOut = new FileOutputStream(zipFileName));
                File file = new File(inputFileName);

                if (file.isFile()) {
                    // Each entry is named by file name only, so the zip holds no directory path.
                    ZipEntry entry = new ZipEntry(file.getName());
                    in = new FileInputStream(file);
                    out.putNextEntry(entry);
                    byte[] buffer = new byte[4096];
                    int bytesRead = 0;
                    while ((bytesRead = in.read(buffer)) != -1) {
                        out.write(buffer, 0, bytesRead);
                    }
                    out.closeEntry(); 
                } else if (file.isDirectory()) {
                    // Only direct children are read. The match is on the name's last three
                    // characters, so "app.log" and "catalog" both qualify.
                    File[] files = file.listFiles();
                    for (File nextFile : files) {
                        if (nextFile.getName().endsWith("log")) {
                            ZipEntry entry = new ZipEntry(nextFile.getName()); 
                            in = new FileInputStream(nextFile);
                            out.putNextEntry(entry);
                            byte[] buffer = new byte[4096];
                            int bytesRead = 0;
                            while ((bytesRead = in.read(buffer)) != -1) {
                                out.write(buffer, 0, bytesRead);
                            }
                            out.closeEntry();
                            // The finally block closes the last file again, which FileInputStream
                            // allows.
                            in.close();
                        }
                    }
                }
            }
        } catch (IOException e) {
        	// An I/O failure stops the copy, but the zip written so far is still finished and
        	// closed below.
        	RouterLog.warn("Util", e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    // finish completes the open entry and writes the zip directory before the
                    // stream is closed. The file is closed even when finish fails.
                    try {
                        out.finish();
                    } finally {
                        fileOut.close();
                    }
                    out.close();
                }
            } catch (IOException e) {
                RouterLog.warn("Util", e);
            }
        }
    }

	/**
	 * A null or empty name returns false without querying the package manager. Otherwise every
	 * installed package is scanned for an exact name match.
	 */
	public static boolean isPackageInstalled(Context context, String systemPackageName)
    {
        if (!TextUtils.isEmpty(systemPackageName))
        {
            List<PackageInfo> installed = context.getPackageManager().getInstalledPackages(0);

            for (PackageInfo p : installed)
            {
                if (systemPackageName != null && systemPackageName.equals(p.packageName))
                    return true;
            }
                
        }

        return false;
    }

	/**
	 * Returns null when the lookup of this app's own package throws NameNotFoundException.
	 */
	public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            RouterLog.warn("Util", "NameNotFoundException : ", e);
        }

        return versionName;
    }
	
	/**
	 * A null current version means false. A version ending in "S" or "s" is compared part by part,
	 * by the number in each dotted part, and is newer when it is at least routerVersion, so "10.0S"
	 * is newer than "9.0S". Any other suffix returns true without comparing.
	 */
	public static boolean isNewerVersion(String routerVersion) {

        if (RouterInfoData.routerCurVersion != null) {
            if (RouterInfoData.routerCurVersion.endsWith("S")
                    || RouterInfoData.routerCurVersion.endsWith("s")) {
                // Only the sign is checked, because compareVersions returns a difference rather
                // than -1, 0 or 1.
                if (compareVersions(RouterInfoData.routerCurVersion, routerVersion) >= 0) {
                    RouterLog.debug("Util", "other version, new version");
                    return true;
                } else {
                    RouterLog.debug("Util", "Stable version and <" + routerVersion + ", old version");
                    return false;
                }
            }
            RouterLog.debug("Util", "other version, new version");
            return true;
        } else {
            RouterLog.debug("Util", "default, old version");
            return false;
        }
    }
	
	/** Compares dotted versions field by field, each by its digits as a number: "10.0.001S" is after "5.0.014S". */
	public static int compareVersions(String a, String b) {
		// A field missing on the shorter side counts as empty. An all-zero field also becomes
		// empty, so "1.0" equals "1".
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Non-digits are dropped, then leading zeros, so "014S" becomes "14".
			String p = i < x.length ? x[i].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
			String q = i < y.length ? y[i].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
			// With leading zeros gone, the longer digit string is the larger number, so digit
			// fields of any length compare without parsing. "10" against "5" gives 1, and "14"
			// against "12" gives 2 by string order.
			int d = p.length() != q.length() ? p.length() - q.length() : p.compareTo(q);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
	
	// Replaces each "\\uXXXX" sequence with the decoded character. A quote or backslash keeps a
	// backslash before it, so it stays escaped inside the JSON string that carries it.
	public static String decodeUnicodeEscapes(String input) {
        Pattern pat = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher m = pat.matcher(input);
        int ch;
        // The matcher scans the original string while replacements go to the reassigned copy. Each
        // replace swaps every copy of that escape at once, so a later match of the same escape
        // finds nothing left. The escape for 0x22 becomes a backslash followed by a double quote.
        while (m.find()) {
            ch = Integer.parseInt(m.group(2), 16);
            input = input.replace(m.group(1), (ch == '"' || ch == '\\' ? "\\" : "") + (char) ch);
        }
        return input;
    }
	
	
}
