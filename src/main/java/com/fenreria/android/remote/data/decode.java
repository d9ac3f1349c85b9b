/*
 * Demodulates an FSK audio signal from 16-bit PCM samples into checked data packets. setSamplePara
 * must run first, since it derives the bit-timing limits from the sample and baud rates and
 * allocates the sample buffers; each block then goes to inputsample and is decoded by getsamples.
 * getsamples feeds every sample to the decode state machine, which waits for a loud enough signal
 * and then returns distances between zero crossings; these gaps are merged in Decodebit and turned
 * into bits by decodebyte, which first hunts for a long preamble. When the signal ends, getrecdata
 * frames the bits into bytes, CheckMAC verifies them and the result is queued for GetFskData.
 * Receiver state, thresholds and timing limits are static, so every instance shares them.
 */
package com.fenreria.android.remote.data;

import com.fenreria.android.remote.db.PhoneParameter;
import com.fenreria.android.remote.lib.LoggerUtils;
import com.fenreria.android.remote.lib.StringUtil;
import com.fenreria.android.remote.lib.TypeConversion;

import java.util.ArrayList;

public class decode {
	LoggerUtils logger; 
	/**
	 * Finished frames, oldest first; getsamples appends one entry per frame that is at least 8
	 * bytes long and starts with 0x6D, and GetFskData removes from the front.
	 */
	private ArrayList<DecodeList> DecodeArrayList;		// 接收缓存

	public class DecodeList {
		/**
		 * Set to DECODEOK or DECODEERR by getsamples; DecodeList_result holds the packet bytes
		 * only for DECODEOK and is null otherwise.
		 */
		public int DecodeList_flag;		//	接收标志
		public byte[] DecodeList_result;	//	接收数据
	}
	/**
	 * Hex text of the last packet that passed CheckMAC, including header, length and checksum; set
	 * to null after a failed check or a discarded short signal.
	 */
	public String DecodeResult = "";
	/**
	 * Takes WAIT, DECODING, DECODEOK or DECODEERR; getsamples sets it back to WAIT at the end of
	 * each signal, so the outcome survives only in the queued DecodeList.
	 */
	public int DecodeFlag = 0;
	/**
	 * Set by inputsample once a block is stored and cleared by getsamples when it copies that
	 * block.
	 */
	public Boolean InDataPrepare = false;
	static final int Divisor = 1;		//除数
	
	static final int IDLE=0;
	static final int START=1;
	static final int DELAY1=3;
	static final int DELAY2=4;
	static final int DELAY3=5;

	/**
	 * Sample index where the current state began; decode compares i with it to wait fixed sample
	 * counts, and getsamples rebases it when sv shifts.
	 */
	static int startPoint;
	static final double ThredShouldint = 500;
	/**
	 * Amplitude limit that decode compares with mean absolute values; DELAY1 sets it to 2% of the
	 * measured peak-to-peak, and the end of every signal restores ThredShouldint.
	 */
	static double ThredShould = ThredShouldint;
	/**
	 * 2.5 times the 2% value before it is clamped, read only by the DecodeZero path to spot weak
	 * half-waves.
	 */
	static double LowWaveThredSHould;
	
	static final int SINGLE=2;
	static final int SINGLESTART=1;
	
	static final int SINGLENONE = 0;
	static final int SINGLEEND = 2;
	
	private PhoneParameter ppm;
	
	/**
	 * True when the phone parameter is "0"; selects the decode path that zeroes sub-threshold
	 * samples and flags weak half-waves with bit 7.
	 */
	private Boolean DecodeZero;

	
	public decode(PhoneParameter localppm){
		logger = LoggerUtils.getInstance(decode.class);		
		DecodeArrayList = new ArrayList<DecodeList>();
		ppm = localppm;
		DecodeZero = ppm.getDecodeprm().equals("0");
	}
	
