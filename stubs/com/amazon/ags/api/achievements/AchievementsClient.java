// GameCircle SDK stand-in (see README): the local player's progress on each achievement, unlocked at
// 100; every known achievement has the icon icon.png.
package com.amazon.ags.api.achievements;

import android.util.Log;

import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.ErrorCode;
import com.amazon.ags.constants.IconSize;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class AchievementsClient {
	private static final Map<String, Float> progresses = new LinkedHashMap<String, Float>();

	public AGResponseHandle<UpdateProgressResponse> updateProgress(String achievementId, float progress, String extraData) {
		if (achievementId.isEmpty()) {
			return new AGResponseHandle<UpdateProgressResponse>(new UpdateProgressResponse(ErrorCode.INVALID_ID));
		}
		Float before = progresses.get(achievementId);
		progresses.put(achievementId, before == null ? progress : Math.max(before, progress));
		if (progress >= 100 && (before == null || before < 100)) {
			// GameCircle shows a pop-up at this location on unlock; this stub only writes a log
			// line.
			Log.i("GameCircle", "achievement unlocked: " + achievementId + " at " + AmazonGamesClient.getInstance().getPopUpLocation());
		}
		return new AGResponseHandle<UpdateProgressResponse>(new UpdateProgressResponse(null));
	}

	public void showAchievementsOverlay() {
		Log.i("GameCircle", "achievements overlay: " + progresses);
	}

	public AGResponseHandle<LoadIconResponse> loadIcon(String achievementId, IconSize size, boolean unlocked) {
		if (!progresses.containsKey(achievementId)) {
			return new AGResponseHandle<LoadIconResponse>(new LoadIconResponse(ErrorCode.NOT_FOUND, null));
		}
		try (InputStream in = AchievementsClient.class.getResourceAsStream("icon.png")) {
			return new AGResponseHandle<LoadIconResponse>(new LoadIconResponse(null, in.readAllBytes()));
		} catch (IOException e) {
			return new AGResponseHandle<LoadIconResponse>(new LoadIconResponse(ErrorCode.IO_ERROR, null));
		}
	}
}
