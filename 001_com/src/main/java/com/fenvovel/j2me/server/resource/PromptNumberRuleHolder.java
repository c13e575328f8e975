/*
 * Converts a list of "name=value" number-prompt lines into one TxNode tree, with the version taken
 * from a "Version" line. Child 0 holds the audio index arrays and child 1 the wildcard ranges.
 * Each later child holds one rule: its key followed by play-order entries. The root gets value 119
 * after all children are built. main loads the list from a bundle, picks the rule keyed "XXX?" and
 * resolves its play order into audio numbers for sample digits.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.cserver.common.resource.AbstractResourceHolder;
import com.fenvovel.cserver.common.resource.LoadOrders;
import com.fenvovel.cserver.common.resource.ResourceContent;
import com.fenvovel.cserver.common.resource.ResourceFactory;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class PromptNumberRuleHolder extends AbstractResourceHolder {
  /**
   * Line-name prefixes; the part after the prefix is the array index or the wildcard name.
   */
  public static String KEY_AUDIO_INDEXS = "AUDIO_INDEXS_";
  public static String KEY_WILDCARD = "WILDCARD_";

  /**
   * Each section node carries one of these codes as its first value; main finds rules by checking
   * for 3.
   */
  public static int TYPE_AUDIO_INDEXS = 1;
  public static int TYPE_WILDCARD = 2;
  public static int TYPE_RULES = 3;
  
  public ResourceContent createObject(String key, UserInfoWrapper userInfoWrapper) {

    String config = getConfigPath();
    List map = (ArrayList) ResourceFactory.createResource(config, getType(),
        getLoadOrders(), userInfoWrapper);

    if (logger.isDebugEnabled()) {
      // A null list is tolerated here and by the processing loop, giving an empty audio array with
      // a single "" entry.
      int length = map == null ? 0 : map.size();
      for (int i = 0; i < length; i++) {
        logger.debug("promptlogic rule map " + (String) map.get(i));
      }
    }

    String version = "";
    TxNode node = new TxNode();

    // ===audio_indexes nodes===
    TxNode audioIndexesNode = new TxNode();
    audioIndexesNode.addValue(TYPE_AUDIO_INDEXS);
    TxNode audioIndexesMappingNode = new TxNode();
    audioIndexesNode.addChild(audioIndexesMappingNode);
    node.addChild(audioIndexesNode);

    // ===wildcard nodes==
    TxNode wildcardsNode = new TxNode();
    wildcardsNode.addValue(TYPE_WILDCARD);
    node.addChild(wildcardsNode);
    TxNode wildcardsMappingNode = new TxNode();
    wildcardsNode.addChild(wildcardsMappingNode);
    
    //fill audio_indexes map===
    HashMap audioIndexesMap = new HashMap();
    int maxIndex = 0;

    // process       
    if (map != null) {
      for (Iterator it = map.iterator(); it.hasNext();) {
        String item = it.next().toString();
        String beforeEquals = "";
        String afterEquals = "";

        // Only the first two parts of the split are used, so text after a second '=' is lost. A
        // line without '=' leaves both parts empty and falls into the rules branch as a rule with
        // an empty key.
        if (item.indexOf("=") != -1) {
          String[] splitedInput = item.split("=");
          beforeEquals = splitedInput[0];
          afterEquals = splitedInput[1];
        }

        if ("Version".equalsIgnoreCase(beforeEquals)) {
          version = afterEquals;
        } else if (beforeEquals.startsWith(KEY_AUDIO_INDEXS)) {
          String index = beforeEquals.substring(KEY_AUDIO_INDEXS.length());
          // The value's first and last characters are dropped. For example,
          // "AUDIO_INDEXS_2={5,6,7}" stores "5,6,7" under "2" and raises maxIndex to at least 2.
          audioIndexesMap.put(index, afterEquals.substring(1, afterEquals.length() -1));
          int indexInt = Integer.parseInt(index);
          if(indexInt > maxIndex) {
              maxIndex = indexInt;
          }
        } else if (beforeEquals.startsWith(KEY_WILDCARD)) {
          String wildcardName = beforeEquals.substring(KEY_WILDCARD.length());

          int min = 0, max = -1;
          // For example, "WILDCARD_N=10-19" gives msg "N" with values 10 and 19, and
          // "WILDCARD_N=5" gives 5 and 5. Wildcard i therefore pairs msg i with values 2i and
          // 2i+1.
          int separatorIndex = afterEquals.indexOf('-');
          if (separatorIndex > -1) {
            min = Integer.parseInt(afterEquals.substring(0, separatorIndex));
            max = Integer.parseInt(afterEquals.substring(separatorIndex + 1));
          } else {
            min = max = Integer.parseInt(afterEquals);
          }

          wildcardsMappingNode.addMsg(wildcardName);
          wildcardsMappingNode.addValue(min);
          wildcardsMappingNode.addValue(max);
        } else {
          // rules
          TxNode ruleNode = new TxNode();
          ruleNode.addValue(TYPE_RULES);
          node.addChild(ruleNode);

          TxNode keyNode = new TxNode();
          ruleNode.addChild(keyNode);
          keyNode.addMsg(beforeEquals);

          // The value is cut at each '}' and the leading character of each piece is dropped. For
          // example, "{0|$1}{2|$2}" gives play entries (0,"$1") and (2,"$2"). Pieces without '|'
          // are ignored, and the key node always stays child 0 of the rule.
          StringTokenizer token = new StringTokenizer(afterEquals, "}");
          while (token.hasMoreTokens()) {
          	String rangeToken = token.nextToken().substring(1);
          	int separatorIndex = rangeToken.indexOf('|');
          	if (separatorIndex > -1) {

              TxNode playOrderNode = new TxNode();
              ruleNode.addChild(playOrderNode);
              String audioIndexes = rangeToken.substring(0, separatorIndex);
              String showFileds = rangeToken.substring(separatorIndex + 1);
              playOrderNode.addValue(Integer.parseInt(audioIndexes));
              playOrderNode.addMsg(showFileds);
          	}
          }
        }
      }
    }
    
    //===Audio indexes===
    int size = maxIndex + 1;
    for (int i = 0; i < size; i++) {
        String indexKey = Integer.toString(i);
        String arrayValue = (String)audioIndexesMap.get(indexKey);
        if(arrayValue == null) {
            arrayValue = "";
        }
        audioIndexesMappingNode.addValue(i);
        audioIndexesMappingNode.addMsg(arrayValue);
    }
    
    node.addValue(119L);

    ResourceContent content = new ResourceContent();

    // The version stays "" when no Version line is present.
    content.setVersion(version);
    content.setNode(node);
    if (logger.isDebugEnabled()) {
      logger.debug("version: " + version);
      logger.debug("promptlogic rule node is: " + content.getNode());
    }

    return content;
  }

  private static PromptNumberRuleHolder instance = new PromptNumberRuleHolder();

  public static PromptNumberRuleHolder getInstance() {
    return instance;
  }

  /**
   * Loads "promptlogic.number_rules" as a resource bundle, without locale lookup, and with a null
   * user.
   */
  public static void main(final String[] args) {
    PromptNumberRuleHolder holder = PromptNumberRuleHolder.getInstance();
    holder.setConfigPath("promptlogic.number_rules");
    LoadOrders order = new LoadOrders();
    order.setLoadByLocale(false);
    holder.setLoadOrders(order);
    holder.setType(ResourceFactory.TYPE_RESOURCE_BUNDLE);
    TxNode node = holder.getTxNode(null);
    System.out.println(node);
    
    System.out.println("-----------------------------------------------------");
    
    
    int num = 1234;
    
    
    // Maps each array index, as a string, to its parsed int array.
    TxNode arrays = node.childAt(0).childAt(0);
    HashMap map = new HashMap();
    for(int i=0;i< arrays.msgsSize();i++)
    {
        String index = ""+arrays.valueAt(i);
        String audioIndexes = arrays.msgAt(i);
        int[] audioIndexesInt = toInts(audioIndexes);
        map.put(index, audioIndexesInt);
    }
    
    TxNode rule = null;
    for(int i=0;i< node.childrenSize();i++)
    {
        TxNode child = node.childAt(i);
        // Selects the rule whose key is "XXX?"; child 0 of each rule node is its key node.
        if(child.valueAt(0) ==  3L)
        {
            TxNode grandChild = child.childAt(0);
            String key = grandChild.msgAt(0);
            System.out.println(key);
            if(key.equalsIgnoreCase("XXX?"))
            {
              rule = child;
            }
        }
    }
    System.out.println(rule);
    
    int v1 = 1;
    int v2 = 2;
    int v3 = 3;
    int v4 = 4;
    
    StringBuffer sb = new StringBuffer();
    // Starts at 1 to skip the key node.
    for(int i=1;i<rule.childrenSize();i++)
    {
        TxNode child = rule.childAt(i);
        long arrayIndex = child.valueAt(0);
        String field = child.msgAt(0);
        
        int[] audioArray = null;
        
       
        int audioIndex = -1;
        
        // Placeholders "$1" to "$4" are replaced by the sample digits v1 to v4, and any other
        // field is read as a literal position.
        if(field.equalsIgnoreCase("$1"))
        {
          audioIndex = v1;
        }
        else if(field.equalsIgnoreCase("$2"))
        {
          audioIndex = v2;
        }
        else if(field.equalsIgnoreCase("$3"))
        {
          audioIndex = v3;
        }
        else if(field.equalsIgnoreCase("$4"))
        {
          audioIndex = v4;
        }
        else
        {
          audioIndex = Integer.parseInt(field);
        }
       
        int[] audioIndexes = (int[])map.get(Long.toString(arrayIndex));
        // For example, entry (2,"$1") with array 2 = "5,6,7" and v1 = 1 appends 6.
        int audioPlay = audioIndexes[audioIndex];
        sb.append(audioPlay).append(",");
    }
    System.out.println(sb);
    
    System.out.println(holder.getVersion(null));
  }

    /**
     * Parses a comma list with spaces trimmed; for example, "5, 6,7" gives [5,6,7] and "" gives an
     * empty array.
     */
    private static int[] toInts(String s)
    {
        System.out.println("toInts:"+s);
        StringTokenizer tokenizer = new StringTokenizer(s,",");
        int[] ret = new int[tokenizer.countTokens()];
        int i = 0;
        while(tokenizer.hasMoreTokens())
        {
            ret[i++] = Integer.parseInt(tokenizer.nextToken().trim());
        }
        return ret;
    }

}
