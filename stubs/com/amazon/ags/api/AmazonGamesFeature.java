// GameCircle SDK stand-in (see README).
package com.amazon.ags.api;

public enum AmazonGamesFeature {
	Leaderboards, Achievements, Whispersync
}
