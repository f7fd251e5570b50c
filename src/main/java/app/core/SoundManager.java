package app.core;

import com.asqteam.cookiestar.MainGame;

import config.GameConstants;

import d2.a_2;
import d2.b_2;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import v2.h_2;

public final class SoundManager {
	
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
	
	private long timerStart;
	private b_2 lowerTimeSound;
	private Hashtable<SoundEffect, b_2> soundEffects;
	private a_2 menuMusic; 
	
	private ArrayList<a_2> musicTracks;
	private int trackIndex;
	private boolean musicOn;
	private boolean soundOn;
	private Hashtable<SoundEffect, String> effectPaths;
	
	public static SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}
	
	public void registerSounds() {
		timerStart = -1;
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
		
		for(String s : effectPaths.values()) {
			MainGame.assetManager.c0(s, b_2.class);
		}
		MainGame.assetManager.c0("sounds/background" + GameConstants.SOUND_EXTENSION, a_2.class);
		MainGame.assetManager.c0("sounds/background2" + GameConstants.SOUND_EXTENSION, a_2.class);
		MainGame.assetManager.c0("sounds/background3" + GameConstants.SOUND_EXTENSION, a_2.class);
		MainGame.assetManager.c0("sounds/menu_background" + GameConstants.SOUND_EXTENSION, a_2.class);
		MainGame.assetManager.c0("sounds/lowerTime" + GameConstants.SOUND_EXTENSION, b_2.class);
	}
	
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
		musicOn = MainGame.prefs.getBoolean("Music", true);
		soundOn = MainGame.prefs.getBoolean("Sound", true);
		menuMusic = MainGame.assetManager.z("sounds/menu_background" + GameConstants.SOUND_EXTENSION, a_2.class);
		lowerTimeSound = MainGame.assetManager.z("sounds/lowerTime" + GameConstants.SOUND_EXTENSION, b_2.class);
		// music
		trackIndex = 0;
		musicTracks = new ArrayList<a_2>();
		musicTracks.add(MainGame.assetManager.z("sounds/background" + GameConstants.SOUND_EXTENSION, a_2.class));
		musicTracks.add(MainGame.assetManager.z("sounds/background2" + GameConstants.SOUND_EXTENSION, a_2.class));
		musicTracks.add(MainGame.assetManager.z("sounds/background3" + GameConstants.SOUND_EXTENSION, a_2.class));
		soundEffects = new Hashtable<SoundEffect, b_2>();
		for(Map.Entry<SoundEffect, String> s : effectPaths.entrySet()) {
			soundEffects.put(s.getKey(),  MainGame.assetManager.z(s.getValue(), b_2.class));
		}
		effectPaths.clear();
	}
	
	public b_2 playEffect(SoundEffect effectType) {
		if (soundOn == false) return null;
		if (soundEffects.containsKey(effectType)) {
			soundEffects.get(effectType).h();
			return soundEffects.get(effectType);
		}
		return null;
	}
	
	public void setTimerPlaying(boolean isPlaying) {
		if (isPlaying) {
			if (soundOn == false) return;
			// start the looping timer sound only once
			if (timerStart == -1)
				timerStart = lowerTimeSound.P();
		} else {
			lowerTimeSound.stop();
			timerStart = -1;  // reset timer
		}
	}
	
	public void setSceneMusic(MusicScene scene, boolean isPlay) {
		if (isPlay) {
			if (musicOn) {
				if (scene == MusicScene.Menu) {
					if (musicTracks.get(trackIndex).I())
						musicTracks.get(trackIndex).stop();
					if(!menuMusic.I()) {
						menuMusic.k(true);
						menuMusic.h();
					}
				} else if (scene == MusicScene.Play) {
					if (menuMusic.I())
						menuMusic.stop();
					if (!musicTracks.get(trackIndex).I()) {
						musicTracks.get(trackIndex).k(true);
						musicTracks.get(trackIndex).h();
					}
				}
			}			
		} else {
			if (scene == MusicScene.Menu) {
				if (menuMusic.I())
					menuMusic.stop();
			} else if (scene == MusicScene.Play) {
				if (musicTracks.get(trackIndex).I())
					musicTracks.get(trackIndex).stop();
			}						
		}
	}	
	
	public void changeSceneMusic(MusicScene scene, boolean isPlay, boolean isRandomChange) {
		int oldTrackIndex = trackIndex;
		if (isRandomChange)
			trackIndex = h_2.l(0, musicTracks.size()-1);
		if (oldTrackIndex != trackIndex) {
			if (musicTracks.get(oldTrackIndex).I()) {
				musicTracks.get(oldTrackIndex).stop();
			}
		}
		setSceneMusic(scene, isPlay);
	}
}
