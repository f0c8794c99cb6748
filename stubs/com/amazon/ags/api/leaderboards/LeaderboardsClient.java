// GameCircle SDK stand-in (see README): the local player's best score on each leaderboard, which
// exists once a score was submitted to it.
package com.amazon.ags.api.leaderboards;

import android.util.Log;

import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.ErrorCode;
import com.amazon.ags.api.profiles.Player;
import com.amazon.ags.constants.LeaderboardFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardsClient {
	private static final Map<String, Long> bestScores = new LinkedHashMap<String, Long>();

	/**
	 * Any non-empty id is accepted and becomes a leaderboard in this stub; GameCircle accepts only
	 * ids of leaderboards set up for the game.
	 */
	public AGResponseHandle<SubmitScoreResponse> submitScore(String leaderboardId, long score) {
		if (leaderboardId.isEmpty()) {
			return new AGResponseHandle<SubmitScoreResponse>(new SubmitScoreResponse(ErrorCode.INVALID_ID));
		}
		bestScores.merge(leaderboardId, score, Math::max);
		return new AGResponseHandle<SubmitScoreResponse>(new SubmitScoreResponse(null));
	}

	public void showLeaderboardsOverlay() {
		Log.i("GameCircle", "leaderboards overlay: " + bestScores);
	}

	public AGResponseHandle<GetLeaderboardsResponse> getLeaderboards() {
		List<Leaderboard> leaderboards = new ArrayList<Leaderboard>();
		for (String id : bestScores.keySet()) {
			leaderboards.add(new Leaderboard(id));
		}
		return new AGResponseHandle<GetLeaderboardsResponse>(new GetLeaderboardsResponse(leaderboards));
	}

	// the local player is the only one on each leaderboard, whatever the filter
	public AGResponseHandle<GetPlayerScoreResponse> getLocalPlayerScore(String leaderboardId, LeaderboardFilter filter) {
		Score score = localScore(leaderboardId);
		return new AGResponseHandle<GetPlayerScoreResponse>(new GetPlayerScoreResponse(score == null ? ErrorCode.NOT_FOUND : null, score));
	}

	public AGResponseHandle<GetScoresResponse> getScores(String leaderboardId, LeaderboardFilter filter, int startRank, int count) {
		Score score = localScore(leaderboardId);
		List<Score> scores = score != null && startRank <= 1 && count > 0 ? Collections.singletonList(score) : Collections.<Score>emptyList();
		return new AGResponseHandle<GetScoresResponse>(new GetScoresResponse(score == null ? ErrorCode.NOT_FOUND : null, new Leaderboard(leaderboardId), scores));
	}

	private static Score localScore(String leaderboardId) {
		Long best = bestScores.get(leaderboardId);
		return best == null ? null : new Score(Player.LOCAL, 1, best);
	}
}
