// Stand-in for one piece of a prompt-library prompt: the wave file that plays it and its transcription.
package com.fenvovel.voice.metaplayable;

public class MetaPlayableAtom {
    private final String waveFile;
    private final String transcription;

    public MetaPlayableAtom(String waveFile, String transcription) {
        this.waveFile = waveFile;
        this.transcription = transcription;
    }

    /** Relative path of the audio, ending in a three-letter extension. */
    public String getWaveFile() {
        return waveFile;
    }

    public String getTranscription() {
        return transcription;
    }
}
