// Stand-in for the prompt library's street-name normaliser (NAVTEQ abbreviations): expands
// directions, street types and other abbreviations into the words to speak, keeping the word's case.
package com.fenvovel.voice.util;

import java.util.HashMap;
import java.util.Map;

public class TnStringUtil_Navteq {
    private static final Map<String, String> directions = new HashMap<String, String>();
    private static final Map<String, String> types = new HashMap<String, String>();
    private static final Map<String, String> others = new HashMap<String, String>();

    static {
        fill(directions, "N NORTH S SOUTH E EAST W WEST NE NORTHEAST NW NORTHWEST SE SOUTHEAST SW SOUTHWEST");
        fill(types, "ST STREET RD ROAD AVE AVENUE AV AVENUE BLVD BOULEVARD DR DRIVE LN LANE CT COURT PL PLACE"
                + " PKWY PARKWAY HWY HIGHWAY FWY FREEWAY EXPY EXPRESSWAY CIR CIRCLE TER TERRACE TRL TRAIL"
                + " SQ SQUARE ALY ALLEY PLZ PLAZA XING CROSSING CTR CENTER HTS HEIGHTS JCT JUNCTION RTE ROUTE"
                + " TPKE TURNPIKE BR BRIDGE WAY WAY LOOP LOOP");
        fill(others, "MT MOUNT FT FORT I INTERSTATE SR STATE-ROUTE CR COUNTY-ROAD");
    }

    private static void fill(Map<String, String> map, String pairs) {
        String[] p = pairs.split(" ");
        for (int i = 0; i < p.length; i += 2) {
            map.put(p[i], p[i + 1].replace('-', ' '));
            map.put(p[i + 1].replace('-', ' '), p[i + 1].replace('-', ' '));
        }
    }

    /** "S 1 rd" gives "South 1 road", "ST JAMES PL" gives "SAINT JAMES PLACE", "I-80" gives "Interstate 80". */
    public static String expandKeywords(String text) {
        if (text == null) {
            return null;
        }
        String[] words = text.trim().replaceAll("\\b([A-Za-z]{1,2})-(\\d)", "$1 $2").split("\\s+");
        boolean allUpper = text.equals(text.toUpperCase());
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            String key = word.replaceAll("\\.$", "").toUpperCase();
            String expanded = null;
            if (key.equals("ST") && i == 0 && words.length > 2) {
                expanded = "SAINT";
            } else if (types.containsKey(key) && i > 0) {
                expanded = types.get(key);
            } else if (directions.containsKey(key) && !(words.length == 2 && types.containsKey(words[1 - i].toUpperCase()))) {
                expanded = directions.get(key);
            } else if (others.containsKey(key) && i < words.length - 1) {
                expanded = others.get(key);
            }
            out.append(out.length() == 0 ? "" : " ").append(expanded == null ? word : sameCase(word, expanded, allUpper));
        }
        return out.toString();
    }

    /** True for a direction or street type, abbreviated or not. */
    public static boolean isKeyword(String word) {
        String key = word.replaceAll("\\.$", "").toUpperCase();
        return directions.containsKey(key) || types.containsKey(key);
    }

    private static String sameCase(String word, String expanded, boolean allUpper) {
        if (allUpper || word.length() > 1 && word.equals(word.toUpperCase())) {
            return expanded;
        }
        if (word.equals(word.toLowerCase())) {
            return expanded.toLowerCase();
        }
        return expanded.charAt(0) + expanded.substring(1).toLowerCase();
    }
}
