// GameCircle SDK stand-in (see README).
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.RequestResponse;

import java.util.List;

public class GetLeaderboardsResponse extends RequestResponse {
	private final List<Leaderboard> leaderboards;

	public GetLeaderboardsResponse(List<Leaderboard> leaderboards) {
		// Never an error, unlike the SDK.
		super(null);
		this.leaderboards = leaderboards;
	}

	public List<Leaderboard> getLeaderboards() {
		return leaderboards;
	}
}
