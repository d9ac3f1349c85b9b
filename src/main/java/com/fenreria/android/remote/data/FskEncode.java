/*
 * Turns bytes into 16-bit little-endian PCM audio by frequency-shift keying: each bit becomes a
 * run of sine samples at Frequency0 for a 0 or Frequency1 for a 1, and the bit length comes from
 * SampleFrequency and boundrate. encodeHead builds a preamble, and encode builds a data burst that
 * DataPackage can frame with a length header and XOR check byte. Both go through SetOneBit, which
 * adds to the shared playbuffer and countsend and carries the leftover sample fraction and the
 * sine phase in difference and phase. encodeHead saves that carried state so that each later
 * encode resumes from the header's end.
 */
package com.fenreria.android.remote.data;

import com.fenreria.android.remote.lib.LoggerUtils;
import com.fenreria.android.remote.lib.StringUtil;

import java.util.ArrayList;

public class FskEncode {
	LoggerUtils logger = LoggerUtils.getInstance(FskEncode.class);
	private FskCodeParams fskCodeParams = null ;
	private boolean	checkHeaderData = false ;
	public static final int	SINGLE_ONE = 1 ;
	public static final int	SINGLE_ZERO = 0 ;

	private static double  POINT1_PER_RAD=0 ;			//波形绘制中每个点的弧度值
	/**
	 * These rate and frequency fields are static, so each constructor or updateCodeParam call
	 * changes them for every instance.
	 */
	private static  int       SampleFrequency = 16000; 			//采样频率       16000=16k
	private static  int       boundrate = 1200;					//调制波特率1200
	private static  int       Frequency1 = 1200;					//载波频率，单片机
	private static  int       Frequency0 = 2200;					//chip=0，FSK编码0频率
	private byte	checkSunResult = 0 ;
	/**
	 * Fraction of a sample left over from earlier bits, kept below 1 and added to the next bit's
	 * length.
	 */
	private double difference= 0;
	/**
	 * Running sine phase in radians; it keeps growing across bits, so the waveform has no phase
	 * jumps at bit boundaries.
	 */
	private double phase=0;
	private int countsend=0;
	/**
	 * Carry and phase at the end of the last header, restored at the start of each encode.
	 */
	private double Headdifference= 0;
	private double Headphase=0;
	ArrayList<short[]>  playbuffer=new ArrayList<>();
	
	
	private int	count0least	= 80 ;
	public FskEncode(FskCodeParams paramFskCodeParams , boolean paramsCheckHeader , int	paramHeadLength){
		this.fskCodeParams		= paramFskCodeParams ;
		this.checkHeaderData	= paramsCheckHeader ;
		SampleFrequency		    = fskCodeParams.getSampleF() ;
		boundrate  			    = fskCodeParams.getBoundRate ();
		Frequency1 	   			= fskCodeParams.getF1();
		Frequency0 	   			= fskCodeParams.getF0();
		// Tail length: at 1200 baud, 50*1200/3000 = 20 passes, and each pass adds three 1 bits.
		countend = 50*boundrate/3000;	
		// The number of 0/1 header pairs grows with baud rate and header length, with count0least
		// as a floor; 1200 baud with length 100 gives 60, raised to 80, while length 200 gives
		// 120.
		if(boundrate*paramHeadLength/(2000)<count0least){
			count0	= count0least ;
		}else{
			count0	= boundrate*paramHeadLength/(2000);
		}
	}
	/**
	 * Does the same setup as the constructor but keeps the existing checkHeaderData.
	 */
	public void updateCodeParam(FskCodeParams paramFskCodeParams , int	paramHeadLength){
		this.fskCodeParams 		= paramFskCodeParams ;
		SampleFrequency			= fskCodeParams.getSampleF() ;
		boundrate  				= fskCodeParams.getBoundRate ();
		Frequency1 	   			= fskCodeParams.getF1();
		Frequency0 	   			= fskCodeParams.getF0();
		countend = 50*boundrate/3000;	
		if(boundrate*paramHeadLength/(2000)<count0least){
			count0		= count0least ;
		}else{
			count0		= boundrate*paramHeadLength/(2000);
		}
	}
	/**
	 * XOR of len bytes starting at startpos; bytes are sign-extended to int, so the result can be
	 * negative, and callers keep only its low byte.
	 */
	int  CalCrc(byte[] buf,int startpos,int len)
	{
		int sum=0;
		for(int i=startpos;i<startpos+len;i++)
		{
			sum=sum ^ buf[i];
		}
		return sum;
	}	
	/**
	 * Frame layout is 0x4d, two length bytes with the high byte first, the payload, then the XOR
	 * of all earlier bytes; a 300-byte payload gives length bytes 1 and 44.
	 */
	private byte[]  DataPackage(byte[] source, int offset, int length)
	{
		byte[] cmd=new byte[length+3+1];
		System.arraycopy(source, offset, cmd, 3, length);
		cmd[0]=0x4d;	
		cmd[1]=(byte)((cmd.length-4)/256);
		cmd[2]=(byte)((cmd.length-4)%256);
		cmd[cmd.length-1]=(byte)CalCrc(cmd,0,cmd.length-1);
		return cmd;
	}		
	private int count0 ;
	private int count1 = 80 ;
	private int	countend ;
	/**
	 * Preamble of count0 alternating 0/1 bit pairs followed by count1 1 bits; countsend is reset
	 * first so the output array matches only this call's samples.
	 */
	public byte[] encodeHead(){
		countsend=0;
		playbuffer.clear();
		if(count0 != 0 ){
			for ( int	i =	0 ; i < count0 ; i++ ){
				playbuffer.add(SetOneBit(0));	
				playbuffer.add(SetOneBit(1));
			}
		}				
		if(count1 != 0 ){
			for ( int	i =	0 ; i < count1 ; i++ ){
				playbuffer.add(SetOneBit(1));
			}
		}
		byte[] fskHeadoutbuff=new byte[countsend*2];				//每个采样点需要2 个字节
		int k=0;
		for(int    i=0;i<playbuffer.size();i++){ 
			for(int j=0;j<playbuffer.get(i).length;j++){
				fskHeadoutbuff[k*2]=(byte)(playbuffer.get(i)[j]);
				fskHeadoutbuff[k*2+1]=(byte)(playbuffer.get(i)[j]>>8);
				k++;
			}
		}
		// Saving the carry and phase here lets encode continue the waveform from the header's end.
		Headdifference = difference;
		Headphase = phase;
		return  fskHeadoutbuff;
	}
	
