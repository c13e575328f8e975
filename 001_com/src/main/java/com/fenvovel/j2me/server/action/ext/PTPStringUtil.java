/*
 * Rewrites a free-text route request into space-separated address parts. filter runs four passes
 * in order: non-word characters become spaces, full-width digits and letters become ASCII, from/to
 * markers are reordered so the text after 从 comes first, and joined street names are split. An
 * exception is swallowed, and the text from the last finished pass is returned.
 */
package com.fenvovel.j2me.server.action.ext;

import java.util.StringTokenizer;

import org.apache.regexp.RE;

public class PTPStringUtil {
	
	public static String msg[] = {
		"到丰镇路广粤路口,从中山西路280号",
		"中山西路179号,到徐家汇",
		"瑞金南路1号，从中山公园",
		"金陵东路河南南路路口，从张杨路福山路路口",
		"东余杭路564号,陆家邦路近西藏南路",
		"四平路１４号，泰谷路５３号",
		"民星路600号,从航他华一村",
		"人民大道呼玛路,步行街马当路",
		"同济大学,目的地大木桥路.",
		"周家嘴路海门路步行街马当路",
		"从人民广场到步行街马当路路口",
		"人民广场到步行街马当路路口"
	};
	public static String filterFullCharacter(String s) throws Exception {
		int i = 0;

		for (i = 0; i < s.length(); i++) {
			// ０－９ 数字全角
			if (s.charAt(i) >= 0xff10 && s.charAt(i) <= 0xff19) {
				// replace swaps every copy of this character at once; for example, U+FF11 becomes
				// '1', since 0xff11 + 0x30 - 0xff10 = 0x31.
				s = s.replace(s.charAt(i), (char) (s.charAt(i) + 0x30 - 0xff10));
				// a-z全角字母=>半角
			} else if (s.charAt(i) >= 0xff41 && s.charAt(i) <= 0xff5a) {
				s = s.replace(s.charAt(i), (char) (s.charAt(i) + 0x61 - 0xff41));
				// A-Z全角字母=>半角
			} else if (s.charAt(i) >= 0xff21 && s.charAt(i) <= 0xff3a) {
				s = s.replace(s.charAt(i), (char) (s.charAt(i) + 0x41 - 0xff21));
			}
		}
		return s;
	}

	public static String filterStreetStreet(String s) throws Exception {
		String temp = "";
		String s1 = "";
		//processing '路路口'
		s = replace(s, "路路口", "路");
		s = replace(s, "路口", "路");
		//append a space after a leading street-street run
		RE re = new RE("\\D+[路弄道街]\\d+[号弄]");
		re = new RE("\\D+[路弄道街]\\D+[路弄道街]\\D");
		re.match(s);
		if (re.getParenCount() > 0) {
			s = replace(s, re.getParen(0).substring(0, re.getParen(0).length() - 1),
					re.getParen(0).substring(0, re.getParen(0).length() - 1) + " ");
		}
		// Three passes over the space-separated tokens: a token made of two street names is split
		// by a space after the first street suffix, and the next pass sees the new spacing.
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
					s = replace(s, re.getParen(i), temp);
				}
			}
		}
		return s;
	}

	/**
	 * From to request : reorders the text into origin and destination
	 */
	public static String filterFromTo(String s) throws Exception {
		s = replace(s, "目的地", "到");
		s = replace(s, "出发地", "从");
		// A space is put before every 到 so that the fallback at the end can drop " 到" and keep
		// both parts apart; for example, A到B becomes "A B".
		s = replace(s, "到", " 到").trim();
		if (s.indexOf("从") < 0 && s.indexOf("到") < 0) {
			return s;
		}

		RE re = new RE("^从.+到.+$");
		boolean b = re.match(s);
		if (b) {
			s = s.replace('从', ' ');
			s = s.replace('到', ' ');
			return s;
		}

		re = new RE("^到.+从.+$");
		b = re.match(s);
		if (b) {
			// For 到A从B the text after 从 is moved to the front, giving "B A".
			s = s.substring(s.indexOf("从") + 1) + " " + s.substring(1, s.indexOf("从"));
			return s;
		}

		re = new RE("^.+\\b从.+$");
		b = re.match(s);
		if (b) {
			s = s.substring(s.indexOf("从") + 1) + " " + s.substring(0, s.indexOf("从"));
			return s;
		}

		s = replace(s, " 到", " ");
		return s;
	}
	
	/**
	 * A null request throws inside filterSeparate, which the catch absorbs, so null comes back.
	 */
	public static String filter(String req){
		try {
			//非单词字符分割
			req = filterSeparate(req);
			//全角转为半角
			req = filterFullCharacter(req);
			//从到
			req = filterFromTo(req);
			//路路口
			req = filterStreetStreet(req);
			req = req.trim();
		}catch(Exception e) {
			
		}
		
		return req;
	}

	public static String filterSeparate(String req){
		int i=0;
		for(i=0;i<req.length();i++){
			if(!isWordCharacter(req.charAt(i)))
				req=req.replace(req.charAt(i),' ');
		}
		return req.trim();
	}

	/**
	 * filterSeparate runs before the full-width conversion, so full-width digits and letters must
	 * count as word characters here or they would be blanked.
	 */
	public static boolean isWordCharacter(char c){
		boolean bl;
		bl=(c>='0'&&c<='9')||
		(c>='a'&&c<='z')||(c>='A'&&c<='Z')||
		(c>=0xff10&&c<=0xff19) ||
		(c>=0xff41&&c<=0xff5a)||(c>=0xff21&&c<=0xff3a) ||
		(c>=0x4e00&&c<=0x9fa5);
		return bl;
	}

	/**
	 * Replaces every occurrence of repl in text with the given string
	 */
	public static String replace(String text, String repl, String with){
		// max starts at -1 and only decreases with each match, so it never reaches 0; every
		// non-overlapping occurrence is replaced from left to right.
		int max = -1;
		if (text == null || repl == null || with == null || 
				repl.length() == 0 || max == 0) {
			return text;
		}
		StringBuffer buf = new StringBuffer(text.length());
		int start = 0, end = 0;
		while ((end = text.indexOf(repl, start)) != -1) {
			buf.append(text.substring(start, end)).append(with);
			start = end + repl.length();
			if (--max == 0) {
				break;
			}
		}
		buf.append(text.substring(start));
		return buf.toString();
	}
	
	public static void main(String[] args) throws Exception 
	{
		System.out.println(PTPStringUtil.filterFullCharacter("从s路f到１asdf"));
	}


}
