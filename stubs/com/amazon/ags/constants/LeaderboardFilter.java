// GameCircle SDK stand-in (see README): in the order the game sends.
package com.amazon.ags.constants;

public enum LeaderboardFilter {
	GLOBAL_DAY, GLOBAL_WEEK, GLOBAL_ALL_TIME, FRIENDS_ALL_TIME;

	public static LeaderboardFilter fromOrdinal(int ordinal) {
		return values()[ordinal];
	}
}
