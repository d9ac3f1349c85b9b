/*
 * Inserts three fixed rows into TB_PHONE_PARAMETER through execSQL, using the same column list as
 * its sibling classes. There is no transaction, so a SQLException on one statement leaves the
 * earlier rows in place.
 */
package com.fenreria.android.remote.model;

import android.database.sqlite.SQLiteDatabase;

public class VIVO {
	public static void insert(SQLiteDatabase db) {
		// Here the current rate columns hold '44100' while oldInSampleF and oldOutSampleF hold
		// '8000'. In the other two rows of this class, each pair holds the same value.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('BBK VIVO X1S',					'4.2.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'8000',		'8000',		'1',		'85',		'1',	'0',	'0')  ");
		// This is the only row in this class with isSoundeffect '1'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('BBK VIVO XPLAY',				'4.2.2',	'400',		'1',		'8000',		'8000',		'1',		'0',		'0',		'8000',		'8000',		'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('BBK VIVO V1',					'2.3.3',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
	}
}
