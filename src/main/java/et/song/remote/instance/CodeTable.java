package et.song.remote.instance;

import et.song.jni.ir.ETIR;
import et.song.remote.face.IR;

/**
 * A device type's brand table and key range, the part STB, DVD, FANS, PJT and AIR share: a row
 * per brand, each value a code index for ETIR. Keys are the type in the high byte and the key
 * code in the low byte, e.g. 0x4005 is STB key 5.
 */
class CodeTable
	implements IR
{
	private final int mType;
	private final int mLastKey;
	private final int[][] mTables;

	CodeTable(int _type, int _lastKey, int[][] _tables)
	{
		mType = _type;
		mLastKey = _lastKey;
		mTables = _tables;
	}

	/**
	 * The frame for the key at code position _pos of brand row _brandIndex, or null when _value
	 * is not a key of this type (_type + 1 to _lastKey). A row past the table gives code index 0;
	 * _pos is not range-checked.
	 */
	@Override
	public byte[] Search(int _brandIndex,int _pos,int _value)
	{
		if ( _value <= mType || _value > mLastKey )
			return null;

		int index = _brandIndex < mTables.length ? mTables[_brandIndex][_pos] : 0;
		return ETIR.SearchCode(mType, index, (_value & 0x00ff) );
	}

	@Override
	public int GetTotalCount()
	{
		return mTables.length;
	}

	/** Sums the code positions of every brand row. */
	@Override
	public int GetBrandTotalCount()
	{
		int count = 0;
		for ( int index = 0; index < mTables.length; index++ )
		{
			count += mTables[index].length;
		}
		return count;
	}

	/** The number of code positions of brand row _row, 0 past the table. */
	@Override
	public int GetBrandCount(int _row)
	{
		return _row < mTables.length ? mTables[_row].length : 0;
	}
}
