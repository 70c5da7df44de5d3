package com.dorrivel.game.nostalgic.puzzle;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

/**
 * Main menu screen. It keeps the board size (3 to 6) and the sound setting, and saves them in the
 * "game_settings" preferences.
 */
public class Menu extends Activity implements View.OnClickListener {

	private Integer BoardSize;
	private Boolean SoundFX;

	/* Media Player */
	private MediaPlayer mMediaPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hide the notification bar
		HideNotificationBar();
		// Set the view
		setContentView(R.layout.main_menu);
		// Get Game Settings
		SharedPreferences settings = getSharedPreferences("game_settings", MODE_PRIVATE);
		// The default is 3 on first run. After that, onClick keeps the value within 3..6.
		BoardSize = settings.getInt("BoardSize", 3);
		// Sound effects are on until the user turns them off.
		SoundFX = settings.getBoolean("SoundFX", true);
		// Set the onClick listeners
		Button play = findViewById(R.id.new_game);
		play.setOnClickListener(this);
		Button selboard = findViewById(R.id.board_size);
		selboard.setOnClickListener(this);
		Button soundfx = findViewById(R.id.soundfx);
		soundfx.setOnClickListener(this);
		Button howtoplay = findViewById(R.id.howtoplay);
		howtoplay.setOnClickListener(this);
		Button more_apps = findViewById(R.id.more_apps);
		more_apps.setOnClickListener(this);
		Button mobile_site = findViewById(R.id.mobile_site);
		mobile_site.setOnClickListener(this);
		Button exit = findViewById(R.id.exit_game);
		exit.setOnClickListener(this);
		// Load them accordingly
		loadSettings();
	}

	// Save the user settings for the game
	@Override
	public void onPause() {
		super.onPause();
		SharedPreferences settings = getSharedPreferences("game_settings", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Set preferences
		editor.putInt("BoardSize", BoardSize);
		editor.putBoolean("SoundFX", SoundFX);
		// Settings are saved on both pause and stop. onPause always runs before the activity
		// leaves the foreground, so the choices are stored before a new screen starts.
		editor.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hide the notification bar
		HideNotificationBar();
	}

	// Called when you are no longer visible to the user
	@Override
	public void onStop() {
		super.onStop();
		SharedPreferences settings = getSharedPreferences("game_settings", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Set preferences
		editor.putInt("BoardSize", BoardSize);
		editor.putBoolean("SoundFX", SoundFX);
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// When this activity is destroyed - release mMediaPlayer data
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	// Load the application settings
	private void loadSettings() {
		/* Puzzle Board Size Dimension */
		Button dimension = findViewById(R.id.board_size);
		// Any value other than 3, 4 or 5 shows the size-6 image.
		if (BoardSize == 3) {
			dimension.setBackgroundResource(R.drawable.menu_board_size_3);
		} else if (BoardSize == 4) {
			dimension.setBackgroundResource(R.drawable.menu_board_size_4);
		} else if (BoardSize == 5) {
			dimension.setBackgroundResource(R.drawable.menu_board_size_5);
		} else {
			dimension.setBackgroundResource(R.drawable.menu_board_size_6);
		}
		/* Sound FX */
		Button soundfx = findViewById(R.id.soundfx);
		if (SoundFX) {
			soundfx.setBackgroundResource(R.drawable.menu_sound_fx_on);
		} else {
			soundfx.setBackgroundResource(R.drawable.menu_sound_fx_off);
		}
	}

	// The types of events the listener can respond to
	@Override
	public void onClick(View v) {
		// The click plays before the button's action, so every button makes the sound. For the
		// sound toggle, the setting before the toggle applies: turning sound off still clicks, and
		// turning it on does not.
		if (SoundFX) {
			// Load the click sound FX
			mMediaPlayer = MediaPlayer.create(this, R.raw.click);
			// This method is called when the sound has completed playing
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mMediaPlayer.start();
		}
		// Detect user pressed button
		switch (v.getId()) {
		// Play Main.class
		case R.id.new_game:
			Intent mainIntent = new Intent(this, Main.class);
			startActivity(mainIntent);
			break;
		// Board select
		case R.id.board_size:
			// This cycles 3 → 4 → 5 → 6 → 3, e.g. 6 + 1 = 7 wraps back to 3.
			BoardSize++;
			if (BoardSize > 6)
				BoardSize = 3;
			// Change the image accordingly
			Button dimension = findViewById(R.id.board_size);
			// This uses the same size-to-image mapping as loadSettings, so the button matches the
			// stored value.
			if (BoardSize == 3) {
				dimension.setBackgroundResource(R.drawable.menu_board_size_3);
			} else if (BoardSize == 4) {
				dimension.setBackgroundResource(R.drawable.menu_board_size_4);
			} else if (BoardSize == 5) {
				dimension.setBackgroundResource(R.drawable.menu_board_size_5);
			} else {
				dimension.setBackgroundResource(R.drawable.menu_board_size_6);
			}
			break;
		// Enable/Disable sound FX
		case R.id.soundfx:
			Button soundfx = findViewById(R.id.soundfx);
			SoundFX = !SoundFX;
			// Change the image accordingly
			if (SoundFX) {
				soundfx.setBackgroundResource(R.drawable.menu_sound_fx_on);
			} else {
				soundfx.setBackgroundResource(R.drawable.menu_sound_fx_off);
			}
			break;
		// Play HowtoPlay.class
		case R.id.howtoplay:
			Intent howtoplayIntent = new Intent(this, HowtoPlay.class);
			startActivity(howtoplayIntent);
			break;
		// More apps from the same publisher
		case R.id.more_apps:
			// Market search uri for the publisher's apps
			String marketuriString = "market://search?q=pub:\"Example Publisher\"&c=apps";
			// Parse the uri string into an Uri
			Intent marketIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(marketuriString));
			// Open it in the Play Store app
			marketIntent.setPackage("com.android.vending");
			// Start it in a new task
			marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// setPackage limits the intent to the Play Store app. Without that app,
			// ActivityNotFoundException leads to the website fallback, and any other exception is
			// only logged.
			try {
				startActivity(marketIntent);
			} catch (ActivityNotFoundException marketNotFound) {
				// The market is not available launch a browser
				// The Uri of the website you want to open
				String link = "http://www.puzzle-studio.example/";
				Uri browserUri = Uri.parse(link);
				// The intent which will open the browser to the said website
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						browserUri);
				// Start this one in a new task too
				browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// With no browser either, the error is only logged and the click does nothing
				// else.
				try {
					startActivity(browserIntent);
				} catch (ActivityNotFoundException browserNotFound) {
					browserNotFound.printStackTrace();
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			break;
		// Mobile website
		case R.id.mobile_site:
			String siteurl = "http://www.puzzle-studio.example/";
			// The Uri of the website you want to open
			Uri browserUri = Uri.parse(siteurl);
			// The intent which will open the browser to the said website it
			// opens in the default phone browser
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, browserUri);
			// Start this one in a new task too
			browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(browserIntent);
			} catch (ActivityNotFoundException browserNotFound) {
				browserNotFound.printStackTrace();
			}
			break;
		// Finish() the activity finishes this activity
		case R.id.exit_game:
			// This closes only this activity. onPause and onStop still run, so the settings are
			// saved.
			finish();
			break;
		}
	}

	// Hide the notification bar for full screen mode
	private void HideNotificationBar() {
		// Called from both onCreate and onResume, so full screen is applied again after returning
		// to the menu.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

}