	/**
	 * Allocates inputVolume and sv and resets lastdeclength, so the first block's 80-sample
	 * lookback comes from the new, zeroed sv.
	 */
	public void setSamplePara(FskCodeParams fpm){
		DSampleFrequency = fpm.getSampleF();	//信号采样频率
		logger.debug("current decode frequency="+DSampleFrequency);
		logger.debug("fskCodeParams.getF0:"+fpm.getF0());
		logger.debug("fskCodeParams.getF1:"+fpm.getF1());
		logger.debug("fskCodeParams.getBoundRate():"+fpm.getBoundRate());
		DataFrequency = fpm.getBoundRate();
		/*进位误差修正*/
		if(DataFrequency == 3000)	//如果频率过大，1个数据位对应半个周期波形就变小，因此需要修正进位误差
		{
			// At 3000 baud the tolerance narrows to 15%; at 48000 Hz this gives (int)13.6 = 13 and
			// (int)(18.4+0.5) = 18 samples per bit.
			OneBitMinPoint = (int)(0.85 * DSampleFrequency /DataFrequency);
			OneBitMaxPoint = (int)(1.15 * DSampleFrequency /DataFrequency  + 0.5);
		}
		else
		{
			// At 8000 Hz and 1000 baud this gives (int)6.4 = 6 and (int)(9.6+0.5) = 10 samples per
			// bit.
			OneBitMinPoint = (int)(0.8 * DSampleFrequency /DataFrequency);
			OneBitMaxPoint = (int)(1.2 * DSampleFrequency /DataFrequency  + 0.5);
		}
		if(DataFrequency <3000){
			// A third of a bit, the longest gap the head search takes as short; at 8000 Hz and
			// 1000 baud, (int)2.67+1 = 3.
			CriticalPoint=(int)(DSampleFrequency * 1.0 / (DataFrequency * 3))+1;
		}else{
			CriticalPoint=(int)(DSampleFrequency * 1.0 / (DataFrequency * 3)+0.5);
		}
		logger.debug("point is "+OneBitMinPoint+"-"+OneBitMaxPoint+" critical point is "+CriticalPoint);
		
		// Gap length at which decodebyte emits a 1 by itself; at 8000 Hz and 1000 baud, 80000/8000
		// = 10 samples.
		End_CriticalPoint = DSampleFrequency * 10 / (fpm.getBoundRate() / 1000 * 8000);
		
		// Half-wave length of F0 in samples, e.g. 8000/2000/2 = 2.
		HighFPoint = DSampleFrequency  / fpm.getF0() / 2;
		logger.debug("high frequency point in half wave is "+HighFPoint);
		/*End point*/
		logger.debug("critical point is "+CriticalPoint);
		// Half the byte buffer size in 16-bit samples plus a margin; sv gets 80 more slots for
		// samples carried over from the previous block.
		STORELENGTH = fpm.getBufferSizeInBytes()/2+100;
		inputVolume = new VolumeBuff ();
		inputVolume.storebuffer = new short[STORELENGTH];
		sv = new short[STORELENGTH + 80];
		lastdeclength = 0;
		DecodeFlag = WAIT;
	}
	
	
	
	/* 	对数据波形进行判满，预处理数据
	*  输入： indata 为数据缓存，  i为 信息判断位置
	*  返回： 直流波形返回0， 有交流成分， 
	*  	返回过零点距离，如果不过零， 但有交流成分，则加128
	*/      		
	
	public static final int WAIT=0;

	

	
	/*位判断最小*/
	private static int OneBitMinPoint;
	/*位判断最大*/
	private static int OneBitMaxPoint;	/*0,1信号周期位数判断*/
	
	private static int F0SamplePoint = 2;
	private static int F1SamplePoint = 4;
	private static int F0SampleMaxPoint = 3;
	private static int F0SampleMinPoint = 1;
	private static int F1SampleMaxPoint = 5;
	private static int F1SampleMinPoint = 3;
	private static int DataFrequency = 1000; 
	private static int DSampleFrequency = 8000; 
	private static int CriticalPoint = 3;	/*0,1信号周期位数临界判断*/
	private static int HighFPoint = 2;		//用于识别周期，区分0波形和1的前半波
	private static int End_CriticalPoint = 50;
	
