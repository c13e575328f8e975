package com.fenvovel.j2me.server.billing;

import com.fenvovel.datatypes.identityprovisioning.v1_0.AuthorizeResponse;
import com.fenvovel.datatypes.identityprovisioning.v1_0.Product;

/**
 * Authentication status for the user requesting the corresponding level of service. Data from the billing system is located in many different
 * locations in the response object. This class consolidates data from different layers accessible in the object into one for easy accessing.
 */
public class AuthenticateStatus extends BillingBaseResp 
{
    /**
     * A current product with any of these codes marks a TnMap user. Any other non-null code marks
     * a non-TnMap user.
     */
    public static final String PRODUCT_CODE_TNMAP_CINGULAR = "tn_map_free_trips";
    public static final String PRODUCT_CODE_TNMAP_ATT_55 = "tn_55_free";
    public static final String PRODUCT_CODE_TNMAP_ATT_12 = "tn_att12_free";
    /**
     * -1 means not yet set by setAccountStatus or a setter.
     */
    private int postCondition = -1;
    private long expiredTime = -1;
    private long userID = -1;
    private String password = "";
    private String eqPin = "";    
    private CSUserProduct[] upgradePathItemInfo = null;
    private boolean isNew = false;
    private boolean isTnMapUser = false;
    private CSUserProduct currentUserProduct = null;
    private CSUserProduct[] activeProducts = null;   
    private String errorMessage = "";
    private boolean isSuccess = true;
    private long lastLoginTime = 0; //default value 0
    
    /**
        Get error message.
        @return Returns the errorMessage.
    */
    public String getErrorMessage() 
    {
        return errorMessage;
    }

    /**
    * Sets the error message.
    * @param errorMessage The errorMessage to set.
    */
    public void setErrorMessage(String errorMessage) 
    {
        this.errorMessage = errorMessage;
        
    }

    /**
    * Checks if is success.
    * @return Returns the isSuccess.
    */
    public boolean isSuccess() 
    {
        return isSuccess;
    }

    /**
    * Sets the success.
    * @param isSuccess The isSuccess to set.
    */
    public void setSuccess(boolean isSuccess) 
    {
        this.isSuccess = isSuccess;
    }

    /**
    * Gets the Equator PIN.
    * @return eqPin The equator pin for the user.
    */
    public String getEqPin() 
    {
        return eqPin;
    }

    /**
    * Sets the Equator PIN.
    * @param eqPin The equator pin for the user.
    */
    public void setEqPin(String eqPin) 
    {
        this.eqPin = eqPin;
    }

    /**
    * Return the time the account expires.
    * @return expiredTime The time the account expires.
    */
    public long getExpiredTime() 
    {
        return expiredTime;
    }

    /**
    * Sets the account expiration time.
    * @param expiredTime The time the account expires.
    */
    public void setExpiredTime(long expiredTime) 
    {
        this.expiredTime = expiredTime;
    }
    
    /**
    * Denotes if the user is a new user.
    * @return isNew Denotes if it is a new user.
    */
    public boolean isNew() 
    {
        return isNew;
    }

    /**
    * Denotes if the user is a new user.
    * @param isNew Denotes if the user is a new user.
    */
    public void setNew(boolean isNew) 
    {
        this.isNew = isNew;
    }

    /**
    * Denotes if the user is a Tn Map User.
    * @return isTnMapUser Denotes if the user is a Tn Map user.
    */
    public boolean isTnMapUser() 
    {
        return isTnMapUser;
    }

    /**
    * Sets this user to be a TnMap user.
    * @param isTnMapUser FLAG to denote if the user is a TnMap user.
    */
    public void setTnMapUser(boolean isTnMapUser) 
    {
        this.isTnMapUser = isTnMapUser;
    }
    
    /**
     * Stores the inverse, so setTnUser(true) clears isTnMapUser.
     */
    public void setTnUser(boolean b) 
    {
        this.isTnMapUser = !b;
    }
    
    public String getPassword() 
    {
        return password;
    }

    public void setPassword(String password) 
    {
        this.password = password;
    }
 
    /**
    * Return the available products that this user can upgrade to.
    * @return upgradePathItemInfo Available products that this user can upgrade to.
    */
    public CSUserProduct[] getUpgradePathItemInfo() 
    {
        return upgradePathItemInfo;
    }

    /**
    * Sets the available products that this user can upgrade to.
    * @param upgradePathItemInfo Available products that this user can upgrade to.
    */
    public void setUpgradePathItemInfo(CSUserProduct[] upgradePathItemInfo) 
    {
        this.upgradePathItemInfo = upgradePathItemInfo;
    }

