/*
 * Drives a remote-control peripheral over the phone's audio channel through the shared
 * CommandControl. It picks per-model audio parameters from the TB_PHONE_PARAMETER table, or
 * built-in defaults, forces the ringer to normal and sets the music volume, then connects, submits
 * request frames and reads reply frames. Each reply starts with a two-byte length read by
 * commandLength, and the body after it is checked byte by byte for status codes before card,
 * serial or learned-key data is cut out. Learned keys are stored in TB_REMOTEDATA by view and key
 * id, and sending later looks them up there. The state, needexit and userstop fields are shared by
 * every operation. deleteCSwiper is reached from close, from a KSN query whose submit returns, and
 * from read once a frame is handled; it restores the saved audio settings and drops the singleton,
 * so callers must call GetInstance again afterwards.
 */
package com.fenreria.android.remote.comm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import com.fenreria.android.remote.db.DBOperator;
import com.fenreria.android.remote.db.DBParameter;
import com.fenreria.android.remote.db.PhoneParameter;
import com.fenreria.android.remote.db.StudyData;
import com.fenreria.android.remote.io.FskInputStream;
import com.fenreria.android.remote.lib.LoggerUtils;
import com.fenreria.android.remote.lib.SharedPreferencesUtils;
import com.fenreria.android.remote.lib.StringUtil;
import com.fenreria.android.remote.lib.TypeConversion;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton. Building it has side effects: a database lookup, and a change to the
 * ringer mode and music volume that deleteCSwiper later undoes.
 */
public class RemoteControlLib {

	/**
	 * Set lazily by GetInstance and cleared by deleteCSwiper, so one instance lives from the first
	 * GetInstance until the next release.
	 */
	private static RemoteControlLib m_Instance;
	private LoggerUtils logger = LoggerUtils.getInstance(RemoteControlLib.class);
	/**
	 * Shared connection object that does all the framed I/O: connect, submit, read, write and
	 * closeConnect. Its in stream is what pausesCSwiper toggles.
	 */
	private CommandControl command = CommandControl.getInstance();
	private ServiceReceiver serviceReceiver;
	/**
	 * Written only by ServiceReceiver: true after a plug event with state 1, false after state 0.
	 */
	private boolean devicestate = false;
	private CommandConstant CMD = new CommandConstant();
	/**
	 * Set true just before a request command is sent and cleared once a reply is accepted or an
	 * error is reported. stopCSwiper reads it to decide whether to pause input first.
	 */
	private boolean needexit = false;
	/**
	 * Marks that stopCSwiper is running so a nested call skips the stop steps.
	 */
	private boolean instop = false;
	/**
	 * Reset to false at the start of each operation and by myInterrupt. It is the loop condition
	 * for the repeated card reads in onWaitingCard.
	 */
	private boolean userstop = false;
	private Context context;
	private DBParameter dbParameter;
	DBOperator dboperator;
	/**
	 * A single Intent reused for every result and error. Extras are only ever added or
	 * overwritten, so keys from an earlier operation stay on it.
	 */
	Intent intent = new Intent();
	SharedPreferencesUtils shutils;
	//the phone parameter;
	private PhoneParameter phoneParameter;
	
	/**
	 * Operation state: the entry points move it from IDLE to WAITING_FOR_DEVICE, then to RECORDING
	 * while a reply is read, and resetCSwiper or the callers set it back to IDLE.
	 */
	private static final int STATE_IDLE = 0;
    private static final int STATE_WAITING_FOR_DEVICE = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_DECODING = 3;
    private int state = STATE_IDLE;
	/**
	 * Codes stored by DecodeError under the "errresult" extra.
	 */
	private static final int DECODE_SWIPE_FAIL = 1;    
    private static final int DECODE_CRC_ERROR = 2;
    private static final int DECODE_COMM_ERROR = 3;
    private static final int DECODE_UNKNOWN_ERROR = 4;
    private static int ERROR = 1;
    private static int ERROR_FAIL_TO_START = 2;
    private static int ERROR_FAIL_TO_GET_KSN = 3;
    private AudioManager audioManager;
    
	/**
	 * Looks up the parameter row for this handset's name and copies it into phoneParameter, or
	 * fills in defaults when there is none. setAudioVolume must run last because it reads
	 * dbParameter to pick the volume.
	 */
	private RemoteControlLib(Context ctx) {
		context = ctx;
		shutils = new SharedPreferencesUtils(context);
		dboperator = DBOperator.GetInstance(context);
		// The key comes from getDeviceName, so it only matches rows whose modelnumber equals that
		// uppercased name.
		dbParameter = getphoneParameter(getDeviceName());
		if(dbParameter!=null){
			logger.debug("检查配置文件  "+dbParameter.toString());

			//get the phone parameter;
			phoneParameter = new PhoneParameter();
			phoneParameter.setHeadlength(dbParameter.getHeadlength());
			phoneParameter.setInSampleF(dbParameter.getInSampleF());
			phoneParameter.setIsSoundeffect(dbParameter.getIsSoundeffect());
			phoneParameter.setLastreading(dbParameter.getLastreading());
			phoneParameter.setModelnumber(dbParameter.getModelnumber());
			phoneParameter.setOSname(dbParameter.getModelnumber());
			phoneParameter.setOutSampleF(dbParameter.getOutSampleF());
			phoneParameter.setPausestype(dbParameter.getPausestype());
			phoneParameter.setSendspeed(dbParameter.getSendspeed());
			phoneParameter.setDecodeprm(dbParameter.getDecodeprm());
			phoneParameter.setPlaytime(dbParameter.getPlaytime());
			phoneParameter.setStreamVolumeflags(dbParameter.getStreamVolumeflags());
			
		}else{
			//if the phone parameter is not exist,use the standard parameter;
			phoneParameter = new PhoneParameter();
			logger.debug("标准参数");
			phoneParameter.setHeadlength("300");
			phoneParameter.setInSampleF("8000");
			phoneParameter.setIsSoundeffect("0");
			phoneParameter.setLastreading("0");
			phoneParameter.setModelnumber("unknow");
			phoneParameter.setOSname("unknow");
			phoneParameter.setOutSampleF("8000");
			phoneParameter.setPausestype("0");
			phoneParameter.setSendspeed("1");
			phoneParameter.setDecodeprm("1");
			phoneParameter.setPlaytime("0");
			phoneParameter.setStreamVolumeflags("4");

		}
		//get the audio manager and set the stream volume;
		setAudioVolume();
	}
	
