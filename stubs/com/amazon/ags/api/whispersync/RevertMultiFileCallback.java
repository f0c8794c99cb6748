// GameCircle SDK stand-in (see README).
package com.amazon.ags.api.whispersync;

import com.amazon.ags.api.ErrorCode;

public interface RevertMultiFileCallback {
	void onRevertedGameData();

	void onRevertFailure(ErrorCode errorCode);
}
