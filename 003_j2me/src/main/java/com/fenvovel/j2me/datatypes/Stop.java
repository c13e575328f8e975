/*
 * Represents an address stop with coordinates, type and status codes, and converts it to and from
 * a TxNode. The node's first value is the tag 28. Numeric fields follow as values and address
 * strings as messages, in a fixed order that fromTxNode reads back by position. calcHashCode
 * derives the hashCode field from the address text, equalsIgnoreCase compares two stops field by
 * field with a coordinate tolerance, and hasKeyInWord tests whether a word starts any token of the
 * address fields.
 */
package com.fenvovel.j2me.datatypes;

public class Stop {
    /**
     * Codes stored in stopType.
     */
    public static final byte STOP_GENERIC = 0;
    public static final byte STOP_FAVORITE = 1;
    public static final byte STOP_RECENT = 2;
    public static final byte STOP_WAYPOINT = 3;
    public static final byte STOP_AIRPORT = 4;
    public static final byte STOP_CITY = 5;
    public static final byte STOP_CURRENT_LOCATION = 6;
    /**
     * Codes stored in stopStatus; they reuse the numbers 0 to 3, so a byte only has meaning
     * together with the field it is stored in.
     */
    public static final byte STOP_UNCHANGED = 0;
    public static final byte STOP_ADDED = 1;
    public static final byte STOP_DELETED = 2;
    public static final byte STOP_RENAMED = 3;
    public byte stopType = 0;
    public byte stopStatus = 0;
    public String firstLine = "";
    public String city = "";
    public String state = "";
    public String zip = "";
    public String label = "";
    public String country = "";
    public String county = "";
    public int lat;
    public int lon;
    public String stopId = "";
    public boolean isGeocoded = false;
    /**
     * Address digest written by calcHashCode or restored by fromTxNode; it is a plain field,
     * separate from Object.hashCode().
     */
    public int hashCode;
    public boolean isShareAddress = false;
    
    public TxNode toTxNode(){
    	TxNode txNode = new TxNode();
    	// Tag 28 marks the node as a stop, and fromTxNode rejects any node whose first value
    	// differs; the value and message order below must match the indexes read there.
    	txNode.addValue(28L);
    	txNode.addValue(lat);
    	txNode.addValue(lon);
    	txNode.addValue(stopType);
    	txNode.addValue(stopStatus);
    	// Booleans travel as 1 or 0, and fromTxNode reads only exactly 1 as true.
    	txNode.addValue(isGeocoded ? 1L : 0L);
    	txNode.addValue(hashCode);
    	txNode.addValue(isShareAddress ? 1L : 0L);
    	txNode.addMsg(label);
    	txNode.addMsg(firstLine);
    	txNode.addMsg(city);
    	txNode.addMsg(state);
    	txNode.addMsg(stopId);
    	txNode.addMsg(zip);
    	// A null country, or a null or empty county, is written as "", so the node always carries
    	// eight messages and county stays at message index 7.
    	if (country != null)
    		txNode.addMsg(country);
    	else
    		txNode.addMsg("");
    	if (county != null && !county.equals(""))
    		txNode.addMsg(county);
    	else
    		txNode.addMsg("");
    	return txNode;
    }
    
    public static Stop fromTxNode(TxNode txNode){
    	// A null node or a wrong tag yields null rather than a partially filled stop.
    	if (null == txNode || 28L != txNode.valueAt(0))
    		return null;
    	Stop stop = new Stop();
    	stop.lat = (int)txNode.valueAt(1);
    	stop.lon = (int)txNode.valueAt(2);
    	// Type and status are narrowed through int to byte, matching the byte codes written by
    	// toTxNode.
    	stop.stopType = (byte)(int)txNode.valueAt(3);
    	stop.stopStatus = (byte)(int)txNode.valueAt(4);
    	stop.isGeocoded = 1 == (int)txNode.valueAt(5);
    	// Nodes carrying only six values keep hashCode 0 and isShareAddress false; likewise
    	// country and county stay "" when fewer than seven or eight messages exist.
    	if (txNode.getValuesCount() > 6)
    		stop.hashCode = (int)txNode.valueAt(6);
    	if (txNode.getValuesCount() > 7)
    		stop.isShareAddress = 1 == (int)txNode.valueAt(7);
    	stop.label = txNode.msgAt(0);
    	stop.firstLine = txNode.msgAt(1);
    	stop.city = txNode.msgAt(2);
    	stop.state = txNode.msgAt(3);
    	stop.stopId = txNode.msgAt(4);
    	stop.zip = txNode.msgAt(5);
    	if (txNode.msgsSize() >= 7)
    		stop.country = txNode.msgAt(6);
    	if (txNode.msgsSize() >= 8)
    		stop.county = txNode.msgAt(7);
    	return stop;
    }

    
    /**
     * Concatenates label and firstLine, then city and state only when both are non-null, otherwise
     * zip, then country and county, and stores the String hashCode of the result. For example,
     * city "Reno" with a null state and zip "89501" appends only "89501". Call this after changing
     * address fields, since no other method refreshes hashCode.
     */
    public void calcHashCode(){
    	StringBuffer buf = new StringBuffer();
        if (label != null)
        	buf.append(label);
        if (firstLine != null)
        	buf.append(firstLine);
        if ((city != null) && (state != null)) {
        	buf.append(city);
        	buf.append(state);
        } else if (zip != null){
        	buf.append(zip);
        }
        if (country != null)
        	buf.append(country);        	
        if (county != null)
            buf.append(county);
        hashCode = buf.toString().hashCode();
    }

