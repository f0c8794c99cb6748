// GameCircle SDK stand-in (see README).
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.ErrorCode;
import com.amazon.ags.api.RequestResponse;

public class GetPlayerScoreResponse extends RequestResponse {
	private final Score score;

	public GetPlayerScoreResponse(ErrorCode error, Score score) {
		super(error);
		this.score = score;
	}

	public int getRank() {
		return score.getRank();
	}

	public long getScoreValue() {
		return score.getScoreValue();
	}
}
