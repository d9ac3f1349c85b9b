package et.song.remote.face;

/**
 * A device type's brand code library: the frame for (brand row, code position, key),
 * and the sizes of its brand table.
 */
public interface IR {
	public byte[] Search(int _brandIndex, int _pos, int _value) throws Exception;
	public int GetTotalCount() throws Exception;
	public int GetBrandTotalCount() throws Exception;
	public int GetBrandCount(int _row) throws Exception;
}