	// 初始化 AudioManager
	private void setAudioVolume(){
		// Saves the current ringer mode and music volume under the Config preferences before
		// changing either, so getAudioVolume can put them back.
		audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
		SharedPreferencesUtils shputils=new SharedPreferencesUtils(context);
		shputils.setConfigString("Config", "AudioMode", audioManager.getRingerMode()+"");
		audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		shputils.setConfigString("Config", "AudioVolume", audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)+"");
		int max=audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// currentVolume is a percentage of the maximum. It stays 85, and the flags stay 0, when
		// there is no stored row or when a stored value fails to parse; the defaults on
		// phoneParameter are not read here.
		int currentVolume=85;
		int streamVolumeflags=0;
		if(dbParameter!=null){
			try {
				currentVolume=Integer.valueOf(dbParameter.getStreamVolume());
			} catch (Exception e) {
			}
		}
		if(dbParameter!=null){
			try {
				streamVolumeflags=Integer.valueOf(dbParameter.getStreamVolumeflags());
			} catch (Exception e) {
			}
		}
		// Multiplying before dividing keeps the integer percentage exact enough. For example, max
		// 15 at 85 percent gives 15*85/100 = 12.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max*currentVolume/100, streamVolumeflags);
		logger.debug("AudioManager.STREAM_MUSIC:"+audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
	
	// 恢复声音到原来的状态
	private void getAudioVolume(){
	    SharedPreferencesUtils shputils=new SharedPreferencesUtils(context);
	    int ringerMode=Integer.valueOf(shputils.getConfigString("Config", "AudioMode"));
		audioManager.setRingerMode(ringerMode);
	    int streamVolume=Integer.valueOf(shputils.getConfigString("Config", "AudioVolume"));
	    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0); 
	}
	
	/**
	 * Creates the instance only on the first call. Later calls ignore ctx and return the existing
	 * object until deleteCSwiper clears it.
	 */
	public static RemoteControlLib GetInstance(Context ctx) {
		if (m_Instance == null)
			m_Instance = new RemoteControlLib(ctx);
		
		return m_Instance;
	}

	/**
	 * Outcome codes shared by sendcmdwithack and isSueecePan. check_false makes callers resend
	 * once, check_exit covers user stop and I/O failure, and check_timeout covers no reply in
	 * time.
	 */
	private static int check_false=2;
	private static int check_success=1;
	private static int check_exit=3;
	private static int check_timeout=4;
	
	/**
	 * Starts a card read with control mode 4, no random or append data, and a 30-second timer, but
	 * only while idle.
	 */
	private void startCSwiper()
    {
		if (state == STATE_IDLE) {
           startDetector(4, null, null, 30);
       } else {
           logger.debug("this.state"+state);
       }
    }
	/**
	 * Same idle guard as the no-argument form, with the caller's mode, random data, append data
	 * and timer.
	 */
	private void startCSwiper(int ctrlmode, byte[] random, byte[] appenddata, int timer)
    {

		if (state == STATE_IDLE) {
           startDetector(ctrlmode, random, appenddata, timer );
       } else {
           logger.debug("this.state"+state);
       }
    }
	
	/**
	 * Returns true when a connection already exists, or when setting the frequency and connecting
	 * with 5000 and the given send type both succeed. On IOException, myInterrupt returns the
	 * state to idle and the result is false.
	 */
	public Boolean startConnect(boolean sendtype){
		Boolean connect_result =true;
		if(command != null){
			if(!command.isConnect()){
				try {
					command.setf2fFrequency(phoneParameter);
					command.connect(5000,sendtype,phoneParameter);
					connect_result =true;
				} catch (IOException e) {
					logger.debug("通讯连接，系统异常");
					//断开连接
					myInterrupt();
					connect_result= false;
				}
			}
		}else{
			connect_result=false;
		}

		return connect_result;
	}
	
	/**
	 * Closes an open connection, ignores a failure to close, and always resets the state to idle.
	 */
	private void SstopCSwiper() {

        logger.debug("ss关闭连接 "+ needexit);
        try {

        	if(command.isConnect()){
        		command.closeConnect();
        	}
        	
        } catch (IOException e) {
       }
        resetCSwiper();
    }
	
	/**
	 * Returns one of the STATE_ values.
	 */
	public int getState()
    {

        return state;
    }
	
	/**
	 * Returns the terminal serial bytes as hex, or "" when the query failed or no serial was
	 * parsed. A successful submit inside SearchDevice also releases this instance.
	 */
	public String getKSN() {
		logger.debug("获取KSN");
		CardBean ksn = SearchDevice();
		if (ksn != null&&ksn.Card_terserilNo!=null) {
			logger.debug(StringUtil.BinToHex(ksn.Card_terserilNo, 0,  ksn.Card_terserilNo.length));
			return StringUtil.BinToHex(ksn.Card_terserilNo, 0,  ksn.Card_terserilNo.length);
		} else {
			return "";
		}
	}

	/**
	 * Closes the connection, resets the state and restores the saved audio settings, in that
	 * order. It then clears the singleton, so the next GetInstance rebuilds the object and saves
	 * the audio settings again.
	 */
	public void deleteCSwiper() {
		logger.debug("释放链接");
		SstopCSwiper();
		resetCSwiper();
		//recovery the AudioVolume
		getAudioVolume();
		//release instance
		m_Instance=null;
	}
	
	/**
	 * Forwards the pause flag to the command's input stream when both exist. Callers pause before
	 * sending when lastreading is "0" and unpause once a reply or an error is handled.
	 */
	private void pausesCSwiper(boolean bool)
    {
		logger.debug("设置录音数据暂停:"+bool);
		if(command!=null){
			if(command.in!=null){
				command.in.pausesAudio(bool);
			}
		}
    }
	
	/**
	 * Pauses first only when an operation is active, a request is outstanding and lastreading is
	 * "0". It then always unpauses and resets to idle.
	 */
	private void stopCSwiper() {
        logger.error("stopCSwiper(), needexit=" + needexit + "  current state is " + state);
        if (!instop) {
 			instop = true;
	        if (state != STATE_IDLE && needexit && phoneParameter.getLastreading().equals("0")  )
	        {
	            pausesCSwiper(true);
	        }

			pausesCSwiper(false);
 			resetCSwiper();
 			instop = false;
        }
        // 等待正在进行的停止操作结束
 		while(instop){
					
 		}
    }
	
	private void resetCSwiper() {
        logger.debug("resetCSwiper()");
        state = STATE_IDLE;
    }
	

	
	/**
	 * Refuses to start, returning false, when the command object reports it is in use or the state
	 * is not idle. It returns true only when onWaitingCard yields a CardBean, whose fields are
	 * copied onto the shared intent. The MAC is hex when present and "" otherwise.
	 */
	private boolean startDetector(int ctrlmode, byte[] random,	byte[] appenddata, int timer) {

        logger.debug("启动刷卡");
        
        boolean result=false;
        
        if (command.GetUsedState()) {
            return result;
        }
        
        if (state != STATE_IDLE) {
            return result;
        }
        
        state = STATE_WAITING_FOR_DEVICE;
        sendBroadcast(2);
        userstop = false;
        
        CardBean result2=onWaitingCard(ctrlmode, random, appenddata, timer); 
        
        if (result2!=null){
        	
            intent.putExtra("formatID", result2.formatID);
            intent.putExtra("ksn", result2.ksn);
            
            intent.putExtra("encTracks", result2.encTracks);
            intent.putExtra("track1Length", result2.track1Length);
            intent.putExtra("track2Length", result2.track2Length);
            intent.putExtra("track3Length", result2.track3Length);
            intent.putExtra("randomNumber", result2.randomNumber);

            intent.putExtra("maskedPAN", result2.maskedPAN);
            
            intent.putExtra("expiryDate", result2.expiryDate);
            intent.putExtra("cardHolderName", result2.cardHolderName);
            
            if(result2.Card_MAC!=null){
            	logger.debug("MAC:"+ StringUtil.BinToHex(result2.Card_MAC, 0, result2.Card_MAC.length));
                intent.putExtra("mac",  StringUtil.BinToHex(result2.Card_MAC, 0, result2.Card_MAC.length));	
            }else{
            	intent.putExtra("mac","");
            }

            sendBroadcast(10);
            result=true;
            
        }
        
        return result;
    }
	
