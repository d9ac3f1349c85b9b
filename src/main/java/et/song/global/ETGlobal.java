/*
 * Holds app-wide state in mutable static fields, along with the numeric codes for group types,
 * device types and light keys. The codes in each family share a high base value and differ by a
 * small offset. Several int arrays pair those codes with drawable resources by index. Any class
 * can read or reassign the static fields, so every caller sees and changes the same values.
 */
package et.song.global;

import com.fenreria.android.remotestar.R;

import et.song.etclass.ETDevice;
import et.song.etclass.ETPage;
import et.song.tg.face.ITg;

public final class ETGlobal {

	public static int W = 0;
	public static int H = 0;
	public static String mBtAddress = "";
	public static boolean mIsConnected = false;
	public static ITg mTg = null;
	/**
	 * Starts null, so readers must handle null until other code assigns a page.
	 */
	public static ETPage mPage = null;
	public static int mCurrentGroupIndex = 0;
	public static ETDevice mCurrentDevice = null;

	// group type
	public static final int ETGROUP_TYPE = 0x01000000;
	/**
	 * Group codes are ETGROUP_TYPE plus an offset. For example, LIVINGROOM = 0x01000000 + 0x03 =
	 * 0x01000003. Offsets 0x02 through 0x09 name rooms, and 0x01 is ETGROUP_TYPE_ADD.
	 */
	public static final int ETGROUP_TYPE_LIVINGROOM = ETGROUP_TYPE + 0x03;
	public static final int ETGROUP_TYPE_BEDROOM = ETGROUP_TYPE + 0x02;
	public static final int ETGROUP_TYPE_STUDYROOM = ETGROUP_TYPE + 0x04;
	public static final int ETGROUP_TYPE_COOKROOM = ETGROUP_TYPE + 0x05;
	public static final int ETGROUP_TYPE_WASHROOM = ETGROUP_TYPE + 0x06;
	public static final int ETGROUP_TYPE_OFFIC = ETGROUP_TYPE + 0x07;
	public static final int ETGROUP_TYPE_MEETING = ETGROUP_TYPE + 0x08;
	public static final int ETGROUP_TYPE_DININGROOM = ETGROUP_TYPE + 0x09;

	public static final int ETGROUP_TYPE_ADD = ETGROUP_TYPE + 0x01;
	/**
	 * Evaluates to 0x0100FF00, far above the room offsets. Neither ADD nor any room code reaches
	 * this value.
	 */
	public static final int ETGROUP_TYPE_CUSTOM = ETGROUP_TYPE + 0xFF00;

	// group'array
	public static int[] mGroupTypes = new int[] { ETGlobal.ETGROUP_TYPE_BEDROOM,
			ETGlobal.ETGROUP_TYPE_LIVINGROOM, ETGlobal.ETGROUP_TYPE_OFFIC,
			ETGlobal.ETGROUP_TYPE_MEETING, ETGlobal.ETGROUP_TYPE_COOKROOM,
			ETGlobal.ETGROUP_TYPE_DININGROOM, ETGlobal.ETGROUP_TYPE_WASHROOM,
			ETGlobal.ETGROUP_TYPE_CUSTOM };

	/**
	 * Matched to mGroupTypes by index, so index 0 pairs BEDROOM with ic_bedroom. This array has
	 * nine entries against eight types, so its last entry has no matching type.
	 */
	public static int[] mGroupImages = new int[] { R.drawable.ic_bedroom,
			R.drawable.ic_livingroom, R.drawable.ic_officeroom,
			R.drawable.ic_meetingroom, R.drawable.ic_cookroom,
			R.drawable.ic_diningroom, R.drawable.ic_bathroom,
			R.drawable.ic_custom, R.drawable.ic_grid_add };

	// device type
	public static final int ETDEVICE_TYPE = 0x02000000;
	/**
	 * Device codes are ETDEVICE_TYPE plus an offset, written out in full. AIR is 0x02000008 yet is
	 * declared after DVD, so declaration order and numeric order differ. The ETXML handler
	 * switches on these values.
	 */
	public static final int ETDEVICE_TYPE_TV = 0x02000002;
	public static final int ETDEVICE_TYPE_STB = 0x02000003;
	public static final int ETDEVICE_TYPE_DVD = 0x02000004;
	public static final int ETDEVICE_TYPE_AIR = 0x02000008;
	public static final int ETDEVICE_TYPE_FANS = 0x02000005;
	public static final int ETDEVICE_TYPE_PJT = 0x02000006;
	public static final int ETDEVICE_TYPE_LIGHT = 0x02000007;
	public static final int ETDEVICE_TYPE_PURDAH = 0x02000009;
	public static final int ETDEVICE_TYPE_CURTAIN = 0x0200000A;
	public static final int ETDEVICE_TYPE_DC = 0x0200000B;
	public static final int ETDEVICE_TYPE_MONITOR = 0x0200000C;
	public static final int ETDEVICE_TYPE_SENSOR = 0x0200000D;

