/*
 * Writes received decoded frame data to a wave file. createRecordFilePath must run first: it
 * builds a WaveFileParams from the audio operator's input codec parameters, creates the directory
 * and the file, and then records the path and name. Until that has happened, setRecordReceveData
 * returns false. Once recording is switched on, recordData appends each buffer to the file, and
 * switching it off closes the file.
 */
package com.fenreria.android.remote.io;

import com.fenreria.android.remote.androidaudio.AudioOperatorImp;
import com.fenreria.android.remote.lib.LoggerUtils;

import java.io.File;
import java.io.IOException;

public class FskAudioDataRecord {

	/**
	 * 功能描述：对接收到的解码帧数据进行录制
	 */

	static LoggerUtils logger = LoggerUtils
			.getInstance(FskAudioDataRecord.class);
	private AudioOperatorImp audioOperatorImp = null;

	private Boolean recordReceveData = false;

	// 录制文件保存地址
	private String recordFilePath = null;
	// 录制文件名称
	private String recordFileName = null;
	// 录制文件输出流
	private WaveFileParams waveFileParams = null;

	public FskAudioDataRecord(AudioOperatorImp audioOperatorImp) {
		logger.debug("FskStreamImp is initing.....");
		this.audioOperatorImp = audioOperatorImp;
	}

	/**
	 * 设置是否开启录制接收的解码帧数据的流
	 */
	public boolean setRecordReceveData(boolean mRecordReceveData) {
		// Path and name are set only after the file was created, so a failed or missing
		// createRecordFilePath makes this return false.
		if (recordFilePath != null && recordFileName != null) {
			synchronized (this) {
				this.recordReceveData = mRecordReceveData;
			}
			
			if(!mRecordReceveData){
				waveFileParams.closeFile();
			}
			
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 获取是否开启录制接收的解码帧数据的流
	 */
	public boolean getRecordReceveData() {
		synchronized (this) {
			return recordReceveData;
		}
	}

	public void recordData(byte b[], int readBytes) {
		if (waveFileParams != null && recordReceveData) {
			waveFileParams.appendData(b, readBytes);
		}
	}

	public void createRecordFilePath(String filePath, String fileName)
			throws IOException {

		try {
			waveFileParams = new WaveFileParams(
					audioOperatorImp.getInFskCodeParams());

			createDir(filePath);
			waveFileParams.createFile(filePath + File.separator + fileName);
			
		} catch (Exception e) {
			// Any failure becomes an IOException that keeps only the message; the path and name
			// fields are left unchanged.
			throw new IOException(e.getMessage());
		}

		this.recordFilePath = filePath;
		this.recordFileName = fileName;
	}

	/**
	 * When the directory is missing, this splits the path on "/" and rebuilds it one prefix at a
	 * time from "/", creating each missing level.
	 */
	public String createDir(String filePath) {
		File fileDir = new File(filePath);
		boolean hasDir = fileDir.exists();
		if (!hasDir) {
			String[] fileDirs = filePath.split("/");
			StringBuffer fileDirStr = new StringBuffer();
			for (int i = 0; i < fileDirs.length; i++) {
				fileDir = new File(fileDirStr.append("/").append(fileDirs[i])
						.toString());
				if (!fileDir.exists()) {
					hasDir = fileDir.mkdir();
				}
			}
		}

		// hasDir reflects only the last mkdir attempted, and null means that attempt failed.
		// createRecordFilePath ignores this result.
		if (!hasDir) {
			return null;
		}

		return filePath;
	}
}
