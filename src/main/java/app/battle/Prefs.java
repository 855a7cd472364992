/*
 * Persists user settings in one named libGDX Preferences store through static getters and setters.
 * Each setter writes one key and flushes immediately, and each getter supplies a default when its
 * key is absent. Owned apps are kept as a single comma-joined string that addOwnedApp merges into
 * through getOwnedApps and saveOwnedApps.
 */
package app.battle;

import app.util.StringUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class Prefs {
	private static final String FILENAME = "dragon-prefreences";
	public static void setUid(String uid) {
		Preferences pref = Gdx.app.getPreferences(FILENAME);
		pref.putString("uid", uid);
		pref.flush();
	}
	
	public static String getUid() {
		Preferences pref = Gdx.app.getPreferences(FILENAME);
		// Returns null until setUid has stored a value.
		return pref.getString("uid", null);
	}
	
	public static int getLanguage() {
		Preferences pref = Gdx.app.getPreferences(FILENAME);
		return pref.getInteger("language", 0);
	}
	
	public static void setLanguage(int language) {
		Preferences pref = Gdx.app.getPreferences(FILENAME);
		pref.putInteger("language", language);
		pref.flush();
	}
	
	public static float getMusicVolume() {
		Preferences pref = Gdx.app.getPreferences(FILENAME);
		// Volume defaults to 1 when it has never been set.
		return pref.getFloat("music_volume2", 1f);
	}
	
	public static void setMusicVolume(float volume) {
		Preferences pref = Gdx.app.getPreferences(FILENAME);
		pref.putFloat("music_volume2", volume);
		pref.flush();
	}
	
	public static String getOldData() {
		Preferences pref = Gdx.app.getPreferences(FILENAME);
		return pref.getString("old_data", null);
	}
	
	public static void setOldData(String oldData) {
		Preferences pref = Gdx.app.getPreferences(FILENAME);
		pref.putString("old_data", oldData);
		pref.flush();
	}
	
	/**
	 * Splits the input on commas and merges it with the stored list in a HashSet, so duplicates
	 * drop out and the saved order follows the set's iteration rather than insertion order.
	 * Example: stored "a,b" plus "b,c" saves a, b and c once each.
	 */
	public static void addOwnedApp(String app) {
		String[] appArr = app.split(",");
		List<String> ownedApps = getOwnedApps();
		HashSet<String> existsSet = new HashSet<String>();
		// getOwnedApps returns null, not an empty list, when nothing is stored.
		if (ownedApps != null) {
			existsSet.addAll(ownedApps);
		}
		for (int i = 0; i < appArr.length; i++) {
			String a = appArr[i];
			if (!existsSet.contains(a)) {
				existsSet.add(a);
			}
		}
		saveOwnedApps(existsSet);
	}
	
	public static void saveOwnedApps(Collection<String> apps) {
		Preferences pref = Gdx.app.getPreferences(FILENAME);
		StringBuffer sb = new StringBuffer();
		int count = 0;
		// count only serves to put a comma before every element after the first.
		for (String a : apps) {
			if (count != 0) {
				sb.append(",");
			}
			sb.append(a);
			count++;
		}
		// The whole list replaces the previous value under one key; an item that itself contains a
		// comma will be read back as separate items.
		pref.putString("obapps", sb.toString()).flush();
	}
	
	public static List<String> getOwnedApps() {
		Preferences pref = Gdx.app.getPreferences(FILENAME);
		String apps = pref.getString("obapps", null);
		// A blank stored value yields null rather than an empty list, so callers must check for
		// null.
		if (StringUtils.isBlank(apps)) {
			return null;
		}
		String[] appArr = apps.split(",");
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < appArr.length; i++) {
			String a = appArr[i];
			list.add(a);
		}
		return list;
	}
	
	public static void clearOwnedApps() {
		Preferences pref = Gdx.app.getPreferences(FILENAME);
		pref.remove("obapps");
		pref.flush();
	}
	
	public static float getSoundVolume() {
		Preferences pref = Gdx.app.getPreferences(FILENAME);
		return pref.getFloat("sound_volume2", 1f);
	}
	
	public static void setSoundVolume(float volume) {
		Preferences pref = Gdx.app.getPreferences(FILENAME);
		pref.putFloat("sound_volume2", volume);
		pref.flush();
	}

	public static boolean isMusicOn() {
		Preferences pref = Gdx.app.getPreferences(FILENAME);
		return pref.getBoolean("music_on", true);
	}
	
	public static void setMusicOn(boolean on) {
		Preferences pref = Gdx.app.getPreferences(FILENAME);
		pref.putBoolean("music_on", on);
		pref.flush();
	}
	
	public static boolean isSoundEffectOn() {
		Preferences pref = Gdx.app.getPreferences(FILENAME);
		return pref.getBoolean("sound_effect_on", true);
	}
	
	public static void setSoundEffectOn(boolean on) {
		Preferences pref = Gdx.app.getPreferences(FILENAME);
		pref.putBoolean("sound_effect_on", on);
		pref.flush();
	}
	
	public static int getTutorialCounter() {
		Preferences pref = Gdx.app.getPreferences(FILENAME);
		// -1 is returned when no counter has been stored.
		return pref.getInteger("tc", -1);
	}
	
	public static void setTutorialCounter(int tutorialCounter) {
		Preferences pref = Gdx.app.getPreferences(FILENAME);
		pref.putInteger("tc", tutorialCounter);
		pref.flush();
	}
	
	public static void clearTutorialCounter() {
		Preferences pref = Gdx.app.getPreferences(FILENAME);
		pref.remove("tc");
		pref.flush();
	}
	
	public static void clearPreferences() {
		Preferences pref = Gdx.app.getPreferences(FILENAME);
		// Removes every key in this store, including uid and the owned apps.
		pref.clear();
		pref.flush();
	}
}
