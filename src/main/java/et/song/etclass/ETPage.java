/*
 * Keeps an ordered list of ETGroup objects plus an ETInfo, and persists them as an ISave. save
 * writes the ETInfo fields to the private "RSInfo" SharedPreferences, then has ETXML write the
 * page to the path. load reads the preferences back, then has ETXML load from the same path.
 */
package et.song.etclass;

import android.app.Activity;
import android.content.SharedPreferences;

import et.song.face.ISave;

import java.util.ArrayList;
import java.util.List;

public class ETPage implements ISave {
	private ETInfo					mInfo;
	private String					mPath;
	private SharedPreferences 		mSave;
	private ETXML					mXml;
	private List<ETGroup>			mGroupList	= null;
	public ETPage(Activity activity, ETInfo info, String path){
		if(mGroupList == null)
			mGroupList	= new ArrayList<ETGroup>();
		mSave 	= activity.getSharedPreferences("RSInfo", Activity.MODE_PRIVATE);
		mInfo	= info;
		mPath 	= path;
		if(mXml == null)
			mXml	= new ETXML();
	}
	public ETInfo getInfo(){
		return mInfo;
	}
	@Override
	public void save() {
		// Each field is committed through its own editor, which makes six synchronous writes. Any
		// ETXML exception is printed and swallowed, and the preferences stay saved.
		mSave.edit().putString("dir", mInfo.getDir()).commit();
    	mSave.edit().putString("item", mInfo.getItem()).commit();
    	mSave.edit().putString("com", mInfo.getCom()).commit();
    	mSave.edit().putString("addr", mInfo.getAddress()).commit();
		mSave.edit().putInt("group", mInfo.GetGroupIndex()).commit();
		mSave.edit().putInt("device", mInfo.GetDeviceIndex()).commit();
		try{
			mXml.save(mPath, this);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	@Override
	public void load() {
		// Missing keys fall back to "" and -1, which match ETInfo's own defaults.
		mInfo.setDir(mSave.getString("dir", ""));
		mInfo.setItem(mSave.getString("item", ""));
		mInfo.setCom(mSave.getString("com", ""));
		mInfo.setAddress(mSave.getString("addr", ""));
		mInfo.SetGroupIndex(mSave.getInt("group", -1));
		mInfo.SetDeviceIndex(mSave.getInt("device", -1));
		try{
			mXml.load(mPath, this);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * New groups go to index 0, ahead of groups added earlier.
	 */
	public void 		AddGroup(ETGroup group){
		mGroupList.add(0, group);
	}
	public void 		RemoveGroup(ETGroup group){
		mGroupList.remove(group);
	}
	public ETGroup 		GetGroup(int index){
		return mGroupList.get(index);
	}
	public int 			GetGroupCount(){
		return mGroupList.size();
	}
	public List<ETGroup> GetGroupList(){
		return mGroupList;
	}
}
