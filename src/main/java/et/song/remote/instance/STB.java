package et.song.remote.instance;

/**
 * Set-top box brand code library: keys 0x4001 to 0x402D,
 * brand rows in the order of strs_brand_stb.
 */
public final class STB
	extends CodeTable
{
	private static final int[][] mTables = {
		{ 5, 33, 71 },		// 华为
		{ 8, 46 },			// 中兴
		{ 13, 52, 90, 126 },	// 同洲
		{ 19, 61 },			// 九洲
		{ 26, 84, 133 },		// 创维
		{ 38 },				// 长虹
	};

	public STB()
	{
		super(0x4000, 0x402D, mTables);
	}
}
