/*
 * Inserts six fixed rows into TB_PHONE_PARAMETER, each through its own execSQL call, with the
 * shared sixteen-column list. Every row here uses sendspeed '3' except the first, which uses '4'.
 */
package com.fenreria.android.remote.model;

import android.database.sqlite.SQLiteDatabase;

public class XIAOMI {
	/**
	 * Needs an open, writable database with the table already present. There is no transaction,
	 * and the statements have no conflict clause, so repeating the call depends on the table's
	 * constraints.
	 */
	public static void insert(SQLiteDatabase db) {
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('XIAOMI MI-ONE PLUS',	'2.3',		'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',		'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('XIAOMI MI 1S',		'4.0',		'200',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',		'44100',		'1',		'85',		'0',	'0',	'0')  ");
		// This is the only row in this class with a nonzero playtime ('100'). The next two rows
		// match it in every other column except the model string.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('XIAOMI MI 2',		'4.1',		'200',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',		'44100',		'1',		'85',		'0',	'100',	'0')  ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('XIAOMI MI 2S',		'4.1',		'200',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',		'44100',		'1',		'85',		'0',	'0',	'0')  ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('XIAOMI MI 2SC',		'4.1',		'200',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',		'44100',		'1',		'85',		'0',	'0',	'0')  ");
		// Unlike the other rows in this class, this one keeps '44100' in the current rate columns
		// but '8000' in oldInSampleF and oldOutSampleF, and it uses headlength '300'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('XIAOMI 2013022',		'4.2.1',		'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'8000',		'8000',		'1',		'85',		'0',	'0',	'0')  ");
	}
}
