// Stand-in for the XNav questionnaire service: topics read from xnav/feedback_topics.txt on the class
// path; answers kept in memory per user.
package com.fenvovel.xnav.client.feedback;

import com.fenvovel.xnav.feedback.FeedbackData;
import com.fenvovel.xnav.feedback.FeedbackTopic;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;
import org.apache.log4j.Logger;

public class FeedbackManager {
    private static final Logger logger = Logger.getLogger(FeedbackManager.class);
    private static final String TOPICS_FILE = "xnav/feedback_topics.txt";
    private static final Hashtable answers = new Hashtable();
    private static Vector lines;

    /** Topics of this questionnaire version ("*" rows count for every version) and locale. */
    public Vector fetchAllFeedbackTopices(String version, String locale) {
        Vector all = topicLines();
        Vector result = new Vector();
        for (int i = 0; i < all.size(); i++) {
            String[] f = (String[]) all.elementAt(i);
            if ((f[0].equals("*") || f[0].equals(version)) && f[1].equalsIgnoreCase(locale)) {
                FeedbackTopic t = new FeedbackTopic();
                t.setId(Long.parseLong(f[2]));
                t.setSubject(f[3]);
                t.setAnswerStr(f[4]);
                result.addElement(t);
            }
        }
        return result;
    }

    /** Stores the answers to known topics; false when there are none or one names an unknown topic. */
    public boolean saveFeedbackAnswers(long userId, Vector<FeedbackData> data) {
        if (data == null || data.isEmpty()) {
            return false;
        }
        Vector all = topicLines();
        for (int i = 0; i < data.size(); i++) {
            boolean known = false;
            for (int j = 0; j < all.size() && !known; j++) {
                known = Long.parseLong(((String[]) all.elementAt(j))[2]) == data.elementAt(i).getTopicId();
            }
            if (!known) {
                logger.warn("feedback for unknown topic " + data.elementAt(i).getTopicId());
                return false;
            }
        }
        synchronized (answers) {
            Vector stored = (Vector) answers.get(new Long(userId));
            if (stored == null) {
                stored = new Vector();
                answers.put(new Long(userId), stored);
            }
            stored.addAll(data);
        }
        return true;
    }

    /** The answers stored for the user, oldest first (empty when none). */
    public Vector<FeedbackData> fetchFeedbackAnswers(long userId) {
        synchronized (answers) {
            Vector stored = (Vector) answers.get(new Long(userId));
            return stored == null ? new Vector<FeedbackData>() : new Vector<FeedbackData>(stored);
        }
    }

    /** Rows of version, locale, id, subject, answers ('|'-separated), tab-separated; '#' starts a comment. */
    private static synchronized Vector topicLines() {
        if (lines != null) {
            return lines;
        }
        Vector v = new Vector();
        InputStream in = FeedbackManager.class.getClassLoader().getResourceAsStream(TOPICS_FILE);
        if (in == null) {
            logger.error(TOPICS_FILE + " not found on the class path");
            return v;
        }
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = r.readLine()) != null) {
                if (line.trim().length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t");
                if (f.length == 5) {
                    v.addElement(f);
                } else {
                    logger.warn("bad feedback topic row: " + line);
                }
            }
            r.close();
        } catch (IOException e) {
            logger.error("reading " + TOPICS_FILE, e);
        }
        lines = v;
        return v;
    }
}
