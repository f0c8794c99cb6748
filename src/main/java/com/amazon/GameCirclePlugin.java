/*
 * Bridges a Unity game to the GameCircle client: Unity code calls the public methods of one shared
 * instance, which forward requests to AmazonGamesClient. Each result comes back as a
 * UnitySendMessage call to the "GameCircleManager" object, carrying a method name and a string
 * payload that is empty, an error text, a file path, "rank|||score" or JSON. The Unity player
 * class, its current activity field and its send method are found by reflection when the instance
 * is first created; if they are missing, messages are only logged and the activity comes from the
 * static _activity field. init starts the client that the other methods reach through
 * AmazonGamesClient.getInstance(). The same object also serves as the Whispersync sync and revert
 * callback and as the filename filter for synchronized files, so its auto-unpack flag and
 * extension field shape those callbacks.
 */
package com.amazon;

import android.app.Activity;
import android.util.Log;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.ErrorCode;
import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.achievements.LoadIconResponse;
import com.amazon.ags.api.achievements.UpdateProgressResponse;
import com.amazon.ags.api.leaderboards.GetLeaderboardsResponse;
import com.amazon.ags.api.leaderboards.GetPlayerScoreResponse;
import com.amazon.ags.api.leaderboards.GetScoresResponse;
import com.amazon.ags.api.leaderboards.Leaderboard;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.leaderboards.Score;
import com.amazon.ags.api.leaderboards.SubmitScoreResponse;
import com.amazon.ags.api.overlay.PopUpLocation;
import com.amazon.ags.api.profiles.RequestPlayerProfileResponse;
import com.amazon.ags.api.whispersync.RevertMultiFileCallback;
import com.amazon.ags.api.whispersync.SynchronizeMultiFileCallback;
import com.amazon.ags.api.whispersync.SynchronizeMultiFileProgressRequest;
import com.amazon.ags.constants.IconSize;
import com.amazon.ags.constants.LeaderboardFilter;
import com.amazon.ags.constants.whispersync.ConflictStrategy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameCirclePlugin implements SynchronizeMultiFileCallback, RevertMultiFileCallback, FilenameFilter {

	/**
	 * Shared instance, created on the first call to instance() and reused after that.
	 */
	private static GameCirclePlugin _instance;
	/**
	 * Fallback activity that getActivity returns when the reflected Unity field is missing or
	 * cannot be read; in that case it must be set before instance() runs, because instance() calls
	 * getPackageName on it.
	 */
	public static Activity _activity;
	
	/**
	 * Reflection handles filled once by instance(); a lookup failure stops the try block, so this
	 * and the later handles can stay null.
	 */
	private static Class<?> _unityPlayerClass;
	private static Field _unityPlayerActivityField;
	private static Method _unitySendMessageMethod;
	
	private static String TAG = "Amazon";
	/**
	 * When true, onNewGameData and onRevertedGameData unpack the downloaded files before notifying
	 * Unity; when false, Unity must call unpackNewMultiFileGameData itself.
	 */
	private boolean _shouldAutoUnpackSyncedData = true;
	/**
	 * Suffix a plain file must end with to be synchronized; it is set by
	 * whisperSyncSynchronizeProgress, and while empty every plain file passes accept.
	 */
	private String _filenameFilterExtension = ""; 
	
	/**
	 * Package name of the activity, read once when the instance is created.
	 */
	public String packageName;
	
	// lazily resolves the Unity bridge via reflection and creates the singleton
	public static GameCirclePlugin instance() {
		// Lookups happen only on this first call; a failure is logged and the instance is still
		// created, so getActivity then falls back to _activity.
		if (_instance == null) {
			try {
				_unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
				_unityPlayerActivityField = _unityPlayerClass.getField("currentActivity");
				// UnitySendMessage is looked up as a static method taking three strings, which is
				// why it is later invoked with a null receiver.
				_unitySendMessageMethod = _unityPlayerClass.getMethod("UnitySendMessage", new Class[] { String.class, String.class, String.class });
			} catch (ClassNotFoundException e) {
				Log.i(TAG, "could not find UnityPlayer class: " +  e.getMessage());
			} catch (NoSuchFieldException e) {
				Log.i(TAG, "could not find currentActivity field: " +  e.getMessage());
			} catch (Exception e) {
				Log.i(TAG, "unkown exception occurred locating getActivity(): " + e.getMessage());
			}
			
			_instance = new GameCirclePlugin();
			// Runs after the lookups so getActivity can read the Unity field; a null activity at
			// this point throws a NullPointerException.
			_instance.packageName = getActivity().getPackageName();
		}
	    return _instance;
	}
	
	private static Activity getActivity() {
		if (_unityPlayerActivityField != null) {
			try {
				// currentActivity is static, so Field.get ignores the class object passed as its
				// target.
				return (Activity)_unityPlayerActivityField.get(_unityPlayerClass);
			} catch (Exception e) {
				Log.i(TAG, "error getting currentActivity: " + e.getMessage());
			}
		}
		
		// fall back to the directly assigned activity when the Unity player is unavailable
		return _activity;
	}

	/**
	 * Delivers a string to a named method on a Unity game object; with no reflected method it only
	 * logs the message, so callers still run outside a Unity player.
	 */
	private void UnitySendMessage(String gameObject, String methodName, String message) {
		if (_unitySendMessageMethod != null) {
			try {				
				_unitySendMessageMethod.invoke(null, new Object[] { gameObject, methodName, message });
			} catch (IllegalArgumentException e) {
				Log.i(TAG, "could not find UnitySendMessage method: " +  e.getMessage());
			} catch (IllegalAccessException e) {
				Log.i(TAG, "could not find UnitySendMessage method: " +  e.getMessage());
			} catch (InvocationTargetException e) {
				Log.i(TAG, "could not find UnitySendMessage method: " +  e.getMessage());
			}
		} else {
			Log.i(TAG, "UnitySendMessage: " + gameObject + ", " + methodName + ", " + message);
		}
	}
	
	// INIT
	
	public void init(final boolean hasNoLocalGameProgress, final boolean supportsLeaderboards, final boolean supportsAchievements, final boolean supportsWhisperSync) {	
		// Initialization is posted to the activity's UI thread, so this method returns before the
		// service is ready, and Unity learns the outcome only through serviceReady or
		// serviceNotReady.
		getActivity().runOnUiThread(new Runnable() {
		    public void run() {
				// Starts from an empty set, so with all three flags false the client is
				// initialized with no features.
				EnumSet< AmazonGamesFeature > myGameFeatures = EnumSet.noneOf(AmazonGamesFeature.class);
				if (supportsLeaderboards) {
					myGameFeatures.add(AmazonGamesFeature.Leaderboards);
				}
				if (supportsAchievements) {
					myGameFeatures.add(AmazonGamesFeature.Achievements);
				}
				if (supportsWhisperSync) {
					myGameFeatures.add(AmazonGamesFeature.Whispersync);	
				}
				
		        AmazonGamesClient.initialize(GameCirclePlugin.getActivity().getApplication(), new AmazonGamesCallback() {
		            public void onServiceReady() {
		            	// When there is no local progress, a sync that prefers the cloud copy on
		            	// conflict is queued on the UI thread before serviceReady is sent, so its
		            	// own callbacks arrive after that message.
		            	if (hasNoLocalGameProgress) {
		            		GameCirclePlugin.instance().whisperSyncSynchronize(ConflictStrategy.AUTO_RESOLVE_TO_CLOUD.name());
		            	}	
	            		
		            	UnitySendMessage("GameCircleManager", "serviceReady", "");
		            }
	
		            public void onServiceNotReady(AmazonGamesStatus reason) {
		            	// name() sends the status as its enum constant name.
		            	UnitySendMessage("GameCircleManager", "serviceNotReady", reason.name());
		            }
		        }, myGameFeatures);
		    }
		});
	}
	
	public void requestLocalPlayerProfile() {
		getActivity().runOnUiThread(new Runnable() {
		    public void run() {
		        // The profile arrives through the callback; on success only the alias is passed to
		        // Unity.
		        AmazonGamesClient.getInstance().getProfilesClient().getLocalPlayerProfile().setCallback(new AGResponseCallback<RequestPlayerProfileResponse>() {
		        	@Override
		        	public void onComplete(final RequestPlayerProfileResponse response) {
		        		if (response.isError()) {
		        			UnitySendMessage("GameCircleManager", "playerAliasFailed", response.getError().toString());
		        		} else {
		        			UnitySendMessage("GameCircleManager", "playerAliasReceived", response.getPlayer().getAlias());
		        		}
		        	}
		        });
		    }
		});
	}
	
	// WHISPERSYNC
	
	public void setShouldAutoUnpackSyncedData(boolean shouldAutoUnpackSyncedData) {
		// Read when a sync or revert callback fires, so a change applies to the next callback.
		_shouldAutoUnpackSyncedData = shouldAutoUnpackSyncedData;
	}

		
	// LEADERBOARDS
	
	public void submitScore(final String leaderboardId, final long score) {
        // Unlike init and the Whispersync methods, leaderboard and achievement calls run on the
        // caller's thread without runOnUiThread.
        LeaderboardsClient leaderboard = AmazonGamesClient.getInstance().getLeaderboardsClient();
        leaderboard.submitScore(leaderboardId, score).setCallback(new AGResponseCallback<SubmitScoreResponse>() {
            public void onComplete(final SubmitScoreResponse result) {
            	if (result.isError()) {
            		UnitySendMessage("GameCircleManager", "submitScoreFailed", result.getError().toString());
            	} else {
            		UnitySendMessage("GameCircleManager", "submitScoreSucceeded", "");
            	}
            }
        });
	}

	public void showLeaderboardsOverlay() {
        LeaderboardsClient leaderboard = AmazonGamesClient.getInstance().getLeaderboardsClient();
        leaderboard.showLeaderboardsOverlay();
	}
	
	public void requestLeaderboards() {
        LeaderboardsClient leaderboard = AmazonGamesClient.getInstance().getLeaderboardsClient();
		leaderboard.getLeaderboards().setCallback(new AGResponseCallback<GetLeaderboardsResponse>() {
            public void onComplete(final GetLeaderboardsResponse result) {
            	if (result.isError()) {
            		UnitySendMessage("GameCircleManager", "requestLeaderboardsFailed", result.getError().toString());
            	} else {
            		// success
            		JSONArray jsonArray = new JSONArray();
            		
            		List<Leaderboard> leaderboards = result.getLeaderboards();
            		Iterator<Leaderboard> iter = leaderboards.iterator();
            		
            		while (iter.hasNext()) {
            			Leaderboard l = iter.next();
            			
	            		JSONObject obj = new JSONObject();
	            		try {
							obj.put("id", l.getId());
							obj.put("name", l.getName());
							obj.put("displayText", l.getDisplayText());
							obj.put("scoreFormat", l.getScoreFormat().name());
	            			
	            			jsonArray.put(obj);
	            		} catch (JSONException e) {
	    					Log.i(TAG, "error creating JSON for leaderboard: " + e.getMessage());
	            		}
            		}
            		
            		// With no leaderboards the message is "[]".
            		UnitySendMessage("GameCircleManager", "requestLeaderboardsSucceeded", jsonArray.toString());
            	}
            }
        });
	}
	
	public void requestLocalPlayerScore(final String leaderboardId, final int scope) {
		// scope is taken as an ordinal of LeaderboardFilter, so the integers Unity sends must
		// follow the order of that enum's constants.
		LeaderboardFilter filter = LeaderboardFilter.fromOrdinal(scope);
		
        LeaderboardsClient leaderboard = AmazonGamesClient.getInstance().getLeaderboardsClient();
		leaderboard.getLocalPlayerScore(leaderboardId, filter).setCallback(new AGResponseCallback<GetPlayerScoreResponse>() {
		    public void onComplete(final GetPlayerScoreResponse result) {
		    	if (result.isError()) {
	        		UnitySendMessage("GameCircleManager", "requestLocalPlayerScoreFailed", result.getError().toString());
	        	} else {
	        		// success
	        		// return rank|||score
	        		String res = result.getRank() + "|||" + result.getScoreValue();
	        		// Rank and score are joined with "|||", so rank 3 and score 1500 give
	        		// "3|||1500", which Unity splits on that separator.
	        		UnitySendMessage("GameCircleManager", "requestLocalPlayerScoreSucceeded", res);
	        	}
		    }
		});
	}
	
	public void requestScores(final String leaderboardId, final int scope, final int startRank, final int count) {
		LeaderboardFilter filter = LeaderboardFilter.fromOrdinal(scope);
		
        LeaderboardsClient leaderboard = AmazonGamesClient.getInstance().getLeaderboardsClient();
		// startRank and count pass straight through to getScores unchecked.
		leaderboard.getScores(leaderboardId, filter, startRank, count).setCallback(new AGResponseCallback<GetScoresResponse>() {
		    public void onComplete(final GetScoresResponse result) {
		    	if (result.isError()) {
	        		UnitySendMessage("GameCircleManager", "requestScoresFailed", result.getError().toString());
	        	} else {
	        		// create our data for sending to Unity as JSON
	        		// scores [ { playerAlias, rank, scoreString, scoreValue } ]
	        		
	        		try {
		        		// All building happens in one try, so a JSONException drops the whole
		        		// reply: it is only logged, and neither requestScoresSucceeded nor
		        		// requestScoresFailed reaches Unity.
		        		JSONObject rootObject = new JSONObject();
						rootObject.put("id", result.getLeaderboardId());
						rootObject.put("name", result.getLeaderboardName());
						rootObject.put("displayText", result.getDisplayText());
						rootObject.put("scoreFormat", result.getScoreFormat().name());
		        		
		        		JSONArray scoresArray = new JSONArray();
		        		
		        		// getNumScores is only logged; the array holds whatever getScores returns.
		        		Log.i(TAG, "total scores retrieved: " + result.getNumScores());
		        		
		        		List<Score> scores = result.getScores();
		        		Iterator<Score> iter = scores.iterator();
		        		
		        		while (iter.hasNext()) {
		        			Score s = iter.next();
		        			
			        		JSONObject obj = new JSONObject();
		        			obj.put("playerAlias", s.getPlayer().getAlias());
		        			obj.put("rank", s.getRank());
		        			obj.put("scoreString", s.getScoreString());
		        			obj.put("scoreValue", s.getScoreValue());
		        			
		        			scoresArray.put(obj);
		        		}
		        		
		        		// Scores are nested under the leaderboard fields, so Unity parses a single
		        		// object with a "scores" array.
		        		rootObject.put("scores", scoresArray);
		        		UnitySendMessage("GameCircleManager", "requestScoresSucceeded", rootObject.toString());
	        		} catch (JSONException e) {
						Log.i(TAG, "error creating JSON for GetScoresResponse: " + e.getMessage());
	        		}
	        	}
		    }
		});
	}
	
	
	// ACHIEVEMENTS
	
	public void updateAchievementProgress(final String achievementId, final float progress, final String extraData)
	{
		AchievementsClient acClient = AmazonGamesClient.getInstance().getAchievementsClient();
		// progress and extraData are forwarded unchanged; success sends an empty message.
		acClient.updateProgress(achievementId, progress, extraData).setCallback(new AGResponseCallback<UpdateProgressResponse>(){
			@Override
		    public void onComplete(final UpdateProgressResponse response) 
		    {
	        	if (response.isError()) {
	        		UnitySendMessage("GameCircleManager", "updateAchievementFailed", response.getError().toString());
	        	} else {
	        		UnitySendMessage("GameCircleManager", "updateAchievementSucceeded", "");
	        	}
		    } 
		});
	}
	
	public void setPopUpLocation(String location) {
		// valueOf needs the exact constant name; any other string throws IllegalArgumentException
		// back to the caller.
		AmazonGamesClient.getInstance().setPopUpLocation(PopUpLocation.valueOf(location));
	}
	
	public void showAchievementsOverlay() {
		AchievementsClient acClient = AmazonGamesClient.getInstance().getAchievementsClient();
		acClient.showAchievementsOverlay();
	}
	
	public void loadIcon(final String achievementId) {
		AchievementsClient acClient = AmazonGamesClient.getInstance().getAchievementsClient();
		acClient.loadIcon(achievementId, IconSize.LARGE, true).setCallback(new AGResponseCallback<LoadIconResponse>(){
			@Override
			public void onComplete(final LoadIconResponse response) {
				if (response.isError()) {
		    		UnitySendMessage("GameCircleManager", "loadIconFailed", response.getError().toString());
		    	} else {
		    		// write out the file using the achievement identifier as the name
		    		try {
		    			String cacheDir = getActivity().getCacheDir().getAbsolutePath();
		    			// The file name comes from the achievement id, so id "first_win" gives
		    			// ".../first_win.png" in the cache directory, and a later load for the
		    			// same id overwrites it.
		    			String file = cacheDir + "/" + achievementId + ".png";
		    			FileOutputStream fos = new FileOutputStream(file);
		    			// The inner try closes the stream even when the write fails; that
		    			// IOException then reaches the outer handler, which reports
		    			// loadIconFailed.
		    			try {
		    				fos.write(response.getImage());
		    			} finally {
		    				fos.close();
		    			}
		    			
		    			// Unity receives the absolute path and reads the image from disk.
		    			UnitySendMessage("GameCircleManager", "loadIconSucceeded", file);
		    		} catch (FileNotFoundException e) {
		    			Log.i(TAG, "error creating file: " + e.getMessage());
		    			UnitySendMessage("GameCircleManager", "loadIconFailed", e.getMessage());
		    		} catch (IOException e) {
		    			Log.i(TAG, "error writing file: " + e.getMessage());
		    			UnitySendMessage("GameCircleManager", "loadIconFailed", e.getMessage());
		    		}
		    	}
			}
		});
	}
	
	public void whisperSyncSynchronizeProgress(String description, String filenameExtensionFilter, String conflictStrategy) {
		// Stored before posting to the UI thread; accept keeps using this extension for later
		// syncs too, since whisperSyncSynchronize never changes it.
		_filenameFilterExtension = filenameExtensionFilter;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This object is the sync callback, so results arrive at the
				// onAlreadySynchronized, onConflictDeferral, onGameUploadSuccess,
				// onSynchronizeFailure and onNewGameData methods below.
				final SynchronizeMultiFileProgressRequest syncProgressRequest = new SynchronizeMultiFileProgressRequest(GameCirclePlugin.this);
				// conflictStrategy must match a ConflictStrategy constant name, otherwise valueOf
				// throws on the UI thread.
				syncProgressRequest.setConflictStrategy(ConflictStrategy.valueOf(conflictStrategy));
				// Makes accept decide which files in the synchronized directories take part.
				syncProgressRequest.setFilter(GameCirclePlugin.this);
				syncProgressRequest.setDescription(description);
				
				AmazonGamesClient.getInstance().getWhisperSyncClient().synchronizeProgress(syncProgressRequest);
			}
    	});
	}
	
	public void whisperSyncSynchronize(String conflictStrategy) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final SynchronizeMultiFileProgressRequest syncProgressRequest = new SynchronizeMultiFileProgressRequest(GameCirclePlugin.this);
				syncProgressRequest.setConflictStrategy(ConflictStrategy.valueOf(conflictStrategy));
				
				// Calls synchronize rather than synchronizeProgress and sets no filter or
				// description on the request.
				AmazonGamesClient.getInstance().getWhisperSyncClient().synchronize(syncProgressRequest);
			}
    	});
	}
	
	public void whisperSyncRequestRevert() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This object receives the result through its RevertMultiFileCallback methods
				// below.
				AmazonGamesClient.getInstance().getWhisperSyncClient().requestRevert(GameCirclePlugin.this);
			}
    	});
	}
	
	public void unpackNewMultiFileGameData() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Manual unpack for use when auto-unpack is off; a failure is only logged and
					// Unity receives no message.
					AmazonGamesClient.getInstance().getWhisperSyncClient().unpackNewMultiFileGameData();	
				} catch (IOException e) {
					Log.i(TAG, "error unpacking new game data: " + e.getMessage());
				}
			}
    	});
	}
	
	//callback implementation
	public void onAlreadySynchronized() {
		UnitySendMessage("GameCircleManager", "onAlreadySynchronized", "");
	}

	public void onConflictDeferral() {
		UnitySendMessage("GameCircleManager", "onConflictDeferral", "");
	}

	public void onGameUploadSuccess() {
		UnitySendMessage("GameCircleManager", "onGameUploadSuccess", "");
	}

	/**
	 * The error code is sent as its toString text.
	 */
	public void onSynchronizeFailure(ErrorCode errorCode) {
		UnitySendMessage("GameCircleManager", "onSynchronizeFailure", errorCode.toString());
	}

	public void onNewGameData()	{
		// Unpacking comes before the message, so with auto-unpack on Unity can read the new files
		// once onNewGameData arrives; an unpack error is logged and the message is still sent.
		if (_shouldAutoUnpackSyncedData) {
			try {
				Log.i(TAG, "auto unpacking new game data");
				AmazonGamesClient.getInstance().getWhisperSyncClient().unpackNewMultiFileGameData();
			} catch (IOException e) {
				Log.i(TAG, "error unpacking new game data: " + e.getMessage());
			}
		}
		
		UnitySendMessage("GameCircleManager", "onNewGameData", "");
	}
	
	public void onPlayerCancelled() {
		UnitySendMessage("GameCircleManager", "onPlayerCancelled", "");
	}
	
	public void onRevertFailure(ErrorCode errorCode)	{
		UnitySendMessage("GameCircleManager", "onRevertFailure", errorCode.toString());
	}

	public void onRevertedGameData() {
		// Same order as onNewGameData, using the same unpack call for reverted data.
		if (_shouldAutoUnpackSyncedData) {
			try {
				Log.i(TAG, "auto unpacking reverted game data");
				AmazonGamesClient.getInstance().getWhisperSyncClient().unpackNewMultiFileGameData();
			} catch (IOException e) {
				Log.i(TAG, "error unpacking new game data: " + e.getMessage());
			}
		}
		
		UnitySendMessage("GameCircleManager", "onRevertedGameData", "");
	}

	// filename filter method
	public boolean accept(File dir, String filename) {
		boolean acceptFile = true;
		if (new File(dir, filename).isDirectory()) {
			// Directories pass except these three names, which are kept out of the sync; the
			// extension filter never applies to directories.
			if (filename.equals(".amazonGamesService") || filename.equals("cache") || filename.equals("lib")) {
				acceptFile = false; // don't accept these folders when syncing
			}
		} else if (!(new File(dir, filename).isDirectory())) {
			// With filter ".sav", "slot1.sav" passes and "slot1.tmp" does not; endsWith is
			// case-sensitive, so "SLOT1.SAV" is rejected.
			if (_filenameFilterExtension.length() == 0 || filename.endsWith(this._filenameFilterExtension)) {
				acceptFile = true;
			} else {
				acceptFile = false;
			}
		}
		
		return acceptFile;
	}

}
