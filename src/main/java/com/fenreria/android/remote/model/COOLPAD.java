/*
 * Writes a fixed table of per-model audio settings into the TB_PHONE_PARAMETER table of a
 * caller-supplied SQLite database. The single static insert method issues sixteen INSERT
 * statements in sequence. Each names the same sixteen columns and supplies sixteen quoted literal
 * values, so one call adds sixteen rows, each keyed by a model string and an OS version string.
 * Nothing here creates the table, opens a transaction or checks for existing rows. The caller must
 * pass an open, writable database whose table already has these columns.
 */
package com.fenreria.android.remote.model;

import android.database.sqlite.SQLiteDatabase;

public class COOLPAD {
	public static int sum=0;
	// Seeds TB_PHONE_PARAMETER with audio parameters for Coolpad/Yulong models
	public static void insert(SQLiteDatabase db){
		// Every value is a single-quoted string literal, even the numeric ones, so how each is
		// stored depends on the column affinity the table declares. The tabs and spaces
		// concatenated after each value sit outside the quotes and do not become part of the
		// stored text. Each row goes through its own execSQL call, and if one throws SQLException,
		// the rows already written stay unless the caller wraps insert in a transaction. In all
		// sixteen rows isSoundeffect, lastreading and playtime are '0', oldSendspeed is '1' and
		// streamVolume is '85'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER "+
				"(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,"+
				"oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+ 
				"values("+
				"'COOLPAD 5210D',	"+
				"'2.3.5',	"+	
				"'300',		"+
				"'0',		"+
				"'44100',	"+
				"'44100',	"+
				"'4',		"+
				"'0',		"+
				"'0',		"+
				"'44100',	"+
				"'44100',	"+
				"'1',		"+
				"'85',		"+
				"'1',	"+
				"'0',	"+
				"'0')  "
		);
		
