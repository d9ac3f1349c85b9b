/*
 * Reports whether a version name fully matches any listed entry, each used as a regex whose dots
 * match any character.
 */
package com.fenreria.android.remote.data;

public class AishuaVer {

	
	private static String [] VERLIST = {"vAC3.00","vAC3.01","TAC3.00"};
	public static boolean mathes(String verName){
		for(int i =0,len = VERLIST.length;i<len;i++){
			if(verName.matches(VERLIST[i])){
				return true;
			}else{
				continue;
			}
		}
		return false;
	}
	
	
}
