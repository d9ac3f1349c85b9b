/*
 * Declares a pair of on and off operations for implementing classes.
 */
package et.song.face;

public interface IOp {
	public void ON();
	public void OFF();
}
