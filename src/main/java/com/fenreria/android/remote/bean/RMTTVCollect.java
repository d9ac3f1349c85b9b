/*
 * Records one saved TV channel as four strings: an id, a channel, a channel name and a key. They
 * are set one by one through setters or all at once through inset.
 */
package com.fenreria.android.remote.bean;

public class RMTTVCollect {
    public String TVid;
    public String TVch;
    public String TVchName;
    public String TVkey;

    public String getTVid() {
        return TVid;
    }

    public void setTVid(String tVid) {
        TVid = tVid;
    }


    public String getTVch() {
        return TVch;
    }

    public void setTVch(String tVch) {
        TVch = tVch;
    }


    public String getTVchName() {
        return TVchName;
    }

    public void setTVchName(String tVchName) {
        TVchName = tVchName;
    }


    public String getTVkey() {
        return TVkey;
    }

    public void setTVkey(String tVkey) {
        TVkey = tVkey;
    }

    /**
     * The second argument goes to TVchName and the third to TVch, the reverse of the field order,
     * so callers must pass the name before the channel.
     */
    public void inset(String id, String tv_name, String tv, String tv_key) {
        TVid = id;
        TVch = tv;
        TVchName = tv_name;
        TVkey = tv_key;
    }


    @Override
    public String toString() {
        return "RMTTVCollect [TVid=" + TVid + ", TVchName=" + TVchName
                + ", TVch=" + TVch + ", TVkey=" + TVkey + "]";
    }

}
