package com.fenreria.android.remote.data;

/**
 * One encoded frame: 16-bit PCM samples in code, and in index the number of bytes of code that
 * hold them.
 */
public class FskEnCodeResult {
	public byte[] code;
	public int index;
}