	/**
	 * Sends one command and classifies the reply. Input is paused first when lastreading is "0",
	 * and the reply wait is 3000. A user stop or IOException maps to check_exit, and a read
	 * timeout maps to check_timeout.
	 */
	private  int sendcmdwithack(byte[] cmd) {

        int isSueee = check_false;
        try 
        {
        	if (phoneParameter.getLastreading().equals("0"))
            {
                pausesCSwiper(true);
            }
	        byte[] temp = command.submit(cmd,3000);
            isSueee = isSueecePan(temp, cmd);
        } catch (FskInputStream.FskInputStreamUserStop e) {

        	logger.debug("用户取消操作异常");
            isSueee = check_exit;
        } catch (FskInputStream.FskReadTimeOutException e) {

        	logger.debug("超时");
            isSueee = check_timeout;
        } catch (IOException e) {
        	logger.debug("系统异常");
            isSueee = check_exit;
        }

        return isSueee;
    }
	
	/**
	 * Connects, sends the card request, and on a positive acknowledgement keeps reading frames
	 * until one can be parsed or an error ends the loop. needexit is set only after the request
	 * bytes are built and the connection is up.
	 */
	private CardBean onWaitingCard(int ctrlmode, byte[] random, byte[] appenddata, int timer) {

        byte[] readheadData = null;   

	        int isSueee = check_false;
	        
	        if (startConnect(true) == false) {
	            logger.debug("系统异常");
	            myInterrupt();
	            return null;
	        }

	        byte[] cmd = CMD.RRQUEST_CARDDATA(ctrlmode, random, appenddata,
	                timer);

	        needexit = true;

	        isSueee=sendcmdwithack(cmd);
	        // A negative or unparseable acknowledgement is retried exactly once with the same
	        // bytes.
	        if(isSueee==check_false){
	        	isSueee=sendcmdwithack(cmd);
	        }
	        if(isSueee == check_timeout){
	            needexit=false;
	            intent.putExtra("errcode", 1);
	            intent.putExtra("errormsg", "设备异常");
	            pausesCSwiper(false);
	            sendBroadcast(8);
	            return null;
	        }else if(isSueee==check_exit){
	        	myInterrupt();
	            return null;
	        }else if(isSueee==check_success){
 
		        while (userstop == false) {
		            try {
		            	state = STATE_RECORDING;

		                sendBroadcast(3);

		                // timer is in seconds, so the default 30 waits 30000 for each frame.
		                readheadData = command.read(timer * 1000);

		                // Raw indexes 3 to 5 are body bytes 1 to 3, after the two-byte length
		                // prefix. Needing more than five bytes guarantees they exist.
		                if (readheadData != null && readheadData.length > 5) {
		                    

		                    // The status bytes 02 03 81 are treated as a failed swipe: an error is
		                    // reported and the loop reads again instead of returning.
		                    if (readheadData[3] == 2 && readheadData[4] == 3
		                            && readheadData[5] == (byte) 0x81) {
		                        DecodeError(DECODE_SWIPE_FAIL);
		                        continue;
		                    } else {

		                        sendBroadcast(4);
		                        logger.debug("get card no");
		                        sendBroadcast(5);
		                        CardBean card = parseEncCardNo(
		                                ctrlmode,
		                                readheadData);
		                        
		                        pausesCSwiper(false);
		                        return card;

		                    }
		                } else {
		                    DecodeError(DECODE_CRC_ERROR);
		                    pausesCSwiper(false);
		                    return null;
		                }
		            } catch (FskInputStream.FskInputStreamUserStop e1) {
		            	logger.debug("用户取消操作");
		                myInterrupt();
		                return null;
		            } catch (FskInputStream.FskReadTimeOutException e2) {
		            	logger.debug("刷卡超时错误");
		                Timeout();
		                return null;
		            } catch (IOException e) {
		            	logger.debug("系统异常");
		                myInterrupt();
		                return null;
		            }
		        }
		        myInterrupt();
		        return null;
	        }else {
	            intent.putExtra("errcode", 1);
	            intent.putExtra("errormsg", "设备异常");
	            sendBroadcast(8);
	        }

	        return null;
    }
	
	/**
	 * Needs a body of at least three bytes. It accepts a reply whose body byte 1 is 0x06 and whose
	 * byte 2 is 0x00 or 0xF3, and passes either to parseStudy. For any other byte 2 under 0x06 it
	 * returns null without reporting anything.
	 */
	private StudyData parseStudyDate(int viewid, int keyid, byte[] data) {

        StudyData studyData = null;
        if (data != null) {
        	int commandlen=commandLength(data);
        	if (commandlen < 3) {
        		DecodeError(DECODE_COMM_ERROR);
        		return null;
        	}
        	
        	byte[] com1 = new byte[commandlen];
        	
        	// The body starts after the two-byte length prefix, so com1[i] is data[i+2].
        	System.arraycopy(data, 2, com1, 0, com1.length);
            logger.error("recv command ="+StringUtil.BinToHex(com1, 0, com1.length));
            if (com1[1] == 0x06) {
                if (com1[2] == 0x00) {
                    needexit = false;
                    studyData = parseStudy(viewid, keyid, com1);

                }
                if (com1[2] == ((byte)0xf3)) {
                    logger.debug("命令码正确");
                    needexit = false;

                	studyData = parseStudy(viewid, keyid, com1);
                }
            } else {
                if (com1[1] == 0x06 && com1[1] == 0x01) {
                    logger.debug("刷卡器放回刷卡超时");
                    Timeout();
                } else {
                    DecodeError(DECODE_COMM_ERROR);
                }
            }
        }
        return studyData;
    }
	
