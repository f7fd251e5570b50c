/*
 * Builds a portrait window configuration and starts MainGame in it, handing the game a new
 * Platform that receives its ad, store and tracking calls.
 */
package com.asqteam.cookiestar;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import platform.Platform;

/**
 * Starts the game in a portrait desktop window.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Program");
		config.setWindowedMode(480, 720);
		new Lwjgl3Application(new MainGame(new Platform()), config);
	}
}
