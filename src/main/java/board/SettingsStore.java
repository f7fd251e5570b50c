/*
 * Wraps the libGDX Preferences store named "Settings". Per-mode and per-level keys are built by
 * joining the mode number, a suffix and the level, so mode 3 level 12 stars is "3_Star12". Getters
 * turn a read exception into false or 0. Puts stay in memory until save flushes them.
 */
package board;

import com.asqteam.cookiestar.MainGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class SettingsStore {
	private Preferences prefs;

	public SettingsStore() {
		prefs = Gdx.app.getPreferences("Settings");
	}

	/**
	 * Reads the shared MainGame.settings instance rather than this one. 1000*60*60*24 is
	 * 86,400,000 ms, one day, which fits in an int. If date_firstlaunch was never stored, the
	 * default 0 makes the time test pass at once.
	 */
	public static boolean shouldShowRate() {
		return (!MainGame.settings.getFlag("dontshowagain"))
				&& System.currentTimeMillis() >= MainGame.settings.getLongOr("date_firstlaunch", 0) + 1000 * 60 * 60 * 24;
	}

	public void save() {
		prefs.flush();
	}

	public boolean getFlag(String key) {
		return getFlagOr(key, false);
	}

	/**
	 * On an exception this returns false rather than defaultVal. getIntOr and getLongOr do the
	 * same with 0.
	 */
	public boolean getFlagOr(String key, boolean defaultVal) {
		boolean value;
		try {
			value = prefs.getBoolean(key, defaultVal);
		} catch (Exception e) {
			value = false;
		}
		return value;
	}

	public int getCoin(int mode) {
		return getInt(mode + "_Coin");
	}

	public int getCurrentMode() {
		return getInt("CurrentMode");
	}

	public int getInt(String key) {
		return getIntOr(key, 0);
	}

	public int getIntOr(String key, int defaultVal) {
		int value;
		try {
			value = prefs.getInteger(key, defaultVal);
		} catch (Exception e) {
			value = 0;
		}
		return value;
	}

	public long getLongOr(String key, long defaultVal) {
		long value;
		try {
			value = prefs.getLong(key, defaultVal);
		} catch (Exception e) {
			value = 0;
		}
		return value;
	}

	public int getScore(int mode) {
		return getInt(mode + "_Score");
	}

	public int getScoreAt(int mode, int level) {
		return getInt(mode + "_Score" + level);
	}

	public int getStars(int mode) {
		return getInt(mode + "_Star");
	}

	public int getStarsAt(int mode, int level) {
		return getInt(mode + "_Star" + level);
	}

	/**
	 * Read, add and write with no lower bound, so a negative amount can push the total below zero.
	 * The new total is returned but is stored only after save.
	 */
	public int addCoins(int mode, int amount) {
		int val = getInt(mode + "_Coin") + amount;
		putInt(mode + "_Coin", val);
		return val;
	}

	public boolean isActive(int mode, int level) {
		return getFlag(mode + "_Active" + level);
	}

	public void putFlag(String key, boolean value) {
		prefs.putBoolean(key, value);
	}

	public void putInt(String key, int value) {
		prefs.putInteger(key, value);
	}

	public void putLong(String key, long value) {
		prefs.putLong(key, value);
	}

	public void unlockLevel(int mode, int level) {
		putFlag(mode + "_Active" + level, true);
	}

	public void setStars(int mode, int value) {
		putInt(mode + "_Star", value);
	}

	public void setStarsAt(int mode, int level, int value) {
		putInt(mode + "_Star" + level, value);
	}

	/**
	 * Only modes 2, 3 and 4 have a level count; any other value gives 1.
	 */
	public static int getLevelCount(int mode) {
		if (mode == 3)
			return 140;
		else if (mode == 2)
			return 112;
		else if (mode == 4)
			return 105;
		else
			return 1;
	}

	public int getSaveVersion() {
		return 2;
	}

}