	/**
	 * Needs a body of at least four bytes. Status 02 03 83 means the card data follows in a
	 * separate frame, read with a 20000 wait. Status 02 03 00 means this frame already holds the
	 * data, and 02 03 01 means the reader timed out.
	 */
	private CardBean parseEncCardNo(int ctrlmode, byte[] data) { 
        CardBean cardbean = null;
        if (data == null) {
            return null;
        } else {
            // Created before the status checks, so an unrecognised status reports a decode error
            // but still returns this empty CardBean rather than null.
            cardbean = new CardBean();
            
        	byte[] com1=null;
        	int commandlen=commandLength(data);
        	if (commandlen < 4) {
        		DecodeError(DECODE_COMM_ERROR);
        		return null;
        	}
        	com1 = new byte[commandlen];
        	System.arraycopy(data, 2, com1, 0, com1.length);
            
            if (com1[1] == 0x02 && com1[2] == 0x03
                    && com1[3] == ((byte) 0x83)) {
                try {
                    byte[] readheadData = command.read(20000);
                    if (readheadData != null) {
                        
                        needexit = false;
                        cardbean = parseCardData(ctrlmode, readheadData);

                    } else {
                        DecodeError(DECODE_CRC_ERROR);
                        return null;
                    }
                } catch (FskInputStream.FskInputStreamUserStop e2) {
                	logger.debug("用户取消操作");
                    myInterrupt();
                    return null;
                } catch (FskInputStream.FskReadTimeOutException e2) {
                	logger.debug("刷卡超时错误");
                    Timeout();
                    return null;
                } catch (IOException e) {
                	 myInterrupt();
                	logger.debug("系统异常");
                    return null;
                }

            } else {
                if (com1[1] == 0x02 && com1[2] == 0x03
                        && com1[3] == 0x01) {
                	logger.debug("刷卡器放回刷卡超时");
                    Timeout();
                    return null;
                } else {
                    if (com1[1] == 0x02 && com1[2] == 0x03
                            && com1[3] == 0x00) {
                        needexit = false;
                        cardbean = parseCardData(ctrlmode, data);

                    } else {
                        DecodeError(DECODE_COMM_ERROR);

                    }
                }

            }

        }
        return cardbean;
    }
	
	/**
	 * Reads the body length from the first two bytes with TypeConversion.bytesToShortEx. It
	 * returns -1 for null or too-short input, for a negative value, or for a length longer than
	 * the bytes after the prefix. For example, a length of 5 is returned for a 7-byte array and
	 * rejected for a 6-byte one. Every caller requires a minimum length, so -1 always fails their
	 * checks.
	 */
	private static int commandLength(byte[] data) {
		if (data == null || data.length < 2) {
			return -1;
		}
		int commandlen = TypeConversion.bytesToShortEx(data, 0);
		if (commandlen < 0 || commandlen > data.length - 2) {
			return -1;
		}
		return commandlen;
	}

	/**
	 * True only when body bytes 1 to 3 are 03 01 80. A null or short frame counts as false.
	 */
	private boolean isSueece(byte[] temp){
		
		boolean isSueee=false;
		if(temp!=null){
        	//取实际的数据区
        	//length.
        	int commandlen=commandLength(temp);
        	if (commandlen < 4) {
        		return isSueee;
        	}
        	byte[] body= new byte[commandlen];
        	System.arraycopy(temp, 2, body, 0, body.length);
        	if(body[1]==0x03&& body[2]==0x01&&body[3]==(byte)0x80){
        		isSueee=true;
            }
		}

		return isSueee;
	}
	

	/**
	 * A body whose bytes 1 and 2 are 06 80 is a positive acknowledgement. A null, short or
	 * different reply gives check_false, which makes the callers resend once.
	 */
	private int isSueecePan(byte[] temp,byte[] cmd){

		int check_result=0;
		logger.debug("send :"+ TypeConversion.byte2hex(cmd));
		logger.debug("read :"+ TypeConversion.byte2hex(temp));
		if(temp==null){
			check_result=check_false;
		}else{
	    	//取实际的数据区
	    	//length.
	    	int commandlen=commandLength(temp);
	    	logger.debug("commandlen"+commandlen);
	    	if (commandlen < 3) {
	    		return check_false;
	    	}
	    	byte[] body= new byte[commandlen];
	    	System.arraycopy(temp, 2, body, 0, body.length);
			logger.debug("当前电量:"+body[0]);
	    	logger.debug("body :"+ TypeConversion.byte2hex(body));
	    	if(body[1]==0x06&& body[2]==((byte)0x80)){
	    		check_result=check_success;
	        }else{
	        	check_result=check_false;
	        }
		}

		return check_result;
	}
	
    /**
     * Needs at least eight body bytes. Everything from index 8 onward is the key data, stored as
     * hex, so a 10-byte body yields 2 key bytes. The len value is only logged and does not bound
     * the copy.
     */
    private StudyData parseStudy(int viewid, int keyid, byte[] data) {
        StudyData result = null;
        if (data != null && data.length >= 8) {
            logger.debug("parseStudy"+StringUtil.BinToHex(data,0,data.length));
            result = new StudyData();
            
            result.setViewid(String.valueOf(viewid));
            result.setKeyid(String.valueOf(keyid));
            //解析键值数据
            //3.数据区
        	//数据区长度
        	int len = data[3] * 256 + data[4];
        	logger.debug("data len"+len);
        	//键值
        	byte [] keydata=new byte[data.length-8];
        	System.arraycopy(data, 8, keydata, 0, keydata.length);
        	logger.debug("keydata"+StringUtil.BinToHex(keydata,0,keydata.length));
        	result.setData(StringUtil.BinToHex(keydata,0,keydata.length));

        	// 保存方式(1:未保存 0:保存): status byte 2 is 00 when the terminal kept the key, and
        	// any other accepted status (F3) means it did not.
        	if(data[2]== 0x00){
        		logger.debug("终端已保存键值");
        		result.setTsave("0");
        	}else{
        		logger.debug("终端未保存键值");
        		result.setTsave("1");
        	}
        	//保存数据库
            DBOperator dbOperator = DBOperator.GetInstance(context);
            Map<String, String> mapwhere = new HashMap<String, String>();
            mapwhere.put("viewid=", String.valueOf(viewid));
            mapwhere.put("keyid=", String.valueOf(keyid));
            dbOperator.del("TB_REMOTEDATA", mapwhere);
            dbOperator.insert("TB_REMOTEDATA", result);
            
        }
        return result;
    }
    
