/*
 * Drives one audio FSK link to the controller through a single shared instance. The frequency
 * setters tune four FskCodeParams objects, connect opens an FskSocket with either the F2F or the
 * FSK pair, and submit, write and read then use its streams until closeConnect drops the link.
 * Replies are gathered frame by frame, each a two-byte length followed by that many bytes, and
 * returned as a fresh copy. The synchronized methods share isConnect, stopReceive and the receive
 * buffers, and inused tells outsiders one of them is running.
 */
package com.fenreria.android.remote.comm;

import com.fenreria.android.remote.data.CommandType;
import com.fenreria.android.remote.data.FskCodeParams;
import com.fenreria.android.remote.db.PhoneParameter;
import com.fenreria.android.remote.io.FskInputStream;
import com.fenreria.android.remote.io.FskOutputStream;
import com.fenreria.android.remote.io.FskSocket;
import com.fenreria.android.remote.lib.LoggerUtils;
import com.fenreria.android.remote.lib.TypeConversion;

import java.io.IOException;

public class CommandControl {
    /**
     * The instance is created eagerly and the constructor is private, so getInstance always
     * returns this one object and every caller shares its socket and buffers.
     */
    private static CommandControl instance = new CommandControl();
    LoggerUtils logger = LoggerUtils.getInstance(CommandControl.class);
    private CommandControl() {

    }
    public static CommandControl getInstance() {
        return instance;
    }
	/****************** F2F发送包的参数设置 *******************/
    int frequency;
    int insampleF; 
    int outsampleF; 
    
	/**
	 * The set*Frequency methods change these objects in place, and connect hands the same objects
	 * to FskSocket, so tuning done before a connect reaches the new link.
	 */
	FskCodeParams inf2fCodeParams = new FskCodeParams(4000, 2000, 8000, 2 , 2000 , CommandType.F2FTYPE);
	FskCodeParams outf2fCodeParams = new FskCodeParams(4000, 2000, 16000, 2 , 2000 , CommandType.F2FTYPE);
	
	FskCodeParams infskCodeParams = new FskCodeParams(2000, 1000, 8000, 2 , 1000 , CommandType.F2FTYPE);
	FskCodeParams outfskCodeParams = new FskCodeParams(2200, 1200, 16000, 2 , 1200 , CommandType.FSKTYPE);
	
	private   FskSocket socket=null;
	public  FskInputStream in = null;
	public     FskOutputStream out = null;
	
	/**
	 * This flag is set on entry to connect, submit, write and read, and cleared on their return
	 * and rethrow paths. GetUsedState reports it.
	 */
	private boolean inused = false;
	
	private boolean stopReceive = false;
	/**
	 * Gathers all frames of one reply. insertEnoughLengthBuffer may hand back another array, so
	 * the field is reassigned after each append and its index is reset at the start of each
	 * receive.
	 */
	private byte [] recvAllBuffer = new byte[2048];
	private byte [] recvbuf = new byte[1024];
	private int recvAllBufferIndex=0;
	private boolean  isConnect=false; //判断是否连接
	
	private byte headerLen = 5;

	
	private byte []recHeader = new byte[headerLen];
	
	int keepTime = 0;
	
	/*********************************************************
	 * 获得通信状态
	 * @return
	 */
	public boolean isConnect() {
		return isConnect;
	}

