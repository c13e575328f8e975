// Stand-in for the prompt library's file helper: the relative path of a prompt file,
// <type>/<category>/<locale>/<gender>/<name>.<extension>.
package com.fenvovel.voice.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TnFileUtil {
    private static final Map<String, String> extensions = new HashMap<String, String>();

    static {
        String[] pairs = {"AMR", "amr", "MP3", "mp3", "WAV", "wav", "GSM", "wav", "QCP", "qcp", "QCELP", "qcp",
            "3GP", "3gp", "3GPP", "3gp", "AAC", "aac", "MID", "mid", "MIDI", "mid", "OGG", "ogg"};
        for (int i = 0; i < pairs.length; i += 2) {
            extensions.put(pairs[i], pairs[i + 1]);
        }
    }

    public static String buildPromptPath(String promptName, String audioType, String category, Locale locale,
            String gender) throws UnsupportedAudioFormatException {
        String extension = audioType == null ? null : extensions.get(audioType.trim().toUpperCase());
        if (extension == null) {
            throw new UnsupportedAudioFormatException("No prompts in audio format '" + audioType + "'");
        }
        StringBuffer path = new StringBuffer(audioType.trim().toLowerCase());
        if (category != null && category.length() > 0) {
            path.append('/').append(category);
        }
        path.append('/').append(locale);
        if (gender != null && gender.length() > 0) {
            path.append('/').append(gender);
        }
        return path.append('/').append(promptName).append('.').append(extension).toString();
    }
}
