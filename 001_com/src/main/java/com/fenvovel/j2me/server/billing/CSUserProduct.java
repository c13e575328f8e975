package com.fenvovel.j2me.server.billing;

import com.fenvovel.datatypes.identityprovisioning.v1_0.Product;

import java.util.Calendar;

/**
 * Class to hold the response details.
 */
public class CSUserProduct
{
	/**
	* The code of the product.
	*/
	private String productCode = null;

	/**
	* Time when the product starts to be consumed.
	*/
	private Calendar startDate = null;

	/**
	* Time when the product expires.
	*/	
	private Calendar expirationDate = null;

	/**
	* Charged price of the product
	*/	
	private double price = 0.0;

	/**
	* This is the type of product defined by the billing interface.
	*/	
	private String productType = null;


	/**
	* The billing source of the product.
	*/	
	private String billingSource = null;

	/**
	 * Every field stays null and price stays 0.0 until a setter is called.
	 */
	public CSUserProduct()
	{
	}

	/**
	* Converts the product from the billing web service to CSUserProduct which is used
	* internally within C-Server.
	*/
    public CSUserProduct( Product productInfo)
    {
        // A null productInfo gives an empty product instead of throwing.
        if (productInfo != null)
        {
            setProductCode(productInfo.getProductCode());
            // The Calendar objects are stored as given, not copied, so changing them later changes
            // this product.
            setStartDate( productInfo.getStartDate() );
            setExpirationDate( productInfo.getExpirationDate() );
            setPrice(productInfo.getPrice());
            setProductType(productInfo.getProductType());
            setBillingSource(productInfo.getBillingSource());
        }
    }


	/**
	Sets the product code
	*/
	public void setProductCode(String code)
	{
		productCode = code;
	}

	/**
	Gets the Product Code
	*/
	public String getProductCode()
	{
		return productCode;
	}

	/**
	Sets the start date of the product.
	*/
	public void setStartDate(Calendar date)
	{
		startDate = date;
	}
	/**
	Gets the start date of the product.
	*/
	public Calendar getStartDate()
	{
		return startDate;
	}

	/**
	Sets the expiration date of the product.
	*/
	public void setExpirationDate(Calendar date)
	{
		expirationDate = date;
	}

	/**
	Gets the Expiration date of the product.
	*/
	public Calendar getExpirationDate()
	{
		return expirationDate;
	}

	/**
	Sets the price of the product.
	*/
	public void setPrice(double product_price)
	{
		price = product_price;
	}
	/**
	Gets the Product price.
	*/
	public double getPrice()
	{
		return price;
	}

	/**
	Sets the produt type.
	*/
	public void setProductType(String ptype)
	{
		productType = ptype;
	}

	/**
	Gets the Product type.
	*/
	public String getProductType()
	{
		return productType;
	}

	public void setBillingSource(String s)
	{
		billingSource = s;
	}

	public String getBillingSource()
	{
		return billingSource;
	}

    /**
     * Fields are joined with "&", and any null field prints as "null".
     */
    public String toString () 
    {
    	String s = "";
    	s = "CSUserProduct[";
    	s += "productCode = " + productCode + "&";
    	s += "startDate = "    + startDate + "&";
    	s += "expirationDate = "  + expirationDate + "&";
    	s += "price = "      + price + "&";
    	s += "productType = "   + productType + "&";
    	s += "billingSource = "   + billingSource + "]";
        return s;
    }
}
