package com.fenvovel.cserver.common.resource;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * configuration of orders for loading resource which different config has different loading order
 *
 */
public class LoadOrders
{
    // determine the resource which for each carrier could be diff
    public static Object ORDER_CARRIER = new Object();
    // determine the resource which for each platform could be diff
    public static Object ORDER_PLATFORM = new Object();

    // determine the resource which for each version could be diff
    public static Object ORDER_VERSION = new Object();

    /**
     * Tokens are compared by identity, so only these exact instances match.
     */
    public static Object ORDER_MAJOR_VERSION = new Object();

    // determine the resource which for each device could be diff
    public static Object ORDER_DEVICE = new Object();

    // determine the resource which for each region could be diff
    public static Object ORDER_REGION = new Object();

    // determine the resource which for each product could be diff
    public static Object ORDER_PRODUCT = new Object();

    public static Object ORDER_ACCOUNT_TYPE = new Object();

    /**
     * load orders
     */
    // List<Object>
    private List orders = new ArrayList(4);

    /**
     * Returns the live list, not a copy. Changes made by a caller alter the order used by every
     * later lookup.
     */
    public List getOrders()
    {
        return orders;
    }

    /**
     * No duplicate check: adding the same token twice lists it twice.
     */
    public void addOrder(Object order)
    {
        orders.add(order);
    }

    // for loading files by locale
    private boolean loadByLocale = false;

    public boolean loadByLocale()
    {
        return loadByLocale;
    }

    public void setLoadByLocale(boolean loadByLocale)
    {
        this.loadByLocale = loadByLocale;
    }

    // for loading files by map data set
    private boolean loadByDataSet = false;

    public boolean loadByDataSet()
    {
        return loadByDataSet;
    }

    public void setLoadByDataSet(boolean loadByDataSet)
    {
        this.loadByDataSet = loadByDataSet;
    }

    /**
     * Never set by addOrderString; only setLowerCase changes it.
     */
    private boolean lowerCase = false;

    public boolean isLowerCase()
    {
        return lowerCase;
    }

    public void setLowerCase(boolean lowerCase)
    {
        this.lowerCase = lowerCase;
    }

    /**
     * default constructor
     */
    public LoadOrders()
    {
        // Starts with an empty order list and all three flags false.
        super();
    }

    /**
     * initialize from a string
     *
     * @param orders - comma separated string
     */
    public void addOrderString(String orders)
    {
        // Null or empty input leaves the existing orders and flags unchanged.
        if (orders == null || orders.length() == 0)
        {
            return;
        }

        // Consecutive commas count as one delimiter, so ",," gives no empty token.
        StringTokenizer st = new StringTokenizer(orders, ",");

        while (st.hasMoreTokens())
        {
            // Trimming lets the input carry spaces around the names, e.g. "carrier, platform".
            String order = st.nextToken().trim();

            // Names match case-insensitively and in the given order, and orders are appended, so
            // repeated calls accumulate. Unknown names are skipped silently. Example:
            // "Carrier,locale,platform" yields orders [ORDER_CARRIER, ORDER_PLATFORM] and sets
            // loadByLocale true.
            if (order.equalsIgnoreCase("locale"))
            {
                // "locale" and "mapdataset" only set flags. They take no place in the order list.
                this.loadByLocale = true;
            }
            else if (order.equalsIgnoreCase("carrier"))
            {
                this.addOrder(ORDER_CARRIER);
            }
            else if (order.equalsIgnoreCase("platform"))
            {
                this.addOrder(ORDER_PLATFORM);
            }
            else if (order.equalsIgnoreCase("version"))
            {
                this.addOrder(ORDER_VERSION);
            }
            else if (order.equalsIgnoreCase("major_version"))
            {
                this.addOrder(ORDER_MAJOR_VERSION);
            }
            else if (order.equalsIgnoreCase("device"))
            {
                this.addOrder(ORDER_DEVICE);
            }
            else if (order.equalsIgnoreCase("region"))
            {
                this.addOrder(ORDER_REGION);
            }
            else if (order.equalsIgnoreCase("product"))
            {
                this.addOrder(ORDER_PRODUCT);
            }
            else if (order.equalsIgnoreCase("mapdataset"))
            {
                this.loadByDataSet = true;
            }
            else if (order.equalsIgnoreCase("account_type"))
            {
                addOrder(ORDER_ACCOUNT_TYPE);
            }
        }
    }
}
