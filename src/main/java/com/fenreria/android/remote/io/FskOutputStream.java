package com.fenreria.android.remote.io;

import com.fenreria.android.remote.androidaudio.AudioOperatorImp;
import com.fenreria.android.remote.data.CommandType;
import com.fenreria.android.remote.data.F2FEncode;
import com.fenreria.android.remote.data.FskCodeParams;
import com.fenreria.android.remote.data.FskEnCodeResult;
import com.fenreria.android.remote.data.FskEncode;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The sending side of the audio link. Each write becomes one clip, the head followed by the
 * encoded frame, played in one call. The encoding (F2F or FSK) follows the parameters' type.
 */
public class FskOutputStream extends OutputStream {
	private AudioOperatorImp audioOperator = null;
	private boolean checkHeaderData = false;
	private FskCodeParams fskCodeParams = null;
	private F2FEncode f2fEncode = null;
	private FskEncode fskEncode = null;

	public FskOutputStream(AudioOperatorImp audioOperator,
			boolean checkHeaderData, Boolean value, int headLength) {
		this.audioOperator = audioOperator;
		this.checkHeaderData = checkHeaderData;
		updateCodeParams(audioOperator.getOutFskCodeParams(), headLength);
		audioOperator.startInitPlay(value);
	}

	public void updateCodeParams(FskCodeParams fskCodeParams, int headLength) {
		this.fskCodeParams = fskCodeParams;
		if (fskCodeParams.getCommandType() == CommandType.F2FTYPE) {
			if (f2fEncode == null)
				f2fEncode = new F2FEncode(fskCodeParams, checkHeaderData, headLength);
			else
				f2fEncode.updateCodeParam(fskCodeParams, headLength);
		} else {
			if (fskEncode == null)
				fskEncode = new FskEncode(fskCodeParams, checkHeaderData, headLength);
			else
				fskEncode.updateCodeParam(fskCodeParams, headLength);
		}
	}

	@Override
	public synchronized void write(byte[] b, int off, int len) throws IOException {
		byte[] head;
		FskEnCodeResult body;
		if (fskCodeParams.getCommandType() == CommandType.F2FTYPE) {
			head = f2fEncode.encodeHead();
			body = f2fEncode.encode(b, off, len);
		} else {
			head = fskEncode.encodeHead();
			body = fskEncode.encode(b, off, len);
		}
		byte[] audio = new byte[head.length + body.index];
		System.arraycopy(head, 0, audio, 0, head.length);
		System.arraycopy(body.code, 0, audio, head.length, body.index);
		audioOperator.playAudio(audio, audio.length);
	}

	@Override
	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void close() {
		audioOperator.stopPlayAudio();
	}
}
