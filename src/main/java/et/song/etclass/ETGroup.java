/*
 * Holds a named, typed group of ETDevice objects with a resource id. AddDevice inserts at index 0,
 * ahead of devices added earlier. GetDevice throws for an index out of range, as ArrayList.get
 * does.
 */
package et.song.etclass;

import java.util.ArrayList;
import java.util.List;

public class ETGroup {
	private int 		mType;
	private int			mResId;
	private String		mName;
	public List<ETDevice> 	mDeviceList	= new ArrayList<ETDevice>();
	public ETGroup(){
	}
	public void 		SetGroupName(String name){mName = name;}
	public String 		GetGroupName(){return mName;}
	public void 		SetGroupType(int type){mType = type;}
	public int 			GetGroupType(){return mType;}
	public void 		SetGroupRes(int resId){mResId = resId;}
	public int 			GetGroupRes(){return mResId;}
	public void 		AddDevice(ETDevice device){
		mDeviceList.add(0, device);
	};
	public void 		RemoveDevice(ETDevice devie){
		mDeviceList.remove(devie);
	}
	public ETDevice 	GetDevice(int index){
		return mDeviceList.get(index);
	}
	public int 			GetDeviceCount(){
		return mDeviceList.size();
	}
	/**
	 * Returns the live list, which is also public as a field.
	 */
	public List<ETDevice> GetDeviceList() {
		return mDeviceList;
	}
}