    /**
     * 设置F2F传输的频率
     */
	public void setf2fFrequency(PhoneParameter ppat){
		// With no PhoneParameter, the multiplier is 1 and both sample rates are 44100 Hz;
		// otherwise its strings are parsed, and Integer.valueOf throws NumberFormatException on
		// non-numeric text. For example, a send speed of 2 gives F0 4000, F1 2000 and a rate of
		// 2000 on both sides.
		if (ppat==null) {
			frequency = 1;
            insampleF = 44100;
            outsampleF = 44100;
        } else {
            frequency = Integer.valueOf(ppat.getSendspeed());
            insampleF = Integer.valueOf(ppat.inSampleF);
            outsampleF = Integer.valueOf(ppat.outSampleF);
        }

        inf2fCodeParams.setSampleF(insampleF);
        outf2fCodeParams.setSampleF(outsampleF);
        inf2fCodeParams.setF0(2000 * frequency);
        inf2fCodeParams.setF1(1000 * frequency);
        inf2fCodeParams.setBoundRate(1000 * frequency);

        outf2fCodeParams.setBoundRate(1000 * frequency);
        outf2fCodeParams.setF0(2000 * frequency);
        outf2fCodeParams.setF1(1000 * frequency);
        logger.debug("out frequency=" + outf2fCodeParams.getSampleF()
                + " 0 =" + outf2fCodeParams.getF0() + " 1 ="
                + outf2fCodeParams.getF1() + "  in frequency ="
                + inf2fCodeParams.getSampleF() + " 0 =" + inf2fCodeParams.getF0()
                + " 1 =" + inf2fCodeParams.getF1() + " rate="
                + inf2fCodeParams.getBoundRate());
        
        // Live streams are updated at once; otherwise the stored parameters are used at the next
        // connect. Without parameters the head takes RemoteControlLib's standard 300 ms.
        if (out != null)
        	out.updateCodeParams(outf2fCodeParams, ppat == null ? 300 : Integer.valueOf(ppat.getHeadlength()));
        if (in != null)
        	in.updateCodeParams(inf2fCodeParams);
    }
	/**
     * 设置FSK传输的频率
     */
	public void setfskFrequency(PhoneParameter ppat) {
		// Unlike the F2F setter, the multiplier stays 1 whatever ppat holds, so only the sample
		// rates come from it. Input uses 2000/1000 at rate 1000, and output is fixed at 2200/1200
		// at rate 1200.
		if (ppat==null) {
			frequency = 1;
            insampleF = 44100;
            outsampleF = 44100;
        } else {
            frequency = 1;
            insampleF = Integer.valueOf(ppat.inSampleF);
            outsampleF = Integer.valueOf(ppat.outSampleF);
            
        }

		infskCodeParams.setSampleF(insampleF);
		outfskCodeParams.setSampleF(outsampleF);
		infskCodeParams.setF0(2000 * frequency);
		infskCodeParams.setF1(1000 * frequency);
		infskCodeParams.setBoundRate(1000 * frequency);

		outfskCodeParams.setBoundRate(1200);
		outfskCodeParams.setF0(2200);
		outfskCodeParams.setF1(1200);
		logger.debug("fsk out frequency=" + outfskCodeParams.getSampleF()
				+ " 0 =" + outfskCodeParams.getF0() + " 1 ="
				+ outfskCodeParams.getF1() + "  in frequency ="
				+ infskCodeParams.getSampleF() + " 0 =" + infskCodeParams.getF0()
				+ " 1 =" + infskCodeParams.getF1());
		
		// Without parameters the head takes RemoteControlLib's standard 300 ms.
		if (out != null) {
			logger.debug(" HEAD " + (ppat == null ? "300" : ppat.getHeadlength()) + "   SPEED "+ (ppat == null ? null : ppat.getSendspeed()));
        	out.updateCodeParams(outfskCodeParams, ppat == null ? 300 : Integer.valueOf(ppat.getHeadlength()));
		}
        
        if (in != null)
        	in.updateCodeParams(infskCodeParams);

	}

	/****************************************
	 * 连接控制器
	 *               sendtype 判断是否F2F通信
	 * @return
	 * @throws IOException 
	 */
	public synchronized boolean  connect(int readTimeOut, boolean sendtype,PhoneParameter ppat) throws IOException {
		// Nothing happens when already connected, and the call returns true. ppat is dereferenced
		// here, so unlike in the frequency setters it must not be null.
		inused = true;
		boolean pausesType  =  false;
		try {
			if (!isConnect) {
				if (sendtype) {
					socket = new FskSocket( true, inf2fCodeParams, outf2fCodeParams,ppat);
				}else{
					socket = new FskSocket(true, infskCodeParams, outfskCodeParams,ppat);
				}
				// A pause type of 1 turns on the input stream's pause mode; any other number
				// leaves it off.
				if (Integer.valueOf(ppat.getPausestype())==1) {
					pausesType = true;
				}
				
				if (Integer.valueOf(ppat.isSoundeffect)==1) {//1 代表开启，0 关闭
					in = socket.getFskInputStream(true,pausesType);
					out = socket.getFskOutputStream(true,Integer.valueOf(ppat.getHeadlength()));
				}else{
					logger.debug("not need audioeffect");
					in = socket.getFskInputStream(false,pausesType);
					out = socket.getFskOutputStream(false,Integer.valueOf(ppat.getHeadlength()));
				}
				
				// The chosen pair is applied again to the new streams together with the phone's
				// head length.
				if (sendtype) {
					in.updateCodeParams(inf2fCodeParams);
					out.updateCodeParams(outf2fCodeParams,Integer.valueOf(ppat.getHeadlength()));
				}else{
					out.updateCodeParams(outfskCodeParams,Integer.valueOf(ppat.getHeadlength()));
					in.updateCodeParams(infskCodeParams);
				}
				
				
				// This timeout holds until submit or read sets their own.
				in.setTimeOutTime(readTimeOut);

				
				isConnect =true;
				stopReceive = false;
				logger.debug("连接完成");
			}
		} catch (IOException e) {
			// The connection state is reset through closeConnect and the exception is passed on,
			// so a later connect starts from scratch.
			inused = false;
			isConnect = false;
			closeConnect();
			throw e;
		}
		inused = false;
		return isConnect;

	}
	/**
	 * This calls straight into the input stream, so it needs a prior connect.
	 */
	public void pauses(boolean bool) {
		in.pausesAudio(bool);
	}
	
