/*
 * Keeps settings and one-time flags in one private SharedPreferences file, reached through a
 * lazily created process-wide instance. Each getter reads its key with its own fixed default. Each
 * setter writes the key back with apply.
 */
package fm.qingting.qtradio.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings and the "has the user already seen X" flags, kept in SharedPreferences.
 */
public class SharedCfg {
	/**
	 * Created on the first getInstance call; the context passed on later calls is ignored.
	 */
	private static SharedCfg instance;
	private final SharedPreferences prefs;

	private SharedCfg(Context context) {
		// The application context is used rather than the caller's, so the instance does not hold
		// on to a passed Activity.
		prefs = context.getApplicationContext().getSharedPreferences("qtradio_shared_cfg", Context.MODE_PRIVATE);
	}

	/**
	 * synchronized, so two threads calling it at the same time get the same instance.
	 */
	public static synchronized SharedCfg getInstance(Context context) {
		if (instance == null) {
			instance = new SharedCfg(context);
		}
		return instance;
	}

	private boolean get(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	private void set(String key, boolean value) {
		// apply changes the value in memory at once and writes it to disk in the background, so a
		// read right after it already sees the new value.
		prefs.edit().putBoolean(key, value).apply();
	}

	/** Whether the local live room may be opened in this region (allowed unless switched off). */
	public boolean allowLocalLiveRoom(String region) {
		// One key per region: region "sh" reads allowLocalLiveRoom_sh, and a null region reads
		// allowLocalLiveRoom_null.
		return get("allowLocalLiveRoom_" + region, true);
	}

	public int getAudioQuality() {
		// 0 until setAudioQuality stores another value.
		return prefs.getInt("audioQuality", 0);
	}

	public void setAudioQuality(int quality) {
		prefs.edit().putInt("audioQuality", quality).apply();
	}

	public boolean getEnableClockSearch() {
		return get("enableClockSearch", false);
	}

	public boolean getEnableDelChannelCache() {
		// Unlike most flags here, this defaults to true.
		return get("enableDelChannelCache", true);
	}

	public boolean getEnableEasterEgg() {
		return get("enableEasterEgg", false);
	}

	public boolean getEnableForeignChannels() {
		return get("enableForeignChannels", false);
	}

	public boolean getEnableOriginalSource() {
		// Also defaults to true.
		return get("enableOriginalSource", true);
	}

	public String getLastAvailableCity() {
		// Null when nothing has been stored.
		return prefs.getString("lastAvailableCity", null);
	}

	public String getLastAvailableRegion() {
		return prefs.getString("lastAvailableRegion", null);
	}

	public boolean getMutiRate() {
		return get("mutiRate", false);
	}

	public boolean getOnlyUsedInWifi() {
		return get("onlyUsedInWifi", false);
	}

	public void setOnlyUsedInWifi(boolean value) {
		set("onlyUsedInWifi", value);
	}

	public boolean getSaveBattery() {
		return get("saveBattery", false);
	}

	public boolean getSpeakerState() {
		return get("speakerState", false);
	}

	public boolean hasAddedAlarm() {
		return get("alarmAdded", false);
	}

	/**
	 * Flags like this one are only ever set to true here; no method in this class clears them.
	 */
	public void setAlarmAdded() {
		set("alarmAdded", true);
	}

	public boolean hasAlarmReminded() {
		return get("alarmReminded", false);
	}

	public void setAlarmReminded() {
		set("alarmReminded", true);
	}

	public void setAlarmClicked() {
		set("alarmClicked", true);
	}

	public boolean hasClickedLogIn() {
		return get("logInClicked", false);
	}

	public void setLogInClicked() {
		set("logInClicked", true);
	}

	public boolean hasNewFeatureFm() {
		// All four newFeature flags read false until they are stored as true.
		return get("newFeatureFm", false);
	}

	public boolean hasNewFeatureLive() {
		return get("newFeatureLive", false);
	}

	public boolean hasNewFeatureOndemand() {
		return get("newFeatureOndemand", false);
	}

	public boolean hasNewFeatureReplay() {
		return get("newFeatureReplay", false);
	}
}
