/*
 * Thin front end that builds an F2FDecodeWithJava from its arguments and forwards begin, stop,
 * state and parameter calls to it; beginDecode blocks until stopDecode is called from another
 * thread.
 */
package com.fenreria.android.remote.data;

import com.fenreria.android.remote.db.PhoneParameter;
import com.fenreria.android.remote.lib.LoggerUtils;

public class FskDecode {
	LoggerUtils logger = LoggerUtils.getInstance(FskDecode.class);

	FskDecodeResult fskDecodeResult = null;
	FskDecodeImpl fskDecodeImpl = null;
	

	public FskDecode(FskCodeParams fskCodeParams, SourceQueue sourceQueue,
			FskDecodeResult fskDecodeResult, Boolean value, PhoneParameter ppm) {

		// Kept only as a reference; the same object is handed to the decoder, which writes results
		// into it.
		this.fskDecodeResult = fskDecodeResult;

		fskDecodeImpl = new F2FDecodeWithJava(fskCodeParams, sourceQueue,
				fskDecodeResult, value, ppm);

	}

	public void beginDecode() {
		fskDecodeImpl.beginDecode();
	}
	
	public void stopDecode(){
		fskDecodeImpl.stopDecode();
	}
	
	public boolean getDecodeState(){
		return fskDecodeImpl.getDecodeState();
	}
	
	public void updateCodeParamt(FskCodeParams para) {
	
		fskDecodeImpl.updateCodeParamt(para);
	
	}
	

}
