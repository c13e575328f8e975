package com.fenvovel.j2me.server.action.ext;

import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

/**
 * Class to provide common function to operate a string. All the functions
 * are convenient utility.
 * 
 *
 */
public class Utility {

    /**
     * Replaces the first occurrence of the literal <code>strReplaced</code>
     * in <code>strSource</code>. If any of the <code>strSource</code>,
     * <code>strReplaced</code> or <code>strReplaceWith</code> is null, or
     * <code>strReplaced</code> is empty, it will return <code>strSource</code>
     * without any change.
     *
     *
     * @param strSource  The string to be operated on.
     * @param strReplaced  The literal string to be replaced.
     * @param strReplaceWith The string to put in place of <code>strReplaced</code>.
     * @return a <code>String</code> object which is replaced by the strReplaceWith.
     * @see #replace
     */
    public static String replaceSpecificString(String strSource,
            String strReplaced, String strReplaceWith) {
        // Both a null argument and an empty search string return the source unchanged. An empty
        // search string would otherwise match at index 0.
        if (strSource == null || strReplaced == null || strReplaceWith == null
                || strReplaced.length() == 0) {
            return strSource;
        }

        StringBuffer buf = new StringBuffer();
        int start = 0;

        int end = 0;
        // Only the first occurrence is replaced. For example, ("a-b-c", "-", "+") gives "a+b-c".
        if ((end = strSource.indexOf(strReplaced, start)) != -1) {
            buf.append(strSource.substring(start, end));
            buf.append(strReplaceWith);
            start = end + strReplaced.length();
        }
        buf.append(strSource.substring(start));
        return buf.toString();
    } //replaceSpecificString

    /**
     * A common function to operate a string. It will split a string with
     * string token. If no tokens are found, it returns an empty string array.
     * 
     *
     * @param strSource  The string to be operated on.
     * @param token The string to split the <code>strSource</code>.
     * @return a <code>String</code> array which is split by the token with
     * no token
     *
     *
     */
    public static String[] splitString(String strSource, String token) {
        // StringTokenizer treats token as a set of delimiter characters, not one string. Empty
        // tokens are skipped, so ("a,,b", ",") gives ["a", "b"].
        StringTokenizer st = new StringTokenizer(strSource, token);
        int stSize = 0;
        if (st != null) {
            stSize = st.countTokens();
        }
        // No tokens gives an empty array rather than null, unlike splitMessage.
        if (stSize == 0) {
            return new String[0];
        }
        String[] result = new String[stSize];
        int i = 0;
        while (st.hasMoreElements()) {
            result[i] = (String) st.nextElement();
            i++;
        }
        return result;
    } //splitString

    /**
     * A common function to operate a string. If the <code>str</code> match
     * <code>pattern</code> it will return true , otherwise it will return
     * false.
     * 
     *
     * @param str  The string to be operated on.
     * @param pattern  The regular expression to match against.
     *
     * @return a <code>Boolean</code> value.
     *
     */
    public static boolean match(String str, String pattern) {
        RE re = new RE();
        try {
            re = new RE(pattern);
        } catch (RESyntaxException e) {
            e.printStackTrace();
        }
        re.match(str);

        // The result comes from the number of paren groups recorded by the last match, not from
        // the value that match returns.
        return re.getParenCount() > 0;
    }

    /**
     * Splits <code>message</code> on spaces, returning the trimmed,
     * non-empty parts.
     *
     *
     * @param message  The string to be operated on.
     * @return a <code>String</code> array which is separated by the
     * space char, or null if <code>message</code> is null.
     *
     *
     * @see #splitMessage
     */
    public static String[] splitMessage(String message) {
        return splitMessage(message, " ");
    } //splitMessage

    /**
     * A common function to operate a string. If <code>message</code> is
     * null it will return null; otherwise it returns the trimmed, non-empty
     * parts of <code>message</code> separated by <code>token</code>.
     *
     *
     * @param message  The string to be operated on.
     * @param token  Token.
     * @return a <code>String</code> array which is separated by the
     * <code>token</code> char.
     *
     *
     * @see #splitMessage
     */
    public static String[] splitMessage(String message, String token) {
        String[] messages = null;
        if (message == null) {
            return messages;
        }

        StringTokenizer st = new StringTokenizer(message, token);
        Vector v = new Vector();
        String str = "";
        while (st.hasMoreElements()) {
            str = (String) st.nextElement();
            // Parts that are blank after trimming are dropped. For example, "a  b " split on a
            // space gives ["a", "b"].
            if (str != null && str.trim().length() > 0) {
                v.add(str.trim());
            }
        }

        messages = new String[v.size()];
        for (int i = 0; i < messages.length; i++) {
            messages[i] = (String) v.get(i);
        }

        return messages;
    } //splitMessage

    /**
     * A common function to operate a string. If user provide three
     * parameters(text,repl,with), then it will replace every occurrence of
     * the repl string in the text with the with string.
     *
     *
     * @param text represents the string to be operated on.
     * @param repl represents the literal string to be replaced.
     * @param with represents the string to be substituted for each match.
     * @return a <code>String</code> object which is replaced all the matchs,
     * or <code>text</code> unchanged if any argument is null or
     * <code>repl</code> is empty.
     *
     *
     */
    public static String replace(String text, String repl, String with) {
        // max starts at -1, so the count-down below never reaches zero and every occurrence is
        // replaced.
        int max = -1;
        if (text == null || repl == null || with == null || repl.length() == 0
                || max == 0) {
            return text;
        }

        StringBuffer buf = new StringBuffer(text.length());
        int start = 0;

        int end = 0;
        // The search resumes after the inserted text, so a replacement containing repl is not
        // replaced again. For example, ("aa", "a", "ab") gives "abab".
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
}
