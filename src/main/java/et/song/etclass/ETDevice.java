/*
 * Models one remote-controlled device: its name, type, resource id, brand index and position, a
 * learning state, and an ordered list of ETKey buttons. Keys are found by a linear scan, either by
 * id or by key code. Each scan returns the first match, or null when nothing matches or the list
 * is empty.
 */
package et.song.etclass;

import java.util.ArrayList;
import java.util.List;

public class ETDevice {
	private int 		mType;
	private int			mResId;
	private int			mBrandIndex;
	private int			mBrandPos;
	private String		mName;
    private int			mState			= ETDEVICE_STATE_NONE;
	private List<ETKey>	mKeyList		= new ArrayList<ETKey>();
	/**
	 * State codes share the 0x03000000 base plus an offset. So STUDYING is 0x03000001, and NONE,
	 * the starting state, is 0x030000FF.
	 */
	public static final int ETDEVICE_STATE					= 0x03000000;
	public static final int ETDEVICE_STATE_STUDYING			= ETDEVICE_STATE + 0x01;
	public static final int ETDEVICE_STATE_STUDY			= ETDEVICE_STATE + 0x02;
	public static final int ETDEVICE_STATE_KNOWN			= ETDEVICE_STATE + 0x03;
	public static final int ETDEVICE_STATE_NONE			    = ETDEVICE_STATE + 0xff;

	public ETDevice(){
	}
	public void 		SetDeviceName(String name){mName = name;}
	public String 		GetDeviceName(){return mName;}
	public void 		SetDeviceType(int type){mType = type;}
	public int 			GetDeviceType(){return mType;}
	public void 		SetDeviceRes(int resId){mResId = resId;}
	public int 			GetDeviceRes(){return mResId;}
	public void 		SetDeviceState(int state){mState = state;}
	public int 			GetDeviceState(){return mState;}
	public void 		AddKey(ETKey key){
		mKeyList.add(key);
	};
	public void 		RemoveKey(ETKey key){
		mKeyList.remove(key);
	}
	public ETKey 	FoundById(long id){
		ETKey k = null;
		int n = getKeyList().size();
		for(int i=0;i<n;i++){
			k = getKeyList().get(i);
			if(k.GetKeyId() == id){
				return k;
			}
		}
		return null;
	}
	/**
	 * Does nothing when FoundById finds no key. With duplicate ids, only the first matching key is
	 * removed.
	 */
	public void RemoveKeyById(long id){
		ETKey _key = FoundById(id);
		if(_key != null)
			RemoveKey(_key);
	}
	public int 			GetKeyCount(){
		return mKeyList.size();
	}
	public void SetBrandIndex(int brandIndex){
		mBrandIndex = brandIndex;
	}
	public void SetBrandPos(int brandPos){
		mBrandPos = brandPos;
	}
	public int GetBrandIndex(){
		return mBrandIndex;
	}
	public int GetBrandPos(){
		return mBrandPos;
	}
	/**
	 * Returns the live list, so a caller's changes alter this device's keys.
	 */
	public List<ETKey> getKeyList() {
		return mKeyList;
	}
	public ETKey 	Found(int key){
		ETKey k = null;
		int n = getKeyList().size();
		for(int i=0;i<n;i++){
			k = getKeyList().get(i);
			if(k.GetKey() == key)
				return k;
		}
		return null;
	}
}
