// Stand-in for the text-to-speech client's result: status code (0 = success), success flag and audio.
package com.fenvovel.audio.client;

public class AudioStatus {
    public static final int SUCCESS = 0;

    private int statusCode = SUCCESS;
    private byte[] data;

    public AudioStatus() {
    }

    public AudioStatus(int statusCode, byte[] data) {
        this.statusCode = statusCode;
        this.data = data;
    }

    public boolean isSucc() {
        return statusCode == SUCCESS && data != null;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public byte[] getData() {
        return data;
    }
}
