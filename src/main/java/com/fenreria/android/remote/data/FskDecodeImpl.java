/*
 * Decoder contract: blocking beginDecode, stopDecode, state and result queries, live parameter
 * updates.
 */
package com.fenreria.android.remote.data;

public interface FskDecodeImpl {

	public void beginDecode();

	public boolean getDecodeState();

	public FskDecodeResult getFskDecodeResult();

	public void stopDecode();

	public void updateCodeParamt(FskCodeParams para);

}
