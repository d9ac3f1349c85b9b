/*
 * Seeds the phone parameter table with eight fixed rows for OPPO-family model strings through
 * literal INSERT statements on a caller-supplied database, using the same column order as
 * MEIZU.insert. Rows are keyed by the model string, and some of those strings begin with ALPS or
 * UNKNOWN rather than OPPO.
 */
package com.fenreria.android.remote.model;

import android.database.sqlite.SQLiteDatabase;

public class OPPO {

    /**
     * Like MEIZU.insert, it adds rows unconditionally, so a second call repeats all eight; the
     * statements run in order, and one that fails throws after the earlier inserts have already
     * executed unless the caller holds a transaction.
     */
    public static void insert(SQLiteDatabase db){
        // Only this row uses headlength 600 and decodeprm 1; every other row here has decodeprm 0.
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ALPS R801',	'2.3.6',	'600',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('UNKNOWN R803',	'2.3.6',	'200',		'0',		'8000',	'8000',	'1',		'1',		'0',		'8000',	'8000',	'1',		'85',		'0',	'0',	'0')  ");
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ALPS R811',	'4.0.4',	'300',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'0',	'0',	'0')  ");
        // Here the current rates of 24000 and sendspeed 3 differ from the old columns, which keep
        // 8000 and 1; across these rows sendspeed follows the rate: 8000 with 1, 24000 with 3,
        // 44100 with 4.
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ALPS R817',	'4.0.4',	'200',		'0',		'24000',	'24000',	'3',		'1',		'0',		'8000',	'8000',	'1',		'85',		'0',	'0',	'0')  ");
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ALPS U701T',	'4.0.4',	'200',		'0',		'8000',	'8000',	'1',		'1',		'0',		'8000',	'8000',	'1',		'85',		'0',	'0',	'0')  ");
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('UNKNOWN X903',	'2.3.6',	'200',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
        // The model key is stored exactly as written, lowercase x included, and SQLite's default
        // comparison is case-sensitive, so it does not equal 'OPPO X905'.
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('OPPO x905',	'2.3.6',	'200',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
        // As in the R817 row, current rates of 44100 sit beside old rates of 8000.
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('OPPO X909',	'4.1.1',	'200',		'0',		'44100',	'44100',	'4',		'1',		'0',		'8000',	'8000',	'1',		'85',		'0',	'0',	'0')  ");
    }
}
