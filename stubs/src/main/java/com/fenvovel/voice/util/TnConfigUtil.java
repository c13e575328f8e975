// Stand-in for the prompt library's configuration helpers: locales from (2- or 3-letter) language and
// country codes, and the voice gender of a guide tone.
package com.fenvovel.voice.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

public class TnConfigUtil {
    private static final Map<String, String> countries = new HashMap<String, String>();
    private static final Map<String, String> languages = new HashMap<String, String>();
    private static final Map<String, String> countryLanguage = new HashMap<String, String>();

    static {
        for (String c : Locale.getISOCountries()) {
            countries.put(c, c);
            try {
                countries.put(new Locale("", c).getISO3Country(), c);
            } catch (MissingResourceException e) {
                // no 3-letter code for this country
            }
        }
        for (String l : Locale.getISOLanguages()) {
            languages.put(l, l);
            try {
                languages.put(new Locale(l).getISO3Language(), l);
            } catch (MissingResourceException e) {
                // no 3-letter code for this language
            }
        }
        String[] pairs = {"BR", "pt", "PT", "pt", "CN", "zh", "TW", "zh", "MX", "es", "ES", "es", "AR", "es",
            "FR", "fr", "DE", "de", "IT", "it", "JP", "ja", "KR", "ko"};
        for (int i = 0; i < pairs.length; i += 2) {
            countryLanguage.put(pairs[i], pairs[i + 1]);
        }
    }

    /** Locale of the language and country; the language defaults to the country's main one, else "en". */
    public static Locale constructLocale(String language, String country) throws NoCountryCodeException {
        String c = country == null ? null : countries.get(country.trim().toUpperCase());
        if (c == null) {
            throw new NoCountryCodeException("No country code in '" + country + "'");
        }
        String l = language == null ? null : languages.get(language.trim().toLowerCase());
        if (l == null) {
            l = countryLanguage.containsKey(c) ? countryLanguage.get(c) : "en";
        }
        return new Locale(l, c);
    }

    /** "male" for a guide tone named as a male voice (e.g. "Male1", "John (male)"), else "female". */
    public static String getGuideToneGender(Locale locale, String guideToneName) {
        String name = guideToneName == null ? "" : guideToneName.toLowerCase();
        return name.matches(".*(^|[^a-z])male.*") ? "male" : "female";
    }
}
