package com.dorrivel.game.nostalgic.puzzle;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks the user to rate the app once it has been launched often enough over enough days. The
 * launches and the date of the first one are kept in the "apprater" preferences.
 */
public class AppRater {

	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// No thanks, or Rate, stops the prompt for good
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		long now = System.currentTimeMillis();
		// Count this launch
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);
		// The first launch starts the days
		long date_firstlaunch = prefs.getLong("date_firstlaunch", 0);
		if (date_firstlaunch == 0) {
			date_firstlaunch = now;
			editor.putLong("date_firstlaunch", date_firstlaunch);
		}
		editor.commit();
		// Ask once both the launches and the days have passed
		if (launch_count >= LAUNCHES_UNTIL_PROMPT
				&& now >= date_firstlaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRateDialog(context, editor);
		}
	}

	private static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
		String title = context.getString(R.string.app_title);
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("Rate " + title);
		dialog.setMessage("If you enjoy " + title
				+ ", please take a moment to rate it. Thanks for your support!");
		// Rate: open the app's market page and stop asking
		dialog.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				editor.putBoolean("dontshowagain", true);
				editor.commit();
				Intent marketIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + context.getPackageName()));
				try {
					context.startActivity(marketIntent);
				} catch (ActivityNotFoundException marketNotFound) {
					marketNotFound.printStackTrace();
				}
			}
		});
		// Later: count the launches and the days anew
		dialog.setNeutralButton("Later", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				editor.putLong("launch_count", 0);
				editor.putLong("date_firstlaunch", System.currentTimeMillis());
				editor.commit();
			}
		});
		// No thanks: never ask again
		dialog.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				editor.putBoolean("dontshowagain", true);
				editor.commit();
			}
		});
		dialog.show();
	}

}
