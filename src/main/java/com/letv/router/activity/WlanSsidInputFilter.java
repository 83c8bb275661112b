/*
 * Input filter for the SSID field. It refuses an edit once the UTF-8 byte count of the current
 * text plus the new text would exceed 32.
 */
package com.letv.router.activity;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;

class WlanSsidInputFilter implements InputFilter {
	final WlanSSIDChangeActivity activity;
	WlanSsidInputFilter (WlanSSIDChangeActivity wlanSSIDChangeActivity) {
		this.activity = wlanSSIDChangeActivity;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		try {
			int destLen = 0;

			String sp = dest.toString();
			String ss = source.toString();

			// SSID length is limited to 32 bytes in UTF-8
			destLen = sp.getBytes("utf-8").length + ss.getBytes("utf-8").length;

			// For example, 30 bytes already typed plus one Chinese character (3 bytes) gives 33,
			// so the character is dropped. All of dest is counted, even a span being replaced.
			if (destLen > 32) {
				return "";
			}

			// Accepted insertions return source unchanged. A pure deletion gets an empty
			// replacement, which lets the deletion go ahead.
			if (source.length() >= 1)
				return source;
			else if (dend - dstart >= 1)
				return "";
		} catch (UnsupportedEncodingException e) {
			// If the encoding is unavailable, the edit is rejected.
			return "";
		}
		return source;

	}

}
