/*
 * Describes a room by an id and a name held in two public strings. toString prints both, for
 * example "RoomBean [roomId=1, roomNam=Hall]".
 */
package com.fenreria.android.remote.bean;

public class RoomBean {

    public String roomId;
    public String roomNam;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomNam() {
        return roomNam;
    }

    public void setRoomNam(String roomNam) {
        this.roomNam = roomNam;
    }

    @Override
    public String toString() {
        return "RoomBean [roomId=" + roomId + ", roomNam=" + roomNam + "]";
    }

}
