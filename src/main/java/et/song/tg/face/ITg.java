package et.song.tg.face;

/**
 * A transport to the IR dongle: audio jack, USB, Bluetooth or a built-in port.
 * open() throws when the dongle can't be reached.
 */
public interface ITg {
	public int open() throws Exception;
	public int close() throws Exception;
	public int read(byte[] data, int len) throws Exception;
	public int write(byte[] data, int len) throws Exception;
	public int ioctl(int value) throws Exception;
}
