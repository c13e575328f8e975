/*
 * Static helpers that reshape the first line of a street address. parseDoorNumber turns free text
 * into "number street" form after spacing street suffixes and digits apart. adjustFirstLine and
 * reverseFirstLine rewrite a Stop's firstLine in place and work as close inverses: they swap " at
 * " or " and " with "@", and move the door number behind or ahead of the street.
 */
package com.fenvovel.j2me.server.action.ext;

import com.fenvovel.j2me.datatypes.Stop;

import java.util.StringTokenizer;

import org.apache.regexp.RE;

public class AddressParser 
{
    /**
     * A null address gives ""; when no door number can be placed, the input comes back, possibly
     * already filtered.
     */
    public static String parseDoorNumber(String address) 
    {
        if (address == null) {
            return "";       
        }   
        // "at" or "and" anywhere in the text, even inside a word, returns the text unfiltered.
        if(address.indexOf("at") >=0 || address.indexOf("and")>=0) return address;  
        
        String doorNumberKey = " ";
        int idx = -1;
        // If the text before the first space is all digits, every later space is removed, so "12
        // Main St" becomes "12 MainSt".
        if ((idx = address.indexOf(doorNumberKey)) >= 0) {
            String s1 = address.substring(0, idx);
            String s2 = address.substring(idx + doorNumberKey.length());
            if (isDigit(s1)) {
                return s1 + doorNumberKey + s2.replaceAll(doorNumberKey, "");
            }
        }
        
        // address is reassigned step by step, so the catch returns whatever form it had reached
        // when the exception was thrown.
        try {
            address = PTPStringUtil.filterSeparate(address);
            address = PTPStringUtil.filterFullCharacter(address);
            address = filterStreetStreet(address);
            address = address.trim();

            String[] addresses = Utility.splitMessage(address);
            if (addresses.length < 2) {
                return address;
            }
            // Whichever of the first two parts is all digits goes first; for example, parts "宁波路"
            // and "100" give "100 宁波路". Any later parts are dropped.
            if (isDigit(addresses[1])) {
                return addresses[1] + doorNumberKey + addresses[0];
            } else if (isDigit(addresses[0])) {
                return addresses[0] + doorNumberKey + addresses[1];
            } else {
                return address;
            }
        } 
        catch (Exception e) {
			e.printStackTrace();
            return address;
        }
    }

    // Inserts spaces between street names and door numbers, and between consecutive street names
    private static String filterStreetStreet(String s) throws Exception {
        String temp = "";
        String s1 = "";
        // Order matters: "路路口" and "路口" collapse to "路" before it gains a trailing space; done the
        // other way, "路路口" would become "路 路 ".
        s = Utility.replace(s, "路路口", "路");
        s = Utility.replace(s, "路口", "路");
        s = Utility.replace(s, "路", "路 ");
        s = Utility.replace(s, "号", " ");
        s = Utility.replace(s, "弄", " ");

        // Each pattern acts on its first match only; getParen(0) is the whole matched text.
        RE re = new RE("\\D+[路弄道街]\\d+[号弄]");
        re.match(s);
        if (re.getParenCount() > 0) {
            s = Utility.replace(s, re.getParen(0), re.getParen(0) + " ");
        }

        // A space goes before the first run of digits.
        re = new RE("\\d+");
        re.match(s);
        if (re.getParenCount() > 0) {
            s = Utility.replace(s, re.getParen(0), " " + re.getParen(0));
        }

        // When two street names come in a row, the match minus its last character gets a trailing
        // space.
        re = new RE("\\D+[路弄道街]\\D+[路弄道街]\\D");
        re.match(s);
        if (re.getParenCount() > 0) {
            s = Utility.replace(s, re.getParen(0).substring(0, re.getParen(0).length() - 1),
                    re.getParen(0).substring(0, re.getParen(0).length() - 1) + " ");
        }

        // Three fixed passes; in each, any token that is exactly two suffixed names is split with
        // a space where ret's match ends.
        for (int k = 0; k < 3; k++) {
            StringTokenizer st = new StringTokenizer(s, " ");
            while (st.hasMoreElements()) {
                s1 = ((String) st.nextElement()).trim();
                re = new RE("^\\D+[路弄道街]\\D+[路弄道街]$");
                re.match(s1);
                for (int i = 0; i < re.getParenCount(); i++) {
                    temp = re.getParen(i);
                    RE ret = new RE(".+[路弄道街]\\B");
                    ret.match(temp);
                    int j = ret.getParen(0).length();
                    temp = temp.substring(0, j) + " " + temp.substring(j);
                    s = Utility.replace(s, re.getParen(i), temp);
                }
            }
        }
        return s;
    }