	/**
	 * Consumes the gap at index ii. Before the head is found it also reads ii+1 to ii+4, which the
	 * five-entry lag in getsamples provides. After the head, gaps are summed in count with
	 * zerotime counting them until the sum reaches OneBitMinPoint: two gaps in one bit give 1,
	 * four or more give 0, and three give 1 only once the sum exceeds OneBitMaxPoint.
	 */
	public void decodebyte(ArrayList<Byte>  mysbyte ,int ii){
		
		if (HasCodeHead){
			// Such a long gap is a 1 on its own and leaves count and zerotime untouched.
			if(mysbyte.get(ii)>=End_CriticalPoint){
				outbit.add((byte)1);
			}else{
				count += mysbyte.get(ii);
				zerotime ++;
			if(count < OneBitMinPoint)
			return ;
			if(count > OneBitMaxPoint)
			{
				// With only one gap summed nothing is emitted, so the next gap joins the same bit.
				if(zerotime == 2)
				{
					outbit.add((byte)1);
					count=0;
					zerotime = 0;
				}
				else
				if(zerotime == 3)
				{
					outbit.add((byte)1);
					count=0;
					zerotime = 0;
				}
				else
				if(zerotime >= 4)
				{
					outbit.add((byte)0);
					count=0;
					zerotime = 0;
				}
				return ;
			}
			// Inside the range, three gaps emit nothing, so a fourth can still make the bit a 0.
			if(zerotime == 2)
			{
				outbit.add((byte)1);
				count=0;
				zerotime = 0;
			}
			else
			if(zerotime >= 4)
			{
				outbit.add((byte)0);
				count=0;
				zerotime = 0;
			}
			}
		}else if (mysbyte.get(ii)<=CriticalPoint){
			//寻找头位置
			counttemp = mysbyte.get(ii)+mysbyte.get(ii+1)+mysbyte.get(ii+2)+mysbyte.get(ii+3);
			// Four short gaps adding up to one bit, followed by a gap of at least CriticalPoint,
			// start the data if count, the run gathered before them, spans more than 20 bit
			// periods.
			if(counttemp >= OneBitMinPoint && counttemp <= OneBitMaxPoint)//是否为一位
			{
			if(mysbyte.get(ii+4)>=CriticalPoint){//是否为1的周期
					// At 8000 Hz and 1000 baud count must reach 164 samples, since 164*0.125+0.5 =
					// 21.
					countlen = (int)(count*1.0*DataFrequency/DSampleFrequency+0.5);//获得数据位长
					if(countlen > 20)
					{
						// The current short gap becomes the first gap of the first bit.
						count =mysbyte.get(ii);
						zerotime = 1;
						HasCodeHead = true;
						logger.debug( "has catch data head , count="+count);	/*找到数据头*/
					}
				}
			}else{
				// Two short gaps forming one bit extend the run; otherwise the run restarts from
				// zero.
				counttemp = mysbyte.get(ii)+mysbyte.get(ii+1);//是否为0位	
				if(counttemp >= OneBitMinPoint && counttemp <= OneBitMaxPoint)
				{
					count += mysbyte.get(ii);
				}else
					count = 0;
				
			}
			
		}else{
			count += mysbyte.get(ii);	/*寻找数据头*/
		}
		
	}
	
	public byte[] Decodebuffer = new byte[1024];
	public int bufferlength = 0;	/*数据帧长度*/
	
