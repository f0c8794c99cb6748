// GameCircle SDK stand-in (see README): a cloud copy of the game's files in the app's data folder,
// which outlives a new initialize; new game data waits until it is unpacked.
package com.amazon.ags.api.whispersync;

import android.util.Log;

import com.amazon.ags.api.ErrorCode;
import com.amazon.ags.constants.whispersync.ConflictStrategy;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class WhisperSyncClient {
	private static Map<String, ByteBuffer> cloudCopy;

	private final File dataDir;
	private Map<String, ByteBuffer> newGameData;

	public WhisperSyncClient(File dataDir) {
		this.dataDir = dataDir;
	}

	// uploads the files that pass the request's filter
	public void synchronizeProgress(SynchronizeMultiFileProgressRequest request) {
		try {
			Map<String, ByteBuffer> files = read(dataDir, "", request.filter, new HashMap<String, ByteBuffer>());
			if (files.equals(cloudCopy)) {
				request.callback.onAlreadySynchronized();
			} else {
				cloudCopy = files;
				Log.i("GameCircle", "uploaded " + files.keySet() + ": " + request.description);
				request.callback.onGameUploadSuccess();
			}
		} catch (IOException e) {
			request.callback.onSynchronizeFailure(ErrorCode.IO_ERROR);
		}
	}

	// compares the cloud copy with the local files; the request's strategy settles a difference
	public void synchronize(SynchronizeMultiFileProgressRequest request) {
		try {
			if (cloudCopy == null || request.conflictStrategy == ConflictStrategy.AUTO_RESOLVE_TO_IGNORE
					|| read(dataDir, "", null, new HashMap<String, ByteBuffer>()).entrySet().containsAll(cloudCopy.entrySet())) {
				request.callback.onAlreadySynchronized();
			} else if (request.conflictStrategy == ConflictStrategy.PLAYER_SELECT) {
				request.callback.onConflictDeferral();
			} else {
				newGameData = cloudCopy;
				request.callback.onNewGameData();
			}
		} catch (IOException e) {
			request.callback.onSynchronizeFailure(ErrorCode.IO_ERROR);
		}
	}

	// the last uploaded copy becomes the new game data
	public void requestRevert(RevertMultiFileCallback callback) {
		if (cloudCopy == null) {
			callback.onRevertFailure(ErrorCode.NOT_FOUND);
		} else {
			newGameData = cloudCopy;
			callback.onRevertedGameData();
		}
	}

	public void unpackNewMultiFileGameData() throws IOException {
		if (newGameData != null) {
			for (Map.Entry<String, ByteBuffer> file : newGameData.entrySet()) {
				File target = new File(dataDir, file.getKey());
				target.getParentFile().mkdirs();
				Files.write(target.toPath(), file.getValue().array());
			}
			newGameData = null;
		}
	}

	private static Map<String, ByteBuffer> read(File dir, String path, FilenameFilter filter, Map<String, ByteBuffer> files) throws IOException {
		for (String name : dir.list(filter)) {
			File file = new File(dir, name);
			if (file.isDirectory()) {
				read(file, path + name + "/", filter, files);
			} else {
				files.put(path + name, ByteBuffer.wrap(Files.readAllBytes(file.toPath())));
			}
		}
		return files;
	}
}
