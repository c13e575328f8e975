package com.fenvovel.cserver.common.resource;

import com.fenvovel.j2me.server.entity.UserInfoWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holder that matches a user against XML rules and gives the output map of the first rule that
 * matches:
 * <pre>
 * &lt;rules version="1"&gt;
 *   &lt;rule carrier="Cingular,ATT" platform="IPHONE"&gt;
 *     &lt;class_name&gt;com.x.LoginHandlerIPhone&lt;/class_name&gt;
 *   &lt;/rule&gt;
 *   &lt;rule&gt;&lt;class_name&gt;com.x.LoginHandlerDefault&lt;/class_name&gt;&lt;/rule&gt;
 * &lt;/rules&gt;
 * </pre>
 * Each attribute of a rule is a condition on one user feature (carrier, platform, version,
 * major_version, device, region, product, account_type, locale): a comma-separated list of
 * values, compared ignoring case, where a trailing '*' matches any rest ("5.2*"). A rule matches
 * when every condition does; a rule without conditions matches every user, a null user only
 * matches such a rule. Each child element of a rule is one output: name = key, text = value.
 */
public abstract class AbstractRuleMatchHolder extends AbstractResourceHolder
{
    private static final String KEY_RULES = "RULES";

    public AbstractRuleMatchHolder()
    {
        setType(ResourceFactory.TYPE_XML);
    }

    public ResourceContent createObject(String key, UserInfoWrapper userInfo)
    {
        Element root = (Element) ResourceFactory.createResource(getConfigPath(), getType(), getLoadOrders(), userInfo);
        List rules = new ArrayList();
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && "rule".equals(node.getNodeName()))
            {
                rules.add(new Rule((Element) node));
            }
        }
        ResourceContent content = new ResourceContent();
        content.setVersion(root.getAttribute("version"));
        content.setProperty(KEY_RULES, rules);
        if (logger.isDebugEnabled())
        {
            logger.debug(getName() + ": " + rules.size() + " rules from " + getConfigPath());
        }
        return content;
    }

    /**
     * A copy of the outputs of the first rule the user matches, or null when none matches.
     */
    public HashMap getMatchedMap(UserInfoWrapper userInfo)
    {
        ResourceContent content = getResourceContent(userInfo);
        List rules = (List) content.getProperty(KEY_RULES);
        for (int i = 0; i < rules.size(); i++)
        {
            Rule rule = (Rule) rules.get(i);
            if (rule.matches(userInfo))
            {
                return new HashMap(rule.outputs);
            }
        }
        return null;
    }

    /**
     * The shared instance of the class named by output outKey of the matched rule, or null.
     */
    public Object getImplementationInstance(UserInfoWrapper userInfo, String outKey)
    {
        HashMap outputs = getMatchedMap(userInfo);
        if (outputs == null)
        {
            return null;
        }
        return ResourceFactory.getImplementation((String) outputs.get(outKey));
    }

    // rule feature -> LoadOrders token
    private static final HashMap FEATURES = new HashMap();

    static
    {
        FEATURES.put("carrier", LoadOrders.ORDER_CARRIER);
        FEATURES.put("platform", LoadOrders.ORDER_PLATFORM);
        FEATURES.put("version", LoadOrders.ORDER_VERSION);
        FEATURES.put("major_version", LoadOrders.ORDER_MAJOR_VERSION);
        FEATURES.put("device", LoadOrders.ORDER_DEVICE);
        FEATURES.put("region", LoadOrders.ORDER_REGION);
        FEATURES.put("product", LoadOrders.ORDER_PRODUCT);
        FEATURES.put("account_type", LoadOrders.ORDER_ACCOUNT_TYPE);
    }

    /**
     * The user's value of a rule feature.
     */
    protected static String getFeature(String feature, UserInfoWrapper u)
    {
        if ("locale".equals(feature))
        {
            return String.valueOf(u.getLocale());
        }
        Object order = FEATURES.get(feature);
        if (order == null)
        {
            throw new IllegalArgumentException("unknown rule feature " + feature);
        }
        return ResourceFactory.getOrderValue(order, u);
    }

    static class Rule
    {
        // feature -> String[] of accepted values
        HashMap conditions = new HashMap();

        HashMap outputs = new HashMap();

        Rule(Element e)
        {
            NamedNodeMap attrs = e.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++)
            {
                Attr a = (Attr) attrs.item(i);
                conditions.put(a.getName(), ResourceUtil.split(a.getValue(), ","));
            }
            NodeList children = e.getChildNodes();
            for (int i = 0; i < children.getLength(); i++)
            {
                Node node = children.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE)
                {
                    outputs.put(node.getNodeName(), node.getTextContent().trim());
                }
            }
        }

        boolean matches(UserInfoWrapper u)
        {
            if (conditions.isEmpty())
            {
                return true;
            }
            if (u == null)
            {
                return false;
            }
            for (Iterator it = conditions.keySet().iterator(); it.hasNext();)
            {
                String feature = (String) it.next();
                String value = getFeature(feature, u);
                String[] accepted = (String[]) conditions.get(feature);
                boolean ok = false;
                for (int i = 0; i < accepted.length && !ok; i++)
                {
                    String a = accepted[i];
                    if (a.endsWith("*"))
                    {
                        String prefix = a.substring(0, a.length() - 1);
                        ok = value.regionMatches(true, 0, prefix, 0, prefix.length());
                    }
                    else
                    {
                        ok = value.equalsIgnoreCase(a);
                    }
                }
                if (!ok)
                {
                    return false;
                }
            }
            return true;
        }
    }
}
