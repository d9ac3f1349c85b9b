package et.song.remote.instance;

/**
 * TV brand rows, second part (foreign brands): rows continue after TV_Tab1's, in the order of the
 * remaining entries of strs_brand_tv.
 */
public final class TV_Tab2
{
	static int[][] mTables = {
		{ 3, 58, 177 },		// 索尼
		{ 7, 63, 150, 188 },	// 三星
		{ 9, 82 },			// 夏普
		{ 18, 113 },			// 松下
		{ 24, 121, 194 },		// LG
		{ 52 },				// 飞利浦
	};
}
