package com.fenvovel.j2me.server.tools;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.util.ResourceLoader;

import java.util.StringTokenizer;

/**
 * Records the feedback topic nodes of each supported locale, as the resource loader built them from
 * the feedback service, to feedback/feedback_node_&lt;locale&gt;.bin: one node whose children are the
 * topic nodes.
 */
public class FeedBackRecorder {

    /**
     * True when at least one locale's topics were written; a locale without topics is skipped.
     */
    public boolean recordFeedbackNode() throws Exception {
        ResourceLoader loader = ResourceLoader.getInstance();
        boolean recorded = false;
        StringTokenizer token = new StringTokenizer(loader.getServerBundle().getString("SUPPORTED_LOCALE"), ",");
        while (token.hasMoreTokens()) {
            String locale = token.nextToken().trim();
            TxNode[] topics = loader.getFeedbackListNodes(locale);
            if (topics == null) {
                continue;
            }
            TxNode feedbackArrayNode = new TxNode();
            for (int i = 0; i < topics.length; i++) {
                if (topics[i] != null) {
                    feedbackArrayNode.addChild(topics[i]);
                }
            }
            RecordUtil.write("feedback/feedback_node_" + locale + ".bin", feedbackArrayNode);
            recorded = true;
        }
        return recorded;
    }
}
