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
	 * True once the dontshowagain flag is unset and at least 24 hours (86,400,000 ms) have passed
	 * since date_firstlaunch; with no stored date the base is 0, so only the flag gates it.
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
	 * A read error gives false, not defaultVal.
	 */
	public boolean getFlagOr(String key, boolean defaultVal) {
		boolean i;
		try {
			i = prefs.getBoolean(key, defaultVal);
		} catch (Exception e) {
			i = false;
		}
		return i;
	}

	public int getCoin(int level) {
		return getInt(level + "_Coin");
	}

	public int getCurrentMode() {
		return getInt("CurrentMode");
	}

	public int getInt(String key) {
		return getIntOr(key, 0);
	}

	/**
	 * A read error gives 0, not defaultVal, so callers cannot tell a failure from a stored zero.
	 */
	public int getIntOr(String key, int defaultVal) {
		int i;
		try {
			i = prefs.getInteger(key, defaultVal);
		} catch (Exception e) {
			i = 0;
		}
		return i;
	}

	/**
	 * As with ints, a read error yields 0 rather than defaultVal.
	 */
	public long getLongOr(String key, long defaultVal) {
		long i;
		try {
			i = prefs.getLong(key, defaultVal);
		} catch (Exception e) {
			i = 0;
		}
		return i;
	}

	public int getScore(int level) {
		return getInt(level + "_Score");
	}

	public int getScoreAt(int level, int i) {
		return getInt(level + "_Score" + i);
	}

	public int getStars(int level) {
		return getInt(level + "_Star");
	}

	public int getStarsAt(int level, int i) {
		return getInt(level + "_Star" + i);
	}

	/**
	 * Read-modify-write with no flush; the new total only persists once save is called.
	 */
	public int addCoins(int level, int amount) {
		int val = getInt(level + "_Coin") + amount;
		putInt(level + "_Coin", val);
		return val;
	}

	public boolean isActive(int level, int mode) {
		return getFlag(level + "_Active" + mode);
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

	public void setStars(int level, int value) {
		putInt(level + "_Star", value);
	}

	public void setStarsAt(int level, int i, int value) {
		putInt(level + "_Star" + i, value);
	}

	/**
	 * Only widths 2, 3 and 4 have a size; any other value gives 1.
	 */
	public static int getTileSize(int sizeW) {
		if (sizeW == 3)
			return 140;
		else if (sizeW == 2)
			return 112;
		else if (sizeW == 4)
			return 105;
		else
			return 1;
	}

	public int getSaveVersion() {
		return 2;
	}

}
