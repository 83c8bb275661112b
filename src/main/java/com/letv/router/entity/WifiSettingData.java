/*
 * Tracks pending WiFi edits: the SSID and the password switch as SettingData, and the password as
 * a PasswordItem that keeps its own baseline of need-flag and text. isChanged is true when any of
 * the three has moved from its first value; fields that were never set count as unchanged.
 */
package com.letv.router.entity;

/**
 * SSID, password switch and password. Each is created on its first set, and that first value
 * becomes the baseline for change detection.
 */
public class WifiSettingData {

	private SettingData wifiSSID = null;
	private SettingData wifiPwdSwitch = null;
	private PasswordItem wifiPwd = null;

	public void setWifiSSID(String value) {
		if (wifiSSID == null) {
			wifiSSID = new SettingData(value);
		} else {
			wifiSSID.setValue(value);
		}
	}

	public String getWifiSSID() {
		return wifiSSID == null ? "" : (String) wifiSSID.getValue();
	}

	public boolean isWifiSSIDChanged() {
		return wifiSSID == null ? false : wifiSSID.isChanged();
	}

	public void setWifiPwdSwitch(boolean value) {
		if (wifiPwdSwitch == null) {
			wifiPwdSwitch = new SettingData(value);
		} else {
			wifiPwdSwitch.setValue(value);
		}
	}

	public boolean getWifiPwdSwitch() {
		return wifiPwdSwitch == null ? false : (Boolean) wifiPwdSwitch.getValue();
	}

	public boolean isWifiPwdSwitchChanged() {
		return wifiPwdSwitch == null ? false : wifiPwdSwitch.isChanged();
	}

	public void setWifiPwd(boolean isNeedPassword, String password) {
		if (wifiPwd == null) {
			wifiPwd = new PasswordItem(isNeedPassword, password);
		} else {
			// Updated in place, so the baseline fixed by the first call stays.
			wifiPwd.isNeedPassword = isNeedPassword;
			wifiPwd.newPassword = password;
		}
	}

	/** Null until the first setWifiPwd. */
	public PasswordItem getWifiPwd() {
		return wifiPwd;
	}

	public boolean isChanged() {
		return isWifiSSIDChanged() || isWifiPwdSwitchChanged() || (wifiPwd != null && wifiPwd.isChanged());
	}

	public static class PasswordItem {

		public boolean isNeedPassword;
		public String newPassword;
		private final boolean originalNeedPassword;
		private final String originalPassword;

		PasswordItem(boolean isNeedPassword, String newPassword) {
			// The chained assignments give the current and baseline fields the same values, so a
			// new item reports no change.
			this.isNeedPassword = originalNeedPassword = isNeedPassword;
			this.newPassword = originalPassword = newPassword;
		}

		public boolean isChanged() {
			// Example: created with (true, "a"), then set to (true, "b"), it reports a change; set
			// back to (true, "a"), it does not; (false, "a") does again.
			return isNeedPassword != originalNeedPassword
					|| (originalPassword == null ? newPassword != null : !originalPassword.equals(newPassword));
		}
	}
}
