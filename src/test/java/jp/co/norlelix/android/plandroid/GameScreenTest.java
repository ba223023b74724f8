/*
 * Robolectric tests of PlAndroidActivity and its PlAndroidView, with the ShadowEngine and
 * ShadowObbStorage shadows installed. setUp marks an OBB as mounted, starts the activity through
 * resume with the OBB paths as extras, and takes the view as the first child of the content frame.
 * It then calls the GL callbacks by hand at 800x480. Each test drives input or lifecycle calls,
 * runs frame() to draw once, and checks ShadowEngine's recorded calls, its sensor array or the
 * saved state.
 */
package jp.co.norlelix.android.plandroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

import jp.co.norlelix.android.bootloader.ShadowObbStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowEngine.class, ShadowObbStorage.class})
public class GameScreenTest {
	/** GL10 of the GL thread, with the extensions string the device reports. */
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
			(p, m, a) -> m.getName().equals("glGetString") ? "GL_OES_blend_subtract GL_OES_texture_npot" : null);

	private ActivityController<PlAndroidActivity> controller;
	private PlAndroidActivity activity;
	private PlAndroidView view;

	@Before
	public void setUp() {
		ShadowEngine.calls.clear();
		Arrays.fill(ShadowEngine.sensor, 0);
		// Prefilled so the activity finds the OBB already mounted without going through the boot
		// flow.
		ShadowObbStorage.mounted.put("/sdcard/game.obb", "/mnt/obb/game");
		Intent intent = new Intent().putExtra("obbMountedPath", "/mnt/obb/game").putExtra("obbPath", "/sdcard/game.obb");
		controller = Robolectric.buildActivity(PlAndroidActivity.class, intent).create().start().resume().visible();
		activity = controller.get();
		view = (PlAndroidView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Called by hand because no GL thread runs; this first size change opens the window, which
		// gives "OnOpenWindow 800x480".
		view.onSurfaceCreated(GL, null);
		view.onSurfaceChanged(GL, 800, 480);
	}

	private void frame() {
		view.onDrawFrame(GL);
	}

	@Test
	public void lifecycleReachesTheEngineInOrder() {
		frame();
		controller.pause().stop();
		controller.restart().resume();
		// A second size change resumes the window that is already open, which gives
		// "OnResumeWindow" in the expected list.
		view.onSurfaceChanged(GL, 800, 480);
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);
		controller.pause().stop().destroy();
		assertEquals(Arrays.asList("Construct com.square_enix.som", "OnStart", "OnOpenWindow 800x480", "OnFrame",
				"OnSuspendWindow", "OnStop", "OnRestart", "OnStart", "OnResumeWindow", "OnSaveState",
				"OnSuspendWindow", "OnStop", "OnCloseWindow", "Destruct"), ShadowEngine.calls);
		assertArrayEquals(ShadowEngine.state, saved.getByteArray("savedData"));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void keysAndGamepadButtonsGiveEdgesEachFrame() {
		activity.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		frame();
		// Button A is bit 24 and up is bit 0, so a | up is 16777217. The test expects held keys in
		// slot 0, keys newly pressed in slot 2 and keys released in slot 3, and slot 2 to read 0
		// again on the next frame.
		int a = 1 << 24, up = 1;
		assertEquals(a | up, ShadowEngine.sensor[0]);
		assertEquals(a | up, ShadowEngine.sensor[2]);
		frame();
		assertEquals(0, ShadowEngine.sensor[2]);
		activity.onKeyUp(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
		frame();
		assertEquals(up, ShadowEngine.sensor[0]);
		assertEquals(a, ShadowEngine.sensor[3]);
		// a key the game doesn't use goes on to the activity
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	// Builds a touchscreen event in which pointer i sits at x = base + 10i and y = base + 20i;
	// with base 100 and four pointers, x is 100, 110, 120, 130 and y is 100, 120, 140, 160.
	private static MotionEvent touch(int action, int count, int base) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = base + 10 * i;
			coords[i].y = base + 20 * i;
		}
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, count, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	@Test
	public void fourTouchPointersAreTrackedTheFifthIgnored() {
		activity.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 100));
		for (int i = 1; i < 5; i++) {
			// The pointer index goes above ACTION_POINTER_INDEX_SHIFT, so i = 2 gives
			// ACTION_POINTER_DOWN | (2 << 8); the fifth pointer, i = 4, is the one left out.
			activity.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (i << MotionEvent.ACTION_POINTER_INDEX_SHIFT), i + 1, 100));
		}
		frame();
		int[] s = ShadowEngine.sensor;
		// Four tracked pointers give a count of 4 and a mask of 0xF, bits 0 to 3. Slots 13 and 14
		// hold the 800x480 size from setUp, and slots 15 to 22 hold the four x values followed by
		// the four y values.
		assertEquals(4, s[4]);
		assertEquals(4, s[5]);
		assertEquals(0xF, s[7]);
		assertEquals(0xF, s[9]);
		assertEquals(800, s[13]);
		assertEquals(480, s[14]);
		assertArrayEquals(new int[] {100, 110, 120, 130, 100, 120, 140, 160}, Arrays.copyOfRange(s, 15, 23));
		activity.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 4, 150));
		frame();
		// A move with base 150 expects 150, 160, 170, 180 and then 150, 170, 190, 210 in slots 23
		// to 30.
		assertEquals(0xF, s[12]);
		assertArrayEquals(new int[] {150, 160, 170, 180, 150, 170, 190, 210}, Arrays.copyOfRange(s, 23, 31));
		activity.onTouchEvent(touch(MotionEvent.ACTION_UP, 1, 150));
		frame();
		assertEquals(0, s[7]);
		assertEquals(0xF, s[10]);
	}

	@Test
	public void analogSticksAndHatReachTheSensor() {
		MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
		// 0.5 is expected as 512, so full deflection is 1024. An AXIS_RZ of -1 is expected as 1024
		// in slot 34, and a hat X of -1 sets bit 2 in slot 0.
		c.setAxisValue(MotionEvent.AXIS_X, 0.5f);
		c.setAxisValue(MotionEvent.AXIS_Y, 0.05f);
		c.setAxisValue(MotionEvent.AXIS_RZ, -1f);
		c.setAxisValue(MotionEvent.AXIS_HAT_X, -1f);
		long t = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 1, props, new MotionEvent.PointerCoords[] {c},
				0, 0, 1, 1, 0, 0, InputDevice.SOURCE_JOYSTICK, 0);
		assertTrue(activity.onGenericMotionEvent(ev));
		frame();
		int[] s = ShadowEngine.sensor;
		assertEquals(512, s[31]);
		assertEquals("a value inside the dead zone is 0", 0, s[33]);
		assertEquals(1024, s[34]);
		assertEquals(1 << 2, s[0]);
	}

	@Test
	public void backKeyIsHomeOnlyWhenTheEngineSaysSo() {
		// With 1, the back key is consumed and moves the task to the back instead of setting a bit
		// in slot 0.
		PlAndroidLib.SetBackKeyIsHome(1);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		frame();
		assertEquals(0, ShadowEngine.sensor[0]);
		assertTrue(shadowOf(activity).isTaskMovedToBack());

		PlAndroidLib.SetBackKeyIsHome(0);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frame();
		// With 0, the back key becomes bit 20, 1048576, in slot 0.
		assertEquals(1 << 20, ShadowEngine.sensor[0]);
		frame();
		frame();
		assertEquals("the back key is released by itself after 3 frames", 0, ShadowEngine.sensor[0]);
	}

	@Test
	public void deviceAndAppFactsForTheEngine() {
		// GetLanguage follows the default Locale, while GetDeviceLanguage is expected to stay
		// ELANG_DEF.
		Locale.setDefault(Locale.JAPAN);
		assertEquals(PlAndroidLib.ELANG_JP, PlAndroidLib.GetLanguage());
		Locale.setDefault(Locale.US);
		assertEquals(PlAndroidLib.ELANG_EN, PlAndroidLib.GetLanguage());
		assertEquals(PlAndroidLib.ELANG_DEF, PlAndroidLib.GetDeviceLanguage());
		assertEquals("1.0.0", PlAndroidLib.GetAppVersionName());
		assertEquals(201409251, PlAndroidLib.GetAppVersionCode());
		assertTrue(PlAndroidLib.DeviceMaxMemoryKB() >= PlAndroidLib.DeviceTotalMemoryKB());
		assertTrue(PlAndroidLib.DeviceTotalMemoryKB() > PlAndroidLib.DeviceFreeMemoryKB());
		assertEquals(0, PlAndroidLib.IsDeviceAndroidTV());
		// Switching the UI mode to television changes IsDeviceAndroidTV from 0 to 1.
		shadowOf((UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
		assertEquals(1, PlAndroidLib.IsDeviceAndroidTV());
		// This is 1 because the proxy GL reported GL_OES_blend_subtract in setUp.
		assertEquals(1, PlAndroidLib.IsGLESBlendEquationOES());
		PlAndroidLib.setRetina(1);
		assertEquals(1, PlAndroidLib.isRetina());
		assertEquals("/mnt/obb/game", PlAndroidLib.GetObbMountedPath());
	}

	@Test
	public void execAppStartsTheNamedActivity() {
		// The expected return is 0, and the started intent carries ACTION_MAIN and the given class
		// name.
		assertEquals(0, PlAndroidLib.ExecApp("com.example.other", "com.example.other.Main"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.example.other.Main", started.getComponent().getClassName());
		assertEquals(Intent.ACTION_MAIN, started.getAction());
	}
}
