package com.dorrivel.game.nostalgic.puzzle;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowMediaPlayer;

/** The host's set-up for sound: media plays under Robolectric, and each player made is kept. */
final class Sounds {

	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	Sounds() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/** The raw resources played since the last call, in order. */
	List<Integer> played() {
		List<Integer> ids = new ArrayList<>();
		for (ShadowMediaPlayer player : players) {
			ids.add(player.getSourceResId());
		}
		players.clear();
		return ids;
	}
}
