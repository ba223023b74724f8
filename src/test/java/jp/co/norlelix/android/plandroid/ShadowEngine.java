/*
 * Replaces PlAndroidLib's engine entry points in tests that name this shadow. Each lifecycle or
 * frame call appends its name, with the window size where one is passed, to calls, so a test can
 * check the order in which the activity drives the engine.
 */
package jp.co.norlelix.android.plandroid;

import android.app.Activity;
import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plays the native engine (libplandroid.so, not here): records each call it gets, reads the
 * sensor every frame and hands its state over while the activity saves.
 */
@Implements(PlAndroidLib.class)
public class ShadowEngine {
	/**
	 * Static, so entries pile up across tests until a test clears the list.
	 */
	public static final List<String> calls = new ArrayList<>();
	/**
	 * Filled in place on every OnFrame through GetSensorStateFunc. Its length of 37 is the size
	 * that call receives.
	 */
	public static final int[] sensor = new int[37];
	/**
	 * Not final, so a test can swap in the bytes that OnSaveState hands to SaveStateFunc.
	 */
	public static byte[] state = {1, 2, 3};

	@Implementation
	protected static void Construct(Activity activity, String packageName, AssetManager assets) {
		// Only the package name is recorded; the activity and the asset manager are ignored.
		calls.add("Construct " + packageName);
	}

	@Implementation
	protected static void Destruct() {
		calls.add("Destruct");
	}

	@Implementation
	protected static void OnOpenWindow(int width, int height) {
		calls.add("OnOpenWindow " + width + "x" + height);
	}

	@Implementation
	protected static void OnResumeWindow() {
		calls.add("OnResumeWindow");
	}

	@Implementation
	protected static void OnSuspendWindow() {
		calls.add("OnSuspendWindow");
	}

	@Implementation
	protected static void OnCloseWindow() {
		calls.add("OnCloseWindow");
	}

	@Implementation
	protected static int OnFrame() {
		calls.add("OnFrame");
		PlAndroidLib.GetSensorStateFunc(sensor);
		// Every frame returns 0.
		return 0;
	}

	@Implementation
	protected static void OnStart() {
		calls.add("OnStart");
	}

	@Implementation
	protected static void OnStop() {
		calls.add("OnStop");
	}

	@Implementation
	protected static void OnRestart() {
		calls.add("OnRestart");
	}

	@Implementation
	protected static void OnSaveState() {
		calls.add("OnSaveState");
		PlAndroidLib.SaveStateFunc(state);
	}
}
