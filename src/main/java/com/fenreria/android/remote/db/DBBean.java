/*
 * Names the tables of the remote-control database and keeps a static registry from each table name
 * to a fully qualified class name. The primaryKey map is declared here but gets no entries in this
 * code.
 */
package com.fenreria.android.remote.db;

import java.util.HashMap;
import java.util.Map;

public final class DBBean {

	/**
	 * Each constant's string value, not its field name, is the table name used as a key in
	 * needInitTables.
	 */
	public static final String TB_PHONE_PARAMETER = "TB_PHONE_PARAMETER";
	public static final String TB_REMOTEDATA = "TB_REMOTEDATA";
	public static final String TB_ROOM = "TB_ROOM";
	public static final String TB_RMTCONTROL = "TB_RMTCONTROL";
	public static final String TB_RMTTVCOLLECT = "TB_RMTTVCOLLECT";
	/**
	 * The stored name is "RMTSTUDYKEY", without the "TB_" prefix the field name carries.
	 */
	public static final String TB_RMTSTUDYKEY = "RMTSTUDYKEY";
	public static final String TB_RMTLIKEKEY = "RMTLIKEKEY";

	// 需要增加表，在这个对象里配置
	public static Map<String, String> needInitTables = new HashMap<String, String>(
			1);

	static {
		// The map starts with capacity 1 and HashMap grows as these seven entries are added.
		needInitTables.put(TB_PHONE_PARAMETER,
				"com.fenreria.android.remote.db.DBParameter");
		needInitTables.put(TB_REMOTEDATA,
				"com.fenreria.android.remote.db.StudyData");
		needInitTables.put(TB_ROOM, "com.fenreria.android.remote.bean.RoomBean");
		needInitTables.put(TB_RMTCONTROL,
				"com.fenreria.android.remote.bean.RMTControlBean");
		needInitTables.put(TB_RMTSTUDYKEY,
				"com.fenreria.android.remote.bean.RMTStudyKey");
		needInitTables.put(TB_RMTLIKEKEY,
				"com.fenreria.android.remote.bean.RMTLIKEKey");
		needInitTables.put(TB_RMTTVCOLLECT,
				"com.fenreria.android.remote.bean.RMTTVCollect");
	}

	// 表主键配置
	public static Map<String, String> primaryKey = new HashMap<String, String>(
			1);

}
