/*
 * Precomputed sine tables of 3000 entries, where entry i holds sin(i*SIN_POINT_RAD) as a double,
 * as a 16-bit value scaled by MAX_VALUE_16 and as an 8-bit value scaled by 127.
 */
package com.fenreria.android.remote.data;

public class SinValues {
	public static final double PI2 			= 2.0D * Math.PI;
	private static final int VALUES_LENGTH 	= 3000 ;

	private static final double SIN_POINT_RAD 				= 0.0020943951023931952;
	private static final double SIN_POINT_RAD_REC 			= 477.46482927568604;

	public static final double[] SIN_VALUES_D	= new double[VALUES_LENGTH] ;
	
	public static final short[] SIN_VALUES_16 = new short[VALUES_LENGTH];
	public static  final int    MAX_VALUE_8 = 127;  
	public static  int    MAX_VALUE_16 = 32767;    //标定幅值 16位信号   
	public static final byte[] SIN_VALUES_8 = new byte[VALUES_LENGTH];
	
	static { 
		for (int i = 0; i < VALUES_LENGTH; i++) {
			SIN_VALUES_D[i] = Math.sin((double)i * SIN_POINT_RAD);
			SIN_VALUES_16[i] = (short)(SIN_VALUES_D[i] * MAX_VALUE_16);
			SIN_VALUES_8[i] = (byte)(SIN_VALUES_D[i] * MAX_VALUE_8);
		}
	}
	/**
	 * Rescales only the 16-bit table to the new amplitude; it reads from the double table, so
	 * repeated calls do not compound.
	 */
	public  static void initSIN_VALUES_16(int paravalue){
		for (int i = 0; i < VALUES_LENGTH; i++) {
			MAX_VALUE_16=paravalue;
			SIN_VALUES_16[i] = (short)(SIN_VALUES_D[i] * MAX_VALUE_16);
		}
	}
	/**
	 * Maps an angle to a table index; only one 2π is removed, so the angle must lie in [0, 4π).
	 */
	public  static int getSinValueIndex(double rad){
		return (int)( ( rad >= PI2 ? rad - PI2 : rad ) * SIN_POINT_RAD_REC );
	}
	
}
