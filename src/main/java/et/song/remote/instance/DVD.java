package et.song.remote.instance;

/**
 * DVD player brand code library: keys 0x6001 to 0x6025,
 * brand rows in the order of strs_brand_dvd.
 */
public final class DVD
	extends CodeTable
{
	private static final int[][] mTables = {
		{ 4, 29, 67 },		// 步步高
		{ 11, 43 },			// 新科
		{ 16, 55, 92 },		// 先科
		{ 22 },				// 金正
		{ 35, 78, 119, 146 },	// 索尼
		{ 41, 87 },			// 先锋
	};

	public DVD()
	{
		super(0x6000, 0x6025, mTables);
	}
}