	/**
	 * Treats a 0 as a start bit, shifts the next eight bits in least significant first and skips
	 * the bit after them as a stop bit. Bytes go to the shared Decodebuffer, counted by
	 * bufferlength; a byte cut off by the end of input is dropped.
	 */
	public byte[] getrecdata(byte[] inbyte)
	{
		int len = inbyte.length;
		int ii,kk;
		int CT_count1 = 0;
		ii = 0;
		byte onebyte = 0;
		bufferlength = 0;
		
		while(ii < len)
		{
			if(inbyte[ii] == 0)	
			{
				// Twenty or more 1s in a row before a start bit mark a new frame, so the bytes
				// gathered so far are discarded.
				if(CT_count1 >= 20)	
				{
					bufferlength = 0;
					onebyte = 0;
				}
				CT_count1 = 0;
				ii++;
				for(kk = 0; kk <8;kk++)
				{
					if(ii >= len)
						return Decodebuffer;
					onebyte = (byte) (onebyte >> 1);
					// The byte shift keeps the sign, so bit 7 is cleared before the new bit goes
					// there; the bits 1,0,0,0,0,0,0,0 end up as 0x01.
					onebyte = (byte) (onebyte & 127);
					onebyte = (byte) (onebyte | (byte)(inbyte[ii]<<7 & 128));
				
					if(inbyte[ii] == 1)
						CT_count1 ++;
					else
						CT_count1 = 0;
					ii ++;
				}
				// The stop bit counts towards the run of 1s but is not stored.
				if(ii < len)
				{
					if(inbyte[ii] == 1)
						CT_count1 ++;
					else
						CT_count1 = 0;
				}
				ii++;
				// Bytes past 1024 are dropped while framing goes on.
				if(bufferlength < Decodebuffer.length)
				{
					Decodebuffer[bufferlength] = onebyte;
					bufferlength ++;
				}
			}else
			{
				CT_count1 ++;
				ii++;
			}
		}		
		return Decodebuffer;
	}
	
	private ArrayList<Byte>Decodebit = new ArrayList<Byte>();	/*数据帧*/
	private ArrayList<Byte>outbit = new ArrayList<Byte>();		/*转换成整数的数据帧*/
	private int lastdeclength;
	
	/**
	 * One recorded block as samples; lenth is how many slots of storebuffer are valid.
	 */
	public class VolumeBuff {
		public short[] storebuffer;
		public int lenth;
	}
	VolumeBuff inputVolume;
	/**
	 * Converts each byte pair with TypeConversion.bytesToShort; odd lengths and blocks longer than
	 * the sample buffer return false with nothing stored, and a new block overwrites one
	 * getsamples has not taken.
	 */
	public boolean inputsample(byte []indata, int length)
	{
		if(length % 2 != 0 || length > decode.STORELENGTH*2)
		{
			return false;
		}
		
		for(int i = 0 ; i < length ; i+=2)
		{
			inputVolume.storebuffer[i/2] = TypeConversion.bytesToShort(indata, i);
		}
		inputVolume.lenth = length/2;
		InDataPrepare = true;
		return true;
	}
	
	private static final int CriticalPointORG = 3;
	private static final int End_CriticalPointORG = 10;
	
	public static final int DECODING = 1; 	/*解码中*/
	public static final int DECODEOK = 2;			/*解码完成*/
	public static final int DECODEERR = 3;			/*解码错误*/
	
	public static String ErrDesc = "";					/*错误描述*/
	
	/*包结构
	 *   0x6D        数据包头
	 *   2字节       数据长度
	 *   ~           数据
	 *   1字节       XOR校验
	 */

	/*获取编码数据*/
	public decode.DecodeList GetFskData()
	{
		// Returns the oldest queued frame and removes it, or null when the queue is empty.
		decode.DecodeList myDecodeList = null;
		if(DecodeArrayList.size() > 0){
			myDecodeList = DecodeArrayList.get(0);
			DecodeArrayList.remove(0);		
		}		
		return myDecodeList;
	}

	
	
	/**************************************************************
	** Function name:		checkMAC	   
	** Descriptions:		校验				
	** input parameters:	pctrl		接收数据缓冲区地址   
	** output parameters:   无
	** Returned value:      true 或 false校验是否正确										  
	****************************************************************/ 
	private Boolean CheckMAC(byte[] pctrl)
	{
		
		int i;
		byte FskMac = 0;
		
		int headpos = 0;
		
		//长度校验
		int len2 = StringUtil.UnB(pctrl[1]);
		// Bytes 1 and 2 give the data length as high*256+low.
		len2 *= 256;
		len2 += StringUtil.UnB(pctrl[2]);
				
		// Header, two length bytes, data and checksum: a length of 5 needs at least 9 bytes.
		if(bufferlength < (len2 + 4))	
			return false;
		// XOR of bytes 0 to len2+2; the loop leaves i on the checksum byte that the next test
		// compares.
		for(i = 0;i < len2 + 3;i++)
			FskMac = (byte) (FskMac ^ pctrl[i]);

		if(FskMac == pctrl[i])
		{
			DecodeResult = StringUtil.BinToHex(pctrl, headpos,  i + 1 - headpos); //切割数据格式 hex

			return true;
		}
		else
		{
			return false;
		}
	}
	
