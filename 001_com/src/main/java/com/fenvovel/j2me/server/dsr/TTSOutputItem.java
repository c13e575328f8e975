package com.fenvovel.j2me.server.dsr;

/**
 * TTS output object representing one output TTS item.
 */
public class TTSOutputItem {
    /**
     * -1 means no match code has been set. The other fields default to empty strings and null
     * audio until TTSService fills them from the response.
     */
    private int ttsMatchErrorCode = -1;
    private String speechText = "";
    private String outAudioCodec = "";
    private String errorString = "";
    private byte [] audio = null;
    

    /**
     * Sets the ttsMatchErrorCode.
     * @param code The ttsMatchErrorCode to set
     */
    public void setTTSMatchErrorCode(int code){
        this.ttsMatchErrorCode = code;
    }
    
    /**
     * Returns the ttsMatchErrorCode.
     * @return int
     */
    public int getTTSMatchErrorCode() {
        return ttsMatchErrorCode;
    }

    /**
     * Sets the speechText.
     * @param speechText The speechText to set
     */
    public void setSpeechText(String speechText){
        this.speechText = speechText ;
    }
    
    /**
     * Returns the speechText.
     * @return String
     */
    public String getSpeechText() {
        return speechText;
    }

    /**
     * Sets the outAudioCodec.
     * @param audioCodec The outAudioCodec to set
     */
    public void setOutAudioCodec(String audioCodec) {
        this.outAudioCodec = audioCodec;
    }

    /**
     * Returns the outAudioCodec.
     * @return String
     */
    public String getOutAudioCodec() {
        return outAudioCodec;
    }

    /**
     * Sets the errorString.
     * @param errorString The errorString to set
     */
    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    /**
     * Returns the errorString.
     * @return String
     */
    public String getErrorString() {
        return errorString;
    }
    
    /**
     * @param audio audio data
     */
    public void setAudio(byte[] audio){
        // Keeps the caller's array rather than a copy, so later changes to that array show through
        // getAudio.
        this.audio = audio;
    }
    
    /**
     * @return byte [] audio data
     */
    public byte[] getAudio(){
        return this.audio;
    }
}
