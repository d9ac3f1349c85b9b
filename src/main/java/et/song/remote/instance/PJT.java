package et.song.remote.instance;

/**
 * Projector brand code library: keys 0xA001 to 0xA02B,
 * brand rows in the order of strs_brand_pjt.
 */
public final class PJT
	extends CodeTable
{
	private static final int[][] mTables = {
		{ 1, 28, 70, 103 },	// 爱普生
		{ 10, 49 },			// 明基
		{ 17, 57, 98 },		// 索尼
		{ 25, 76 },			// 松下
		{ 32 },				// NEC
		{ 39, 85 },			// 日立
		{ 44, 93 },			// 奥图码
	};

	public PJT()
	{
		super(0xA000, 0xA02B, mTables);
	}
}