	public   FskEnCodeResult  encode(byte[] source, int offset, int length)
	{
		byte[] sendsource = null ;
		if(this.checkHeaderData == true){		// check
			byte[] tempdata	= new byte[ (length + 3 + 1) ] ;
			tempdata	= DataPackage(source, offset, length) ;
			// The 8 extra bytes stay zero and are sent after the packet as padding.
			sendsource	= new byte[ (length + 3 + 1 ) + 8 ] ;
			System.arraycopy(tempdata, 0, sendsource, 0, tempdata.length);
		}else{
			
			sendsource	= new byte[ length + 8 ] ;
			System.arraycopy(source, offset, sendsource, 0, length);
			
		}
		logger.debug("_______________________ send fsk:"+StringUtil.BinToHex(sendsource, 0, sendsource.length));
		countsend=0;
		int k=0;
		playbuffer.clear();
		// Restoring the header's end state makes every encode start at the same phase, whatever
		// earlier encode calls left behind.
		difference=Headdifference;
		phase=Headphase;
		if(sendsource.length	!= 0 ){	//发送数据
			for(int    j=0;j<sendsource.length;j++)                             // 数据转软件异步串口格式：起始位0，8位数据，停止位1
			{
				
				playbuffer.add(SetOneBit(0));
				// Data bits go out least significant first, taken by shifting right by i.
				for ( int	i=0 ; i < 8 ; i++)
				{
					if ((  ( sendsource[j] >> i) & 0x01)!= 1)
					{playbuffer.add(SetOneBit(0));}
					else
					{
						playbuffer.add(SetOneBit(1));
					}
				}
				playbuffer.add(SetOneBit(1));
			}
		}
		// Closing tail of countend*3 mark bits.
		for ( int	i =	0 ; i < countend ; i++ )
		{
			playbuffer.add(SetOneBit(1));				//1
			playbuffer.add(SetOneBit(1));
			playbuffer.add(SetOneBit(1));
		}
		
		// countsend now holds the total number of samples; each sample is stored low byte first.
		byte[] fskoutbuff=new byte[countsend*2];				//每个采样点需要2 个字节		
		k=0;
		for(int    i=0;i<playbuffer.size();i++){
			for(int j=0;j<playbuffer.get(i).length;j++){
				fskoutbuff[k*2]=(byte)(playbuffer.get(i)[j]);
				fskoutbuff[k*2+1]=(byte)(playbuffer.get(i)[j]>>8);
				k++;
			}
		}
		FskEnCodeResult fskencoderesult=new FskEnCodeResult();
		fskencoderesult.code=fskoutbuff;
		// index is the byte length of code, twice the number of samples.
		fskencoderesult.index=countsend*2;
		return fskencoderesult;
	}     
	
	/**
	 * Samples per bit equal SampleFrequency/boundrate, which is often fractional, and the fraction
	 * builds up in difference. At 16000 Hz and 1200 baud the ratio is 13.33, so most bits get 13
	 * samples and about every third bit gets 14.
	 */
	public  short[]  SetOneBit(int value)
	{
		double difflast=difference;
		int len=(int)(difference+SampleFrequency*1.0/boundrate);
		difference=difference+SampleFrequency*1.0/boundrate-len;
		short[]    bitbuffer=new short[len];
		countsend+=len;
		int Frequency=Frequency0;					//载波频率，单片机
		if(value	==	1 )Frequency=Frequency1;
		for(int i=0;i<len;i++)
		{
			// The first sample steps only by the part of a sample that the previous bit did not
			// cover; later samples step by a full sample.
			phase+=2*Math.PI*Frequency*(1-difflast)/SampleFrequency;
			difflast=0;
			short dd=(short)(32760.0*Math.sin(phase));
			for(int jj=0;jj<0;jj++)
			{
			}
			bitbuffer[i] = dd;
		}
		// Advancing by the leftover fraction puts the phase at the exact bit boundary for the next
		// call.
		phase+=2*Math.PI*Frequency*difference/SampleFrequency;
		return  bitbuffer;
	}
	
	public FskEnCodeResult  encode(byte[] source)
	{
		return  encode(source, 0, source.length);
	}
}
