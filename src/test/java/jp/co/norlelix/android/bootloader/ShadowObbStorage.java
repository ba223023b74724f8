/*
 * Tests read and prefill its static map from OBB path to mount path. The map is shared by every
 * test, so setUp clears or fills it first.
 */
package jp.co.norlelix.android.bootloader;

import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Plays the OS's part of mounting an OBB: mounts at once and tells the listener. */
@Implements(StorageManager.class)
public class ShadowObbStorage {
	public static final Map<String, String> mounted = new HashMap<>();

	@Implementation
	protected boolean mountObb(String path, String key, OnObbStateChangeListener listener) {
		// The mount path comes from the hex hashCode of the file path, so a given path always maps
		// to the same mount path.
		mounted.put(path, "/mnt/obb/" + Integer.toHexString(path.hashCode()));
		listener.onObbStateChange(path, OnObbStateChangeListener.MOUNTED);
		return true;
	}

	@Implementation
	protected boolean unmountObb(String path, boolean force, OnObbStateChangeListener listener) {
		// Removes the entry and notifies the listener even when the path was not mounted.
		mounted.remove(path);
		listener.onObbStateChange(path, OnObbStateChangeListener.UNMOUNTED);
		return true;
	}

	@Implementation
	protected boolean isObbMounted(String path) {
		return mounted.containsKey(path);
	}

	@Implementation
	protected String getMountedObbPath(String path) {
		return mounted.get(path);
	}
}
