/*
 * Stores each parental control field as a SettingData that the shared set helper creates on first
 * use. Getters fall back to an empty string, false or a new empty list while a field is unset, and
 * isChanged reports whether any field that has been set now differs from its first value.
 */
package com.letv.router.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Parental control settings. Each is created on its first set, and that first value becomes the
 * baseline for change detection.
 */
public class ParentControlData {

	private SettingData banStartTime = null;
	private SettingData banEndTime = null;
	private SettingData controlSwitch = null;
	private SettingData limitType = null;
	private SettingData webSite = null;

	/**
	 * Returns the item to assign back: a new SettingData on the first call, otherwise the same
	 * item with only its current value replaced, so the baseline stays.
	 */
	private static SettingData set(SettingData item, Object value) {
		if (item == null) {
			return new SettingData(value);
		}
		item.setValue(value);
		return item;
	}

	/**
	 * A field that was never set counts as unchanged.
	 */
	private static boolean isChanged(SettingData item) {
		return item == null ? false : item.isChanged();
	}

	public void setBanStartTime(String value) {
		banStartTime = set(banStartTime, value);
	}

	public String getBanStartTime() {
		return banStartTime == null ? "" : (String) banStartTime.getValue();
	}

	public void setBanEndTime(String value) {
		banEndTime = set(banEndTime, value);
	}

	public String getBanEndTime() {
		return banEndTime == null ? "" : (String) banEndTime.getValue();
	}

	public void setControlSwitch(boolean value) {
		controlSwitch = set(controlSwitch, value);
	}

	public boolean getControlSwitch() {
		// Unboxing cast: the stored value is the Boolean autoboxed by setControlSwitch.
		return controlSwitch == null ? false : (Boolean) controlSwitch.getValue();
	}

	public void setLimitType(String value) {
		limitType = set(limitType, value);
	}

	public String getLimitType() {
		return limitType == null ? "" : (String) limitType.getValue();
	}

	/** The list is kept as given (callers pass ArrayLists), not copied. */
	public void setWebSite(List<String> value) {
		webSite = set(webSite, value);
	}

	@SuppressWarnings("unchecked")
	public ArrayList<String> getWebSite() {
		return webSite == null ? new ArrayList<String>() : (ArrayList<String>) webSite.getValue();
	}

	/**
	 * Example: setLimitType("a") then setLimitType("b") makes this true; setting "a" again makes
	 * it false, because only the first value is compared.
	 */
	public boolean isChanged() {
		return isChanged(banStartTime) || isChanged(banEndTime) || isChanged(controlSwitch) || isChanged(limitType)
				|| isChanged(webSite);
	}
}
