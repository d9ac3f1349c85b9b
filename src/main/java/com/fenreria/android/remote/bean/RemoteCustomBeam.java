/*
 * Carries one custom key of a remote as three strings: the remote id, the key id and the key's
 * data. The getters and setters store values unchanged.
 */
package com.fenreria.android.remote.bean;

public class RemoteCustomBeam {
	public String rmtid;
	public String keyid;
	public String keydata;
	public String getRmtid() {
		return rmtid;
	}
	public void setRmtid(String rmtid) {
		this.rmtid = rmtid;
	}
	public String getKeyid() {
		return keyid;
	}
	public void setKeyid(String keyid) {
		this.keyid = keyid;
	}
	public String getKeydata() {
		return keydata;
	}
	public void setKeydata(String keydata) {
		this.keydata = keydata;
	}
	
}