	//接收数据
	private short sv[];		// 缓存信号

	private byte out;		//当前状态

	/**
	 * Index of the last zero crossing; decode returns distances from it and getsamples rebases it
	 * after each block.
	 */
	int ZeroPositon = 0;	//过零点位置
	long average = 0;
	long tempaver = 0;
	long totalzero = 0;
	long totalone  = 0;
	long squre = 0;
	
	int tl = 0,tk = 0;
	int p;
	
	int delaycount = 0;
	int pzc;
	int temptimes = 0;

	
	int diff;
	int Position;
	int checkPosition;

	/**
	 * State of decode: WAIT, START, DELAY1 or SINGLE.
	 */
	static int STATUS = WAIT;		//接收标志，WAIT空闲，START
	/**
	 * SINGLESTART while a signal is received, SINGLEEND once decode sees it end; getsamples acts
	 * on each value and resets it to 0.
	 */
	static int flag = 0;			//接收标志，WAIT空闲，START-SINGLE	接收数据P位的高低信息
	
	public static int STORELENGTH;	//判断边界
	
	/**
	 * Returns 0 except in SINGLE, where it gives the distance in samples from the previous zero
	 * crossing. It reads back as far as i-20, which the 80 carried-over samples in sv cover. A
	 * signal passes WAIT, START and DELAY1 before gaps come out, and a quiet window in any state
	 * drops back to WAIT.
	 */
	public byte decode(short[] indata, int i)
	{
		/*end of decode process*/
		/*************************************************/
		if (STATUS == WAIT) {	//空闲，处理是否有数据过来
			if((Math.abs(indata[i-2])+Math.abs(indata[i-1])+Math.abs(indata[i]))/3 < ThredShould)
				return 0;
			tempaver = 0;
			if(i-20 >=0)
			{
				for(p = i-20;p <= i;p++)
				{
					tempaver += Math.abs(indata[p]);	//取前后21个点平均数
				}
				tempaver /= 21;
				if(tempaver < ThredShould)
					return 0;
				else
				{	//delay功能是等待缓冲区最少 存满100个点后才开始转到 START
					if(delaycount < 100)
					{
						//求中间过零点
						if(Math.abs(indata[i]-indata[i-1]) < Math.abs(indata[i-1])+Math.abs(indata[i]))
						{
							// The test above holds only when both samples share a sign, so pzc
							// counts samples without a crossing; 30 of them restart the 100-sample
							// wait.
							pzc ++;
							if(pzc >= 30)
								delaycount = 0;
						}else
							pzc = 0;
						delaycount ++;
					}
					else
					{
						STATUS = START;	//找到过零点
						startPoint = i;
					}
				}
			}
		}else if(STATUS == START) {
			if(i<startPoint+10)
				return 0;
			tempaver = 0;
			for(p = i-9;p <= i;p++)
			{
				tempaver += Math.abs(indata[p]);
			}
			tempaver /= 10;
			if(tempaver < ThredShould)	//AI 前10个小于阈值，当作噪声掠过
				//回到空闲状态
			{
				STATUS = WAIT;
				delaycount = 0;
				pzc = 0;
				return 0;
			}
			STATUS = DELAY1;
			startPoint = i;
			return 0;
		}else if (STATUS == DELAY1)	{
			if(i<startPoint+30)
				return 0;
			// Exactly 30 samples into DELAY1 the peak-to-peak span sets the thresholds: from
			// -12000 to 12000, 2% is 480, LowWaveThredSHould is 1200, and ThredShould rises to the
			// 500 floor.
			if(i == startPoint+30)
			{
				short tempmax=0,tempmin=0;
				for(int j = startPoint + 2;j <= startPoint+30;j++)
				{
					if(tempmax <= indata[j])
						tempmax = indata[j];
					if(tempmin > indata[j])
						tempmin = indata[j];
				}
				// ThredShould设为 峰峰值的2%,
				ThredShould = Math.abs(tempmax-tempmin)*0.02;	//最大值和最小值的 1/50
				LowWaveThredSHould = ThredShould * 2.5;//极大冗余
				
				if(ThredShould < ThredShouldint)
					ThredShould = ThredShouldint;
				return 0;
			}
			
			tempaver = 0;
			for(p = i-9;p <= i;p++)
			{
				tempaver += Math.abs(indata[p]);	//取前10个点的平均
			}
			tempaver /= 10;
			if(tempaver < ThredShould)
			{
				/*如果接收的吗小于阈值，回到空闲状态*/
				STATUS = WAIT;
				delaycount = 0;
				pzc = 0;
				return 0;
			}
			// One more loud 10-sample window starts the signal; the first gap is measured from
			// this sample.
			STATUS = SINGLE;//找到数据头
			flag = SINGLESTART;
			/*此处需要初始化接收数据的bit流状态*/
			lastSize = 0;
			startPoint = i;
			ZeroPositon = i;
		}
		else
		if (STATUS == SINGLE	)	{
			/*If the end position counts over 60,it considers the signal end,and return to WAIT statu to wait
			*the next wave coming*/
			if(i - ZeroPositon > 60)
			{/*数据接收异常*/
				// More than 60 samples without a crossing end the signal; the returned gap is
				// ignored by getsamples because flag is already SINGLEEND.
				STATUS = WAIT;
				pzc = 0;
				delaycount = 0;
				flag = SINGLEEND;
				//Threshould重置
				ThredShould = ThredShouldint;
				return (byte) (i - ZeroPositon);
			}
			tempaver = 0;
			// A quiet 21-sample window also ends the signal, returning 0.
			if((Math.abs(indata[i-2])+Math.abs(indata[i-1])+Math.abs(indata[i]))/3 < ThredShould)
			{
				//如果连续20个阈值低，置空 ThredShould
				for(p = i-20;p <= i;p++)
				{
					tempaver += Math.abs(indata[p]);
				}
				tempaver /= 21;
				if(tempaver < ThredShould)
				{
					STATUS = WAIT;
					delaycount = 0;
					pzc = 0;
					flag = SINGLEEND;
					//Threshould重置
					ThredShould = ThredShouldint;
					return 0;
				}
			}
            // |a-b| >= |a+b| holds when the two samples differ in sign or one is zero.
            if (!DecodeZero) 
            {
               /********************************************************************
             	** 零点相差判断
             	********************************************************************/
                 
                 if (Math.abs(indata[i] - indata[i - 1]) >= Math.abs(indata[i] + indata[i - 1]) && indata[i - 1] != 0)
                 {
                 	Position = i;
                 	diff = Position - ZeroPositon;
                     checkPosition = ZeroPositon;
                     ZeroPositon = Position;
                     return (byte) diff;
                 }
                return 0;
            }else
            {
            /********************************************************************
        	** 零点差<差绝对值
        	********************************************************************/
        	if (Math.abs(indata[i]) < ThredShould)
        		indata[i] = 0;
        	// Sub-threshold samples were just zeroed in sv itself, so later windows read the
        	// zeroed values; two equal samples never count as a crossing.
        	if (Math.abs(indata[i] - indata[i - 1]) != 0 && Math.abs(indata[i] - indata[i - 1]) >= Math.abs(indata[i] + indata[i - 1]))
        	{
        		Position = i;
        		diff = Position - ZeroPositon;
        		checkPosition = ZeroPositon;
        		ZeroPositon = Position;
      
        		// A short gap is flagged when its mean absolute amplitude is under twice
        		// LowWaveThredSHould, a longer one only when each of its samples is under
        		// LowWaveThredSHould; adding 128 keeps the length in bits 0 to 6.
        		if (diff < HighFPoint)
        		{
        			
        			tempaver = 0;
        			temptimes = 0;
        			while(checkPosition < Position)
        			{
        				tempaver += Math.abs(indata[checkPosition]);
        				checkPosition ++;
        			}
        					
        			if(tempaver / diff < 2 * LowWaveThredSHould)
        				return (byte) (diff+128);//余振陷入局部循环进入
        					
        			return (byte) diff;
        		}
        		else
        		{
        			while(checkPosition < Position && Math.abs(indata[checkPosition]) < LowWaveThredSHould)
        			{
        				checkPosition ++;
        			}
        			if(checkPosition == Position)
        				return (byte) (diff+128);
        			return (byte) diff;
        		}
        	}
        	return 0;
            }
		}
		return 0;
	}
	
