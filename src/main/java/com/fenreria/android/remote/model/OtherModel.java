/*
 * Seeds TB_PHONE_PARAMETER by running a fixed list of SQL INSERT statements, one row per device
 * model string, through a SQLiteDatabase supplied by the caller. Every statement names the same
 * sixteen columns in the same order, so you read a row by matching each quoted value to its place
 * in that column list. The sibling classes in this package follow the same pattern for other
 * groups of model strings.
 */
package com.fenreria.android.remote.model;

import android.database.sqlite.SQLiteDatabase;

/**
 * Has only the static insert method and keeps no state, so no instance is needed.
 */
public class OtherModel {
	/**
	 * Expects an open, writable database where TB_PHONE_PARAMETER already has these columns. The
	 * eleven statements run one by one with no transaction here, so if execSQL throws SQLException
	 * partway, the earlier rows stay written. No OR IGNORE or OR REPLACE clause is used, so a
	 * second call adds duplicates or fails, depending on the table's constraints.
	 */
	public static void insert(SQLiteDatabase db) {
		// Values are positional, from modelnumber first to streamVolumeflags last. The tabs
		// between literals are SQL whitespace and are not stored. Each value is a quoted text
		// literal, so the declared column types decide how '44100' is kept.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('TCLW989',			'2.3',		'200',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',		'44100',	'1',		'85',		'0',	'0',	'0')  ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ALPS GLX L100+',		'4.0.3',	'1000',		'0',		'8000',		'8000',		'1',		'0',		'0',		'8000',		'8000',			'1',		'85',		'0',	'0',	'0')  ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ALPS G9',			'2.3',		'800',		'0',		'8000',		'8000',		'1',		'0',		'0',		'8000',		'8000',			'1',		'85',		'0',	'0',	'0')  ");
		// This is the only row in this file with a nonzero playtime ('200'); every other row here
		// stores '0'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('SPREADTRUM DESAY TS1018','4.0.3','200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'0',	'200',	'0')  ");
		// This row differs from the rest of the file in several columns at once. All four rate
		// columns are '16000', sendspeed and oldSendspeed are both '2', and streamVolume is '90'
		// rather than '85'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('SPRD DESAY TS908',		'4.0.3','200',		'0',		'16000',	'16000',	'2',		'1',		'0',		'16000',		'16000',	'2',		'90',		'0',	'0',	'0')  ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HISENSE HS-U958',	'4.1.2',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('TCT ALCATEL ONE Touch 986',		'2.2.1',		'300',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('UNKNOWN HA2ER HW-w910',		'4.0.4',		'800',		'0',		'44100',	'44100',	'1',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('GIONEE GN380',		'2.3.4',		'200',		'0',		'8000',		'8000',		'1',		'1',		'0',		'8000',		'8000',		'1',		'85',		'0',	'0',	'0')  ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('GIONEE GN100',		'2.3.6',		'800',		'0',		'8000',		'8000',		'1',		'1',		'0',		'8000',		'8000',		'1',		'85',		'0',	'0',	'0')  ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('SNDA.COM BAMBOOK S1',			'4.1.1',		'300',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");

	}
}