    /**
     * Body layout for status 02 03 00: bytes 4-5 hold the data length, bytes 6-8 the three track
     * lengths, byte 9 the random length, byte 10 the serial length, byte 11 the card-number
     * length, and the fields start at 12. Fields appear in this order: encrypted tracks, random,
     * serial, card number (ASCII), 4 expiry bytes (ASCII), then the MAC.
     */
    private CardBean parseCardData(int ctrlmode, byte[] cardbyte){
    	CardBean cardBean;
    	int commandlen=commandLength(cardbyte);
    	if (commandlen < 4) {
    		DecodeError(DECODE_COMM_ERROR);
    		return null;
    	}
        cardBean = new CardBean();
        byte[] com1 = new byte[commandlen];
        System.arraycopy(cardbyte, 2, com1, 0, com1.length);          
        if (com1[1] == 0x02 && com1[2] == 0x03
                && com1[3] == 0x00) {
        	//2.数据区
        	if(commandlen<=11){
            	DecodeError(DECODE_UNKNOWN_ERROR);
            	return null;
        	}
        	int datalen=TypeConversion.bytesToShortEx(com1,4);
        	if(datalen<=6){
            	DecodeError(DECODE_UNKNOWN_ERROR);
            	return null;
        	}

        	// Java bytes are signed, so a length byte of 0x80 or more reads as negative. The range
        	// check below rejects that case.
        	cardBean.setTrack1Length(com1[6]);
        	cardBean.setTrack2Length(com1[7]);
        	cardBean.setTrack3Length(com1[8]);
        	
        	int cardTracklen=com1[6]+com1[7]+com1[8];	
        	int randomlength=com1[9];		
        	int terlength=com1[10];	
        	int cardlen=com1[11];
        	int startdataaddr=12;
            // Control-mode bit 8 inserts three more track-length bytes at 12 to 14, which
            // overwrite the stored lengths and move the data start to 15. The summed cardTracklen
            // still comes from bytes 6 to 8.
            if ((byte) (ctrlmode & 8) != 0) {
            	if(commandlen<=14){
                	DecodeError(DECODE_UNKNOWN_ERROR);
                	return null;
            	}
            	cardBean.setTrack1Length(com1[12]);
            	cardBean.setTrack2Length(com1[13]);
            	cardBean.setTrack3Length(com1[14]);
            	startdataaddr=15;
            }
        	int len=6+cardTracklen+randomlength+terlength+cardlen;
        	if ((byte) (ctrlmode & 8) != 0){
        		len=len+3;
        	}
        	// Bit 2 means an 8-byte MAC follows the 4 expiry bytes, adding 12 instead of 4.
        	// Example with ctrlmode 2, tracks 40/0/0, random 8, serial 10, card 16: len = 6+74+12
        	// = 92 and dataend = 12+74+12 = 98, so datalen must be at least 92 and commandlen at
        	// least 98.
        	if ((byte) (ctrlmode & 2) != 0){
        		len=len+12;	
        	}else{
        		len=len+4;	
        	}
        	int dataend=startdataaddr+cardTracklen+randomlength+terlength+cardlen;
        	if ((byte) (ctrlmode & 2) != 0){
        		dataend=dataend+12;
        	}else{
        		dataend=dataend+4;
        	}
        	// When a check fails, the bean is returned holding only the track lengths, not null,
        	// so callers still see a result.
        	if((datalen<len)||(commandlen-datalen<6)||(cardTracklen<0)||(randomlength<0)
        			||(terlength<0)||(cardlen<0)||(dataend>commandlen)){
            	return cardBean;	
        	}
        	//取密文磁道数据
        	if(cardTracklen!=0){
            	byte[] enctrack= new byte[cardTracklen];
            	System.arraycopy(com1, startdataaddr, enctrack, 0, cardTracklen);
        		cardBean.setEncTrack(enctrack);
        		String track=TypeConversion.byte2hex(com1, startdataaddr, cardTracklen);
            	cardBean.setEncTracks(track);
        	}

        	//取随机数数据
        	if(randomlength!=0){
            	byte[] cardrandom= new byte[randomlength];
            	System.arraycopy(com1, startdataaddr+cardTracklen, cardrandom, 0, randomlength);
            	cardBean.setRandom(cardrandom);
        	}
        	//取终端序列号
        	if(terlength!=0){
        		byte[] cardterNo = new byte[terlength];    
        		System.arraycopy(com1, startdataaddr+cardTracklen+randomlength , cardterNo, 0, terlength);
        		cardBean.setCardterNo(cardterNo);
        		//ksn
        		cardBean.setKsn(StringUtil.BinToHex(cardterNo,  0,  cardterNo.length));
        	}
        	//取MAC
            if ((byte) (ctrlmode & 2) != 0) {

            	byte[] mac = new byte[8];
            	System.arraycopy(com1, startdataaddr + cardTracklen
                                    + randomlength + terlength + cardlen+4, mac, 0,
                            8);
            	cardBean.setCardMAC(mac);	
            }

            // i is the offset of the card number, right after the tracks, random and serial
            // fields.
            int i=startdataaddr+cardTracklen+randomlength+terlength;
			try {

				String cardstr=TypeConversion.asciiToString(com1,i, cardlen);
				cardBean.setMaskedPAN(cardstr);
				
        		String carddate=TypeConversion.asciiToString(com1, startdataaddr+cardTracklen+randomlength+terlength+cardlen, 4);
        		cardBean.setExpiryDate(carddate);
        		
				String randomNumber=TypeConversion.byte2hex(com1,startdataaddr + cardTracklen, randomlength);
				cardBean.setRandomNumber(randomNumber);
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

        }else if (com1[1] == 0x02 && com1[2] == 0x03
                 && com1[3] == 0x01) {
            Timeout();
            return null;
        } else {
        	DecodeError(DECODE_COMM_ERROR);
            return null;
        }
        return cardBean;
    }
    
	/**
	 * Queries the terminal serial. It returns null when the command object is busy, on connect
	 * failure and on every exception. The reply wait is headlength + 1500, with 3000 kept if
	 * headlength is not numeric. Once submit returns, the reply is parsed and deleteCSwiper
	 * releases the connection, audio settings and singleton.
	 */
	private  CardBean SearchDevice() {
        
		 byte[] res = (byte[]) null;
		 CardBean cardbean=null;
	        if(command.GetUsedState()){
	            return null;
	        }

		    userstop = false;
		    
		    int timeout = 3000;
		    
        	try {
        		
        		if(!startConnect(true)){   
                    logger.debug("创建链接异常");
                    myInterrupt();
                    return cardbean;
        		}
        		
        		try {
        			timeout = Integer.valueOf(phoneParameter.getHeadlength()) + 1500;
                } catch (Exception e) {
                }
        		
                if (phoneParameter.getLastreading().equals("0"))
                {
                    pausesCSwiper(true);
                }
        		res = command.submit(CommandConstant.REMOTE_GETKSN,timeout);
                logger.debug("search device is " + res);
                
            } catch (FskInputStream.FskInputStreamUserStop e){
            	logger.debug("用户取消操作异常");
                myInterrupt();
                return cardbean;
            } catch (FskInputStream.FskReadTimeOutException e) {
                logger.debug("超时操作异常");
                // A timeout only unpauses; unlike the other failures it leaves the state and the
                // connection as they are.
                pausesCSwiper(false);
                sendBroadcast(7);
                return cardbean;
            }  catch (IOException e) { 
            	logger.debug("系统异常");
                myInterrupt();
                return cardbean;
            }

            pausesCSwiper(false);    
            cardbean = parseKsn(res); 
            deleteCSwiper();
        
        return cardbean; 
    }
	
	/**
	 * Always returns a CardBean, with empty fields on error. A reply whose body starts with status
	 * 01 00 00 carries a one-byte serial length at index 4 and the serial bytes from index 5.
	 */
	private CardBean parseKsn(byte[] res) {
		logger.debug(TypeConversion.byte2hex(res));
        CardBean cardBean = new CardBean();
        if (res != null) {
        	
        	//通讯包97 90 00 07 系统命令class field
        	//command.
        	int commandlen=commandLength(res);
        	if (commandlen < 5) {
        		DecodeError(DECODE_COMM_ERROR);
        		return cardBean;
        	}
        	byte[] com1 = new byte[commandlen];
        	System.arraycopy(res, 2, com1, 0, com1.length);
        	logger.debug(TypeConversion.byte2hex(com1));
        	logger.debug("当前电量:"+com1[0]);
        	if (com1[1] == 0x01 && com1[2] == 0x00
                    && com1[3] == 0x00) {
		        	//2.数据区
		        	int datalen=com1[4];
		        	// For example, a serial length of 10 needs a body of at least 15 bytes. A
		        	// negative length, from a byte of 0x80 or more, is rejected as well.
		        	if (datalen < 0 || datalen > commandlen - 5) {
		        		DecodeError(DECODE_COMM_ERROR);
		        		return cardBean;
		        	}
		        	logger.debug("datalen :"+datalen);
		     
		        	 
		        	byte[] cardterNo = new byte[datalen];    
		        	System.arraycopy(com1, 5 , cardterNo, 0, datalen);
		
		        	cardBean.setCardterNo(cardterNo);  
		    		
					logger.debug("serial no: "+StringUtil.BinToHex(cardBean.Card_terserilNo,  0,  cardBean.Card_terserilNo.length));
					try {
						// The KSN field keeps the ASCII reading of the serial, while getKSN
						// returns the raw bytes as hex.
						cardBean.setKsn(TypeConversion.asciiToString(cardterNo,0,cardterNo.length));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					};
        	}else{
                intent.putExtra("errcode", 3);
                intent.putExtra("errormsg", "读取KSN命令错误");
                sendBroadcast(8);
                
        	}
        } else {  	
            DecodeError(DECODE_CRC_ERROR);
        }
    
        return cardBean;
    }
	
	/**
	 * Tracks headset plug events in devicestate. The local state variable holds the plug extra and
	 * shadows the field, so the field is reached through RemoteControlLib.this.state.
	 */
	private class ServiceReceiver extends BroadcastReceiver {


		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
				int state = intent.getExtras().getInt("state");
				int microphone = intent.getExtras().getInt("microphone");
				logger.debug("----state:"+state+"microphone"+microphone);
				if (RemoteControlLib.this.state == STATE_RECORDING) {

					logger.debug("received ACTION_HEADSET_PLUG: " + ((state == 0) ? "Unplugged" : "Plugged") + " " + ((microphone == 1) ? "Present" : "NotPresent"));
				}
				
				if (state == 0) {
					logger.debug("耳机拔出");
		        	devicestate = false;
				} else if (state == 1) {
					devicestate = true;
					if (microphone == 1) 
					{
						logger.debug("带麦克风的耳机插入");
		            } 
					else 
					{
						logger.debug("无麦克风的耳机插入");
		            }
		        }
			}
		}
	}

	/**
	 * Creates the receiver once and registers it for HEADSET_PLUG. When it already exists, the
	 * same object is registered again.
	 */
	private void registerServiceReceiver() {
		if (serviceReceiver == null) {
			logger.debug("serviceReceiver create");
			serviceReceiver = new ServiceReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.intent.action.HEADSET_PLUG");
			context.registerReceiver(serviceReceiver, intentFilter);
			logger.debug("register ServiceReceiver");
		} else {
			logger.debug("serviceReceivera");
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.intent.action.HEADSET_PLUG");
			context.registerReceiver(serviceReceiver, intentFilter);
			logger.debug("register ServiceReceiver");
		}
	}

	/**
	 * Unregisters and drops the receiver so a later registration creates a new one. It only logs
	 * when none exists.
	 */
	private void unregisterServiceReceiver() {
		if (serviceReceiver != null) {
			context.unregisterReceiver(serviceReceiver);
			serviceReceiver = null;
			logger.debug("unregister ServiceReceiver");
		} else {
			logger.debug("serviceReceiver 为空");
		}
	}

	/**
	 * Takes an event code and does nothing, so the codes callers pass and the extras placed on
	 * intent go no further than this object.
	 */
	private void sendBroadcast(int val) {
		// 不发送任何事件
	}
	

	/**
	 * Ends the outstanding request and records the decode code under "errresult". It does not
	 * change state or the input pause.
	 */
	private void DecodeError(int val) {

		needexit = false;
		intent.putExtra("errresult", val);
		sendBroadcast(9);
	}

	/**
	 * Clears needexit and unpauses input. Unlike myInterrupt, it leaves state unchanged, so
	 * callers that need idle set it themselves.
	 */
	private void Timeout() {

		needexit = false;
		logger.debug("interrupt by TIMEOUT");
		pausesCSwiper(false);
		sendBroadcast(7);
	}

	/**
	 * Unpauses input, forces the state to idle and clears userstop. Every user-stop and I/O
	 * failure path ends here.
	 */
	private void myInterrupt() {
		logger.debug("interrupt by user");

		pausesCSwiper(false);
		resetCSwiper();
		userstop = false;
		sendBroadcast(6);
	}
	/*
	 * 获取机型参数
	 */
	private DBParameter getphoneParameter(String modelnumber) {
		// The map key carries the "=" operator, the same form used for the TB_REMOTEDATA queries.
		// The first matching row wins, and null means no row.
		Map<String, String> mapwhere = new HashMap<String, String>();
		mapwhere.put("modelnumber=", modelnumber);
		logger.debug("手机型号:"+modelnumber);
		dboperator = DBOperator.GetInstance(context);
		List<Object> lists = dboperator.queryBeanList("TB_PHONE_PARAMETER", mapwhere);
		if (lists != null && lists.size() > 0) {
			return (DBParameter) lists.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Parses sendspeed as an integer, giving 1 with the defaults. A non-numeric value throws
	 * NumberFormatException, and there is no parameter object the result is 0.
	 */
	private int getsample() {
		int sample = 0;
		if(phoneParameter != null){
			String speednumber = phoneParameter.sendspeed;
			sample = Integer.valueOf(speednumber);
		}else{
			sample = 0;
		}
		
		return sample;
	}

   /**
    * 键值学习 
    * @param keyid 键值序号
    */
	public StudyData startStudy(int keyid) {
		// Learns the key into view 1.
		return this.startStudy(1,keyid);
	}
	
	/**
	 * Sends the study request for view 1, key 1 without waiting for the learned key. The key frame
	 * is collected later by read, after write passed the study command.
	 */
	private void ETstartStudy() {
		
		if (state == STATE_IDLE) {
			logger.debug("启动学习");
			command.GetUsedState();
			if(state == STATE_IDLE){
			    state = STATE_WAITING_FOR_DEVICE;
			    userstop = false;
	        	onETStudy(1, 1);
	        	state = STATE_IDLE;
			}
		} else {
		    logger.debug("this.state"+state);
		}
		
	}

	/**
	 * 学习系列 
	 * @return 学习到的键值数据,失败返回null
	 */
	private StudyData startStudy(int viewid, int keyid) {
		
		// Runs only when idle and always returns to idle afterwards. The result is the parsed key
		// data, or null on any failure or when busy.
		StudyData result = null;
		
		if (state == STATE_IDLE) {
			logger.debug("启动学习");
			command.GetUsedState();
			if(state == STATE_IDLE){
			    state = STATE_WAITING_FOR_DEVICE;
			    userstop = false;
	        	result =  onWaitingStudy(viewid, keyid);
	        	state = STATE_IDLE;
			}
		} else {
		    logger.debug("this.state"+state);
		}
		
		return result;
	}


	/**
	 * Same request and one retry as onWaitingStudy, but it stops after the acknowledgement.
	 * Timeout and exit outcomes also reach the final else and record the device-error extras.
	 */
	private void onETStudy(int viewid, int keyid) {
        
 		int isSueee = check_false;

		if (startConnect(true) == false) {
			logger.debug("系统异常");
			myInterrupt();
		}

		byte[] cmd = CMD.RRQUEST_STUDY(viewid, keyid);
		needexit = true;
		isSueee=sendcmdwithack(cmd);
		if(isSueee==check_false){
			logger.debug("第一次发送失败");
			isSueee=sendcmdwithack(cmd);
		}
		if(isSueee == check_timeout){
	        logger.debug("未收到应答");
	        needexit=false;
	        intent.putExtra("errcode", 1);
	        intent.putExtra("errormsg", "设备异常");
	        pausesCSwiper(false);
	        state = STATE_IDLE;
		}
		if(isSueee==check_exit){
			myInterrupt();
			state = STATE_IDLE;
		}
		if(isSueee == check_success){
			logger.error("学习码发送成功");
		 }else {
			intent.putExtra("errcode", 1);
	        intent.putExtra("errormsg", "设备异常");
	        sendBroadcast(8);
		 }
		state = STATE_IDLE;
	}
	
	
	/**
	 * After a positive acknowledgement it reads one frame with a 40000 wait. A raw reply with
	 * bytes 2 and 3 equal to 06 01 is treated as a learning timeout, and any other frame goes to
	 * parseStudyDate, which also stores the key.
	 */
	private StudyData onWaitingStudy(int viewid, int keyid) {

		byte[] readheadData = null;
		StudyData result = null; 

		int isSueee = check_false;
			
			if (startConnect(true) == false) {
				logger.debug("系统异常");
				myInterrupt();
			} else {
				
				byte[] cmd = CMD.RRQUEST_STUDY(viewid, keyid);
				needexit = true;
				isSueee=sendcmdwithack(cmd);
				if(isSueee==check_false){
					logger.debug("第一次发送失败");
					isSueee=sendcmdwithack(cmd);
				}
				if(isSueee == check_timeout){
                    logger.debug("未收到应答");
                    needexit=false;
                    intent.putExtra("errcode", 1);
                    intent.putExtra("errormsg", "设备异常");
                    pausesCSwiper(false);
                    state = STATE_IDLE;
				}else if(isSueee==check_exit){
					myInterrupt();
                    state = STATE_IDLE;
				}else if(isSueee == check_success){
					logger.error("继续等待");
					logger.debug("=============");
			        if (userstop) {
			            myInterrupt();
			            state = STATE_IDLE;
			            return null;
			        }
			        
			        try {
			            state = STATE_RECORDING;
						 
			            sendBroadcast(3);
						 
			            readheadData = command.read(40000);
			            
			            logger.error("received card data is "+TypeConversion.byte2hex(readheadData));
						 
			            if (readheadData != null && readheadData.length > 3) {
							 
			            	 if(readheadData[3] != 0x06||readheadData[3] != 0xf4){
			            		 if(readheadData[2] == 0x06&&readheadData[3]==0x01){
			            			 logger.debug("用户学习超时");
			            			 Timeout();

			            		 }else{				 
			            			 sendBroadcast(4);
			            			 logger.debug("get key no");
			            			 sendBroadcast(5);
			            			 result = parseStudyDate(viewid, keyid, readheadData);                         
			            			 pausesCSwiper(false);
			            			 state = STATE_IDLE;
			            		 }
			                 }
			             } else {
			                DecodeError( DECODE_CRC_ERROR);
			                pausesCSwiper(false);
			                state = STATE_IDLE;
			                return null;
			             }
			         } catch (FskInputStream.FskInputStreamUserStop e1) {
			        	 logger.debug("用户取消操作");
			             myInterrupt();
			             state = STATE_IDLE;
			         } catch (FskInputStream.FskReadTimeOutException e2) {
			        	 logger.debug("刷卡超时错误");
			             Timeout();
			             state  = STATE_IDLE;
			         } catch (IOException e) {
			        	 logger.debug("系统异常");
			             myInterrupt();
			             state = STATE_IDLE;
			         }
				 }else {
					intent.putExtra("errcode", 1);
			        intent.putExtra("errormsg", "设备异常");
			        sendBroadcast(8);
			        state = STATE_IDLE;
				 }
		}
		return result;
	}
	
	/**
	 * 发送键值   
	 * @param keyid 键值序号
	 * @return true成功、false失败
	 */
	private boolean startSend(int keyid) {
		
		// Sends the key learned under view 1.
		return startSend(1,keyid);
	}
	
	/**
	 * 发送键值 
	 * @return true成功、false失败
	 */
	public boolean startSend(int viewid, int keyid) {
		
		// Runs only when idle and always returns to idle. true means the command bytes were
		// written, not that the device confirmed them.
		boolean result = false;
		
		if (state == STATE_IDLE) {
			logger.debug("启动发送");
			command.GetUsedState();
			if(state == STATE_IDLE){
			    state = STATE_WAITING_FOR_DEVICE;
			    userstop = false;
			    result = onWaitingSend(viewid, keyid);
			    state = STATE_IDLE;
			}
		} else {
		    logger.debug("this.state"+state);
		}
		
		return result;
	}
	/**
	 * Wraps the caller's bytes in a send command for view 1, key 1 and writes it without waiting
	 * for a reply. It does not check or change an idle state on success.
	 */
	public void ETstartSend(byte[] keydata){
		if (startConnect(true) == false) {
			logger.debug("系统异常");
			myInterrupt();
			state = STATE_IDLE;
		}else{
			byte[] cmd = CMD.RRQUEST_SEND(1,1,keydata);
		    command.write(cmd);
		    logger.debug("发送完成");
		    pausesCSwiper(false);
		}
	}	
	/**
	 * Looks up the stored key for the view and key id. Tsave "0" means the terminal kept the key,
	 * so only the ids are sent; otherwise the stored hex is converted back to bytes and sent in
	 * full. No reply is read, so the result is true as soon as the write is done, and false when
	 * no key data is stored.
	 */
	private boolean onWaitingSend(int viewid, int keyid) {

		byte[] readheadData = null;   
		boolean result =false;

		int isSueee = check_false;
		
		if (startConnect(true) == false) {
			logger.debug("系统异常");
			myInterrupt();
			state = STATE_IDLE;

		} else {
			
			Map<String, String> mapwhere = new HashMap<String, String>();
			mapwhere.put("viewid=", String.valueOf(viewid));
			mapwhere.put("keyid=", String.valueOf(keyid));
			
			List<Object> list=dboperator.queryBeanList("TB_REMOTEDATA", mapwhere);

			byte[] cmd = null;
			StudyData studyData=null;
			if(list.size() >0){
				studyData = (StudyData) list.get(0);
			}
			if (studyData != null && studyData.getData().length() != 0) {
					if (studyData.getTsave().equals("0")){
						logger.debug("终端已经保存键值直接发送keyid");
						//keyid
						cmd = CMD.RRQUEST_TSEND(viewid, keyid);
					}else{
						logger.debug("终端未保存键值直接发送keydata");
						//keydata
						byte[] keydata = StringUtil.HexToBin(studyData.getData());
						logger.debug("keydata len :"+keydata.length);
						cmd = CMD.RRQUEST_SEND(viewid,keyid,keydata);
					}
					logger.debug("发送数据:"+ StringUtil.BinToHex(cmd,0,cmd.length));
		        	needexit = true;

                    if (phoneParameter.getLastreading().equals("0"))
                    {
                        pausesCSwiper(true);
                    }
                    logger.debug("command.write");
                    command.write(cmd);
		            
					logger.debug("search device is " + readheadData);
					 
	                pausesCSwiper(false);    
	                result = true;
	                state = STATE_IDLE;
			}else{
				logger.debug("键值不存在,请先学习");
			}
		}
		return result;
	}
	
	/**
	 * Reads raw bytes 2 and 3 with no length check, so data must hold at least four bytes. It is
	 * true only for 08 or 09 followed by 00.
	 */
	private boolean parseSend(byte[] data) {

		logger.debug("parseSend:"+StringUtil.BinToHex(data, 0,data.length));
        boolean result = false;
        if (data[2] == 0x08 || data[2] == 0x09) {
            if(data[3]==0x00)
                result = true;
        }
        
        return result;
    }
	
	/**
	 * The case-sensitive prefix test keeps the manufacturer from appearing twice. Manufacturer
	 * "Maker" with model "Maker M1" or with model "M1" both give "MAKER M1", the form matched
	 * against TB_PHONE_PARAMETER.
	 */
	private static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return model.toUpperCase();
		} else {
			return manufacturer.toUpperCase() + " " + model.toUpperCase();
		}
	}

	/**
	 * Returns the platform release string in upper case.
	 */
	@SuppressWarnings("unused")
	private static String getDeviceOS() {
		String androidVersion = Build.VERSION.RELEASE;
		return androidVersion.toUpperCase();
	}
	
	/**
	 * 用于判断断开和闭合的状态
	 * @return  int
	 * @throws Exception
	 */
	public int open() throws Exception
	{
		// Returns 0 when at least one serial byte came back, since one byte is two hex characters,
		// and -1 otherwise. A KSN query whose submit returns also releases this instance.
		String ksn = getKSN();
		logger.debug("ksn"+ksn);
		if (ksn.length() > 1) {
			return 0;
		} else
			return -1;
	}
	
	/**
	 * 释放链接
	 * @return
	 * @throws Exception
	 */
	public int close() throws Exception
	{
		// Releases the connection, restores audio and clears the singleton. It always returns 0.
		deleteCSwiper();
		return 0;
	}
	
	/**
	 * 使用此类，进行数据发送
	 * @param outBytes 要发送的数据
	 * @param len 数组的有效长度
	 * @return 0
	 * @throws Exception
	 */
	public int write(byte[] outBytes,int len) throws Exception
	{
		
        // Dispatches on the hex of the first len bytes. The command strings are digits only, so
        // hex letter case does not matter. "301040" exactly starts learning, a "301041" prefix is
        // only logged, and anything else is sent with the whole outBytes array, not just len
        // bytes.
        String studystr = StringUtil.BinToHex(outBytes, 0, len);
        if (studystr.equals("301040"))
        {
        	logger.debug("学习命令");
        	ETstartStudy();
        }
        else if(studystr.startsWith("301041"))
        {
        	logger.debug("组合命令");
        }
        else
        {
        	logger.debug("其他命令");
        	ETstartSend(outBytes);
        }
		return 0;
	}
	
	/**
	 * 使用此类，需要获取数据
	 * @param inBytes 获取数据的缓存
	 * @param len 需要获取的长度
	 * @return 返回真正获取的长度
	 * @throws Exception
	 */
	public int read(byte[] inBytes,int len) throws Exception
	{
		

		// Reads one frame with a 40000 wait. It returns -1 after a learning timeout, 0 for a frame
		// of four bytes or fewer, or otherwise the number of key bytes copied. Exceptions from the
		// read reach the caller.
		int returnLen = -1;
		//心跳数据获取
		byte[] readheadData = command.read(40000);
        logger.error("received card data is "+TypeConversion.byte2hex(readheadData));
        if (readheadData != null && readheadData.length > 4) {
            if(readheadData[2] != 0x06||readheadData[2] != 0xf4){
	            // Status 06 01 sits at raw indexes 3 and 4 here, whereas onWaitingStudy checks
	            // indexes 2 and 3.
	            if(readheadData[3] == 0x06&&readheadData[4]==0x01){
	                logger.debug("用户学习超时");
	                Timeout();
	                deleteCSwiper();
	            }else{				 
	                sendBroadcast(4);
	                logger.debug("get key no");
	                sendBroadcast(5);
		            StudyData studyData = parseStudyDate(1,1, readheadData);                         
		            pausesCSwiper(false);
		            state = STATE_IDLE;
		            // When parsing fails, an empty array is used, so nothing is copied and 0 is
		            // returned.
		            byte[] bytedata = studyData != null ? StringUtil.HexToBin(studyData.getData()) : new byte[0];
		            // The copy is bounded by the buffer size, not by len. For example, 6 key bytes
		            // into a 4-byte buffer copies 4 and returns 4.
		            int copylen = Math.min(bytedata.length, inBytes.length);
		            System.arraycopy(bytedata, 0, inBytes, 0, copylen);
		            logger.debug("返回数据:"+ StringUtil.BinToHex(inBytes,0,copylen));
		        	returnLen = copylen;
		            logger.debug("返回数据长度:"+ returnLen);
		            deleteCSwiper();
	            }
            }
         } else {
        	DecodeError( DECODE_CRC_ERROR);
			pausesCSwiper(false);
			state = STATE_IDLE;
			returnLen = 0;
         }
        return returnLen;
	}
	
	/**
	 * 保留接口,不做任何操作
	 * @param cmd  操作命令
	 * @return 0
	 * @throws Exception
	 */
	public int ioctl(int cmd) throws Exception
	{ 
		// Ignores cmd and always returns 0.
		return 0;
	}
}
