/*
 * Looks up and edits rooms and remote controls in the TB_ROOM, TB_RMTCONTROL and RMTSTUDYKEY
 * tables, all through one DBOperator fetched from the Context in the constructor. Each query
 * builds a filter map whose key is a column name followed by a comparison sign, asks queryBeanList
 * for rows and casts them to the bean type of that table. New rooms and remotes take their id from
 * getMaxIndex on the table before the insert.
 */
package com.fenreria.android.remote.service;

import android.content.Context;

import com.fenreria.android.remote.bean.RMTControlBean;
import com.fenreria.android.remote.bean.RMTStudyKey;
import com.fenreria.android.remote.bean.RoomBean;
import com.fenreria.android.remote.db.DBOperator;
import com.fenreria.android.remote.lib.LoggerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginService {
     LoggerUtils    logger    = LoggerUtils.getInstance(LoginService.class);
     public DBOperator dBOperator = null;//数据库对象
     private Context context;
     public LoginService(Context context){
        this.context = context;
        dBOperator   = DBOperator.GetInstance(context);
     }

    //房间 信息
    public List<RoomBean> queryRoomList(){
        List<RoomBean> insunlist = new ArrayList<RoomBean>();
        List<RoomBean>  bllist=new ArrayList<RoomBean>();
        List<Object>    tempList = dBOperator.queryBeanList("TB_ROOM", null);
        for(int i=0;i<tempList.size();i++){
            RoomBean stationBean = (RoomBean)tempList.get(i);
            insunlist.add(stationBean);
        }

        return insunlist;
    }

    //查询
    public String queryRoomName(String RMTControlName){
        String roomName = "";
        ArrayList<RMTControlBean> bllist=new ArrayList<RMTControlBean>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("RMTCName=", RMTControlName);
        List<Object> objlist = dBOperator.queryBeanList("TB_RMTCONTROL", params);
        for (int i = 0; i < objlist.size(); i++) {
            RMTControlBean rmtc = (RMTControlBean) objlist.get(i);
            roomName = rmtc.getRoomName();
        }
        return roomName;
    }

    /**
     * The argument is matched against the RMTID column, so callers must pass the remote's id,
     * whatever the parameter is called.
     */
    public ArrayList<RMTStudyKey> querRMTStudyKeyList(String RMTControlName){
        ArrayList<RMTStudyKey> listkey = new ArrayList<RMTStudyKey>();
        ArrayList<RMTControlBean> listRMT = new ArrayList<RMTControlBean>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("RMTID=", RMTControlName);

        List<Object> objlist = dBOperator.queryBeanList("RMTSTUDYKEY", params);
        for (int i = 0; i < objlist.size(); i++) {
            RMTStudyKey rmt = (RMTStudyKey) objlist.get(i);
            listkey.add(rmt);
        }

        return listkey;
    }

    //遥控器
    public ArrayList<RMTControlBean> queryRMTControlList(String roomName){
        ArrayList<RMTControlBean> listRMT = new ArrayList<RMTControlBean>();
        ArrayList<RMTControlBean> bllist = new ArrayList<RMTControlBean>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("roomName=", roomName);

        List<Object> objlist = dBOperator.queryBeanList("TB_RMTCONTROL", params);
        for (int i = 0; i < objlist.size(); i++) {
            RMTControlBean rmtc = (RMTControlBean) objlist.get(i);
            listRMT.add(rmtc);
        }
        return listRMT;
    }


    /**
     * Sets only the name and the three custom fields, so RMTID, type and room keep the bean's
     * defaults. It returns the long result of insert unchanged.
     */
    public long insertRMTControlBean(String RMTCName,String custom1,String custom2,String custom3){
        RMTControlBean rmt = new RMTControlBean();
        rmt.setRMTCName(RMTCName);
        rmt.setCustom1(custom1);
        rmt.setCustom2(custom2);
        rmt.setCustom3(custom3);
        return dBOperator.insert("TB_RMTCONTROL", rmt);
    }




    /**
     * Returns the first row that matches the name, or null when none match, so callers must check
     * for null.
     */
    public RMTControlBean queryRMTControlBean(String name){
        ArrayList<RMTControlBean> listRMT = new ArrayList<RMTControlBean>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("RMTCName=", name);
        List<Object> objlist = dBOperator.queryBeanList("TB_RMTCONTROL", params);
        RMTControlBean rmtc=null;
        if(objlist.size()>0){
            rmtc = (RMTControlBean) objlist.get(0);
        }

        return rmtc;
    }

         /**
     * 新增房间
     * @param roomName
     */
    public boolean add_Room(String roomName) {
        RoomBean value=new RoomBean();
        // The id comes from getMaxIndex on TB_ROOM before the insert. Success is reported when
        // insert returns a value above 0.
        value.setRoomId(dBOperator.getMaxIndex("TB_ROOM"));
        value.setRoomNam(roomName);
        return dBOperator.insert("TB_ROOM", value)>0;
    }

    /**
     * 删除房间
     * @param roomId
     */
    public void del_Room(String roomId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("roomId=",roomId);
        dBOperator.del("TB_ROOM",params);
    }

     /**
     * 新增遥控器
     */
    public boolean add_del_RMTControl(String rmtName,int rmt_type,String roomName){
        RMTControlBean value=new RMTControlBean();
        // This only inserts. It gets an id from getMaxIndex, stores rmt_type as its decimal string
        // (3 becomes "3") and returns true when insert gives more than 0.
        value.setRMTID(dBOperator.getMaxIndex("TB_RMTCONTROL"));
        value.setRMTCName(rmtName);
        value.setRMTCType(String.valueOf(rmt_type));
        value.setRoomName(roomName);
        return dBOperator.insert("TB_RMTCONTROL", value)>0;

    }

    /**
     * 删除遥控器
     * @param rmtId
     */
    public void del_RMTControl(String rmtId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("RMTID=",rmtId);
        dBOperator.del("TB_RMTCONTROL",params);
    }



}
