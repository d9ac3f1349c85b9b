/*
 * Drives the Android microphone and speaker for FSK-coded audio. A background thread reads PCM
 * from an AudioRecord and hands each filled buffer to the receive handler. playAudio writes one
 * block to an AudioTrack, pads it with silence, sleeps for the block's estimated duration, then
 * tears the track down. Capture runs until captureAudioRunning clears, and pausesAudio gates
 * reading, where true means read. When the device's last-reading setting is "1", capture starts
 * paused and resumes once playback data is queued.
 */
package com.fenreria.android.remote.androidaudio;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.BassBoost;

import com.fenreria.android.remote.data.FskCodeParams;
import com.fenreria.android.remote.db.PhoneParameter;
import com.fenreria.android.remote.lib.LoggerUtils;

import java.io.IOException;
import java.util.concurrent.locks.LockSupport;

public class AudioOperatorAndroid extends AudioOperatorImp {
	private final static int TIMER_INTERVAL = 360;
	private final static long PAUSE_WAIT = 1000000; // ns
	static LoggerUtils logger = LoggerUtils
			.getInstance(AudioOperatorAndroid.class);
	private Thread captureThread = null;

	private AudioRecord audioRecorder = null;
	/**
	 * Silence used to pad each played block to 3072*4*4 = 49152 bytes, and initPlay sizes the
	 * track buffer to hold at least this much.
	 */
	private static final byte[] BLANK_VALUE = new byte[3072 * 4 * 4];
	private AudioTrack trackplayer = null;
	private int minBufferSize = 0;

	private int channelCounts = 1; // 声道数
	private int bSamples = 16;
	private int bufferSizeInBytes = 0;
	private int framePeriod;
	private byte[] buffer;

	private PhoneParameter ppmt;// 设备信息

	// 音频设备参数
	private boolean needAudioEffect = false;
	int audioSource = MediaRecorder.AudioSource.MIC;

	/**
	 * Field initializers run after the super constructor has stored both parameter objects, so
	 * these read the sample rates passed to the constructor.
	 */
	int insampleRateInHz = this.infskCodeParams.getSampleF();
	int outsampleRateInHz = this.outfskCodeParams.getSampleF();
	int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	int channelConfigin = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	private final byte[] TAIL = new byte[48];
    boolean pausestype;
	public AudioOperatorAndroid(FskCodeParams infskCodeParams,
			FskCodeParams outfskCodeParams, PhoneParameter ppmt) {
		super(infskCodeParams, outfskCodeParams);
		this.ppmt = ppmt;
	}

