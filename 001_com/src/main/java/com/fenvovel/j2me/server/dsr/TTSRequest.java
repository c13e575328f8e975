package com.fenvovel.j2me.server.dsr;

import com.fenvovel.j2me.datatypes.TxNode;

import java.util.Vector;

/**
 * TTS request object representing one TTS request.
 */
public class TTSRequest {
    //request type
    public static final int TTS_REQUEST = 88201;
    
    /**
     * Sent as the first message of the root node unless replaced with setVersion.
     */
    private String version = "nss-1.0";
    private String locale = "";
    private String tnContext = "";
    /**
     * Stays -1 unless set, and is written into the request unchanged.
     */
    private int requestType = -1;
    private Vector ttsInputs;
    
    /**
     * Sets the nss version.
     * @param version The version to set
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns the nss version.
     * @return String
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the locale.
     * @param locale The locale to set
     */
    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * Returns the locale.
     * @return String
     */
    public String getLocale() {
        return locale;
    }

    /**
     * Sets the tnContext.
     * @param tnContext The tnContext to set
     */
    public void setTnContext(String tnContext) {
        this.tnContext = tnContext;
    }

    /**
     * Returns the tnContext.
     * @return String
     */
    public String getTnContext() {
        return tnContext;
    }

    /**
     * Sets the requestType.
     * @param requestType The requestType to set
     */
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /**
     * Returns the requestType.
     * @return int
     */
    public int getRequestType() {
        return requestType;
    }
    
    /**
     * Sets the TTS inputs.
     * @param ttsInputs
     */
    public void setTTSInputs(Vector ttsInputs){
        // Keeps the caller's Vector, so later addTTSInput calls append to that same Vector.
        this.ttsInputs = ttsInputs;
    }
    
    /**
     * add the TTS input to the TTS inputs vector.
     * @param ttsInput
     */
    public void addTTSInput(TTSInputItem ttsInput){
        // Created lazily, so getTTSInputs returns null until an input is added or set.
        if(this.ttsInputs == null){
            this.ttsInputs = new Vector();
        }
        this.ttsInputs.add(ttsInput);
    }

    /**
     * Returns the tts inputs.
     * @return Vector
     */
    public Vector getTTSInputs() {
        return ttsInputs;
    }

    /**
     * Convert tts request to server request node.
     * @return request node
     */
    public TxNode toRequestNode(){
        // Fields go out by position, so this order must match what the TTS service reads. The root
        // holds the value TTS_REQUEST and the version message. Its one child holds the request
        // type, locale and TN context. Each input then becomes a grandchild, with codec before
        // text.
        TxNode node = new TxNode();
        node.addValue(TTS_REQUEST);

        //add version
        node.addMsg(getVersion());

        //TTS request
        TxNode ttsRequestNode = new TxNode();
        node.addChild(ttsRequestNode);

        //add TTS request type
        ttsRequestNode.addValue(this.requestType);

        //add locale
        ttsRequestNode.addMsg(this.locale);

        //add TN context
        ttsRequestNode.addMsg(this.tnContext);

        TTSInputItem ttsInput;
        TxNode ttsInputNode;
        // With no inputs, the request carries no input nodes at all.
        if(ttsInputs!=null){
            for (int i = 0; i < ttsInputs.size(); i++) {
                // Every element must be a TTSInputItem, or this cast throws.
                ttsInput = (TTSInputItem) ttsInputs.get(i);
                ttsInputNode = new TxNode();
                ttsRequestNode.addChild(ttsInputNode);

                // add output codec and speech text
                ttsInputNode.addMsg(
                    ttsInput.getOutAudioCodec());
                ttsInputNode.addMsg(ttsInput.getSpeechText());
            }
        }
        
        return node;
    }
}