    /**
     * Works in place: " at " (checked before " and ") becomes "@". Otherwise the number moves
     * behind the street with "号", so "012 Main" gives "Main 12号". A null stop or line is ignored.
     */
    public static void adjustFirstLine(Stop stp) {
        if (stp == null) {
            return;
        }
        String doorNumberkey = " ";

        String firstLine = stp.firstLine;
        if (firstLine == null) {
            return;
        }
        
        firstLine = firstLine.trim();
        
        if (firstLine.indexOf(" at ") >= 0) {
            stp.firstLine = firstLine.replaceAll(" at ", "@");
        } else if (firstLine.indexOf(" and ") >= 0) {
            stp.firstLine = firstLine.replaceAll(" and ", "@");
        } else {
            String postfix = "号";
            int idx = firstLine.indexOf(doorNumberkey);
            if (idx > 0) {
                String arg1 = firstLine.substring(0, idx);
                String arg2 = firstLine.substring(idx
                        + doorNumberkey.length());
                
                // -2 marks "no number". The part before the first space is tried first, then the
                // part after, so "Main St 12" parses neither ("St 12" fails) and stays unchanged.
                int doorNum = -2;
                String streetName = "";
                try {
                    doorNum = Integer.parseInt(arg1);
                    streetName = arg2;
                } catch (NumberFormatException e) {
                    try {
                        doorNum = Integer.parseInt(arg2);
                        streetName = arg1;
                    } catch (NumberFormatException ee) {
                    }
                }
                if (doorNum == -2) {
                    return;
                } else if (doorNum == -1) {
                    stp.firstLine = streetName;
                } else {
                    stp.firstLine = streetName + doorNumberkey + doorNum
                            + postfix;
                }
            }
        }
    }
    
    /**
     * Inverse of adjustFirstLine: "@" becomes " at ", including where the original was " and ".
     * Otherwise a trailing "号" is cut, so "Main 12号" becomes "12 Main".
     */
    public static void reverseFirstLine(Stop stp) {
        if (stp == null) {
            return;
        }
        String doorNumberkey = " ";
        String firstLine = stp.firstLine;
        if (firstLine == null) {
            return;
        }
      
        firstLine = firstLine.trim();
        if (firstLine.indexOf("@") >= 0) {
            stp.firstLine = firstLine.replaceAll("@", " at ");
        } else {
            String postfix = "号";
            if (firstLine.endsWith(postfix)) {
                firstLine = firstLine.substring(0, firstLine.length()
                        - postfix.length());
            }
            int idx = firstLine.indexOf(doorNumberkey);
            if (idx > 0) {
                String arg1 = firstLine.substring(0, idx);
                String arg2 = firstLine.substring(idx
                        + doorNumberkey.length());

                
                int doorNum = -2;
                String streetName = "";
                try {
                    doorNum = Integer.parseInt(arg1);
                    streetName = arg2;
                } catch (NumberFormatException e) {
                    try {
                        doorNum = Integer.parseInt(arg2);
                        streetName = arg1;
                    } catch (NumberFormatException ee) {
                    }
                }
                if (doorNum == -2) {
                    return;
                } else if (doorNum == -1) {
                    stp.firstLine = streetName;
                } else {
                    stp.firstLine = doorNum + doorNumberkey + streetName;
                }
            }
        }
    }
    
	/**
	 * True only for a non-empty string of digits; Character.isDigit also accepts non-ASCII digits.
	 */
	private static boolean isDigit(String str) {
        if (str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
           
    public static void main(String[] args) throws Exception {
        String address1 = "100号宁波路";
        
        System.out.println(parseDoorNumber(address1));        
    }
}
