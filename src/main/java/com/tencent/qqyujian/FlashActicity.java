package com.tencent.qqyujian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jaltalio.JaltaLioHall;

/**
 * Launcher: keeps the login tickets handed over by the game hall and opens the game screen.
 */
public class FlashActicity extends Activity {

	public static byte[] _a2 = null;
	public static byte[] _sid = null;
	public static byte[] _vkey = null;
	public static byte[] _a8 = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JaltaLioHall hall = new JaltaLioHall(this, getIntent());
		((GameApplication) getApplication()).setJaltaLioHall(hall);
		if (hall.isEnable()) {
			_a2 = hall.getA2A2Key();
		}
		startActivity(new Intent(this, ActivityMain.class));
		finish();
	}
}
