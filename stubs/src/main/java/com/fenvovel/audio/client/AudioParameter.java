// Stand-in for the text-to-speech client's request: prompt type, text ("::" separates the parts of
// an address, "][" two addresses), geographic and language locale, audio format, extra parameters.
package com.fenvovel.audio.client;

import java.util.Hashtable;
import java.util.Locale;

public class AudioParameter {
    private final String type;
    private final String text;
    private final Locale geographicLocale;
    private final Locale languageLocale;
    private final String audioFormat;
    private final Hashtable extraParameters;

    public AudioParameter(String type, String text, Locale geographicLocale, Locale languageLocale, String audioFormat,
            Hashtable extraParameters) {
        this.type = type;
        this.text = text;
        this.geographicLocale = geographicLocale;
        this.languageLocale = languageLocale;
        this.audioFormat = audioFormat;
        this.extraParameters = extraParameters;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public Locale getGeographicLocale() {
        return geographicLocale;
    }

    public Locale getLanguageLocale() {
        return languageLocale;
    }

    public String getAudioFormat() {
        return audioFormat;
    }

    public Hashtable getExtraParameters() {
        return extraParameters;
    }
}
