/*
 * Inserts seven fixed rows into TB_PHONE_PARAMETER, each through its own execSQL call, with the
 * same sixteen-column list as the other classes in this package. Every row here uses '44100' for
 * all four rate columns and '85' for streamVolume.
 */
package com.fenreria.android.remote.model;

import android.database.sqlite.SQLiteDatabase;

public class  TIANYU {
	/**
	 * Needs an open, writable database with the table already created. There is no transaction
	 * here, so a SQLException on one statement leaves the earlier rows written.
	 */
	public static void insert(SQLiteDatabase db) {
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('K-TOUCH E800',							'2.2.2',	'200',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('UNKNOWN W606',								'2.2.2',	'200',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		// OSname here is longer text than the dotted numbers in the other rows. The column simply
		// receives this literal text as given.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('UNKNOWN K-TOUCH W619',					'1.5.1.15-RT-20120714.122512',	'200',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('NVIDIA W806',								'1.6.1',	'200',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		// This is the only row in this class with sendspeed '3' and pausestype '0'; it also sets
		// decodeprm to '1'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('WST K-TOUCH U7',							'4.0.4',	'200',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		// This row and the next are the only ones here with headlength '300', and both pair it
		// with decodeprm '1'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('K-TOUCH U86',				'4.1.2',	'300',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('UNKNOWN K-TOUCH U6',							'4.0.4',	'300',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");

	}
}
