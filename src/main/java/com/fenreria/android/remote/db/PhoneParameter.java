package com.fenreria.android.remote.db;

/**
 * 功能描述：测试手机配置表
 */
public class PhoneParameter {
	//型号名称
	public String modelnumber;
	//系统名称 
	public String OSname;
	//发送速度
	public String sendspeed;
	//音效  是否推荐配置
	public String isSoundeffect;
	//输入时的采样率 
	public String inSampleF;
	//输出时的采样率
	public String outSampleF;
	//发射帧头的长度
	public String headlength;
	//发射功能停止校正    0|1
	public String pausestype;
	//接收信号最后帧校正后的解码结果
	public String lastreading;
	//发射的净荷 CRC 解码参数
	public String decodeprm;
	// 播放时间
	public String playtime;
	// 音频流类型
	public String streamVolumeflags;
	public String getStreamVolumeflags() {
		return streamVolumeflags;
	}

	public void setStreamVolumeflags(String streamVolumeflags) {
		this.streamVolumeflags = streamVolumeflags;
	}

	public String getPlaytime() {
		return playtime;
	}

	public void setPlaytime(String playtime) {
		this.playtime = playtime;
	}

	public String getPausestype() {
		return pausestype;
	}

	public void setPausestype(String pausestype) {
		this.pausestype = pausestype;
	}

	/**
	 * Has the same arguments as the DBParameter constructor. The stoptype argument is stored in
	 * pausestype. The constructor leaves decodeprm, playtime and streamVolumeflags null.
	 */
	public PhoneParameter(String modelnumber, String oSname, String sendspeed,
			String isSoundeffect, String inSampleF, String outSampleF,
			String headlength, String stoptype, String lastreading) {
		super();
		this.modelnumber = modelnumber;
		OSname = oSname;
		this.sendspeed = sendspeed;
		this.isSoundeffect = isSoundeffect;
		this.inSampleF = inSampleF;
		this.outSampleF = outSampleF;
		this.headlength = headlength;
		this.pausestype = stoptype;
		this.lastreading = lastreading;
	}

	/**
	 * Leaves every field null until it is set.
	 */
	public PhoneParameter() {
	}

	public String getDecodeprm() {
		return decodeprm;
	}

	public void setDecodeprm(String decodeprm) {
		this.decodeprm = decodeprm;
	}

	/**
	 * @return the modelnumber
	 */
	public String getModelnumber() {
		return modelnumber;
	}

	/**
	 * @param modelnumber
	 *            the modelnumber to set
	 */
	public void setModelnumber(String modelnumber) {
		this.modelnumber = modelnumber;
	}

	/**
	 * @return the oSname
	 */
	public String getOSname() {
		return OSname;
	}

	/**
	 * @param oSname
	 *            the oSname to set
	 */
	public void setOSname(String oSname) {
		OSname = oSname;
	}

	/**
	 * @return the sendspeed
	 */
	public String getSendspeed() {
		return sendspeed;
	}

	/**
	 * @param sendspeed
	 *            the sendspeed to set
	 */
	public void setSendspeed(String sendspeed) {
		this.sendspeed = sendspeed;
	}

	/**
	 * @return the isSoundeffect
	 */
	public String getIsSoundeffect() {
		return isSoundeffect;
	}

	/**
	 * @param isSoundeffect
	 *            the isSoundeffect to set
	 */
	public void setIsSoundeffect(String isSoundeffect) {
		this.isSoundeffect = isSoundeffect;
	}

	/**
	 * @return the inSampleF
	 */
	public String getInSampleF() {
		return inSampleF;
	}

	/**
	 * @param inSampleF
	 *            the inSampleF to set
	 */
	public void setInSampleF(String inSampleF) {
		this.inSampleF = inSampleF;
	}

	/**
	 * @return the outSampleF
	 */
	public String getOutSampleF() {
		return outSampleF;
	}

	/**
	 * @param outSampleF
	 *            the outSampleF to set
	 */
	public void setOutSampleF(String outSampleF) {
		this.outSampleF = outSampleF;
	}

	/**
	 * @return the headlength
	 */
	public String getHeadlength() {
		return headlength;
	}

	/**
	 * @param headlength
	 *            the headlength to set
	 */
	public void setHeadlength(String headlength) {
		this.headlength = headlength;
	}

	/**
	 * @return the lastreading
	 */
	public String getLastreading() {
		return lastreading;
	}

	/**
	 * @param lastreading
	 *            the lastreading to set
	 */
	public void setLastreading(String lastreading) {
		this.lastreading = lastreading;
	}

	/**
	 * Entries are joined with no separator, and the outSampleF label has no colon. decodeprm is
	 * set elsewhere but is not printed here.
	 */
	@Override
	public String toString() {

		StringBuffer strbuf = new StringBuffer();

		strbuf.append("modelnumber:" + modelnumber);
		strbuf.append("OSname:" + OSname);
		strbuf.append("sendspeed:" + sendspeed);
		strbuf.append("isSoundeffect:" + isSoundeffect);
		strbuf.append("inSampleF:" + inSampleF);
		strbuf.append("outSampleF" + outSampleF);
		strbuf.append("headlength :" + headlength);
		strbuf.append("pausestype :" + pausestype);
		strbuf.append("lastreading :" + lastreading);
		strbuf.append("playtime:" + playtime);
		strbuf.append("streamVolumeflags:" + streamVolumeflags);
		return strbuf.toString();

	}

}
