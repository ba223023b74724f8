/*
 * Collects Android key, gamepad-axis and multi-touch input into integer bit masks and slot arrays
 * that a per-frame reader takes from public fields. handleKey, handleAnalogKey and handleMotion
 * run as events arrive and only change the "now" masks, the touch slot arrays and the stick
 * values. updateInput is meant to run once per frame: it derives press, release and move edge
 * masks by comparing now against last, then copies now into last. Every method is synchronized on
 * the instance, so event handling and the frame update never interleave. The offset from setPosXY
 * is applied when a touch is handled, so it affects only touches handled after it is set.
 */
package jp.co.norlelix.android.plandroid;

import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

//-------------------------------------------------------------------------------------------------
// PlAndroid: Sensor
//-------------------------------------------------------------------------------------------------
public class PlAndroidSensor {
	private static final String TAG     = "PlAndroid";
	private static final String SUBTAG  = "MySensor";
	/**
	 * Compile-time logging switches; while they are false the guarded logging branches never run.
	 */
	private static final boolean Verbose = false;
	private static final boolean Debug   = false;
	private static final boolean Info    = false;

	// Key Code
	private static final int KEY_BIT_NONE    = -1;
	/**
	 * Bit positions within key_now_b and the derived masks, each key being the mask 1<<bit;
	 * handleKey maps Android key codes onto them, for example KEYCODE_DPAD_CENTER onto bit 24,
	 * giving mask 0x01000000, and KEY_BIT_NONE (-1) marks an unmapped key.
	 */
	private static final int KEY_BIT_UP      = 0;
	private static final int KEY_BIT_DOWN    = 1;
	private static final int KEY_BIT_LEFT    = 2;
	private static final int KEY_BIT_RIGHT   = 3;
	private static final int KEY_BIT_BUTTON1 = 4;
	private static final int KEY_BIT_BUTTON2 = 5;
	private static final int KEY_BIT_BUTTON3 = 6;
	private static final int KEY_BIT_BUTTON4 = 7;
	private static final int KEY_BIT_BUTTON5 = 8;
	private static final int KEY_BIT_BUTTON6 = 9;
	private static final int KEY_BIT_L1      = 10;
	private static final int KEY_BIT_L2      = 11;
	private static final int KEY_BIT_L3      = 12;
	private static final int KEY_BIT_R1      = 13;
	private static final int KEY_BIT_R2      = 14;
	private static final int KEY_BIT_R3      = 15;
	private static final int KEY_BIT_MODE    = 18;
	private static final int KEY_BIT_BACK    = 20;
	private static final int KEY_BIT_MENU    = 19;
	private static final int KEY_BIT_START   = 30;
	private static final int KEY_BIT_SELECT  = 31;
	private static final int KEY_BIT_BTN_A = 24;
	private static final int KEY_BIT_BTN_B = 25;
	private static final int KEY_BIT_BTN_X = 26;
	private static final int KEY_BIT_BTN_Y = 27;
	private static final int KEY_BIT_BTN_L1 = 28;
	private static final int KEY_BIT_BTN_R1 = 29;

	// Key Code Value
	public int key_on_b;      // キー押下直後をビットON
	/**
	 * key_on_b and key_off_b are recomputed only in updateInput, so they hold the edges of one
	 * frame and stay unchanged until the next call.
	 */
	public int key_off_b;     // キー離した直後をビットON
	public int key_last_b;    // 直前のキー入力フラグをビットで保持
	public int key_now_b;     // 現在のキー押下状態をビットで保持

