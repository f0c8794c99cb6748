// GameCircle SDK stand-in (see README).
package com.amazon.ags.api.profiles;

import com.amazon.ags.api.RequestResponse;

public class RequestPlayerProfileResponse extends RequestResponse {
	private final Player player;

	public RequestPlayerProfileResponse(Player player) {
		// Never an error, unlike the SDK.
		super(null);
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}
}
