/*
 * Holds a type name string and a byte array through plain getters and setters that store the given
 * references without checks, and formats both for logging.
 */
package com.fenvovel.j2me.datatypes;

public class ProtocolBuffer {
    String objType;
    byte [] bufferData; 

    public String getObjType() {
        return objType;
    }

    public void setObjType(String objType) {
        this.objType = objType;
    }

    public byte[] getBufferData() {
        return bufferData;
    }

    public void setBufferData(byte[] bufferData) {
        this.bufferData = bufferData;
    }
    
    public String toString(){
    	StringBuffer sb = new StringBuffer();
    	sb.append(" ObjectType : " + this.objType);
    	// Null and empty arrays both print as size zero.
    	if(this.bufferData!=null && this.bufferData.length>0){
    		sb.append(" BufferData Size : " + this.bufferData.length);
    	}else{
    		sb.append(" BufferData Size is zero");
    	}
    	return sb.toString();
    }

}
