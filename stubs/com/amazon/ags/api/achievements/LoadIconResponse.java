// GameCircle SDK stand-in (see README).
package com.amazon.ags.api.achievements;

import com.amazon.ags.api.ErrorCode;
import com.amazon.ags.api.RequestResponse;

public class LoadIconResponse extends RequestResponse {
	private final byte[] image;

	public LoadIconResponse(ErrorCode error, byte[] image) {
		super(error);
		this.image = image;
	}

	public byte[] getImage() {
		return image;
	}
}
