/*
 * A GLSurfaceView that is also its own renderer, passing GL thread callbacks and activity
 * lifecycle calls on to a PlAndroidLib instance. The constructor links the library to the activity
 * and its sensor state, then sets the EGL config before setRenderer, because GLSurfaceView
 * requires that order. The first surface size opens the engine window and later sizes resume it.
 * onPause suspends the window, and dispose closes it before releasing the library.
 */
package jp.co.norlelix.android.plandroid;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

//-------------------------------------------------------------------------------------------------
// PlAndroid: View (GL surface that drives the engine through PlAndroidLib)
//-------------------------------------------------------------------------------------------------
public class PlAndroidView extends GLSurfaceView implements GLSurfaceView.Renderer {
	private final PlAndroidActivity mActivity;
	private final PlAndroidLib mLib;
	private boolean mWindowOpened = false;
	/**
	 * Set on the GL thread when the surface is created, and read back through
	 * glesIsBlendEquationOES.
	 */
	private boolean mBlendEquationOES = false;

	public PlAndroidView(PlAndroidActivity activity, int r, int g, int b, int a, int depth, int stencil) {
		super(activity);
		mActivity = activity;
		mLib = new PlAndroidLib(activity);	// ライブラリのロードと初期化
		mLib.setPLAndroidActivity(activity);
		mLib.setSensorState(activity.getSensorState());
		PlAndroidWww.SetContext(activity);
		setEGLConfigChooser(r, g, b, a, depth, stencil);
		setRenderer(this);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		String ext = gl.glGetString(GL10.GL_EXTENSIONS);
		// A substring check on the space-separated extension list: "GL_OES_blend_subtract
		// GL_OES_texture_npot" gives true, and a null list gives false.
		mBlendEquationOES = ext != null && ext.contains("GL_OES_blend_subtract");
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mActivity.setWidthHeight(width, height);
		// Only the first size change opens the window; a surface that is recreated after a pause
		// resumes it instead.
		if (!mWindowOpened) {
			mWindowOpened = true;
			mLib.OpenWindow(width, height);
		} else {
			mLib.ResumeWindow();
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// The sensor state is refreshed first so that the engine frame reads this frame's input.
		mActivity.updateSensorState();
		PlAndroidLib.OnFrame();
	}

	@Override
	public void onPause() {
		super.onPause();
		mLib.SuspendWindow();
	}

	public void onMyStart() {
		PlAndroidLib.OnStart();
	}

	public void onMyStop() {
		PlAndroidLib.OnStop();
	}

	public void onMyRestart() {
		PlAndroidLib.OnRestart();
	}

	public void onMySaveState() {
		PlAndroidLib.OnSaveState();
	}

	public void onMyWindowFocusChanged(boolean hasFocus) {
		// フォーカスの変化はエンジンへ渡さない
	}

	public void dispose() {
		mLib.CloseWindow();
		mLib.dispose();
	}

	public boolean glesIsBlendEquationOES() {
		return mBlendEquationOES;
	}
}
