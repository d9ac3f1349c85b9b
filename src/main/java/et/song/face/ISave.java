/*
 * Declares no-argument save and load operations for implementing classes.
 */
package et.song.face;

public interface ISave {
	public void save();
	public void load();
}
