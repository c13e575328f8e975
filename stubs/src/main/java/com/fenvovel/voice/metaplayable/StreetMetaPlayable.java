// Stand-in for the prompt library's street-name prompt: the name is split into directions, street
// types (one atom each) and the name proper (one atom), each played from
// <prompt type>/names/<language locale>[/<guide tone>]/<words>.wav.
package com.fenvovel.voice.metaplayable;

import com.fenvovel.voice.util.TnStringUtil_Navteq;

import java.util.Locale;

public class StreetMetaPlayable extends MetaPlayable {

    public StreetMetaPlayable(String streetName, Locale geoLocale, Locale langLocale, String promptType,
            String guideToneName, String dataset) {
        String dir = promptType + "/names/" + langLocale + (guideToneName == null ? "" : "/" + guideToneName) + "/";
        String[] words = TnStringUtil_Navteq.expandKeywords(streetName == null ? "" : streetName).toUpperCase().split("\\s+");
        StringBuffer name = new StringBuffer();
        for (int i = 0; i < words.length; i++) {
            if (words[i].length() == 0) {
                continue;
            }
            if (TnStringUtil_Navteq.isKeyword(words[i]) && words.length > 1) {
                add(dir, name);
                add(dir, new StringBuffer(words[i]));
            } else {
                name.append(name.length() == 0 ? "" : " ").append(words[i]);
            }
        }
        add(dir, name);
    }

    private void add(String dir, StringBuffer words) {
        if (words.length() > 0) {
            String text = words.toString();
            atoms.add(new MetaPlayableAtom(dir + text.toLowerCase().replaceAll("[^\\p{L}\\p{N}]+", "_") + ".wav", text));
            words.setLength(0);
        }
    }
}
