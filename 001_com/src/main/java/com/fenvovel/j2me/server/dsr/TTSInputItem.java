package com.fenvovel.j2me.server.dsr;

/**
 * TTS input item object representing one input TTS item.
 */
public class TTSInputItem {
    private String outAudioCodec = "";
    private String speechText = "";
    
    /**
     * Stores both values as given. Passing null replaces the empty-string defaults.
     */
    public TTSInputItem(String audioCodec,String text){
        this.outAudioCodec = audioCodec;
        this.speechText = text;
    }

    /**
     * Returns the outAudioCodec.
     * @return String
     */
    public String getOutAudioCodec() {
        return outAudioCodec;
    }

    /**
     * Returns the speechText.
     * @return String
     */
    public String getSpeechText() {
        return speechText;
    }
}
