/*
 * Checks change tracking on three entity classes: the first value set is remembered, and isChanged
 * reports true only while the current value differs from it.
 */
package com.letv.router.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

/** The first set of a value is the baseline; later sets count as a change only while they differ. */
public class ChangeTrackingTest {

	@Test
	public void wifiSettingData() {
		WifiSettingData data = new WifiSettingData();
		data.setWifiSSID("home");
		// The first password set is a baseline too, so nothing counts as changed yet.
		data.setWifiPwd(true, "");
		assertFalse(data.isChanged());
		data.setWifiSSID("office");
		assertTrue(data.isWifiSSIDChanged());
		// Setting the SSID back to its first value clears that change, but the new password keeps
		// the whole object changed.
		data.setWifiSSID("home");
		data.setWifiPwd(true, "secret1");
		assertFalse(data.isWifiSSIDChanged());
		assertTrue(data.getWifiPwd().isChanged());
		assertTrue(data.isChanged());
	}

	@Test
	public void parentControlData() {
		ParentControlData data = new ParentControlData();
		assertEquals("", data.getLimitType());
		data.setLimitType("banType");
		data.setWebSite(new ArrayList<String>());
		assertFalse(data.isChanged());
		data.setLimitType("allBanType");
		assertTrue(data.isChanged());
		data.setLimitType("banType");
		assertFalse(data.isChanged());
	}

	@Test
	public void settingData() {
		// Here the constructor's value is the baseline, so the first setValue already counts as a
		// change.
		SettingData data = new SettingData(true);
		data.setValue(false);
		assertTrue(data.isChanged());
		data.setValue(true);
		assertFalse(data.isChanged());
	}
}
