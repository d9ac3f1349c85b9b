package com.fenreria.android.remote.bean;

/**
 * A row of the RMTLIKEKEY table: the same RMTID, Key and data strings as RMTStudyKey.
 */
public class RMTLIKEKey extends RMTStudyKey {
}
