package com.fenreria.android.remote.comm;

/**
 * What the dongle reports in one reply: its serial number (the KSN) and, for a card read, the
 * track lengths, the encrypted tracks, the random number, the masked card number, the expiry date
 * and the MAC. Fields a reply does not carry stay null or 0.
 */
public class CardBean {
	public String formatID;
	public String ksn;
	public String encTracks;
	public byte[] encTrack;
	public int track1Length;
	public int track2Length;
	public int track3Length;
	public byte[] random;
	public String randomNumber;
	public String maskedPAN;
	public String expiryDate;
	public String cardHolderName;
	// 终端序列号
	public byte[] Card_terserilNo;
	public byte[] Card_MAC;

	public void setKsn(String ksn) {
		this.ksn = ksn;
	}

	public void setEncTracks(String encTracks) {
		this.encTracks = encTracks;
	}

	public void setEncTrack(byte[] encTrack) {
		this.encTrack = encTrack;
	}

	public void setTrack1Length(int track1Length) {
		this.track1Length = track1Length;
	}

	public void setTrack2Length(int track2Length) {
		this.track2Length = track2Length;
	}

	public void setTrack3Length(int track3Length) {
		this.track3Length = track3Length;
	}

	public void setRandom(byte[] random) {
		this.random = random;
	}

	public void setRandomNumber(String randomNumber) {
		this.randomNumber = randomNumber;
	}

	public void setMaskedPAN(String maskedPAN) {
		this.maskedPAN = maskedPAN;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public void setCardterNo(byte[] cardterNo) {
		this.Card_terserilNo = cardterNo;
	}

	public void setCardMAC(byte[] cardMAC) {
		this.Card_MAC = cardMAC;
	}
}
