/*
 * Finds the infrared code for a TV key by turning a brand row and code-set position into an index
 * for the native ETIR library. The brand rows come from two tables, TV_Tab1 then TV_Tab2, which
 * are addressed as one continuous range. The count methods derive their results from those tables'
 * lengths.
 */
package et.song.remote.instance;

import android.util.Log;

import et.song.jni.ir.ETIR;
import et.song.remote.face.IR;

import java.util.ArrayList;
import java.util.List;

public final class TV
	implements IR
{
	public TV()
	{
		// Index.Init appends every row of both tables to a static list that all instances share.
		Index.Init();
	}
	
	@Override
	public byte[] Search(int _brandIndex,int _pos,int _value)
		throws Exception
	{
		byte[] data = null;
		// High byte selects the TV device type, low byte the key code
		if ( (_value & 0xff00) == 8192 )
		{
			// Only key values 8193 through 8241 reach the search; for example, 8197 sends low byte
			// 5, while 8192 returns null.
			if ( _value < 8193 || _value > 8241 )
				return data;
			
			// A brand row past both tables gives index 0, but a position past the end of its row
			// throws ArrayIndexOutOfBoundsException.
			int index = Index.GetIndex(_brandIndex, _pos);
			Log.i("Index", String.valueOf(index));
			
			data = ETIR.SearchCode(8192, index, (_value & 0x00ff) );
		}
		return data;
	}
	
	@Override
	public int GetTotalCount()
		throws Exception
	{
		return Index.GetTotalCount();
	}

	
	@Override
	public int GetBrandTotalCount()
		throws Exception
	{
		return Index.GetBrandTotalCount();
	}

	
	@Override
	public int GetBrandCount(int _row)
		throws Exception
	{
		return Index.GetBrandCount(_row);
	}
	
	
	private static final class Index
	{
		private static List<int[]> mList = new ArrayList<int[]>();

		
		public static void Init()
		{
			for ( int index = 0; index < TV_Tab1.mTables.length; index++ )
			{
				mList.add(TV_Tab1.mTables[index]);
			}
			
			for ( int index = 0; index < TV_Tab2.mTables.length; index++ )
			{
				mList.add(TV_Tab2.mTables[index]);
			}
		}
		
		
		public static int GetTotalCount()
			throws Exception
		{
			return TV_Tab1.mTables.length + TV_Tab2.mTables.length;
		}
		
		public static int GetBrandTotalCount()
			throws Exception
		{
			int count = 0;
			
			for ( int index = 0; index < TV_Tab1.mTables.length; index++ )
			{
		        count += GetBrandCount(index);
			}
			for ( int index = 0; index < TV_Tab2.mTables.length; index++ )
			{
		        // TV_Tab2 rows come after all TV_Tab1 rows, so each is offset by TV_Tab1's length.
		        count += GetBrandCount(TV_Tab1.mTables.length + index);
			}
			
			return count;
		}
		
		public static int GetBrandCount(int _row)
			throws Exception
		{
			// For example, if TV_Tab1 has 10 rows, row 12 reads TV_Tab2 row 2, and rows at or past
			// the combined length return 0.
			if ( _row < TV_Tab1.mTables.length )
	        {
	        	return TV_Tab1.mTables[_row].length;
	        }
			else if ( _row < TV_Tab1.mTables.length + TV_Tab2.mTables.length  )
	        {
				return TV_Tab2.mTables[_row - TV_Tab1.mTables.length].length;
	        }
			
	        return 0;
		}
		
		public static int GetIndex(int _row,int _col)
			throws Exception
		{
			// Rows are resolved as in GetBrandCount, and _col then picks the entry within that
			// row.
			if ( _row < TV_Tab1.mTables.length )
	        {
	        	return TV_Tab1.mTables[_row][_col];
	        }
			else if ( _row < TV_Tab1.mTables.length + TV_Tab2.mTables.length  )
	        {
				return TV_Tab2.mTables[_row - TV_Tab1.mTables.length][_col];
	        }
			
	        return 0;
		}
	}
}
