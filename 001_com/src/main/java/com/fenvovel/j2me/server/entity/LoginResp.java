/*
 * Gathers the result of a login for the caller: user id and passwords, post conditions, error
 * data, preferences, the current product and service user, plus flags derived from them. It is
 * filled from one of two backend responses through the setResponse overloads, or field by field
 * through the setters, and is then read through the getters. The guest check and the map-user flag
 * depend on the product code of the stored UserProduct, so they mean something only once a
 * response or setUserProduct has supplied one. A single isTnMapUser flag backs both the map-user
 * and Tn-user accessors.
 */
package com.fenvovel.j2me.server.entity;

import com.fenvovel.xnav.billing.LoginResponse;
import com.televigation.db.billing.Product;
import com.televigation.db.billing.ServiceUser;
import com.televigation.db.billing.UserProduct;
import com.televigation.db.fenvovel.preferences.FenvoVelPreferences;
import com.televigation.db.user.Login;
import com.televigation.log.TVCategory;
import com.televigation.provisioningproxy.ProProxyResponse;

import java.util.Date;

public class LoginResp {
       /**
        * Product code compared in isGuestAccount.
        */
       public static final String GUEST_PRODUCT_CODE = "tn0405";

	   /**
	    * The first three codes in this group mark a map user in setResponse(LoginResponse); the
	    * last three are not checked there.
	    */
	   public static final String PRODUCT_CODE_TNMAP_CINGULAR = "tn_map_free_trips";
	   public static final String PRODUCT_CODE_TNMAP_ATT_55 = "tn_55_free";
	   public static final String PRODUCT_CODE_TNMAP_ATT_12 = "tn_att12_free";
	   public static final String PRODUCT_CODE_FREE_TMOBILE = "tn_tmo_free";
	   public static final String PRODUCT_CODE_FREE_TMOBILE_BELLA = "tn_tmo_free_bella";
	   public static final String PRODUCT_CODE_FREE_TMOBILE_ANDROID = "tn_tmo_free_android";
       /**
        * Stays -1 until a login record supplies an id.
        */
       private long userID = -1;
       private String password = "";
       private String eqPassword = "";

       private boolean hasUnreadMessages = false;
       private FenvoVelPreferences userPrefs = null;
       /**
        * Also forced back to -1 when a response carries no login record.
        */
       private int postCondition = -1;
       /**
        * Kept apart so the backend post condition survives even when postCondition is reset to -1.
        */
       private int billingPostCondition = -1;
       private UserProduct userProduct = null;
       private String userFamily;
       private int errorCode = -1;
       private String errorMessage = "";
       private boolean isSuccess = true;
       private boolean isNew = false;
       /**
        * The single flag behind both isTnMapUser and isTnUser, which always return opposite
        * values.
        */
       private boolean isTnMapUser = false;
       
       private Product[] upgradePathItemInfo = null;

	   private Date expirationDate;
	   private SNServiceInfo serviceInfo = null;

	   private ServiceUser serviceUser = null;
	   private String PTN = "";
	   private String URL = "";

	  public void setVivoPTN(String ptn)
	  {
	      this.PTN = ptn;
	  }

	  public String getVivoPTN()
	  {
	      return this.PTN;
	  }

	  public void setVivoURL(String url)
	  {
		  this.URL = url;
	  }
	  
	   public String getVivoURL()
	  {
	      return this.URL;
	  }

	  

	   public void setUpgradepath( Product[] upgradePathItemInfo )
	   {
	       this.upgradePathItemInfo = upgradePathItemInfo;
	   }

	   public Product[] getUpgradePath(  )
	   {
	        return this.upgradePathItemInfo;
	   }
       
       public boolean isHasUnreadMessages() {
             return hasUnreadMessages;
      }
       public void setHasUnreadMessages(boolean hasUnreadMessages) {
             this.hasUnreadMessages = hasUnreadMessages;
       }
       public String getPassword() {
             return password;
       }
       public void setPassword(String password) {
             this.password = password;
       }
       public int getPostCondition() {
             return postCondition;
       }
       
       public int getBillingPostCondition() {
           return billingPostCondition;
     }
       public void setPostCondition(int postCondition) {
             this.postCondition = postCondition;
       }
       public long getUserID() {
             return userID;
       }
       public void setUserID(long userID) {
             this.userID = userID;
       }
       public FenvoVelPreferences getUserPrefs() {
             return userPrefs;
       }
       public void setUserPrefs(FenvoVelPreferences userPrefs) {
             this.userPrefs = userPrefs;
       }

       /**
        * Shared by all instances; in this class only isGuestAccount uses it.
        */
       protected static TVCategory logger = (TVCategory) TVCategory.getInstance(LoginResp.class);

