/*
 * Enumerates two command type constants, FSKTYPE and F2FTYPE.
 */
package com.fenreria.android.remote.data;

public enum CommandType {
	FSKTYPE,F2FTYPE;
}
