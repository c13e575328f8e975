/*
 * Converts text to uppercase hex, four digits per UTF-16 char, and back; EncodingDataType uses
 * this for CN-mode stops, and decoding is skipped outside CN mode. It also cuts the cn/en tagged
 * parts out of a mixed string and maps full-width digits and Latin letters to ASCII.
 */
package com.fenvovel.j2me.server.util;

import com.fenvovel.j2me.server.cross_auth.CrossAuthUtil;

public class EncodingUtil {
    public static com.televigation.log.TVCategory logger = (com.televigation.log.TVCategory) com.televigation.log.TVCategory
            .getInstance(
                    "com.fenvovel.j2me.server.util.EncodingUtil");
    
	/**
	 * 
	 * @param num from 0 to 15
	 * @return
	 */
	public static char int2Hex(int num){
		if (num>=0 && num<=9){ //assume ASCII
			return (char) (num + (int)('0') );
		}else if (num>=10 && num<=15){
			return (char)((int)('A') + num - 10);
		}else{
			return '#';
		}
	}
	
	/**
	 * Only '0'-'9' and uppercase 'A'-'F' count as digits; anything else, lowercase included,
	 * yields -1.
	 */
	public static int hex2int(char c){
		if (c>='0' && c<='9'){
			return (c - (int)('0'));
		}
		if (c>='A' && c<='F'){
			return 10 + (c - (int)('A'));
		}
		return -1;
	}
	
	public static byte hex2Byte(String hex){
		if (hex.length() != 2) return 0;
		char high = hex.charAt(0);
		char low = hex.charAt(1);
		// E.g. "7F" gives 127; "FF" gives 255, which the byte cast turns into -1.
		int t = 16 * hex2int(high) + hex2int(low);
		return (byte)t;
	}
	
	public static String byte2Hex(byte b){
		// A negative byte widens to a char 0xFFxx and only the low two hex digits are kept, so -1
		// gives "FF".
		int data = (char)b;
		int[] digits = new int[2];
		String rev = "";
		
		int i;
		for (i=0; i<2; i++){
			digits[2-i-1] = data % 16;
			data /= 16;
		}
		for (i=0; i<2; i++){
			rev += int2Hex(digits[i]);
		}
		return rev;
	}
	
	public static String char2Hex(char c){
		int data = c;
		int[] digits = new int[4];
		String rev = "";
		
		int i;
		// Fills digits from the right; 'A' (65) gives 0,0,4,1, written as "0041".
		for (i=0; i<4; i++){
			digits[4-i-1] = data % 16;
			data /= 16;
		}
		for (i=0; i<4; i++){
			rev += int2Hex(digits[i]);
		}
		return rev;
	}
	
	public static char Hex2Char(String hex){
		// Only a four-digit group decodes; any other length gives '#'.
		if (hex.length() != 4)	return '#';
		int rev = 0;
		for (int i = 0; i<4; i++){
			char tc = hex.charAt(i);
			int ti = hex2int(tc);
			rev = rev*16+ti;
		}
		return (char) rev;
	}
	
	public static String EncodeUNICODE2Hex(String unicode){
		if (unicode == null) return null;
		
		String rev = "";
		for (int i=0; i<unicode.length(); i++){
			rev += char2Hex(unicode.charAt(i));
		}
		return rev;
	}
	
	/**
	 * Outside CN mode the input comes back as is, even null; in CN mode null gives "", and
	 * "00410042" decodes to "AB".
	 */
	public static String DecodeHex2UNICODE(String hex){
		if (!CrossAuthUtil.isCN())	return hex;
		
		if (hex == null) return "";
		
		String rev = "";
		int len = hex.length();
                // not made of 4-digit groups, leave as is
                if(len%4 != 0) return hex;  
		for (int i=0; i<len/4; i++){
			rev += Hex2Char(hex.substring(i*4, i*4+4)); 
		}
		return rev;
	}

    /**
     * Every tag is three characters long, which the +3 offsets in the field getters rely on.
     */
    public static String[] DELIMETER_CN = {"cn[", "CN[", "cn:", "CN:"};

    public static String[] DELIMETER_EN = {"en[", "EN[", "en:", "EN:"};

    public static String DEFAULT_HEADER_CN = DELIMETER_CN[0];

    public static String DEFAULT_HEADER_EN = DELIMETER_EN[0];
    
    /**
     * Returns the position of the first tag in array order that occurs, not the earliest position
     * in s.
     */
    public static int indexOfCN(String s) {
		for (int i = 0; i < DELIMETER_CN.length; i++) {
			int index = s.indexOf(DELIMETER_CN[i]);
			if (index != -1)
				return index;
		}
		return -1;
	}
	
	public static int indexOfEN(String s) {
		for (int i = 0; i < DELIMETER_EN.length; i++) {
			int index = s.indexOf(DELIMETER_EN[i]);
			if (index != -1)
				return index;
		}
		return -1;
	}
	
	/**
	 * remove header
	 * @param s
	 * @return
	 */
	public static String getChineseField(String s) {
		if (s == null) return s;
		
		// E.g. "cn:abcen:def" gives icn 0 and ien 6, so the result is substring(3, 6), "abc"; with
		// no en tag the field runs to the end.
		int icn = indexOfCN(s);  
		if( icn == -1 && icn == -1  )
		    return null;
		
		int ien = indexOfEN(s);
		if (ien == -1) // there is no en tag, icn != -1
			ien = s.length();
		
		String str = s.substring((icn+3) /*len of header*/, ien);
		return str;
	}
	
	
	/**
	 * remove header
	 * @param s
	 * @return
	 */
	public static String getEnglishField(String s) {
		if (s == null) return s;
		int ien = indexOfEN(s);
		
		if (ien == -1)
			return null;
		
		String str = s.substring((ien+3) /*len of header*/);
		return str;
	}
	
	public static String filterFullCharHex(String s){
		return s;
	}
	
	/**
	 * Maps U+FF10–FF19 to '0'–'9', U+FF41–FF5A to 'a'–'z' and U+FF21–FF3A to 'A'–'Z'; replace
	 * changes every copy of that character at once, e.g. U+FF11 becomes '1' throughout.
	 */
	public static String filterFullChar(String s) {//convert full char to half char
		
		for(int i=0;i<s.length();i++)
		{
			if( s.charAt(i) >= 0xFF10 && s.charAt(i) <= 0xFF19 )
				s = s.replace(s.charAt(i), (char)(s.charAt(i)+0x30-0xFF10));
			else if( s.charAt(i) >= 0xFF41 && s.charAt(i) <= 0xFF5A )
				s = s.replace(s.charAt(i), (char)(s.charAt(i)+0x61-0xFF41));
			else if( s.charAt(i) >= 0xFF21 && s.charAt(i) <= 0xFF3A )
				s = s.replace(s.charAt(i), (char)(s.charAt(i)+0x41-0xFF21));
		}
		
		return s;
	}

	
	public static void main(String[] args){
		System.out.println(EncodingUtil.EncodeUNICODE2Hex("\u151fhello,I am qzx"));
		
		System.out.println(EncodingUtil.DecodeHex2UNICODE("151f00680065006C006C006F002C00490020006100" +
				"6D00200071007A0078"));
		
		System.out.println( EncodingUtil.getEnglishField("cn:chinese is hereen:hello,I am english") );
		
		// "cn|" is not one of the tags, so this prints null.
		System.out.println( EncodingUtil.getChineseField("cn|hello,I am englishen|hehe"));
		
	}
}
