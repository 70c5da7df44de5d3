package com.dorrivel.game.nostalgic.puzzle;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Help screen, opened from the menu. Layout main_help shows the string help_msg.
 */
public class HowtoPlay extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hide the notification bar, as the menu does
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Set the view
		setContentView(R.layout.main_help);
	}

}
