/*
 * Decodes a single option byte into bit tests for UTF-8 encoding and timestamp presence, and also
 * carries a client timestamp and a URL that callers set separately.
 */
package com.fenvovel.server.socket;

public class FlagByte
{
    /**
     * These masks are public and non-final, so reassigning one changes the tests for every
     * instance.
     */
    public static int ENABLE_UTF8_ENCODING = 0x1;
    public static int HAS_TIMESTAMP = 0x2;
    
    private byte flag;
    
    public FlagByte(byte b) {
        flag = b;
    }
    
    public boolean enableUTF8Encoding() {
        // Tests bit 0x1; for example a byte of 0x3 sets both this and the timestamp bit, so both
        // tests return true.
        return (flag & ENABLE_UTF8_ENCODING) == ENABLE_UTF8_ENCODING;
    }
    
    public boolean hasTimestamp() {
        return (flag & HAS_TIMESTAMP) == HAS_TIMESTAMP;
    }
    
    public static void main(String [] args) {    
        byte b = 0x3;
        FlagByte fb = new FlagByte(b);
        System.out.println("enableUTF8Encoding():" + fb.enableUTF8Encoding());
        System.out.println("hasTimestamp():" + fb.hasTimestamp());
    }
    
    
    public String getEncoding() {
        if(enableUTF8Encoding()) {
            return "UTF-8";
        }
        
        // Will the client ever leave the encoding undefined?
        // Maybe we should throw exception in letting the client
        // set the encoding explicitly.
        return null;
    }
    
    long clientTimestamp = 0;
    
    public long getClientTimestamp()
    {
        return clientTimestamp;
    }

    public void setClientTimestamp(long clientTimestamp)
    {
        this.clientTimestamp = clientTimestamp;
    }

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
