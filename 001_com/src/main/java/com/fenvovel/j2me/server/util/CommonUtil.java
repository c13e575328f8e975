package com.fenvovel.j2me.server.util;

import com.fenvovel.j2me.datatypes.TxNode;

import java.util.Locale;

/**
 * Small helpers shared by the prompt and resource code.
 */
public class CommonUtil {

    /** language -> locale of the prompt set recorded for it */
    private static final String[][] PROMPT_LOCALES = {
        {"en", "en_US"},
        {"es", "es_MX"},
        {"fr", "fr_CA"},
        {"pt", "pt_BR"},
        {"zh", "zh_CN"},
    };

    /**
     * Maps a client locale ("en_GB", "es-CO", "fr") to the locale of the prompt set for its
     * language. A language without its own mapping keeps its country; null or empty gives en_US.
     */
    public static Locale getLangLocaleMapping(String locale) {
        if (locale == null || locale.trim().length() == 0) {
            return Locale.US;
        }
        String s = locale.trim().replace('-', '_');
        int sep = s.indexOf('_');
        String language = (sep < 0 ? s : s.substring(0, sep)).toLowerCase();
        String country = sep < 0 ? "" : s.substring(sep + 1).toUpperCase();
        for (int i = 0; i < PROMPT_LOCALES.length; i++) {
            if (PROMPT_LOCALES[i][0].equals(language)) {
                String mapped = PROMPT_LOCALES[i][1];
                return new Locale(mapped.substring(0, 2), mapped.substring(3));
            }
        }
        return new Locale(language, country);
    }

    /**
     * Deep copy of a node: values, messages, binary data, version and every child.
     */
    public static TxNode clone(TxNode node) {
        if (node == null) {
            return null;
        }
        TxNode copy = new TxNode();
        for (int i = 0; i < node.getValuesCount(); i++) {
            copy.addValue(node.valueAt(i));
        }
        for (int i = 0; i < node.msgsSize(); i++) {
            copy.addMsg(node.msgAt(i));
        }
        byte[] bin = node.getBinData();
        if (bin != null) {
            copy.setBinData((byte[]) bin.clone());
        }
        copy.setVersion(node.getVersion());
        for (int i = 0; i < node.childrenSize(); i++) {
            copy.addChild(clone(node.childAt(i)));
        }
        return copy;
    }
}