	// Touch
	public int touch_max_x;   // タッチ入力座標系の最大値
	public int touch_max_y;   // タッチ入力座標系の最大値
	public int touch_on_b;    // 画面をタッチした直後をビットON
	public int touch_off_b;   // 画面から離した直後をビットON
	public int touch_moving_b; // タッチ入力が変化直後をビットON
	public int touch_now_b;   // 現在のタッチ入力状態をビットで保持
	public int touch_offset_x; // タッチ入力座標のオフセット
	public int touch_offset_y; // タッチ入力座標のオフセット
	public int touch_count;   // 現在のタッチ入力数
	public int touch_last_b;  // 直前のタッチ入力フラグをビットで保持
	public int touch_move_b;  // フレーム中に移動があったタッチ入力の判定用フラグ
	/**
	 * updateInput sets this to the lowest slot that had a start, release or move edge in that
	 * frame, or -1 when no slot changed.
	 */
	public int touch_last_ptr; // 直前に変化があった指の番号(0-3)
	/**
	 * Bit i of every touch mask corresponds to slot i of the arrays below, and handleMotion only
	 * ever sets bits 0 to 3.
	 */
	public final int MAX_TOUCH_PTR = 4;
	public int touch_start_x[] = new int [MAX_TOUCH_PTR]; // タッチを開始したX座標値
	public int touch_start_y[] = new int [MAX_TOUCH_PTR]; // タッチを開始したY座標値
	public int touch_move_x[] = new int [MAX_TOUCH_PTR]; // 現在のX座標値
	public int touch_move_y[] = new int [MAX_TOUCH_PTR]; // 現在のY座標値
	public int touch_id[] = new int [MAX_TOUCH_PTR]; // 割り当て中のポインタID(-1は未使用)
	public int touch_ptr_max; // タッチの最大数

	// クロスキー変化量 / 軸数
	public int analog_stick_x[] = new int [2]; // アナログ入力STICKの現在値
	/**
	 * Index 0 holds the AXIS_X/AXIS_Y pair and index 1 the AXIS_Z/AXIS_RZ pair; handleAnalogKey
	 * scales them to about -1024..1024 and negates Y, so pushing a stick up gives a positive
	 * value.
	 */
	public int analog_stick_y[] = new int [2]; // アナログ入力STICKの現在値

	// Etc - Debug
	private int back_key_cnt = 0;
	//----
	public int debug[] = new int[2];


	//---------------------------------------------------------------------------------------------
	//  PlAndroidSensor, Constructor
	//---------------------------------------------------------------------------------------------
	public PlAndroidSensor() {
		if(Verbose) Log.v(TAG, SUBTAG+": PlAndroidSensor()");
		// A slot is free when its id is negative; Java zero-fills new arrays and 0 is a valid
		// pointer id, so every slot must start at -1.
		for(int i=0;i<MAX_TOUCH_PTR;i++) touch_id[i] = -1;
	}
	//---------------------------------------------------------------------------------------------
	//  PlAndroidSensor, Set screen max (x,y)
	//---------------------------------------------------------------------------------------------
	synchronized
	public void setMaxXY(int x, int y) {
		if(Verbose) Log.v(TAG, SUBTAG+": setMaxXY("+x+","+y+")");
		// Stored for readers only; nothing in this class clamps touch coordinates against these
		// maxima.
		touch_max_x = x;
		touch_max_y = y;
	}
	//---------------------------------------------------------------------------------------------
	//  PlAndroidSensor, Set center offset (x,y)
	//---------------------------------------------------------------------------------------------
	synchronized
	public void setPosXY(int x, int y) {
		if(Verbose) Log.v(TAG, SUBTAG+": setPosXY("+x+","+y+")");
		// handleMotion subtracts these from every raw coordinate, so stored positions are relative
		// to this point; positions already stored are not shifted again.
		touch_offset_x = x;
		touch_offset_y = y;
	}

