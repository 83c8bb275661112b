/*
 * Holds a current value beside the value it was constructed with; setValue replaces only the
 * current one.
 */
package com.letv.router.entity;

/**
 * One setting whose first value is the baseline for change detection, as in WifiSleepData.
 */
public class SettingData {

	private Object originalValue = null;
	private Object value = null;

	public SettingData(Object value) {
		originalValue = value;
		this.value = value;
	}

	public void setValue(Object newValue) {
		value = newValue;
	}

	public Object getValue() {
		return value;
	}

	public boolean isChanged() {
		// Compared with equals; a null baseline counts as changed once any non-null value is set.
		return originalValue == null ? value != null : !originalValue.equals(value);
	}
}
