/*
 * Reads, clears and adds rows of the TB_RMTTVCOLLECT table through a DBOperator fetched from the
 * Context in the constructor. Query results come back as plain Objects, are cast to RMTTVCollect
 * and are logged one by one.
 */
package com.fenreria.android.remote.service;

import android.content.Context;

import com.fenreria.android.remote.bean.RMTTVCollect;
import com.fenreria.android.remote.db.DBOperator;
import com.fenreria.android.remote.lib.LoggerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectService {
    LoggerUtils    logger    = LoggerUtils.getInstance(CollectService.class);
    public DBOperator dBOperator = null;//数据库对象
    private Context context;
    public CollectService(Context context){
        this.context = context;
        dBOperator   = DBOperator.GetInstance(context);
    }

    /**
     * Passes the channel under the filter key "TVch<" and logs how many rows came back. It casts
     * each row to RMTTVCollect and returns them in the order DBOperator gave, so no rows yields an
     * empty list.
     */
    public ArrayList<RMTTVCollect> queryRMTCoollect(String channel){
        ArrayList<RMTTVCollect> list = new ArrayList<RMTTVCollect>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("TVch<", channel);
        ArrayList<RMTTVCollect> rmtlist =new ArrayList<RMTTVCollect>();

        List<Object> objlist = dBOperator.queryBeanList("TB_RMTTVCOLLECT", params);
        logger.debug("收藏节目数量:"+objlist.size());
        for (int i = 0; i < objlist.size(); i++) {
            RMTTVCollect rmt = (RMTTVCollect) objlist.get(i);
            logger.debug("RMTTVCollect"+rmt.toString());
            list.add(rmt);
        }
        return list;
    }

    public void delCollect(){
        dBOperator.del("TB_RMTTVCOLLECT", null);
    }

    /**
     * Inserts each bean in list order and logs it before the insert. It returns 0 both for an
     * empty list and after inserting.
     */
    public int insertCollect(List<RMTTVCollect> rmtlist){
        if(rmtlist.size()>0){
            for(int i=0;i<rmtlist.size();i++){
                RMTTVCollect rmt = rmtlist.get(i);
                logger.debug("insert RMTTVCollect"+rmt.toString());
                dBOperator.insert("TB_RMTTVCOLLECT", rmt);
            }

        }else{
            return 0;
        }
        return 0;
    }
}
