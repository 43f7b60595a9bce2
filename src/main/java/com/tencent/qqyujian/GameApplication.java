/*
 * Holds app-wide settings: channel properties read once from assets, the screen type in private
 * preferences, the engine's config file read fresh on each call, and the shared hall object, which
 * the launcher sets or getJaltaLioHall creates on first use.
 */
package com.tencent.qqyujian;

import android.app.Application;
import android.content.Context;

import com.jaltalio.JaltaLioHall;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GameApplication extends Application {

	/** 渠道配置，随包发布在 assets 中 */
	public static final String CHANNEL_FILE = "channel.properties";
	/** 引擎在 files 目录下写的配置文件（登录后有 qq=） */
	public static final String CONFIG_FILE = "yujian.cfg";

	private Properties channel = null;
	private JaltaLioHall jaltaLioHall = null;

	public String getProperty(String name) {
		// Loaded once; if the asset is missing, the empty Properties stays cached, so this call
		// and every later one return null without retrying.
		if (channel == null) {
			channel = new Properties();
			try {
				InputStream in = getAssets().open(CHANNEL_FILE);
				channel.load(in);
				in.close();
			} catch (IOException e) {
				Debug.log("no " + CHANNEL_FILE);
			}
		}
		return channel.getProperty(name);
	}

	public int getScreenType() {
		return getSharedPreferences("yujian", Context.MODE_PRIVATE).getInt("screenType", 0);
	}

	public void setScreenType(int screenType) {
		getSharedPreferences("yujian", Context.MODE_PRIVATE).edit().putInt("screenType", screenType).commit();
	}

	public Properties readCofigFile() {
		Properties config = new Properties();
		File file = new File(getFilesDir(), CONFIG_FILE);
		// A missing or unreadable file yields empty Properties, so callers see null for qq until
		// the file has been written.
		if (file.exists()) {
			try {
				FileInputStream in = new FileInputStream(file);
				config.load(in);
				in.close();
			} catch (IOException e) {
				Debug.log("read " + CONFIG_FILE + " failed");
			}
		}
		return config;
	}

	public JaltaLioHall getJaltaLioHall() {
		// Falls back to a hall built without an intent when the launcher did not hand one over.
		if (jaltaLioHall == null) {
			jaltaLioHall = new JaltaLioHall(this, null);
		}
		return jaltaLioHall;
	}

	public void setJaltaLioHall(JaltaLioHall hall) {
		jaltaLioHall = hall;
	}
}
