/*
 * read and write always throw; close and ioctl just return 0.
 */
package et.song.jni.io;

import et.song.tg.face.ITg;

/**
 * Stand-in for the phone's built-in IR port, a device this machine lacks: open() throws, so the
 * splash goes on to the next transport.
 */
public final class ETIO implements ITg {

	@Override
	public int open() throws Exception {
		throw new Exception("no built-in IR port");
	}

	@Override
	public int close() throws Exception {
		return 0;
	}

	@Override
	public int read(byte[] data, int len) throws Exception {
		throw new Exception("no built-in IR port");
	}

	@Override
	public int write(byte[] data, int len) throws Exception {
		throw new Exception("no built-in IR port");
	}

	@Override
	public int ioctl(int value) throws Exception {
		return 0;
	}
}
