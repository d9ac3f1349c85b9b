/*
 * Seeds the TB_PHONE_PARAMETER table with fixed per-model audio parameter rows for three handset
 * models, one INSERT per model. The caller must pass an open, writable database in which that
 * table already exists with all sixteen listed columns.
 */
package com.fenreria.android.remote.model;

import android.database.sqlite.SQLiteDatabase;

public class LG {
    /**
     * Nothing here checks for existing rows, so a repeat call inserts the rows again. If execSQL
     * throws SQLException, rows already inserted stay unless the caller wraps this in a
     * transaction.
     */
    public static void insert(SQLiteDatabase db){
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LGE LG-C550',	'2.2.1',	'300',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LGE LG-C660',	'2.3.4',	'300',		'0',		'44100',	'44100',	'3',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
        // Unlike the two rows above, this row uses 8000 for all sample-rate columns, 400 for
        // headlength, 1 for decodeprm and 100 for playtime.
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LGE LG-P503',	'2.3.4',	'400',		'0',		'8000',		'8000',		'1',		'1',		'0',		'8000',		'8000',		'1',		'85',		'1',	'100',	'0')  ");
    }
}
