// GameCircle SDK stand-in (see README).
package com.amazon.ags.api;

public interface AmazonGamesCallback {
	void onServiceReady();

	void onServiceNotReady(AmazonGamesStatus reason);
}
