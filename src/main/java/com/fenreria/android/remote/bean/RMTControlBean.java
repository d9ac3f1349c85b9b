/*
 * Holds the settings of one remote control as plain strings: custom slots, brand index and
 * position, a type, four custom-button values, the remote's identifier, control type and name, and
 * its room. Every field is public and also has a getter and setter, so code may use either with
 * the same effect. No value is checked or converted on the way in or out.
 */
package com.fenreria.android.remote.bean;

public class RMTControlBean {
	
	public String custom1;
	public String custom2;
	public String custom3;
    public String custom4;
    public String custom5;
	
	/**
	 * BrandIndex, BrandPos and the RMT fields start with a capital letter, so their setters assign
	 * without this; each parameter name differs from its field only in case.
	 */
	public String BrandIndex;
	public String BrandPos;
	public String type;
	
	public String customButton1;
	public String customButton2;
	public String customButton3;
	public String customButton4;
	public String RMTID;
	public String RMTCType; 
	public String RMTCName; 
	public String roomName;
	
	
    /**
     * Getters and setters pass the reference through unchanged, so null is stored and returned as
     * is.
     */
    public String getCustom1() {
		return custom1;
	}
	public void setCustom1(String custom1) {
		this.custom1 = custom1;
	}
	public String getCustom2() {
		return custom2;
	}
	public void setCustom2(String custom2) {
		this.custom2 = custom2;
	}
	public String getCustom3() {
		return custom3;
	}
	public void setCustom3(String custom3) {
		this.custom3 = custom3;
	}
	
		
	public String getCustom4() {
		return custom4;
	}
	public void setCustom4(String custom4) {
		this.custom4 = custom4;
	}
	public String getCustom5() {
		return custom5;
	}
	public void setCustom5(String custom5) {
		this.custom5 = custom5;
	}
	public String getBrandIndex() {
		return BrandIndex;
	}
	public void setBrandIndex(String brandIndex) {
		BrandIndex = brandIndex;
	}
	public String getBrandPos() {
		return BrandPos;
	}
	public void setBrandPos(String brandPos) {
		BrandPos = brandPos;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCustomButton1() {
		return customButton1;
	}
	public void setCustomButton1(String customButton1) {
		this.customButton1 = customButton1;
	}
	public String getCustomButton2() {
		return customButton2;
	}
	public void setCustomButton2(String customButton2) {
		this.customButton2 = customButton2;
	}
	public String getCustomButton3() {
		return customButton3;
	}
	public void setCustomButton3(String customButton3) {
		this.customButton3 = customButton3;
	}
	public String getCustomButton4() {
		return customButton4;
	}
	public void setCustomButton4(String customButton4) {
		this.customButton4 = customButton4;
	}
	public String getRMTID() {
		return RMTID;
	}
	public void setRMTID(String rMTID) {
		RMTID = rMTID;
	}
	public String getRMTCType() {
		return RMTCType;
	}
	public void setRMTCType(String rMTCType) {
		RMTCType = rMTCType;
	}
	public String getRMTCName() {
		return RMTCName;
	}
	public void setRMTCName(String rMTCName) {
		RMTCName = rMTCName;
	}
	public String getRoomName() {
		return roomName;
	}
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
	/**
	 * The output includes the identifier, control type, name, room, brand fields, type and the
	 * four custom buttons, but none of custom1 to custom5, so those never appear in log lines
	 * built from it.
	 */
	@Override
	public String toString() {
		return "RMTControlBean [RMTID=" + RMTID + ", RMTCType=" + RMTCType
				+ ", RMTCName=" + RMTCName + ", roomName=" + roomName
				+ ", BrandIndex=" + BrandIndex + ", BrandPos=" + BrandPos
				+ ", type=" + type + ", customButton1=" + customButton1
				+ ", customButton2=" + customButton2 + ", customButton3="
				+ customButton3 + ", customButton4=" + customButton4 + "]";
	}

    
	
}
