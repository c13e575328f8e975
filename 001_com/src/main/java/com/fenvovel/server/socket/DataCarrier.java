/*
 * Holds a raw message payload together with the optional FlagByte that describes it; the flag
 * stays null until set.
 */
package com.fenvovel.server.socket;

public class DataCarrier {
    public byte[] data = null;
    
    FlagByte flag;
    
    public DataCarrier() {
    }
    
    public DataCarrier(byte[] data) {
        this.data = data;
    }
    
    public FlagByte getFlag() {
        return flag;
    }
    
    public void setFlag(FlagByte flag) {
        this.flag = flag;
    }
}
