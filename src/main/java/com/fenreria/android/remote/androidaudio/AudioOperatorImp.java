/*
 * Base for the audio operator. Its public start, stop and pause calls check and flip shared flags
 * under each flag's own lock, then hand device work to the abstract hooks a subclass supplies.
 * Starting when already started returns false, and stopping when not running does nothing.
 */
package com.fenreria.android.remote.androidaudio;

import com.fenreria.android.remote.data.FskCodeParams;
import com.fenreria.android.remote.lib.LoggerUtils;

import java.io.IOException;

public abstract class AudioOperatorImp {
	static LoggerUtils logger = LoggerUtils
			.getInstance(AudioOperatorImp.class);

	/**
	 * A mutable volatile flag, shared with the capture thread and also used as the lock for its
	 * own start and stop calls.
	 */
	protected static class BooleanObject {
		public volatile boolean value = false;
	}

	// 判断采集线程是否运行
	protected BooleanObject captureAudioRunning = new BooleanObject();
	// 判断是否打开播放设备
	protected BooleanObject playAudioOpended = new BooleanObject();
	// 判断是否进行采集（暂停控制）
	protected BooleanObject pausesAudio = new BooleanObject();
	// 音频采集数据处理方法
	protected AudioReceiveDataHandler audioReceiveDataHandler = null;
	// 音频采集定义
	protected FskCodeParams infskCodeParams = null;
	// 音频播放定义
	protected FskCodeParams outfskCodeParams = null;
	// 采集是否已停止
	protected volatile boolean stopstate = false;

	public AudioOperatorImp(FskCodeParams infskCodeParams,
			FskCodeParams outfskCodeParams) {
		super();
		this.infskCodeParams = infskCodeParams;
		this.outfskCodeParams = outfskCodeParams;
	}

	public boolean startCaptureAudio(Boolean pausesType) {
		boolean result = true;
		synchronized (captureAudioRunning) {
			if (!captureAudioRunning.value) {
				captureAudioRunning.value = true;
				// The flag is set before captureAudio, so the thread it starts sees capture as
				// running.
				captureAudio(pausesType);
			} else
				result = false;
		}
		return result;
	}

	/**
	 * True once the capture thread has released its recorder, and reset to false by each
	 * captureAudio.
	 */
	public boolean getStopState() {

		return stopstate;
	}

	public boolean startInitPlay(Boolean AudioEffect) {
		boolean result = true;
		synchronized (playAudioOpended) {
			if (!playAudioOpended.value) {
				// initPlay runs before the flag is set, so playAudio rejects calls until the track
				// is prepared.
				initPlay(AudioEffect);
				playAudioOpended.value = true;
			} else
				result = false;
		}
		return result;
	}

	public void stopCaptureAudio() {
		synchronized (captureAudioRunning) {
			if (captureAudioRunning.value) {
				// Cleared here before closeCaptureAudio clears it again and interrupts the capture
				// thread.
				captureAudioRunning.value = false;
				closeCaptureAudio();
				closetDevice();
			}
		}
	}

	/**
	 * True lets the capture thread read, and false pauses it.
	 */
	public void pausesCaptureAudio(boolean bool) {
		synchronized (pausesAudio) {
			pausesAudio.value = bool;
		}

	}

	public void stopPlayAudio() {
		synchronized (playAudioOpended) {
			if (playAudioOpended.value) {
				playAudioOpended.value = false;
				closetPlay();
				closetDevice();
			}
		}
	}

	protected abstract void closeCaptureAudio();

	protected abstract void closetPlay();

	protected abstract void closetDevice();

	protected abstract void captureAudio(Boolean pausesType);

	public abstract void playAudio(byte[] audioBuffer, int offsetSize)
			throws IOException;

	protected abstract void initPlay(Boolean AudioEffect);

	// 音频采集数据处理接口及其他操作接口

	public boolean getCaptureAudioState() {
		return captureAudioRunning.value;
	}

	public boolean getPlayAudioState() {
		return playAudioOpended.value;
	}

	public void setCaptureAudioState(boolean value) {
		this.captureAudioRunning.value = value;
	}

	public void setPlayAudioState(boolean value) {
		this.playAudioOpended.value = value;
	}

	public void setAudioReceiveDataHandler(
			AudioReceiveDataHandler audioReceiveDataHandler) {
		this.audioReceiveDataHandler = audioReceiveDataHandler;
	}

	public interface AudioReceiveDataHandler {
		public void handler(byte[] buffer);
	}

	public FskCodeParams getInFskCodeParams() {
		return infskCodeParams;
	}

	public FskCodeParams getOutFskCodeParams() {
		return outfskCodeParams;
	}

}