	int lastSize = 0;

	private Boolean HasCodeHead = false;	/*是否找到数据帧头*/

	/**
	 * The last 80 samples of the previous block move to the front of sv with the new block after
	 * them, so decode can look back from index 80. Positions in the moved region are rebased:
	 * after a 1000-sample block, a ZeroPositon of 1050 becomes 50.
	 */
	public void getsamples(Boolean bl)
	{
		int ii=0;
		
		int inlen = lastdeclength + 80;
		System.arraycopy(sv,inlen-80, sv, 0, 80);	/*转换录音数据，之前没有解码完的数据，往前面存入*/
		System.arraycopy(inputVolume.storebuffer, 0, sv,80,	inputVolume.lenth);			/*录音数据放到后面数据，*/

		if(startPoint >= inlen-80)
			startPoint = 80 - (inlen-startPoint);
		if(ZeroPositon >= inlen-80)
			ZeroPositon = 80 - (inlen-ZeroPositon);
		int tmpiil =  inputVolume.lenth + 80;
		lastdeclength = inputVolume.lenth;
		InDataPrepare = false;


		for(ii=80;ii<tmpiil;ii++){
			/*数据状态分析*/
			out = decode(sv,ii);
			
			
			/*有校验为过零点，其他均为单边过零点*/
			if(flag==1){
				DecodeFlag = DECODING;				/*解码中*/
			// The first two gaps are stored unflagged; a flagged gap is summed into a flagged tail
			// or appended, and an unflagged gap resolves a flagged tail by splitting it with the
			// entry before it.
			if(out!=0){
				int len = Decodebit.size();
				if(len < 2)
					Decodebit.add((byte) (out & (byte)127));
				else{
					if((out & 128) == 128){
						if((Decodebit.get(len-1) & 128) == 128){	//包含两个单边的值
							out = (byte) (out + (Decodebit.get(len-1) & (byte)127));
							Decodebit.set(len-1,out);
						}
						else
							try{
								Decodebit.add(out);
							}catch(Exception e){
								logger.debug("Decodebit.add(out)异常");
							}
					}else{
							if((Decodebit.get(len-1) & 128) == 128){//未能权衡两边，进行权衡
								byte tempbyte = (byte) (Decodebit.get(len-1)-128);
									// The flagged length is shared in proportion to its
									// neighbours: with 4, a flagged 2 and a new 4, lastbyte is
									// (byte)(0.5+2*4/8) = 1, giving 5 and 5.
									byte lastbyte = (byte) (0.5+(1.0*tempbyte*Decodebit.get(len-2)/(Decodebit.get(len-2)+out)));
									Decodebit.set(len-2, (byte) (Decodebit.get(len-2)+lastbyte ) );
									Decodebit.set(len-1, (byte) (out+tempbyte-lastbyte ));	//将本次新增的信息修改到队列的
							}
							else
								try{
									Decodebit.add(out);
								}catch(Exception e){
									logger.debug("Decodebit.add(out)异常");
								}
						}
					
				}
				
				
				// At six entries count is seeded with the first two gaps; afterwards each new
				// unflagged tail lets decodebyte take the entry five back, whose four successors
				// then exist.
				if(Decodebit.size() == 6){		/*获得第一次数据*/
					count = Decodebit.get(0)+Decodebit.get(1);
					lastSize = 5;
				}else if(Decodebit.size() > 6 && (Decodebit.get(Decodebit.size()-1) & (byte)128)!= (byte)128  &&  Decodebit.size() > lastSize){
					decodebyte(Decodebit, Decodebit.size()-5);
					lastSize = Decodebit.size();
				}
			}
		}
		/*包头相关信息被发现后，如何根据相关信息进行触发，即是检测到kongxian*/
			if(flag==2){	
				// Signals of three or fewer gaps are discarded and the receiver reset without a
				// queue entry.
				if(Decodebit.size() <= 3){
					bufferlength = 0;
					DecodeResult = null;
					average = 0;
					counttemp = 0;
					count = 0;
					countlen = 0;
					Decodebit.clear();
					flag = 0;
					DecodeFlag = 0;
					ThredShould = ThredShouldint;
					continue;
				}
				// This flushes the entries left behind by the lag. If the last gap is short, a gap
				// above End_CriticalPoint is appended so decodebyte emits a closing 1 bit. A last
				// gap still flagged has no neighbour to be weighed with: it keeps its length
				// without the flag, and the entry it held back from decoding goes first.
				if(HasCodeHead == true){
					if((Decodebit.get(Decodebit.size()-1) & 128) == 128){
						Decodebit.set(Decodebit.size()-1, (byte) (Decodebit.get(Decodebit.size()-1) & 127));
						decodebyte(Decodebit,Decodebit.size()-5);
					}
					decodebyte(Decodebit,Decodebit.size()-4);
					decodebyte(Decodebit,Decodebit.size()-3);
					decodebyte(Decodebit,Decodebit.size()-2);
					if(Decodebit.get(Decodebit.size()-1)<=End_CriticalPoint){
						Decodebit.add((byte)(End_CriticalPoint+1));
						
						decodebyte(Decodebit,Decodebit.size()-2);
						decodebyte(Decodebit,Decodebit.size()-1);
					}
					// The bits gathered since the head are framed into bytes in Decodebuffer.
					int bytecount = outbit.size();
					byte [] recbuf = new byte[bytecount];
					for(int tj=0; tj<bytecount;tj++ )
						recbuf[tj] =outbit.get(tj);
					outbit.clear();
					getrecdata(recbuf);
				}
				
				logger.debug("recv fskbuf="+StringUtil.BinToHex(Decodebuffer, 0, bufferlength));
				average = 0;
				count = 0;
				HasCodeHead = false;
				countlen = 0;
				Decodebit.clear();
				flag = 0;
				
				/*校验数据*/
				if(bufferlength >= 8 && Decodebuffer[0] == 109){//数据不少于8字节 并且数据头为0x6d
					if(CheckMAC(Decodebuffer)==true){
						bufferlength = 0;
						DecodeFlag = DECODEOK;
						
						logger.debug("recv data="+DecodeResult);
					}else{
						logger.error("校验和错误 ");
						bufferlength = 0;
						DecodeResult = null;
						DecodeFlag = DECODEERR;
					}
					// The data is rebuilt from the hex text, so it holds the whole packet
					// including header and checksum.
					decode.DecodeList decodelist = new decode.DecodeList();
					decodelist.DecodeList_flag = DecodeFlag;
					if(DecodeFlag == DECODEOK)
						decodelist.DecodeList_result = StringUtil.HexToBin(DecodeResult);
					else
						decodelist.DecodeList_result = null;

					try{
						DecodeArrayList.add(decodelist);
					}catch(Exception e){
						logger.debug("DecodeArrayList.add(decodelist)异常");
					}
					DecodeFlag = WAIT;
				}
				bufferlength = 0;
				DecodeFlag = WAIT;
			}
		}
	}
	
	/**
	 * Samples summed so far: the preamble run during the head search, then the current bit.
	 */
	int count = 0;
	int counttemp = 0;
	int countlen = 0;
	/**
	 * Number of gaps summed in count for the current bit.
	 */
	int zerotime = 0;
}
