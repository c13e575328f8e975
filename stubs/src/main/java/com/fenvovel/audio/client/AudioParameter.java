// Stand-in for the text-to-speech client's request: prompt type, text ("::" separates the parts of
// an address, "][" two addresses), geographic and language locale, audio format, extra parameters.
package com.fenvovel.audio.client;

import java.util.Hashtable;
import java.util.Locale;

public class AudioParameter {
    private final String text;
    private final String audioFormat;

    public AudioParameter(String type, String text, Locale geographicLocale, Locale languageLocale, String audioFormat,
            Hashtable extraParameters) {
        this.text = text;
        this.audioFormat = audioFormat;
    }

    public String getText() {
        return text;
    }

    public String getAudioFormat() {
        return audioFormat;
    }
}
