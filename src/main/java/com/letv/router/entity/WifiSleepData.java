/*
 * Tracks edits to four Wi-Fi sleep settings: start time, end time, cycle type and an on/off
 * switch. Each is held in a SettingItem created on the first set, and that first value becomes the
 * item's baseline. Later sets change only the current value, and each change check compares the
 * current value against the baseline. Settings never set read as "" or false and count as
 * unchanged. clean() drops every item, so the next set starts a new baseline.
 */
package com.letv.router.entity;

public class WifiSleepData {
	
	private SettingItem wifiStartTime = null;
	private SettingItem wifiEndTime=null;
	private SettingItem wifiCycleType=null;
	private SettingItem wifiSleepSwitch=null;
	
	/**
	 * Example: "22:00" then "23:00" reports a change; setting "22:00" again reports none.
	 */
	public void setStartTime(String value) {
		if (wifiStartTime==null){
			wifiStartTime = new SettingItem(value);
		}else{
			wifiStartTime.setValue(value);
		}
	}
	
	public String getStartTime() {
		return wifiStartTime==null?"":(String) wifiStartTime.getValue();
	}
	
	public boolean isStartTimeChanged() {
		return wifiStartTime==null?false:wifiStartTime.isChanged();
	}
	
	public void setEndTime(String value) {
		if (wifiEndTime==null){
			wifiEndTime = new SettingItem(value);
		}else{
			wifiEndTime.setValue(value);
		}
		
	}
	
	public String getEndTime() {
		return wifiEndTime==null?"":(String) wifiEndTime.getValue();
	}
	
	public boolean isEndTimeChanged() {
		return wifiEndTime==null?false:wifiEndTime.isChanged();
	}
	
	public void setCycleType(String value) {
		if (wifiCycleType==null){
			wifiCycleType = new SettingItem(value);
		}else{
			wifiCycleType.setValue(value);
		}
		
	}
	
	public String getCycleType() {
		return wifiCycleType==null?"":(String) wifiCycleType.getValue();
	}
	
	public boolean isCycleTypeChanged() {
		return wifiCycleType==null?false:wifiCycleType.isChanged();
	}
	
	public void setWifiSleepSwitch(boolean value) {
		if (wifiSleepSwitch==null){
			wifiSleepSwitch = new SettingItem(value);
		}else{
			wifiSleepSwitch.setValue(value);
		}
		
	}
	
	public boolean getWifiSleepSwitch() {
		// Unboxes the Boolean stored by setWifiSleepSwitch.
		return wifiSleepSwitch==null?false:(boolean) wifiSleepSwitch.getValue();
	}
	
	public boolean isWifiSleepChanged() {
		return wifiSleepSwitch==null?false:wifiSleepSwitch.isChanged();
	}
	
	/**
	 * True if any of the four settings differs from its baseline.
	 */
	public boolean isChanged() {
		boolean changed = false;
		if (isStartTimeChanged()){
			changed = true;
		}
		if (isEndTimeChanged()){
			changed = true;
		}
		if (isCycleTypeChanged()){
			changed = true;
		}
		if (isWifiSleepChanged()){
			changed = true;
		}
		return changed;
	}
	
	public void clean() {
		wifiStartTime = null;
		wifiEndTime = null;
		wifiCycleType = null;
		wifiSleepSwitch = null;
	}

	/**
	 * Keeps the value given at construction as the baseline; setValue never changes it.
	 */
	public class SettingItem {
		
		private Object originalValue = null;
		private Object value = null;

		public SettingItem(Object value) {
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
			boolean changed = false;
			// Both values null counts as unchanged.
			if (originalValue == null && value == null) {
				return false;
			}
			
			// Checks from both sides so a null on either side works. Example: baseline "a" with
			// value null, or baseline null with value "x", is a change.
			if (originalValue != null && !originalValue.equals(value)) {
				changed = true;
			} else if (value != null && !value.equals(originalValue)) {
				changed = true;
			}
			return changed;
		}

	}

}