	@Override
	protected void captureAudio(Boolean pausesType) {
		// 初始化AudioRecorder
		
		pausestype=pausesType;
		// At 16000 Hz, framePeriod = 16000*4*360/16000 = 1440 samples and bufferSizeInBytes =
		// 1440*2*16*1/8 = 5760 bytes. Both are raised to AudioRecord's minimum when that is
		// larger.
		framePeriod = insampleRateInHz * 4 * TIMER_INTERVAL / 16000;
		bufferSizeInBytes = framePeriod * 2 * bSamples * channelCounts / 8;
		if (bufferSizeInBytes < AudioRecord.getMinBufferSize(insampleRateInHz,
				channelConfigin, audioFormat)) {
			bufferSizeInBytes = AudioRecord.getMinBufferSize(insampleRateInHz,
					channelConfigin, audioFormat);
			// Set frame period accordingly
			framePeriod = bufferSizeInBytes / (insampleRateInHz * 2 * channelCounts / 8);
		}

		this.infskCodeParams.setBufferSizeInBytes(bufferSizeInBytes * 2);
		buffer = new byte[bufferSizeInBytes];
		try {
			// A recorder left from an earlier start is stopped and released first, and errors here
			// are ignored so a new one is still built.
			if (audioRecorder != null) {
				logger.debug("创建之前audioRecorder不为空");
				audioRecorder.stop();
				audioRecorder.release();
				audioRecorder.getState();
				audioRecorder = null;
			}
		} catch (Exception e) {
		}
		if (audioRecorder == null) {
			audioRecorder = new AudioRecord(audioSource, insampleRateInHz,
					channelConfigin, audioFormat, bufferSizeInBytes);
		}

		stopstate = false;
		pausesAudio.value = true;
		// With last-reading "1", capture starts paused, and playAudio resumes it after writing its
		// data.
		if (ppmt.getLastreading().equals("1"))
		    pausesAudio.value=false;
		
		Runnable runner = new Runnable() {
			public void run() {
				// The pausing mode keeps the recorder recording and only stops reading, parking
				// for 1 ms (PAUSE_WAIT) per idle check. The other mode stops the recorder while
				// paused.
				if(pausesType){
					audioRecorder.startRecording();
					while (captureAudioRunning.value) {
						if (pausesAudio.value) {
							int count = audioRecorder.read(buffer, 0,
									buffer.length);
							if (count > 0) {
								audioReceiveDataHandler.handler(buffer);
							}
						} else
							LockSupport.parkNanos(PAUSE_WAIT);
					}
					try {
						audioRecorder.stop();
						audioRecorder.release();
						audioRecorder.getState();
						audioRecorder = null;
						stopstate= true;
					} catch (Exception e) {
						audioRecorder.stop(); // 停止录制
						audioRecorder.release(); // 释放资源
						e.printStackTrace();
						audioRecorder = null;
						stopstate= true;
					}
					return;
				}else{
				try {
					while (captureAudioRunning.value) {
						// Rebuilds the recorder if the last pause released it, and restarts it if
						// a pause stopped it.
						while (pausesAudio.value) {
							if (audioRecorder == null)
								audioRecorder = new AudioRecord(audioSource,
										insampleRateInHz, channelConfigin,
										audioFormat, bufferSizeInBytes);

							if (audioRecorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
								audioRecorder.startRecording();
							}
							int count = audioRecorder.read(buffer, 0,
									buffer.length);
							if (count > 0) {
								audioReceiveDataHandler.handler(buffer);
							}
						}
						audioRecorder.stop(); // 停止录制

						// Under last-reading "1", a pause also releases the recorder and sets
						// stopstate, so the next resume builds a new recorder.
						if (ppmt.getLastreading().equals("1")) {
							audioRecorder.release(); // 释放资源
							logger.debug(" audioRecorder.release() ");
							audioRecorder = null;
							stopstate = true; // 设置完成状态
						}
						// 暂停期间等待恢复采集
						while (!pausesAudio.value && captureAudioRunning.value) {
							LockSupport.parkNanos(PAUSE_WAIT);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					closeCaptureAudio();
				}

				try {
					if (audioRecorder != null) {
						audioRecorder.release(); // 释放资源
						logger.debug("audioRecorder.getState()"
								+ audioRecorder.getState());
						audioRecorder.getState();

					}
					audioRecorder = null;
					stopstate = true; // 设置完成状态

				} catch (Exception e1) {
					if (audioRecorder != null) {
						audioRecorder.stop(); // 停止录制
						audioRecorder.release(); // 释放资源
					}
					e1.printStackTrace();
					audioRecorder = null;
					stopstate = true;

				}
			}
			}
		};

		// 打开线程开启录制
		captureThread = new Thread(runner);
		captureThread.setName("recording thread");
		captureThread.start();
	}

	@Override
	protected void closeCaptureAudio() {
		synchronized (captureThread) {
			captureAudioRunning.value = false;
			// In the non-pausing mode, clearing pausesAudio lets the inner read loop end, so the
			// thread reaches its running check and exits.
			if(pausestype==true) 
				pausesAudio.value = true;
			else
				pausesAudio.value = false;

			captureThread.interrupt();
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void closetPlay() {
		synchronized (playAudioOpended) {
			playAudioOpended.value = false;
			try {
				if (needAudioEffect) {
					if (mBassBoost != null) {
						mBassBoost.release();
					}

				}
				if (trackplayer != null) {
					trackplayer.stop();
					trackplayer.release();
					trackplayer = null;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	@Override
	protected void closetDevice() {

	}

	@Override
	public void playAudio(byte[] audioBuffer, int length) throws IOException {
		if (!playAudioOpended.value)
			throw (new IOException("play Audio is closed"));

		try {
			// Every successful call ends with trackplayer null, so a track is normally built here
			// on each call, using the effect setting from the last initPlay.
			if (trackplayer == null) {
				initPlay(needAudioEffect);
			}
			trackplayer.play(); // 开始播放

			trackplayer.write(audioBuffer, 0, length);

			// Pads with silence up to 49152 bytes in total, so a 10000-byte block gets 39152 zero
			// bytes. Blocks of 49152 bytes or more get no padding.
			if(BLANK_VALUE.length - length > 0){
				trackplayer.write(BLANK_VALUE, 0, BLANK_VALUE.length - length);
			}
			// For last-reading "1", capture resumes as soon as the block is queued.
			if (ppmt.getLastreading().equals("1"))
				pausesAudio.value = true;
			trackplayer.flush();// 中断清空
			// The wait is 70 ms plus playtime (skipped if it isn't an integer) plus the block's
			// duration. For example, 16000 bytes at 8000 Hz, 16-bit mono, adds 16000*1000/16000 =
			// 1000 ms.
			int sleepTime = 70;// 可变延迟
			try {
				sleepTime += Integer.valueOf(ppmt.getPlaytime());
			} catch (Exception e) {
			}
			;
			logger.error("ppmt.playtime" + ppmt.getPlaytime());
			sleepTime += length * 1000 / (outsampleRateInHz * 2);

			logger.debug("播放数据延时:" + sleepTime);
			Thread.sleep(sleepTime);

			trackplayer.write(TAIL, 0, TAIL.length);
			trackplayer.flush();
			Thread.sleep(10);
			trackplayer.stop();
			trackplayer.release();
			trackplayer = null;
		} catch (Exception e) {

			// Any failure, including an interrupted sleep, is rethrown as an IOException carrying
			// only the message.
			throw (new IOException(e.getMessage()));

		}

	}

	BassBoost mBassBoost;

	@Override
	protected void initPlay(Boolean AudioEffect) {
		needAudioEffect = AudioEffect;
		try {

			minBufferSize = AudioTrack.getMinBufferSize(outsampleRateInHz,
					channelConfig, audioFormat);
			// A floor of 24576 bytes is applied and then doubled, so the stream buffer is at least
			// 49152 bytes, the size of one padded block.
			if (minBufferSize < BLANK_VALUE.length / 2) {
				minBufferSize = BLANK_VALUE.length / 2;
			}

			minBufferSize = minBufferSize * 2;

			try {
				if (trackplayer != null) {
					trackplayer.stop();
					trackplayer.release();
				}
			} catch (Exception e2) {
			}

			trackplayer = new AudioTrack(AudioManager.STREAM_MUSIC,
					outsampleRateInHz, channelConfig, audioFormat,
					minBufferSize, AudioTrack.MODE_STREAM);// 创建AudioTrack

			if (needAudioEffect) {
				try {
					// The previous track's effect is released before the new track gets its own.
					if (mBassBoost != null) {
						mBassBoost.release();
					}
					// Bass boost is attached to the new track's session at strength 1000, and any
					// failure leaves playback without the effect.
					mBassBoost = new BassBoost(0, trackplayer.getAudioSessionId());
					mBassBoost.setStrength((short) 1000);

					// 激活低音增强
					mBassBoost.setEnabled(true);

				} catch (Exception e1) {
				}

			}
			trackplayer.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
