/*
 * Reads and writes user, account, device and UI-flag values in one private shared preferences
 * file, mostly through static get and set pairs that take a Context on every call. Setters do
 * nothing when the context is null. Getters then return a fallback: null for most strings, 0 for
 * counts and true for the boolean flags. Every setter uses commit, which writes before returning.
 * Only getUserNikeName needs the singleton from getInstance(Context), which keeps the first
 * context it is given.
 */
package com.letv.router.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.letv.router.entity.BaseDevice;

public class PreferenceStore {
	private static PreferenceStore instance = null;
	private Context context;
	/**
	 * Held in memory only, not in preferences, so it is lost when the process ends.
	 */
	private static BaseDevice currentDevice;

	private PreferenceStore(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized so concurrent first calls create one instance; the context passed to the first
	 * call is kept and later ones are ignored.
	 */
	public static synchronized PreferenceStore getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceStore(context);
		}
		return instance;
	}


	/**
	 * commit writes synchronously and returns a success flag that is not checked here; every
	 * setter below follows this same pattern with its own key.
	 */
	public static void setLoginName(Context ctx, String loginName) {
		if (ctx != null) {
			SharedPreferences pref = ctx.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("login_name", loginName);
			editor.commit();
		}
	}

	/**
	 * Returns the stored value or "" when none was saved; null comes only from a null context, so
	 * callers must handle both.
	 */
	public static String getLoginName(Context ctx) {
		if (ctx == null) {
			return null;
		} else {
			SharedPreferences pref = ctx.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
			return pref.getString("login_name", "");
		}
	}

	public static void setUserName(Context ctx, String userName) {
		if (ctx != null) {
			SharedPreferences pref = ctx.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("user_name", userName);
			editor.commit();
		}
	}

	public static String getUserName(Context ctx) {
		if (ctx == null) {
			return null;
		} else {
			SharedPreferences pref = ctx.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
			return pref.getString("user_name", "");
		}
	}

	public static void setUserAvatarUrl(Context ctx, String avatarUrl) {
		if (ctx != null) {
			SharedPreferences pref = ctx.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("user_avatar_url", avatarUrl);
			editor.commit();
		}
	}

	public static String getUserAvatarUrl(Context ctx) {
		if (ctx == null) {
			return null;
		} else {
			SharedPreferences pref = ctx.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
			return pref.getString("user_avatar_url", "");
		}
	}

	public static void setUserNikeName(Context ctx, String nikeName) {
		if (ctx != null) {
			SharedPreferences pref = ctx.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("user_nike_name", nikeName);
			editor.commit();
		}
	}

	/**
	 * Unlike the others this reads through the singleton's context, so getInstance(Context) must
	 * have run first, or this call fails. When the key is unset it returns "ExampleUI", but after
	 * clearAll stores "" it returns "" instead.
	 */
	public String getUserNikeName() {
		SharedPreferences pref = this.context.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
		return pref.getString("user_nike_name", "ExampleUI");
	}

	public static void setAccountUid(Context ctx, String uid) {
		if (ctx != null) {
			SharedPreferences pref = ctx.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("account_uid", uid);
			editor.commit();
		}
	}

	public static String getAccountUid(Context ctx) {
		if (ctx == null) {
			return null;
		} else {
			SharedPreferences pref = ctx.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
			return pref.getString("account_uid", "");
		}
	}

	public static void setAccountToken(Context ctx, String token) {
		if (ctx != null) {
			SharedPreferences pref = ctx.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("account_token", token);
			editor.commit();
		}
	}

	/**
	 * LogFileWriter.logWithUpload reads this for feedback uploads; an unset token yields "" rather
	 * than null.
	 */
	public static String getAccountToken(Context ctx) {
		if (ctx == null) {
			return null;
		} else {
			SharedPreferences pref = ctx.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
			return pref.getString("account_token", "");
		}
	}

	/**
	 * Stored as a plain int; this class gives the values no meaning.
	 */
	public static void setAccountLoginStatus(Context ctx, int status) {
		if (ctx != null) {
			SharedPreferences pref = ctx.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("account_login_status", status);
			editor.commit();
		}
	}

	/**
	 * The caller's defValue covers both a null context and a missing key.
	 */
	public static int getAccountLoginStatus(Context ctx, int defValue) {
		if (ctx == null) {
			return defValue;
		}
		SharedPreferences pref = ctx.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
		return pref.getInt("account_login_status", defValue);
	}

	/**
	 * <code>setDeviceCount</code> 设备数量
	 * 
	 * @param ctx
	 * @param count
	 */
	public static void setDeviceCount(Context ctx, int count) {
		if (ctx != null) {
			SharedPreferences pref = ctx.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("device_count", count);
			editor.commit();
		}
	}

	/**
	 * Returns 0 both for a null context and for an unset key, so the two cases look the same to
	 * callers.
	 */
	public static int getDeviceCount(Context ctx) {
		if (ctx == null) {
			return 0;
		} else {
			SharedPreferences pref = ctx.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
			return pref.getInt("device_count", 0);
		}
	}

	public static void setCurrentDeviceId(Context ctx, String deviceId) {
		if (ctx != null) {
			SharedPreferences pref = ctx.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("current_device_id", deviceId);
			editor.commit();
		}
	}

	public static String getCurrentDeviceId(Context ctx) {
		if (ctx == null) {
			return null;
		} else {
			SharedPreferences pref = ctx.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
			return pref.getString("current_device_id", "");
		}
	}

	public static void setCurrentSsid(Context ctx, String ssid) {
		if (ctx != null) {
			SharedPreferences pref = ctx.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("current_ssid", ssid);
			editor.commit();
		}
	}

	public static String getCurrentSsid(Context ctx) {
		if (ctx == null) {
			return null;
		} else {
			SharedPreferences pref = ctx.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
			return pref.getString("current_ssid", "");
		}
	}

	public static void setSleepType(Context ctx, String sleepType) {
		if (ctx != null) {
			SharedPreferences pref = ctx.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("sleep_type", sleepType);
			editor.commit();
		}
	}

	public static String getSleepType(Context ctx) {
		if (ctx == null) {
			return null;
		} else {
			SharedPreferences pref = ctx.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
			return pref.getString("sleep_type", "");
		}
	}


	public static void setCycleType(Context ctx, int status) {
		if (ctx != null) {
			SharedPreferences pref = ctx.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("cycle_type", status);
			editor.commit();
		}
	}

	/**
	 * Gives 0 for a null context or an unset key, like getDeviceCount.
	 */
	public static int getCycleType(Context ctx) {
		if (ctx == null) {
			return 0;
		} else {
			SharedPreferences pref = ctx.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
			return pref.getInt("cycle_type", 0);
		}
	}

	public static void setHasShownSignalStronger(Context ctx, boolean status) {
		if (ctx != null) {
			SharedPreferences pref = ctx.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("has_shown_signal_stronger", status);
			editor.commit();
		}
	}

	/**
	 * Gives true for a null context but false when the key was never written; the other boolean
	 * getters below follow this same split.
	 */
	public static boolean getHasShownSignalStronger(Context ctx) {
		if (ctx == null) {
			return true;
		}
		SharedPreferences pref = ctx.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
		return pref.getBoolean("has_shown_signal_stronger", false);
	}

	public static void setHasSetSignalStrength(Context ctx, boolean status) {
		if (ctx != null) {
			SharedPreferences pref = ctx.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("has_set_signal_strength", status);
			editor.commit();
		}
	}

	/**
	 * Reads a flag separate from has_shown_signal_stronger, with the same true or false fallbacks.
	 */
	public static boolean getHasSetSignalStrength(Context ctx) {
		if (ctx == null) {
			return true;
		}
		SharedPreferences pref = ctx.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
		return pref.getBoolean("has_set_signal_strength", false);
	}

	/**
	 * Sets whether the user has been reminded to obtain free vip.
	 * 
	 * @param ctx
	 * @param isShown
	 */
	public static void setHasShownObtainFreeVip(Context ctx, boolean isShown) {
		if (ctx != null) {
			SharedPreferences pref = ctx.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("has_shown_obtain_free_vip", isShown);
			editor.commit();
		}
	}

	/**
	 * <code>getHasShownObtainFreeVip</code>
	 * 
	 * @param ctx
	 * @return the share preference value
	 */
	public static boolean getHasShownObtainFreeVip(Context ctx) {
		if (ctx == null) {
			return true;
		}

		SharedPreferences pref = ctx.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
		return pref.getBoolean("has_shown_obtain_free_vip", false);
	}

	public static void setAdminToken(Context ctx, String token) {
		if (ctx != null) {
			SharedPreferences pref = ctx.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("admin_token", token);
			editor.commit();
		}
	}

	/**
	 * <code>getAdminToken</code>
	 * 
	 * @param ctx
	 * @return the admin token
	 */
	public static String getAdminToken(Context ctx) {
		// Unlike the other string getters, its unset default is null; after clearAll stores "", it
		// returns "" instead.
		if (ctx == null) {
			return null;
		} else {
			SharedPreferences pref = ctx.getSharedPreferences("letv_router_preferences", Context.MODE_PRIVATE);
			return pref.getString("admin_token", null);
		}
	}

	/**
	 * Writes "" or 0 instead of removing keys, so getters afterwards return these stored values,
	 * not their defaults. Login name, user name, login status, sleep and cycle types and the
	 * boolean flags are left as they were. With a null context every call does nothing.
	 */
	public static void clearAll(Context context) {
		PreferenceStore.setUserAvatarUrl(context, "");
		PreferenceStore.setUserNikeName(context, "");
		PreferenceStore.setAccountUid(context, "");
		PreferenceStore.setAccountToken(context, "");
		PreferenceStore.setDeviceCount(context, 0);
		PreferenceStore.setCurrentDeviceId(context, "");
		PreferenceStore.setCurrentSsid(context, "");
		PreferenceStore.setAdminToken(context, "");
	}

	public static void setCurrentDevice(BaseDevice device) {
		PreferenceStore.currentDevice = device;
	}
}
