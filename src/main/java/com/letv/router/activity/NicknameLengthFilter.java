package com.letv.router.activity;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;

/**
 * Caps the nickname at 32 UTF-8 bytes.
 */
class NicknameLengthFilter implements InputFilter {

	final RenameActivity activity;
	
	NicknameLengthFilter(RenameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		try {
			// Counts the new text plus the current text less the part it replaces. For example,
			// 30 bytes plus a 3-byte character makes 33, so the input is rejected.
			int dataLength = source.subSequence(start, end).toString().getBytes("utf-8").length
					+ dest.toString().getBytes("utf-8").length
					- dest.subSequence(dstart, dend).toString().getBytes("utf-8").length;

			// Nickname is limited to 32 UTF-8 bytes
			if (dataLength <= 32) {
				
				// A deletion (empty source over a non-empty range) yields an empty replacement.
				if (source.length()< 1 && (dend - dstart >= 1)) {  
				    return ""; 
				} 
				return source;
			}
			return "";
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

}
