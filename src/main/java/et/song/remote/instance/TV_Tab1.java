package et.song.remote.instance;

/**
 * TV brand rows, first part (brands made in China): a row per brand in the order of the first
 * entries of strs_brand_tv, each value a code index for ETIR.SearchCode.
 */
public final class TV_Tab1
{
	static int[][] mTables = {
		{ 12, 37, 105, 161 },	// 长虹
		{ 15, 40, 118 },		// 康佳
		{ 21, 66, 130 },		// TCL
		{ 27, 89 },			// 海信
		{ 31, 74, 142 },		// 创维
		{ 45, 97 },			// 海尔
	};
}
