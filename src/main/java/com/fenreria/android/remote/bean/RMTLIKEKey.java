package com.fenreria.android.remote.bean;

/**
 * Plain holder that pairs an RMTID with a Key and its data string, for the RMTLIKEKEY table.
 */
public class RMTLIKEKey {
	public String RMTID;
	public String Key;
	public String data;
	public String getRMTID() {
		return RMTID;
	}
	public void setRMTID(String rMTID) {
		RMTID = rMTID;
	}
	public String getKey() {
		return Key;
	}
	public void setKey(String key) {
		Key = key;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	
}