    public long getUserID() 
    {
        return userID;
    }

    public void setUserID(long userID) 
    {
        this.userID = userID;
    }

    /**
    * Sets the account status.
    * @param asws Billing system record for this user.
    */
    public void setAccountStatus(AuthorizeResponse asws) 
    {
        // asws must not be null. errorCode is inherited from BillingBaseResp.
        this.postCondition = asws.getAccountStatus();
        errorCode = asws.getResponseCode();
        this.lastLoginTime = asws.getLastLoginTime();
        // Only a positive id replaces userID, so an id set earlier survives a zero or negative
        // one.
        if ( asws.getUserId() > 0 )
        {
            this.userID = asws.getUserId();
        }

        this.password = asws.getPin();
        this.eqPin = asws.getEqpin();
        
        if ( asws.getActiveProducts() != null )
        {
            Product[] products = asws.getActiveProducts();
            if ( products != null && products.length > 0 )
            {
                int productSize = products.length;
                // A null entry in products still gets a CSUserProduct, with every field left at
                // its default.
                activeProducts = new CSUserProduct[ productSize ];
                
                for ( int i = 0; i < productSize; i++ )
                {
                	activeProducts[i] = new CSUserProduct( products[i]);
                }

                // The last element of the array is taken as the current product. When no products
                // arrive, the previous currentUserProduct stays.
                Product product = products[ productSize - 1 ];
                if ( product != null )
                {
                    currentUserProduct = new CSUserProduct( product );
                }
            }
        }
        
        // isNew and isTnMapUser change only when the account status is 0. Otherwise they keep
        // their earlier values.
        if ( asws.getAccountStatus() == 0 )
        {
            // Response code 1100 marks a new user.
            if ( errorCode == 1100 )
            {
                this.isNew=true;   
            }        	
        	
            if( currentUserProduct != null && currentUserProduct.getProductCode()!=null)
            {
	            String productCode = currentUserProduct.getProductCode();
	            if( productCode.equals( PRODUCT_CODE_TNMAP_CINGULAR ) || 
	        	   productCode.equals( PRODUCT_CODE_TNMAP_ATT_55 )  ||
	        	   productCode.equals( PRODUCT_CODE_TNMAP_ATT_12 ))
	            {
	                this.setTnMapUser(true) ;           
	            }
	            else 
	            {
	                //if current product is a Tn Java product.
	                this.setTnUser(true); 
	            }
            }
        }
        // Set whatever the account status is.
        this.expiredTime = asws.getAccountExpirationTime();
        
    }

    /**
    * Get the most recent product the user purchased.
    * @return currentUserProduct The most recent product the user purchased.
    */
    public CSUserProduct getCurrentUserProduct() 
    {
        return currentUserProduct;
    }

    /**
    * Sets the most recent product the user purchased.
    * @param currentUserProduct The most recent product the user purchased.
    */
    public void setCurrentUserProduct(CSUserProduct currentUserProduct) 
    {
        this.currentUserProduct = currentUserProduct;
    }
    
    public String toString()
    {
        String res="AuthenticateStatus[ ";
        
        res += "responseCode = "+this.errorCode+"; ";
        res += "accountStatus = "+this.postCondition+"; ";
        res += "userID = "+this.userID+";";
        res += "password = "+this.password+"; ";
        res += "eqPin = "+this.eqPin+"; ";
        res += "errorMessage = "+this.errorMessage+"; ";
        res += "currentProduct = "+this.currentUserProduct+"; ";
        res += "upgradePath = "+this.upgradePathItemInfo;
        res += "expireTime = "+this.expiredTime;
        
        return res;
    }

    /**
    * Gets the post condition of the account.
    * @return postCondition Status of this users account.
    */
    public int getPostCondition() 
    {
        return postCondition;
    }

    /**
    * Sets the post condition of the account.
    * @param postCondition Status of this users account.
    */
    public void setPostCondition(int postCondition) 
    {
        this.postCondition = postCondition;
    }

    /**
    * Gets the currently active products for this user.
    * @return activeProducts The currently active products for this user.
    */
    public CSUserProduct[] getActiveProducts() 
    {
        return activeProducts;
    }

    /**
    * Sets the currently active products for this user.
    * @param activeProduct Currently active products for this user.
    */
    public void setActiveProducts(CSUserProduct[] activeProduct) 
    {
        this.activeProducts = activeProduct;
    }

    public long getLastLoginTime ()
    {
        return lastLoginTime;
    }

    public void setLastLoginTime (long lastLoginTime)
    {
        this.lastLoginTime = lastLoginTime;
    }

}
