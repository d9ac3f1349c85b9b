package com.fenreria.android.remote.db;

/**
 * One learned key in TB_REMOTEDATA: the view and key it belongs to, the key data as hex, and
 * tsave ("0" when the dongle keeps the key itself, "1" when the app sends the data).
 */
public class StudyData {
	public String viewid;
	public String keyid;
	public String data;
	public String tsave;

	public void setViewid(String viewid) {
		this.viewid = viewid;
	}

	public void setKeyid(String keyid) {
		this.keyid = keyid;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getTsave() {
		return tsave;
	}

	public void setTsave(String tsave) {
		this.tsave = tsave;
	}
}
