/*
 * Pairs an ETDevice with the IR given at construction. It keeps three int settings, read and
 * written through Get/Set20, 08 and 10, each starting at 0xff (255).
 */
package et.song.etclass;

import et.song.remote.face.IR;

public class ETIRDevice extends ETDevice {
	private IR			mIR;
	private int 		m20		= 0xff;
	private int 		m08		= 0xff;
	private int 		m10		= 0xff;
	public ETIRDevice(IR ir){
		mIR 		= ir;
	}
	public IR GetIR(){
		return mIR;
	}
	public void Set20(int value){
		m20 = value;
	}
	public int Get20(){
		return m20;
	}
	public void Set08(int value){
		m08 = value;
	}
	public int Get08(){
		return m08;
	}
	public void Set10(int value){
		m10 = value;
	}
	public int Get10(){
		return m10;
	}
}