	//---------------------------------------------------------------------------------------------
	//  PlAndroidSensor, Update input timing
	//---------------------------------------------------------------------------------------------
	synchronized
	public void updateInput() {
		int i;
		// キーコードは一定時間後にＰｌａｙに渡す
		key_on_b  = key_now_b & ~key_last_b; // ONになったキーをビットON
		key_off_b = ~key_now_b & key_last_b; // OFFになったキーをビットON

		// タッチ入力は毎フレーム1回渡す
		touch_on_b    = touch_now_b & ~touch_last_b; // 前回入力が無くて、今回入力がある＝タッチを開始した
		touch_off_b   = ~touch_now_b & touch_last_b; // 前回入力があって、今回入力が無い＝タッチが離された
		// touch_moving_b collects moves from handleMotion between frames and is cleared further
		// down, so touch_move_b holds every slot that moved since the previous call.
		touch_move_b  = touch_moving_b; // 変化があったタッチ
		int ptr_count = 0;
		int last_ptr  = -1;
		// 直前の入力状態からタッチの変化があった判定
		for(i=0;i<MAX_TOUCH_PTR;i++) {
			// 有効なタッチ入力の数
			if((touch_now_b & (1<<i)) != 0) ptr_count++;
			// 直前に変化があったタッチ入力を選択
			if(last_ptr < 0) {
				// 現在タッチ中のものが前回からタッチ位置の変化があれば選択
				if((touch_on_b & (1<<i)) != 0) last_ptr = i;
				// Only the lowest slot with any edge is chosen, because later slots are skipped
				// once last_ptr is set. Example: on=0b0100 with moving=0b0010 gives last_ptr 1.
				if((touch_off_b & (1<<i)) != 0) last_ptr = i;
				if((touch_moving_b & (1<<i)) != 0) last_ptr = i;
			}
		}
		if(Debug) {
			Log.v(TAG, "key_last_b  = " + key_last_b);
			Log.v(TAG, "key_now_b   = " + key_now_b);
			Log.v(TAG, "key_on_b    = " + key_on_b);
			Log.v(TAG, "key_off_b   = " + key_off_b);
			Log.v(TAG, "touch_last_b= " + touch_last_b);
			Log.v(TAG, "touch_now_b = " + touch_now_b);
			Log.v(TAG, "touch_on_b  = " + touch_on_b);
			Log.v(TAG, "touch_off_b = " + touch_off_b);
			Log.v(TAG, "touch_moving_b = " + touch_moving_b);
			Log.v(TAG, "touch_ptr_max = " + MAX_TOUCH_PTR);
			Log.v(TAG, "touch_count = " + touch_count);
			Log.v(TAG, "touch_last_ptr = " + touch_last_ptr);
		}

		// Now is copied into last only after the edge masks are built; copying it earlier would
		// make every on and off mask zero.
		key_last_b     = key_now_b;
		touch_ptr_max  = MAX_TOUCH_PTR;  // 対応可能タッチ数を設定
		touch_count    = ptr_count;      // 有効タッチ数を設定
		touch_last_b   = touch_now_b;    // 現在入力を直前入力へ
		touch_moving_b = 0;
		touch_last_ptr = last_ptr;       // 直前に変化があった指を設定

		// BACKキーのON/OFF
		if(back_key_cnt > 0) {
			// When no release arrives, BACK is dropped from key_now_b at the end of the third
			// updateInput after the press, and the next call reports it in key_off_b; a release
			// through handleKey sets the count to 0 and clears the bit at once.
			back_key_cnt--;
			if(back_key_cnt == 0) {
				key_now_b &= ~(1<<KEY_BIT_BACK);
			}
		}
	}
	//---------------------------------------------------------------------------------------------
	//  PlAndroidSensor, Handle key event
	//---------------------------------------------------------------------------------------------
	synchronized
	public int handleKey(final KeyEvent event) {
	    //
		if(Debug) Log.v(TAG, SUBTAG+": handleKey()");
		// me records whether the code is one this class maps; it is returned as 1 or 0, and an
		// unmapped key leaves key_now_b unchanged.
		boolean me = false;
		int act = event.getAction();
		int cod = event.getKeyCode();
		int mcd = event.getMetaState();
		int bit = KEY_BIT_NONE;
		switch(cod) {
		//---- DPAD
		case KeyEvent.KEYCODE_DPAD_UP: bit = KEY_BIT_UP; me = true; break;
		case KeyEvent.KEYCODE_DPAD_DOWN: bit = KEY_BIT_DOWN; me = true; break;
		case KeyEvent.KEYCODE_DPAD_LEFT: bit = KEY_BIT_LEFT; me = true; break;
		case KeyEvent.KEYCODE_DPAD_RIGHT: bit = KEY_BIT_RIGHT; me = true; break;
		case KeyEvent.KEYCODE_DPAD_CENTER: bit = KEY_BIT_BTN_A; me = true; break;
		//---- SPECIAL
		case KeyEvent.KEYCODE_MENU: bit = KEY_BIT_MENU; me = true; break;
		// BACK and the right thumb button share this path: when the meta state is exactly
		// META_ALT_ON they map to button B and skip the BACK timer, while any other meta
		// combination, such as ALT with SHIFT, maps to BACK.
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_BUTTON_THUMBR:
			// BACK with ALT is treated as button B
			if(mcd == KeyEvent.META_ALT_ON) {
				bit = KEY_BIT_BTN_B; me = true;
				break;
			}
			bit = KEY_BIT_BACK; me = true;
			// A press arms the three-frame auto-release counter that updateInput counts down; a
			// release disarms it.
			if(act == KeyEvent.ACTION_DOWN) back_key_cnt = 3;
			else if(act == KeyEvent.ACTION_UP) back_key_cnt = 0;
			break;
		//---- BUTTONS (keyboard / gamepad)
		case KeyEvent.KEYCODE_N:
		// Several keyboard letters alias each gamepad button, so N, Z, BUTTON_A and BUTTON_1 all
		// set bit 24.
		case KeyEvent.KEYCODE_Z:
		case KeyEvent.KEYCODE_BUTTON_A:
		case KeyEvent.KEYCODE_BUTTON_1: bit = KEY_BIT_BTN_A; me = true; break;
		case KeyEvent.KEYCODE_M:
		case KeyEvent.KEYCODE_X:
		case KeyEvent.KEYCODE_BUTTON_B:
		case KeyEvent.KEYCODE_BUTTON_2: bit = KEY_BIT_BTN_B; me = true; break;
		case KeyEvent.KEYCODE_A:
		case KeyEvent.KEYCODE_J:
		case KeyEvent.KEYCODE_BUTTON_X:
		case KeyEvent.KEYCODE_BUTTON_3: bit = KEY_BIT_BTN_X; me = true; break;
		case KeyEvent.KEYCODE_K:
		case KeyEvent.KEYCODE_S:
		case KeyEvent.KEYCODE_BUTTON_Y:
		case KeyEvent.KEYCODE_BUTTON_4: bit = KEY_BIT_BTN_Y; me = true; break;
		case KeyEvent.KEYCODE_Q:
		case KeyEvent.KEYCODE_U:
		case KeyEvent.KEYCODE_BUTTON_L1:
		case KeyEvent.KEYCODE_BUTTON_5: bit = KEY_BIT_BTN_L1; me = true; break;
		case KeyEvent.KEYCODE_I:
		case KeyEvent.KEYCODE_W:
		case KeyEvent.KEYCODE_BUTTON_R1:
		case KeyEvent.KEYCODE_BUTTON_6: bit = KEY_BIT_BTN_R1; me = true; break;
		case KeyEvent.KEYCODE_BUTTON_START: bit = KEY_BIT_START; me = true; break;
		case KeyEvent.KEYCODE_BUTTON_SELECT: bit = KEY_BIT_SELECT; me = true; break;
		default: break;
		}
		//
		debug[0] = cod;
		// The last key code and its mapped bit, -1 when unmapped, are kept in debug[] for
		// inspection.
		debug[1] = bit;
		//
		if(bit == KEY_BIT_NONE) {
			me = false;
		}
		else if(act == KeyEvent.ACTION_DOWN) {
			key_now_b |= (1<<bit);
		}
		else if(act == KeyEvent.ACTION_UP) {
			key_now_b &= ~(1<<bit);
		}
		else Log.w(TAG, SUBTAG+": handleKey(): Invalid key action="+act);
		// A mapped key with an action other than down or up, such as ACTION_MULTIPLE, changes no
		// bit but still returns 1.
		return me==true? 1 : 0;
	}
	//---------------------------------------------------------------------------------------------
	//  PlAndroidSensor, Handle analog key event
	//---------------------------------------------------------------------------------------------
	synchronized
	public int handleAnalogKey(final MotionEvent event) {
		// rt is not changed anywhere below, so this method returns 0 in every case.
		int rt = 0;
		// getAxisValue with a pointer index exists only from API 12, so on older systems the
		// sticks and hat bits are left as they are.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
		// Each axis id from 0 to 47 is read for pointer 0, but only the four stick axes and two
		// hat axes change any state.
		for(int axis=0; axis<=47; axis++) { // 48 axis if android 3.x
			float value = event.getAxisValue(axis, 0);
			if(Debug) {
				if(value != 0.0) Log.v(TAG, "Axis["+axis+"]="+value);
			}
			// Dead zone: readings within ±0.1 become 0, so a resting stick reads 0 and a centred
			// hat clears both directions. Example: 0.5 on AXIS_X gives analog_stick_x[0]=512, and
			// 0.5 on AXIS_Y gives analog_stick_y[0]=-512.
			if(-0.1f < value && value < 0.1f) value = 0.0f;
			int bit = -1;
			switch(axis) {
			case MotionEvent.AXIS_X: // 0
				analog_stick_x[0] = (int)(value * 1024);
				break;
			case MotionEvent.AXIS_Y: // 1
				analog_stick_y[0] = (int)(value * -1024);
				break;
			case MotionEvent.AXIS_Z: // 11
				analog_stick_x[1] = (int)(value * 1024);
				break;
			case MotionEvent.AXIS_RZ: // 14
				analog_stick_y[1] = (int)(value * -1024);
				break;
			case MotionEvent.AXIS_HAT_X: // 15
				// The hat drives the same direction bits as the D-pad keys: a negative value sets
				// LEFT and clears RIGHT, a positive one does the reverse, and zero clears both, so
				// hat motion and key events overwrite each other's state.
				if(value < 0) bit = KEY_BIT_LEFT;
				if(value > 0) bit = KEY_BIT_RIGHT;
				if(value >= 0) key_now_b &= ~(1<<KEY_BIT_LEFT);
				if(value <= 0) key_now_b &= ~(1<<KEY_BIT_RIGHT);
				if(bit != -1) key_now_b |= (1<<bit); 
				break;
			case MotionEvent.AXIS_HAT_Y: // 16
				if(value < 0) bit = KEY_BIT_UP;
				if(value > 0) bit = KEY_BIT_DOWN;
				if(value >= 0) key_now_b &= ~(1<<KEY_BIT_UP);
				if(value <= 0) key_now_b &= ~(1<<KEY_BIT_DOWN);
				if(bit != -1) key_now_b |= (1<<bit); 
				break;
			default: break;
			}
		}
		} // HONEYCOMB-MR1 or later
		return rt;
	}
	//---------------------------------------------------------------------------------------------
	//  PlAndroidSensor, Handle Motion Event
	//---------------------------------------------------------------------------------------------
	synchronized
	public void handleMotion(final MotionEvent event) {
		//
		if(Debug) Log.v(TAG, SUBTAG+": handleMotion()");
		//
		int act = event.getAction();
		// The masked low part is the action type, and the shifted high part is the index of the
		// pointer that went down or up; that index makes the method ignore events whose pointer
		// index is 4 or more, and picks the lifted pointer in the up cases.
		int raw = act & MotionEvent.ACTION_MASK; // Lowbyte
		int ptr = act >> MotionEvent.ACTION_POINTER_INDEX_SHIFT; // Highbyte
		int cnt = event.getPointerCount();
		// Pointers after the fourth in an event are not read.
		if(cnt > MAX_TOUCH_PTR) cnt = MAX_TOUCH_PTR;
		if(Debug) {
			Log.v(TAG, "NOTE: act=" + act + " = " + act);
			Log.v(TAG, "NOTE: raw=" + raw + " = " + raw);
			Log.v(TAG, "NOTE: ptr=" + ptr);
			Log.v(TAG, "NOTE: cnt=" + cnt);
		}
		// Check new arraived pointer
		if(ptr >= MAX_TOUCH_PTR) return;
		// Each pointer is matched to a slot by its pointer id rather than its index in the event,
		// because indices shift when other fingers lift while ids stay fixed.
		for(int idx=0; idx<cnt; idx++) {
			int id = event.getPointerId(idx);
			int x  = (int)event.getX(idx);
			int y  = (int)event.getY(idx);
			if(Debug) Log.v(TAG, "TAP id=" + id + ", x=" + x + ", y=" + y + "");
			// Coordinates are truncated to int and then shifted by the setPosXY offset. Example:
			// raw x 540.7 with offset 540 stores 0.
			x -= touch_offset_x;
			y -= touch_offset_y;
			int slot;
			// move pointer to detect only moving of now pointer
			switch(raw) {
			case MotionEvent.ACTION_MOVE:
				// move or last
				for(slot=0;slot<MAX_TOUCH_PTR;slot++) {
					if(id == touch_id[slot]) break;
				}
				// A MOVE for an id with no slot claims the first free slot as a new touch whose
				// start equals its current position, so updateInput reports it in touch_on_b
				// rather than as a move; when all four slots are taken the pointer is dropped.
				if(slot >= MAX_TOUCH_PTR) {
					// none, then find new one for id
					for(slot=0;slot<MAX_TOUCH_PTR;slot++) {
						if(touch_id[slot] < 0) break;
					}
					if(slot < MAX_TOUCH_PTR) {
						// id new set
						touch_id[slot] = id;
						// xy new set for no move
						touch_move_x[slot] = x;
						touch_move_y[slot] = y;
						touch_start_x[slot] = x;
						touch_start_y[slot] = y;
						// new and last set
						touch_now_b |= (1<<slot);
						touch_moving_b &= ~(1<<slot);
					}
					break; // quiet
				}
				// Only a changed position marks the slot as moving, so repeated MOVE events at the
				// same point add no touch_move_b bit.
				if((touch_move_x[slot] != x) || (touch_move_y[slot] != y)) {
					// move xy
					touch_move_x[slot] = x;
					touch_move_y[slot] = y;
					// moving and last set
					touch_now_b |= (1<<slot);
					touch_moving_b |= (1<<slot);
				}
				break;
			// Down events follow the same lookup as MOVE; for an id that already has a slot, a new
			// position updates the current point and sets the moving bit but leaves the start
			// point unchanged.
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				// nomove or new
				for(slot=0;slot<MAX_TOUCH_PTR;slot++) {
					if(id == touch_id[slot]) break;
				}
				if(slot >= MAX_TOUCH_PTR) {
					// none, then find new one for id
					for(slot=0;slot<MAX_TOUCH_PTR;slot++) {
						if(touch_id[slot] < 0) break;
					}
					if(slot >= MAX_TOUCH_PTR) break; // quiet
					// id new set
					touch_id[slot] = id;
					// xy new set for no move
					touch_move_x[slot] = x;
					touch_move_y[slot] = y;
					touch_start_x[slot] = x;
					touch_start_y[slot] = y;
					// new and last set
					touch_now_b |= (1<<slot);
					touch_moving_b &= ~(1<<slot);
					break; // found new one
				}
				if((touch_move_x[slot] == x) && (touch_move_y[slot] == y)) {
					break;
				}
				// move xy
				touch_move_x[slot] = x;
				touch_move_y[slot] = y;
				// moving and last set
				touch_now_b |= (1<<slot);
				touch_moving_b |= (1<<slot);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_POINTER_UP:
				// Only the pointer named by the action index is released; other pointers in the
				// same event keep their slots. If its final position differs from the stored one,
				// the moving bit is also set, so updateInput can report a move and a release for
				// that slot in one frame.
				if(idx == ptr) {
					// send finish pointer
					for(slot=0;slot<MAX_TOUCH_PTR;slot++) {
						if(id == touch_id[slot]) break;
					}
					if(slot < MAX_TOUCH_PTR) {
						if((touch_now_b & (1<<slot)) != 0) {
							// id clear
							touch_id[slot] = -1;
							// last set
							touch_now_b &= ~(1<<slot);
							if((touch_move_x[slot] != x) || (touch_move_y[slot] != y)) {
								// up after moving
								touch_move_x[slot] = x;
								touch_move_y[slot] = y;
								// moving set
								touch_moving_b |= (1<<slot);
							}
						}
					}
				}
				// When the last remaining pointer lifts (count 1) or the gesture is cancelled,
				// every touch bit and slot id is cleared, so no slot stays held; touch_moving_b is
				// not cleared here.
				if(cnt == 1 || raw == MotionEvent.ACTION_CANCEL) {
					// force down all
					for(slot=0;slot<32;slot++) {
						// The scan stops as soon as no touch bit remains set.
						if((touch_now_b & ~0) == 0) break;
						if((touch_now_b & (1<<slot)) != 0) {
							touch_now_b &= ~(1<<slot);
						}
					}
					// force clear id
					for(slot=0;slot<MAX_TOUCH_PTR;slot++) {
						touch_id[slot] = -1;
					}
				}
				break;
			}
		}
	}
}
//-------------------------------------------------------------------------------- End Of File --
