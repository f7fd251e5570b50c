/*
 * Handles every sound effect, the looping low-time warning and the menu and in-game background
 * music, with on/off switches kept in MainGame.prefs under "Music" and "Sound". Work happens in
 * two phases on the shared AssetManager: registerSounds only queues the files, and loadAudio, run
 * after loading finishes, pulls the loaded objects into fields and the effect table. playEffect,
 * setTimerPlaying, setSceneMusic and changeSceneMusic all read those fields, so they need
 * loadAudio to have run first. In-game music is one of three tracks chosen by trackIndex, and the
 * menu track and the current in-game track are never started together by setSceneMusic.
 */
package app.core;

import com.asqteam.cookiestar.MainGame;

import config.GameConstants;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public final class SoundManager {
	
	/**
	 * Only constants given a path in registerSounds get a Sound in loadAudio; for the others, such
	 * as None or Break, playEffect finds no entry and returns null.
	 */
	public enum SoundEffect {
		None,
		Select,
		Match1,
		Match2,
		Match3,
		Match4,
		Explostion,
		Hammer,
		Thunder,
		TargetComplete,
		TargetCompleteBg,
		LetGo,
		LetGo2,
		Break,
		GetTime,
		EffMission2,
		GetGiftCookie,
		Good,
		Perfect,
		WrongSwap,
		CookieStarAppear,
		FailMission,
		FailMission2,
		GetBackplane,
		GetCookieStar,
		ColorPop,
		WinDialog,
		WinDancingBg,
		CookieTime1,
		CookieTimeMove,
		DoubleScore,
		GetCoin,
		MakeSpecialIcon,
		MouseAppear,
		MouseDie1,
		CreateSpecial,
		MoveRemain,
		IceBreaker,
		ChocolateBreaker,
		LockBreaker,
		Collect,
	}
	
	public enum MusicScene {
		Menu,
		Play
	}
	
	// one instance of the object 
	private static SoundManager instance;
	
	/**
	 * -1 means no timer loop is running; any other value is the id returned by
	 * lowerTimeSound.loop().
	 */
	private long timerSoundId;
	private Sound lowerTimeSound;
	private Hashtable<SoundEffect, Sound> soundEffects;
	private Music menuMusic; 
	
	private ArrayList<Music> musicTracks;
	/**
	 * Index into musicTracks of the current in-game track; after loadAudio it starts at 0 and
	 * stays in 0..2.
	 */
	private int trackIndex;
	/**
	 * musicOn and soundOn are read from preferences in loadAudio and written back by the toggle
	 * methods.
	 */
	private boolean musicOn;
	private boolean soundOn;
	/**
	 * Filled by registerSounds and emptied at the end of loadAudio, so a second loadAudio without
	 * a new registerSounds builds an empty effect table.
	 */
	private Hashtable<SoundEffect, String> effectPaths;
	
	public static SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}
	
	/**
	 * Only queues the files and does not wait; the AssetManager must finish loading them before
	 * loadAudio, whose get calls need every asset already loaded.
	 */
	public void registerSounds() {
		timerSoundId = -1;
		effectPaths = new Hashtable<SoundEffect, String>();
		effectPaths.put(SoundEffect.Select, "sounds/select_click" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.Match1, "sounds/eff_match1" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.Match2, "sounds/eff_match2" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.Match3, "sounds/eff_match3" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.Match4, "sounds/eff_match4" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.FailMission, "sounds/failmission_bg" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.FailMission2, "sounds/failmission_voice" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.CookieStarAppear, "sounds/eff_cookie_appear" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.Explostion, "sounds/booster_boom" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.Hammer, "sounds/booster_hammer" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.Thunder, "sounds/booster_thunder" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.TargetComplete, "sounds/level_complete_voice" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.TargetCompleteBg, "sounds/level_complete" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.GetTime, "sounds/eff_gettime" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.LetGo, "sounds/letgo1" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.LetGo2, "sounds/letgo2" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.EffMission2, "sounds/mission_dialog2" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.GetBackplane, "sounds/eff_getbackplane" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.IceBreaker, "sounds/ice_breaker" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.ChocolateBreaker, "sounds/chocolate_breaker" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.LockBreaker, "sounds/lock_breaker" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.GetCookieStar, "sounds/get_cookie" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.ColorPop, "sounds/eff_colorpop" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.CreateSpecial, "sounds/eff_createspecial" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.MoveRemain, "sounds/eff_moveremain" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.WinDialog, "sounds/win" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.WinDancingBg, "sounds/win_dancing_bg" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.GetGiftCookie, "sounds/get_gift" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.Good, "sounds/eff_good" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.Perfect, "sounds/eff_perfect" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.WrongSwap, "sounds/wrong_swap" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.CookieTime1, "sounds/cookie_time1" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.CookieTimeMove, "sounds/cookietime_move" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.DoubleScore, "sounds/double_score" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.GetCoin, "sounds/get_coin" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.MakeSpecialIcon, "sounds/make_specialicon" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.MouseAppear, "sounds/mouse_appear" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.MouseDie1, "sounds/mouse_die1" + GameConstants.SOUND_EXTENSION);
		effectPaths.put(SoundEffect.Collect, "sounds/collect" + GameConstants.SOUND_EXTENSION);
		
		// Each effect path is queued as a Sound; the order of Hashtable.values() is unspecified
		// but does not matter because nothing is read until loadAudio.
		for(String s : effectPaths.values()) {
			MainGame.assetManager.load(s, Sound.class);
		}
		MainGame.assetManager.load("sounds/background" + GameConstants.SOUND_EXTENSION, Music.class);
		MainGame.assetManager.load("sounds/background2" + GameConstants.SOUND_EXTENSION, Music.class);
		MainGame.assetManager.load("sounds/background3" + GameConstants.SOUND_EXTENSION, Music.class);
		MainGame.assetManager.load("sounds/menu_background" + GameConstants.SOUND_EXTENSION, Music.class);
		// Loaded as a Sound rather than Music so setTimerPlaying can start it with loop() and stop
		// it with stop().
		MainGame.assetManager.load("sounds/lowerTime" + GameConstants.SOUND_EXTENSION, Sound.class);
	}
	
	/**
	 * Flips the flag and saves it at once, but does not start or stop any music; that only changes
	 * on the next setSceneMusic call.
	 */
	public void toggleMusic() {
		musicOn = !musicOn;
		MainGame.prefs.putBoolean("Music", musicOn);
		MainGame.prefs.flush();
	}
	
	public void toggleSound() {
		soundOn = !soundOn;
		MainGame.prefs.putBoolean("Sound", soundOn);
		MainGame.prefs.flush();
	}
	
	/**
	 * After this, soundEffects is null, so playEffect with sound on throws until loadAudio
	 * rebuilds the table.
	 */
	public void clearEffects() {
		if (soundEffects != null)
			soundEffects.clear();
		soundEffects = null;
	}

	public boolean isMusicOn() {
		return musicOn;
	}
	
	public boolean isSoundOn() {
		return soundOn;
	}	
	
	public void loadAudio() {
		// Both switches default to on when the key has never been saved.
		musicOn = MainGame.prefs.getBoolean("Music", true);
		soundOn = MainGame.prefs.getBoolean("Sound", true);
		menuMusic = MainGame.assetManager.get("sounds/menu_background" + GameConstants.SOUND_EXTENSION, Music.class);
		lowerTimeSound = MainGame.assetManager.get("sounds/lowerTime" + GameConstants.SOUND_EXTENSION, Sound.class);
		// music
		trackIndex = 0;
		musicTracks = new ArrayList<Music>();
		musicTracks.add(MainGame.assetManager.get("sounds/background" + GameConstants.SOUND_EXTENSION, Music.class));
		musicTracks.add(MainGame.assetManager.get("sounds/background2" + GameConstants.SOUND_EXTENSION, Music.class));
		musicTracks.add(MainGame.assetManager.get("sounds/background3" + GameConstants.SOUND_EXTENSION, Music.class));
		soundEffects = new Hashtable<SoundEffect, Sound>();
		for(Map.Entry<SoundEffect, String> s : effectPaths.entrySet()) {
			soundEffects.put(s.getKey(),  MainGame.assetManager.get(s.getValue(), Sound.class));
		}
		effectPaths.clear();
	}
	
	public Sound playEffect(SoundEffect effectType) {
		// The sound-off check comes before the table lookup, so with sound off this returns null
		// even when the table is empty or null.
		if (soundOn == false) return null;
		if (soundEffects.containsKey(effectType)) {
			soundEffects.get(effectType).play();
			// Returns the Sound itself, not the id from play(), so a caller calling stop() on it
			// stops every playing instance of that effect.
			return soundEffects.get(effectType);
		}
		return null;
	}
	
	/**
	 * Example: true, then true again starts one loop and the second call sees an id other than -1
	 * and does nothing; false then stops all instances and sets the id back to -1. Stopping
	 * ignores soundOn, so a loop started before sound was switched off can still be stopped.
	 */
	public void setTimerPlaying(boolean isPlaying) {
		if (isPlaying) {
			if (soundOn == false) return;
			// start the looping timer sound only once
			if (timerSoundId == -1)
				timerSoundId = lowerTimeSound.loop();
		} else {
			lowerTimeSound.stop();
			timerSoundId = -1;  // reset timer
		}
	}
	
	/**
	 * Starting a scene first stops the other scene's music, so at most one of them is started
	 * here; starting needs musicOn, but stopping happens whatever musicOn is.
	 */
	public void setSceneMusic(MusicScene scene, boolean isPlay) {
		if (isPlay) {
			if (musicOn) {
				if (scene == MusicScene.Menu) {
					if (musicTracks.get(trackIndex).isPlaying())
						musicTracks.get(trackIndex).stop();
					if(!menuMusic.isPlaying()) {
						menuMusic.setLooping(true);
						menuMusic.play();
					}
				} else if (scene == MusicScene.Play) {
					if (menuMusic.isPlaying())
						menuMusic.stop();
					if (!musicTracks.get(trackIndex).isPlaying()) {
						musicTracks.get(trackIndex).setLooping(true);
						musicTracks.get(trackIndex).play();
					}
				}
			}			
		} else {
			if (scene == MusicScene.Menu) {
				if (menuMusic.isPlaying())
					menuMusic.stop();
			} else if (scene == MusicScene.Play) {
				if (musicTracks.get(trackIndex).isPlaying())
					musicTracks.get(trackIndex).stop();
			}						
		}
	}	
	
	/**
	 * MathUtils.random(0, size-1) is inclusive, giving 0..2. Example: trackIndex 1 and the draw
	 * gives 2, so track 1 is stopped if playing and setSceneMusic(Play, true) then starts track 2;
	 * if the draw gives 1 again, nothing is stopped and the current track keeps playing.
	 */
	public void changeSceneMusic(MusicScene scene, boolean isPlay, boolean isRandomChange) {
		int oldTrackIndex = trackIndex;
		if (isRandomChange)
			trackIndex = MathUtils.random(0, musicTracks.size()-1);
		if (oldTrackIndex != trackIndex) {
			if (musicTracks.get(oldTrackIndex).isPlaying()) {
				musicTracks.get(oldTrackIndex).stop();
			}
		}
		setSceneMusic(scene, isPlay);
	}
}