		// Matches the first row except for the model string, OSname '4.1.2' and headlength '200'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER "+
				"(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,"+
				"oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+ 
				"values("+
				"'YULONG COOLPAD 5930',	"+
				"'4.1.2',	"+	
				"'200',		"+
				"'0',		"+
				"'44100',	"+
				"'44100',	"+
				"'4',		"+
				"'0',		"+
				"'0',		"+
				"'44100',	"+
				"'44100',	"+
				"'1',		"+
				"'85',		"+
				"'1',	"+
				"'0',	"+
				"'0')  "
		);
		
		db.execSQL(" Insert into TB_PHONE_PARAMETER "+
				"(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,"+
				"oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+ 
				"values("+
				"'COOLPAD 7020',	"+
				"'2.3.5',	"+	
				"'300',		"+
				"'0',		"+
				"'44100',	"+
				"'44100',	"+
				"'4',		"+
				"'0',		"+
				"'0',		"+
				"'44100',	"+
				"'44100',	"+
				"'1',		"+
				"'85',		"+
				"'1',	"+
				"'0',	"+
				"'0')  "
		);
		db.execSQL(" Insert into TB_PHONE_PARAMETER "+
				"(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,"+
				"oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+ 
				"values("+
				"'YULONG 7230-B',	"+
				"'2.3.5',	"+	
				"'300',		"+
				"'0',		"+
				"'44100',	"+
				"'44100',	"+
				"'4',		"+
				"'0',		"+
				"'0',		"+
				"'44100',	"+
				"'44100',	"+
				"'1',		"+
				"'85',		"+
				"'1',	"+
				"'0',	"+
				"'0')  "
		);
		// Departs from the common pattern with headlength '400' and sendspeed '3' instead of '4'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER "+
				"(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,"+
				"oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+ 
				"values("+
				"'COOLPAD 7235',	"+
				"'4.0.4',	"+	
				"'400',		"+
				"'0',		"+
				"'44100',	"+
				"'44100',	"+
				"'3',		"+
				"'0',		"+
				"'0',		"+
				"'44100',	"+
				"'44100',	"+
				"'1',		"+
				"'85',		"+
				"'1',	"+
				"'0',	"+
				"'0')  "
		);
		
		// The only row with pausestype '1' and a nonzero streamVolumeflags ('4'), and the one with
		// the largest headlength, '500'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER "+
				"(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,"+
				"oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+ 
				"values("+
				"'YULONG COOLPAD 7269',	"+
				"'4.2.1',	"+	
				"'500',		"+
				"'0',		"+
				"'44100',	"+
				"'44100',	"+
				"'4',		"+
				"'1',		"+
				"'0',		"+
				"'44100',	"+
				"'44100',	"+
				"'1',		"+
				"'85',		"+
				"'1',	"+
				"'0',	"+
				"'4')  "
		);
		
		// The model string has no space before the number, and this row is separate from the 7295A
		// row further down, which has a different OSname and sendspeed '3' instead of '4'. Its
		// decodeprm is '0', as in the 8150 and 9900O rows.
		db.execSQL(" Insert into TB_PHONE_PARAMETER "+
				"(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,"+
				"oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+ 
				"values("+
				"'COOLPAD7295',	"+
				"'4.0.3',	"+	
				"'200',		"+
				"'0',		"+
				"'44100',	"+
				"'44100',	"+
				"'4',		"+
				"'0',		"+
				"'0',		"+
				"'44100',	"+
				"'44100',	"+
				"'1',		"+
				"'85',		"+
				"'0',	"+
				"'0',	"+
				"'0')  "
		);
		
		// The only row that uses 8000 in all four sample-rate columns, and it pairs that rate with
		// sendspeed '1'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER "+
				"(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,"+
				"oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+ 
				"values("+
				"'YULONG COOLPAD8050',	"+
				"'2.3.5',	"+	
				"'300',		"+
				"'0',		"+
				"'8000',	"+
				"'8000',	"+
				"'1',		"+
				"'0',		"+
				"'0',		"+
				"'8000',	"+
				"'8000',	"+
				"'1',		"+
				"'85',		"+
				"'1',	"+
				"'0',	"+
				"'0')  "
		);
		
		// The only row whose old sample rates ('16000') differ from its current ones ('44100').
		// Every other row repeats inSampleF and outSampleF in oldInSampleF and oldOutSampleF.
		db.execSQL(" Insert into TB_PHONE_PARAMETER "+
				"(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,"+
				"oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+ 
				"values("+
				"'COOLPAD COOLPAD8070',	"+
				"'2.3.5',	"+	
				"'300',		"+
				"'0',		"+
				"'44100',	"+
				"'44100',	"+
				"'4',		"+
				"'0',		"+
				"'0',		"+
				"'16000',	"+
				"'16000',	"+
				"'1',		"+
				"'85',		"+
				"'1',	"+
				"'0',	"+
				"'0')  "
		);
		
		db.execSQL(" Insert into TB_PHONE_PARAMETER "+
				"(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,"+
				"oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+ 
				"values("+
				"'YULONG 8077',	"+
				"'2.3.7',	"+	
				"'200',		"+
				"'0',		"+
				"'44100',	"+
				"'44100',	"+
				"'4',		"+
				"'0',		"+
				"'0',		"+
				"'44100',	"+
				"'44100',	"+
				"'1',		"+
				"'85',		"+
				"'1',	"+
				"'0',	"+
				"'0')  "
		);
		
		// Keeps the 44100 rates but uses sendspeed '1', the same value as the 8000 row.
		db.execSQL(" Insert into TB_PHONE_PARAMETER "+
				"(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,"+
				"oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+ 
				"values("+
				"'COOLPAD 8085',	"+
				"'4.0.3',	"+	
				"'300',		"+
				"'0',		"+
				"'44100',	"+
				"'44100',	"+
				"'1',		"+
				"'0',		"+
				"'0',		"+
				"'44100',	"+
				"'44100',	"+
				"'1',		"+
				"'85',		"+
				"'1',	"+
				"'0',	"+
				"'0')  "
		);
		// Its model string starts with 'unknow' instead of a brand prefix like the other rows, and
		// it has decodeprm '0'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER "+
				"(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,"+
				"oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+ 
				"values("+
				"'unknow 8150',	"+
				"'4.0.3',	"+	
				"'200',		"+
				"'0',		"+
				"'44100',	"+
				"'44100',	"+
				"'4',		"+
				"'0',		"+
				"'0',		"+
				"'44100',	"+
				"'44100',	"+
				"'1',		"+
				"'85',		"+
				"'0',	"+
				"'0',	"+
				"'0')  "
		);
		db.execSQL(" Insert into TB_PHONE_PARAMETER "+
				"(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,"+
				"oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+ 
				"values("+
				"'YULONG 8180',	"+
				"'2.3.7',	"+	
				"'200',		"+
				"'0',		"+
				"'44100',	"+
				"'44100',	"+
				"'4',		"+
				"'0',		"+
				"'0',		"+
				"'44100',	"+
				"'44100',	"+
				"'1',		"+
				"'85',		"+
				"'1',	"+
				"'0',	"+
				"'0')  "
		);
		db.execSQL(" Insert into TB_PHONE_PARAMETER "+
				"(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,"+
				"oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+ 
				"values("+
				"'YULONG 9900O',	"+
				"'4.0.3',	"+	
				"'200',		"+
				"'0',		"+
				"'44100',	"+
				"'44100',	"+
				"'4',		"+
				"'0',		"+
				"'0',		"+
				"'44100',	"+
				"'44100',	"+
				"'1',		"+
				"'85',		"+
				"'0',	"+
				"'0',	"+
				"'0')  "
		);
		// One of three rows with sendspeed '3', alongside the 7235 and 7295A rows.
		db.execSQL(" Insert into TB_PHONE_PARAMETER "+
				"(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,"+
				"oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+ 
				"values("+
				"'YULONG 5876',	"+
				"'4.0.4',	"+	
				"'200',		"+
				"'0',		"+
				"'44100',	"+
				"'44100',	"+
				"'3',		"+
				"'0',		"+
				"'0',		"+
				"'44100',	"+
				"'44100',	"+
				"'1',		"+
				"'85',		"+
				"'1',	"+
				"'0',	"+
				"'0')  "
		);
		// The last of the sixteen rows. Calling insert again appends another full set, and whether
		// duplicate model rows are refused depends only on constraints the table itself declares.
		db.execSQL(" Insert into TB_PHONE_PARAMETER "+
				"(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,"+
				"oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+ 
				"values("+
				"'COOLPAD 7295A',	"+
				"'4.1.2',	"+	
				"'200',		"+
				"'0',		"+
				"'44100',	"+
				"'44100',	"+
				"'3',		"+
				"'0',		"+
				"'0',		"+
				"'44100',	"+
				"'44100',	"+
				"'1',		"+
				"'85',		"+
				"'1',	"+
				"'0',	"+
				"'0')  "
		);
	}
}
