package et.song.remote.instance;

/**
 * Electric fan brand code library: keys 0x8001 to 0x802B,
 * brand rows in the order of strs_brand_fans.
 */
public final class FANS
	extends CodeTable
{
	private static final int[][] mTables = {
		{ 2, 23, 59 },		// 美的
		{ 6, 34 },			// 艾美特
		{ 14, 47, 81, 110 },	// 格力
		{ 20, 65 },			// 先锋
		{ 30 },				// 长城
	};

	public FANS()
	{
		super(0x8000, 0x802B, mTables);
	}
}
