package et.song.remote.instance;

/**
 * Air conditioner brand code library. An air conditioner's remote sends its whole state, so AIR
 * keeps the state the air screens show and each key changes it before the frame is looked up.
 * Keys: 0xC001 power, 0xC002 mode, 0xC003 wind rate, 0xC004 manual wind direction, 0xC005 auto
 * wind direction, 0xC006 / 0xC007 temperature up / down.
 */
public final class AIR
{
	private static final int[][] mTables = {
		{ 6, 31, 77, 124 },	// 格力
		{ 9, 42, 88 },		// 美的
		{ 14, 53, 101 },		// 海尔
		{ 19, 64 },			// 海信
		{ 23, 70, 115 },		// 奥克斯
		{ 27, 83 },			// 志高
		{ 36, 95, 140 },		// 大金
		{ 48, 109 },			// 三菱
	};

	private final CodeTable mCodes = new CodeTable(0xC000, 0xC007, mTables);

	/** 1 on, 0 off. */
	private byte mPower = 0;
	/** 1 auto, 2 cold, 3 drying, 4 wind, 5 warm. */
	private byte mMode = 1;
	/** 1 auto, 2 low, 3 mid, 4 high. */
	private byte mWindRate = 1;
	/** 1 up, 2 mid, 3 down. */
	private byte mWindDir = 1;
	/** 1 while the direction sweeps by itself. */
	private byte mAutoWindDir = 0;
	/** Degrees, 16 to 30. */
	private byte mTemp = 26;
	/** The screens' own flag: 1 while a brand is being tried, 0 once the remote is kept. */
	private byte mState = 0;

	public int GetBrandCount(int _row)
	{
		return mCodes.GetBrandCount(_row);
	}

	/**
	 * Applies the key to the state, then gives the frame for it at code position _pos of brand
	 * row _brandIndex; null, and no change, for a value that is not an air key.
	 */
	public byte[] Search(int _brandIndex,int _pos,int _value)
	{
		switch ( _value )
		{
		case 0xC001:
			mPower = (byte) (mPower == 1 ? 0 : 1);
			break;
		case 0xC002:
			mMode = (byte) (mMode % 5 + 1);
			break;
		case 0xC003:
			mWindRate = (byte) (mWindRate % 4 + 1);
			break;
		case 0xC004:
			mWindDir = (byte) (mWindDir % 3 + 1);
			mAutoWindDir = 0;
			break;
		case 0xC005:
			mAutoWindDir = (byte) (mAutoWindDir == 1 ? 0 : 1);
			break;
		case 0xC006:
			if ( mTemp < 30 )
				mTemp++;
			break;
		case 0xC007:
			if ( mTemp > 16 )
				mTemp--;
			break;
		default:
			return null;
		}
		return mCodes.Search(_brandIndex, _pos, _value);
	}

	public byte GetPower()
	{
		return mPower;
	}

	public byte GetMode()
	{
		return mMode;
	}

	public byte GetWindRate()
	{
		return mWindRate;
	}

	public byte GetWindDir()
	{
		return mWindDir;
	}

	public byte GetAutoWindDir()
	{
		return mAutoWindDir;
	}

	public byte GetTemp()
	{
		return mTemp;
	}

	public void SetState(int _state)
	{
		mState = (byte) _state;
	}

	public byte GetState()
	{
		return mState;
	}
}