	/************************************************************
	 * 关闭连接
	 */
	public void closeConnect() throws IOException {
		try {
			try {
				// With no socket, the NullPointerException is caught here, so the flags below are
				// still reset.
				socket.close();
			} catch (Exception e) {
				logger.error("未能关闭连接");
			}
			socket = null;
			inused = false;
			isConnect = false;
			stopReceive = true;
		} catch (Exception e) {
			isConnect =false;
			stopReceive = true;
			inused = false;
		}
		logger.debug("关闭连接");
	}
	/*****************************
	 * 发送并接收命令：使用接收的函数
	 * @param sendData
	 * @param timeout
	 * @return
	 */
	public synchronized byte[] submit(byte[] sendData, int timeout) throws IOException {
		
		inused = true;
		byte[] returnData = null;
		// Each call starts with an empty reply buffer and clears stopReceive, which closeConnect
		// or an earlier reply may have set.
		recvAllBufferIndex = 0;
		stopReceive = false;
		if (in!=null) {
			in.setTimeOutTime(timeout);
		}
		try {
			// When not connected, the call returns null before anything is written.
			if (!isConnect) {
				inused = false;
				return returnData;
			}
			logger.debug("发送到服务器数据:" + TypeConversion.byte2hex(sendData));
			if (in != null && out != null) {
				out.write(sendData);
				out.flush(); // 强制发送
			}
			
			int nReadbyteLength = 0;
			
			keepTime = 5000;
			

			// Each pass reads one frame: a two-byte length into recvbuf[0..1], then that many
			// bytes right after it.
			while (in != null) {

					//容错处理
					if(stopReceive){
						break;
					}
					
					//头部
					 nReadbyteLength = in.read(recvbuf, 0, 2);
					logger.debug("接收到的数据长度：" + nReadbyteLength);
					logger.debug("接收到的数据长度："+ TypeConversion.byte2hex(recvbuf,0,nReadbyteLength));
					 // A decode flag of 2 or a header shorter than two bytes ends the call with
					 // null and discards the frames already gathered.
					 if (in.getFskDecodeResult().getdecodeFlag() == 2) {
						 stopReceive = true;
						logger.debug("接收到的数据错误");
						 inused = false;
						return returnData;
					}
					if (nReadbyteLength < 2) {
						inused = false;
						return returnData;
					}

					int dataLen = TypeConversion.bytesToShortEx(recvbuf, 0);
					//取数据
					 int nLenIndex = 2;
					 nReadbyteLength = 0;
					 
					 	try {
					 		// If this read throws ArrayIndexOutOfBoundsException, the count stays
					 		// 0 and only the two header bytes are kept.
					 		nReadbyteLength = in.read(recvbuf, nLenIndex, dataLen);
						} catch (ArrayIndexOutOfBoundsException e) {
							e.printStackTrace();
						}
					 
					recvAllBuffer = TypeConversion.insertEnoughLengthBuffer(recvAllBuffer, recvAllBufferIndex, recvbuf, 0, nReadbyteLength + nLenIndex, 512);
					recvAllBufferIndex += nReadbyteLength + nLenIndex;
						// The loop stops when the bytes kept, less the first header, equal the
						// latest length. For example, a length of 5 with 5 payload bytes gives an
						// index of 7, and 7 - 2 = 5; after a short first frame, later headers also
						// count toward the total.
						if (dataLen == recvAllBufferIndex - 2)
						{
							stopReceive = true;
						}

					}
			if (in != null) {

				in.getFskDecodeResult();

				// The caller gets a copy sized to the bytes gathered, headers included; if nothing
				// was gathered, the result is null.
				if (recvAllBufferIndex > 0) {
					returnData = new byte[recvAllBufferIndex];
					System.arraycopy(recvAllBuffer, 0, returnData, 0,
							recvAllBufferIndex);
					inused = false;
					return returnData;
				}
				logger.debug("接收到服务器下发数据为空");
			}
		} catch (FskInputStream.FskInputStreamUserStop e) {
			// Each handler clears inused and rethrows, so timeouts and user stops reach the caller
			// instead of turning into null.
			logger.debug("接收数据到服务器异常：" + e.getMessage());
			inused = false;
				throw e;
		} catch (FskInputStream.FskReadTimeOutException e) {
			logger.debug("接收数据到服务器异常：" + e.getMessage());
			inused = false;
		
				throw e;
			
		} catch (IOException e) {
			logger.debug("接收数据到服务器异常：" + e.getMessage());
			inused = false;
		
				throw e;
		}
		inused = false;
		return returnData;
	}
	/**
	 * Sends without waiting for a reply. When not connected, or when the stream throws, it returns
	 * quietly after printing the stack trace, so callers cannot tell a failed send from a good
	 * one.
	 */
	public synchronized  void write(byte[] sendData)  {

		inused = true;
		try {
			if (!isConnect) {
				inused = false;
				return;
			}
			logger.debug("发送到服务器数据:" + TypeConversion.byte2hex(sendData));
			try {
				out.write(sendData); // out(数据区)写数据
				out.flush(); // 强制发送
				inused = false;
				return;
			} catch (Exception e)   {
				inused = false;
				e.printStackTrace();
				return ;  // 发送失败，后面需要处理
			}
		} catch (Exception e) {
			inused = false;
			e.printStackTrace();
			return;  // 发送失败，后面需要处理
		}

	}