	/**
	 * ADD takes offset 0x01 and is not listed in mDeviceTypes. CUSTOM works out to 0x02000000 +
	 * 0xFF00 = 0x0200FF00.
	 */
	public static final int ETDEVICE_TYPE_ADD = 0x02000001;
	public static final int ETDEVICE_TYPE_CUSTOM = ETDEVICE_TYPE + 0xFF00;

	// device's array
	public static int[] mDeviceTypes = new int[] { ETGlobal.ETDEVICE_TYPE_TV,
			ETGlobal.ETDEVICE_TYPE_STB, ETGlobal.ETDEVICE_TYPE_DVD,
			ETGlobal.ETDEVICE_TYPE_AIR, ETGlobal.ETDEVICE_TYPE_PJT,
			ETGlobal.ETDEVICE_TYPE_FANS, ETGlobal.ETDEVICE_TYPE_LIGHT,
			ETGlobal.ETDEVICE_TYPE_PURDAH, ETGlobal.ETDEVICE_TYPE_CURTAIN,
			ETGlobal.ETDEVICE_TYPE_DC, ETGlobal.ETDEVICE_TYPE_MONITOR,
			ETGlobal.ETDEVICE_TYPE_SENSOR, ETGlobal.ETDEVICE_TYPE_CUSTOM };

	/**
	 * Parallel to mDeviceTypes by index, with fourteen images against thirteen types, so the
	 * trailing ic_grid_add has no type. PURDAH, CURTAIN, MONITOR, SENSOR and CUSTOM all share
	 * device0. Array order, with AIR at index 3 and PJT at 4, does not follow code order, so
	 * images must be looked up by position and not by subtracting the base.
	 */
	public static int[] mDeviceImages = new int[] { R.drawable.device_tv,
			R.drawable.device_stb, R.drawable.device_dvd, R.drawable.device_air,
			R.drawable.device_pjt, R.drawable.device_fans,
			R.drawable.device_lamp, R.drawable.device0, R.drawable.device0,
			R.drawable.device_dc, R.drawable.device0, R.drawable.device0,
			R.drawable.device0,

			R.drawable.ic_grid_add };

	// Light order

	public static final int LIGHT_KEY_COUNT = 23;
	/**
	 * Light key codes are LIGHTValue plus offsets 1 through 23. For example, KEY_LIGHT_TIMER4 =
	 * 0xe000 + 23 = 0xe017, so LIGHT_KEY_COUNT equals the highest offset.
	 */
	public static final int LIGHTValue = 0xe000;
	public static final int KEY_LIGHT_POWERALLON = LIGHTValue + 1;
	public static final int KEY_LIGHT_POWERALLOFF = LIGHTValue + 2;
	public static final int KEY_LIGHT_LIGHT = LIGHTValue + 5;
	public static final int KEY_LIGHT_DARK = LIGHTValue + 6;
	/**
	 * POWERON and POWEROFF take offsets 3 and 4 even though they are declared after LIGHT and
	 * DARK, which take 5 and 6.
	 */
	public static final int KEY_LIGHT_POWERON = LIGHTValue + 3;
	public static final int KEY_LIGHT_POWEROFF = LIGHTValue + 4;
	public static final int KEY_LIGHT_LOST = LIGHTValue + 7;
	public static final int KEY_LIGHT_KEY1 = LIGHTValue + 8;
	public static final int KEY_LIGHT_KEY2 = LIGHTValue + 9;
	public static final int KEY_LIGHT_KEY3 = LIGHTValue + 10;
	public static final int KEY_LIGHT_KEY4 = LIGHTValue + 11;
	public static final int KEY_LIGHT_KEY5 = LIGHTValue + 12;
	public static final int KEY_LIGHT_KEY6 = LIGHTValue + 13;
	public static final int KEY_LIGHT_KEYA = LIGHTValue + 14;
	public static final int KEY_LIGHT_KEYB = LIGHTValue + 15;
	public static final int KEY_LIGHT_KEYC = LIGHTValue + 16;
	public static final int KEY_LIGHT_KEYD = LIGHTValue + 17;
	// light key setting, study and timer keys
	public static final int KEY_LIGHT_SETTING = LIGHTValue + 18;
	public static final int KEY_LIGHT_STUDY = LIGHTValue + 19;
	public static final int KEY_LIGHT_TIMER1 = LIGHTValue + 20;
	public static final int KEY_LIGHT_TIMER2 = LIGHTValue + 21;
	public static final int KEY_LIGHT_TIMER3 = LIGHTValue + 22;
	public static final int KEY_LIGHT_TIMER4 = LIGHTValue + 23;
	// timer keys use offsets [20-23]

	// more's image array
	public static int[] mMoreImages = new int[] { R.drawable.ic_more_com,
			R.drawable.ic_more_dir, R.drawable.ic_more_set,
			R.drawable.ic_more_update, R.drawable.ic_more_help,
			R.drawable.ic_more_about };
}
