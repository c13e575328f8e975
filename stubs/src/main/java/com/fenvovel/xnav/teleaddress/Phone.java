/*
 * Stand-in for the XNav phone number splitter: area code and local number. A separated first
 * group ("(408) 555-1234", "010-65001234") is the area code, else 10 digits split 3 + 7, else
 * there is no area code; a country code ("+86 ...", or 1 before 10 digits) is dropped first.
 * The format argument is kept for the callers.
 */
package com.fenvovel.xnav.teleaddress;

public class Phone {
    private final String areaCode;
    private final String phoneNumber;

    public Phone(String number, int format) {
        String s = number == null ? "" : number.trim();
        String digits = s.replaceAll("\\D", "");
        if (s.startsWith("+")) {
            String country = s.substring(1).split("\\D+")[0];
            digits = digits.substring(country.length());
            s = s.substring(1 + country.length());
        } else if (digits.length() == 11 && digits.startsWith("1")) {
            digits = digits.substring(1);
            s = s.substring(s.indexOf('1') + 1);
        }
        String[] groups = s.replaceAll("^\\D+", "").split("\\D+");
        if (groups.length >= 2 && groups[0].length() >= 2 && groups[0].length() <= 4
                && digits.length() - groups[0].length() >= 7) {
            areaCode = groups[0];
            phoneNumber = digits.substring(groups[0].length());
        } else if (digits.length() == 10) {
            areaCode = digits.substring(0, 3);
            phoneNumber = digits.substring(3);
        } else {
            areaCode = "";
            phoneNumber = digits;
        }
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
