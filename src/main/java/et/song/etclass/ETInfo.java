/*
 * Carries the stored selection of a page: four strings that start empty, and a group and device
 * index that start at -1. ETPage.load refills them from preferences with these same defaults, so a
 * fresh object and a missing preference look the same.
 */
package et.song.etclass;

public class ETInfo {
    private String	mDir	= "";
    private String	mItem	= "";
    private String	mCom	= "";
    private String	mAddr	= "";
    private int		mGroupIndex 	= -1;
    private int		mDeviceIndex	= -1;

    public ETInfo(){
    }

    public void SetGroupIndex(int index){
        mGroupIndex = index;
    }

    public void SetDeviceIndex(int index){
        mDeviceIndex = index;
    }

    public int GetGroupIndex(){
        return mGroupIndex;
    }

    public int GetDeviceIndex(){
        return mDeviceIndex;
    }

    public void setAddress(String addr){
        mAddr = addr;
    }

    public String getAddress(){
        return mAddr;
    }

    public void setDir(String dir){
        mDir = dir;
    }

    public String getDir(){
        return mDir;
    }

    public void setItem(String item){
        mItem = item;
    }

    public String getItem(){
        return mItem;
    }

    public void setCom(String com){
        mCom = com;
    }

    public String getCom(){
        return mCom;
    }
}