	/**********************************************************
	 * 
	 * 接收数据
	 * @param timeout
	 * @return
	 */
	public synchronized  byte[] read(int timeout) throws IOException{
		// Uses the same frame loop as submit but sends nothing first, and applies the timeout only
		// once connected.
		inused = true;
		byte[] returnData = null;
		int nReadbyteLength = 0;
		if (!isConnect) {
			inused = false;
			return returnData;
		}
		
		recvAllBufferIndex = 0;
		stopReceive = false;
		in.setTimeOutTime(timeout);

		try {
			while (in != null && !stopReceive) {

				nReadbyteLength = in.read(recvbuf, 0, 2);

				if (in.getFskDecodeResult().getdecodeFlag() == 2) {
					logger.debug("接收到的数据错误");
					stopReceive = true;
					 inused = false;
					return returnData;
				}
				if (nReadbyteLength < 2) {
					inused = false;
					return returnData;
				}
				//取协议实际来算长度
				int dataLen = TypeConversion.bytesToShortEx(recvbuf, 0);
				 int nLenIndex = 2;
				 nReadbyteLength = 0;
				 
				 	try {
					nReadbyteLength = in.read(recvbuf, nLenIndex, dataLen);
					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
			 	}
				
				recvAllBuffer = TypeConversion.insertEnoughLengthBuffer(recvAllBuffer, recvAllBufferIndex, recvbuf, 0, nReadbyteLength + nLenIndex, 512);
				recvAllBufferIndex += nReadbyteLength + nLenIndex;
				//   注意：这里掺杂了应用层协议
				if (dataLen == recvAllBufferIndex - 2) {
					stopReceive = true;
				}

			}
			
			if (recvAllBufferIndex > 0) {

				returnData = new byte[recvAllBufferIndex];
				System.arraycopy(recvAllBuffer, 0, returnData, 0,
						recvAllBufferIndex);
				inused = false;
				return returnData;
			}
			
			logger.debug("接收到服务器下发数据为空");
		
		} catch (FskInputStream.FskInputStreamUserStop e) {
			logger.debug("接收数据到服务器异常：" + e.getMessage());
			inused = false;
			throw e;
		} catch (FskInputStream.FskReadTimeOutException e) {
			logger.debug("接收数据到服务器异常：" + e.getMessage());
			inused = false;
			throw e;
		} catch (IOException e) {
			logger.debug("接收数据到服务器异常：" + e.getMessage());
			inused = false;
			throw e;
		}
		inused = false;


		return returnData;
	}
	
	/**
	 * This method is not synchronized, so it can be polled while another thread holds the lock
	 * inside submit or read.
	 */
	public boolean GetUsedState() {
		return inused;
	}
}