       /**
        * billingPostCondition is copied before the login check, so it keeps the backend value even
        * when a missing login forces postCondition to -1. hasUnreadMessages is always cleared
        * here. userFamily is updated only when a service user is present; otherwise the previous
        * value stays.
        */
       public void setResponse(LoginResponse response) {
    	   
           this.postCondition = response.getPostCondition();
           this.billingPostCondition = postCondition;
           
           //Login
           Login login = response.getLogin(  );
           if (login != null) {
               this.userID = login.getUserId(  );
               this.password = login.getPassword(  );
               this.eqPassword = login.getEQPassword(  );
           } else {
               this.postCondition = -1;
           }
           this.userPrefs = response.getPreferences(  );
           this.hasUnreadMessages = false;

           this.userProduct = response.getCurrUserProduct();
           
           this.serviceUser = response.getServiceUser();
           if(response.getServiceUser() != null)
        	   this.userFamily = response.getServiceUser().getUserFamily();
           errorCode = response.getErrorCode();
           // 0: active account
           if(response.getAccountStatus() == 0){
             // Error code 1100 on an active account marks a newly created user.
             if(errorCode == 1100){
            	 isNew = true;   
             }
             if (userProduct != null && userProduct.getProductCode() != null) 
             {
                   String productCode = userProduct.getProductCode();
                   // Any other non-null product code calls setTnUser(true), which stores
                   // isTnMapUser as false.
                   if(productCode.equals(PRODUCT_CODE_TNMAP_CINGULAR) || productCode.equals(PRODUCT_CODE_TNMAP_ATT_55)
                		   || productCode.equals(PRODUCT_CODE_TNMAP_ATT_12)) 
                   {
                	   setTnMapUser(true);	                    	   
                   } 
                   else
                   {
                	   setTnUser(true);
                   }
             }
           }
           // Set whatever the account status is, possibly to null.
           expirationDate = response.getExpirationDate();

   	   }

       /**
        * postCondition starts at -1 and takes the response value only when the service user has a
        * login. billingPostCondition takes the response value whenever the response is non-null.
        * With no service user, every other field, errorCode included, keeps its previous value.
        * Unlike the other overload, unread messages come from the service user and no product
        * flags are derived.
        */
       public void setResponse(ProProxyResponse response) {
           this.postCondition = -1;
           if(response != null)
           {
        	   this.billingPostCondition = response.getPostCondition();
           }
           if(response!=null && response.getServiceUser() != null){
        	   Login login = response.getServiceUser().getLogin(  );
        	   if (login != null) {
        		   this.userID = login.getUserId(  );
        		   this.password = login.getPassword(  );
        		   this.eqPassword = login.getEQPassword(  );
        		   this.postCondition = response.getPostCondition();
        	   } 

        	   this.userPrefs = response.getServiceUser().getPreferences(  );
        	   this.hasUnreadMessages = response.getServiceUser().getHasUnreadMessages();

        	   this.userProduct = response.getServiceUser().getCurrUserProduct();
        	   this.userFamily = response.getServiceUser().getUserFamily();
               this.errorCode = response.getErrorCode();
               this.serviceUser = response.getServiceUser();
           }
       }


       public UserProduct getUserProduct() {
             return userProduct;
       }
       public void setUserProduct(UserProduct userProduct) {
             this.userProduct = userProduct;
       }
       public String getUserFamily() {
    	   return userFamily;
       }
       public int getErrorCode(){
    	   return this.errorCode;
       }
       /**
        * The password is printed as a fixed mask, and eqPassword is left out.
        */
       public String toString() {
    	      String s = "";
    	      s = "User ID = " + userID + ", Password = ****" + ", Post Condition = " + postCondition +  ", Error code = " + errorCode + ", userFamily = " + userFamily;
    	      return s;
    	    }
       /**
        * Returns false, after logging an error, when no product is stored. A null product code
        * also yields false because equals is called on the constant.
        */
       public boolean isGuestAccount() {    	   
           boolean isGuest = false;	   
           if (userProduct != null) {
               String productCode = userProduct.getProductCode(  );

               if ((GUEST_PRODUCT_CODE.equals( productCode ))) {
                   isGuest = true;
               } else {
                   isGuest = false;
               }
           } else {
           		logger.error( "user product is null" );	

           }
           return isGuest;
       }

       public String getErrorMessage() {
           return errorMessage;
       }

       public void setErrorMessage( String errorMessage ) {
           this.errorMessage = errorMessage;
       }

       public boolean isSuccess() {
           return isSuccess;
       }

       public void setSuccess( boolean success ) {
           this.isSuccess = success;
       }

	public String getEqPassword() {
		return eqPassword;
	}

	public void setEqPassword(String eqPassword) {
		this.eqPassword = eqPassword;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	/**
	 * Stores the inverse, so setTnUser(true) has the same effect as setTnMapUser(false).
	 */
	public void setTnUser(boolean isTnUser)
	{
		this.isTnMapUser = !isTnUser;
	}

	public void setTnMapUser(boolean isTnMapUser) {
		this.isTnMapUser = isTnMapUser;
	}
	
	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

   public boolean isTnMapUser() {
      return isTnMapUser;
   }
   
   public boolean isTnUser() {
       return !isTnMapUser;
    }

public Date getExpirationDate() {
	return expirationDate;
}

public void setExpirationDate(Date expirationDate) {
	this.expirationDate = expirationDate;
}

/**
 * @return the serviceInfo
 */
public SNServiceInfo getServiceInfo() {
	return serviceInfo;
}

/**
 * @param serviceInfo the serviceInfo to set
 */
public void setServiceInfo(SNServiceInfo serviceInfo) {
	this.serviceInfo = serviceInfo;
}

public ServiceUser getServiceUser() {
	return serviceUser;
}

public void setServiceUser(ServiceUser serviceUser) {
	this.serviceUser = serviceUser;
}

}
