// GameCircle SDK stand-in (see README).
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.constants.ScoreFormat;

public class Leaderboard {
	private final String id;

	public Leaderboard(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * Name and display text repeat the id in this stub; GameCircle returns the titles set up for
	 * the leaderboard.
	 */
	public String getName() {
		return id;
	}

	public String getDisplayText() {
		return id;
	}

	public ScoreFormat getScoreFormat() {
		return ScoreFormat.NUMERIC;
	}
}