    /**
     * Treats null and "" as equal, so equal(null, "") and equal("", null) both return true; two
     * non-null strings fall through to equals.
     */
    private static boolean equal(String str1, String str2) {
        if (str1 == null && str2 == null) {
            return true;

        } else if (str1 == null && str2.length() == 0) {
            return true;

        } else if (str2 == null && str1.length() == 0) {
            return true;

        }

        return str1.equals(str2);
    }

    /**
     * Compare the two stops, and return true if all the fields between two stop
     * are same, every field case ignore
     *
     * @param stop
     *                Stop the stop compare to this
     * @return value false the two stops are not same
     */
    public boolean equalsIgnoreCase(Stop stop) {
        // firstLine, city, state and zip are lowercased and trimmed without null checks; only
        // country and county map null to null, which equal then matches with "".
        if (stop == null) {
            return false;
        }
        if (!equal(this.firstLine.toLowerCase().trim(), stop.firstLine
                .toLowerCase().trim())) {
            return false;
        }
        if (!equal(this.city.toLowerCase().trim(), stop.city.toLowerCase()
                .trim())) {
            return false;
        }
        if (!equal(this.state.toLowerCase().trim(), stop.state.toLowerCase()
                .trim())) {
            return false;
        }
        if (!equal(this.zip.toLowerCase().trim(), stop.zip.toLowerCase().trim())) {
            return false;
        }
        if (!equal(this.country == null ? null : this.country.toLowerCase().trim(),
                stop.country == null ? null : stop.country.toLowerCase().trim())) {
            return false;
        }
        if (!equal(this.county == null ? null : this.county.toLowerCase().trim(),
                stop.county == null ? null : stop.county.toLowerCase().trim())) {
            return false;
        }

        //coordinates differing by at most 5 are treated as identical
        if (Math.abs(this.lat - stop.lat) > 5
                || Math.abs(this.lon - stop.lon) > 5) {
            return false;
        }
        return true;
    }

    /**
     * if there is this key word in the address
     *
     * @param keyIn the key word
     * @return true if the label, first line, city, state or zip contains it
     */
    public boolean hasKeyInWord(String keyIn) {
        // Short-circuits on the first field that holds the word.
        boolean judge = hasWord(label, keyIn);
        return judge
                || hasWord(firstLine, keyIn)
                || hasWord(city, keyIn)
                || hasWord(state, keyIn)
                || hasWord(zip, keyIn);
    }

    /*
     * search a word in a sentence, distinguished by a blank
     * 
     * @param word the word
     * 
     * @return if find this word
     */
    private boolean hasWord(String inputSentence, String word) {
        // Finds the word and accepts it when it starts the remaining text or follows a blank or
        // comma. Otherwise it drops everything up to and including the first blank or comma and
        // tries again. Example: "MAIN ST" with "AIN" finds index 1 after 'M', cuts to "ST", finds
        // nothing and returns false; with "ST" it finds index 5 after a blank and returns true.
        if (inputSentence == null || inputSentence.length() == 0) {
            return false;
        }
        if (word == null || word.length() == 0) {
            return false;
        }
        // Only the sentence is uppercased; the word is compared exactly as given.
        String sentence = inputSentence.toUpperCase();
        while (sentence.length() > 0) {
            int temp = sentence.indexOf(word);
            if (temp < 0) {// no word in sentence
                return false;
            } else if (temp == 0) {// is the begin word
                return true;
            } else if (sentence.substring(temp - 1, temp).equals(" ")
                    || sentence.substring(temp - 1, temp).equals(",")) {// the word
                // front is
                // a blank or comma
                return true;
            }

            int temp1 = sentence.indexOf(" ");
            int temp2 = sentence.indexOf(",");
            // no blank or comma in rest sentence
            if (temp1 < 0 && temp2 < 0) {
                return false;
            }
            if (temp1 < 0) {
                temp = temp2;
            } else {
                if (temp2 < 0) {
                    temp = temp1;
                } else {
                    temp = Math.min(temp1, temp2);
                }
            }
            // A delimiter in the final position leaves nothing more to search.
            if (temp >= sentence.length() - 1) {// end of this sentence
                return false;
            }
            sentence = sentence.substring(temp + 1);
        }
        return false;
    }

    /**
     * @see java.lang.Object#toString()
     * @return String
     */
    public String toString() {

        // Debug text; country, county, hashCode and isShareAddress are not included.
        StringBuffer buf = new StringBuffer();
        buf.append("--- Stop ----\n");
        buf.append("stop type = " + stopType + "\n");
        buf.append("stopStatus = " + stopStatus + "\n");
        buf.append("label = " + label);
        buf.append("firstline = " + firstLine + "\n");
        buf.append("lastline = " + city + ", " + state + "\n");
        buf.append("zip = " + zip + "\n");
        buf.append(" lat, lon = " + lat + ", " + lon + "\n");
        buf.append(" id = " + stopId + "\n");
        buf.append("is geocoded = " + isGeocoded + "\n");
        buf.append("\n");
        return buf.toString();
    }

}
