/*
 * Seeds the phone parameter table with three fixed rows, one per MEIZU model string, by running
 * literal INSERT statements on a database the caller supplies; the table must already exist with
 * these sixteen columns.
 */
package com.fenreria.android.remote.model;

import android.database.sqlite.SQLiteDatabase;

public class MEIZU {
    /**
     * Each call appends the rows again with no existence check, so repeated calls add duplicates
     * unless a table constraint rejects them.
     */
    public static void insert(SQLiteDatabase db){
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MEIZU MEIZU MX',	'2.3.5',	'300',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
        // The extra tabs lie outside the quoted literals, so they are SQL whitespace and change no
        // stored value.
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MEIZU M032',			'2.3',		'100',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',		'1',		'85',		'0',	'0',	'0')  ");
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MEIZU M040',	'4.1.1',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
    }
}
