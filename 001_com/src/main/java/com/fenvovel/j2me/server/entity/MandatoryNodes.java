/*
 * Splits the children of a request TxNode into sections keyed by type. The constructor walks the
 * children once and reads each child's first value as its type. Depending on that type, it stores
 * either a string array built from the child's messages or values, or the child node itself, and
 * the getters return those results. A section whose type never appears stays null. Every child
 * that has values, whether its type is known or not, is kept in the list returned by
 * getChildNodes.
 */
package com.fenvovel.j2me.server.entity;

import com.fenvovel.j2me.datatypes.TxNode;

import java.util.ArrayList;
import java.util.List;

public class MandatoryNodes {
	
	// LOGIN
		public static final int LOGIN = 0;
	       //PIN
	       public static final int PIN = 1;
	      public static final int  UID = 2;
	      public static final int CROSS_AUTH_FLAG = 3;
	       public static final int EPIN = 4;

	       /**
	        * Same value as EPIN.
	        */
	       public static final int IMEI = 4;
	       public static final int PALM_MIN = 5;
	       
	// CLIENT INFO
	       public static final int CARRIER = 0;
	       public static final int PLATFORM = 1;
	       public static final int VERSION = 2;
	       public static final int DEVICE = 3;
	       public static final int BUILD_NUMBER = 4;
	       public static final int GPS_TYPE = 5;
	       public static final int PRODUCT = 6;
	       
	// PREFERENCES
	       public static final int AUDIO_LEVEL = 0;
	       public static final int AUDIO_LANGUAGE = 1;
	       public static final int DISPLAY_CONTINUE = 2;
	       public static final int UNITS_SYSTEM = 3;
	       public static final int LOCALE = 4;
	       public static final int REGION = 5;
	       
	// VERSION INFO
	       public static final int ICON_INVENTORY = 0;
	       public static final int AUDIO_INVENTORY = 1;
	       public static final int SCREEN_WIDTH = 2;
	       public static final int SCREEN_HEIGHT = 3;
	       public static final int BIZ_CAT_VERSION = 4;
	       public static final int PREFERENCE_VERSION = 5;
	       public static final int DRIVETO_VERSION = 6;
	       public static final int FEEDBACKLIST_VERSION = 7;
	       public static final int AIRPORTS_VERSION = 8;
	       public static final int MISC_INFO = 9;
	       public static final int USE_FAKE_TRAFFIC_DATA = 10;
	       public static final int AC_TEMPLATE_VERSION = 11;
	       public static final int CARRIER_APN_VERSION = 12;
	       public static final int ADS_VERSION = 13;
	       //Check if the use changed his/her Name
	       public static final int NAME_CHANGED_IDX = 14; 
	       //first name
	       public static final int FIRST_NAME_IDX = 15;
	       //last name
	       public static final int LAST_NAME_IDX = 16;
	       public static final int CROSS_AUTH_VERSION = 17;
	       public static final int MENU_VERSION = 18;
	       public static final int POIBRANDNAMES_VERSION = 19;
	       public static final int EMAIL_IDX = 20;
	       public static final int MAP_VERSION = 21;

	       
	// RULES INFO
	       public static final int RULES_VERSION = 0;
	       public static final int RULES_COLOR_ROAD_VERSION = 1;
	       public static final int RULE_COLOR_POLYGON_VERSION = 2;
	       public static final int RULE_COLOR_OTHERS_VERSION = 3;
	       public static final int RULES_TRAFFIC_VERSION = 4;
	       public static final int RULES_PROMPT_VERSION = 5;
	       public static final int RULES_DSR_PROMPT_VERSION = 6;
	       public static final int RULES_ROUTE_COMPRESSION_VERSION = 7;
	       public static final int RULES_GENERAL_COMPRESSION_VERSION = 8;
	       
	       /**
	        * Each array stays null until a child of its type is parsed.
	        */
	       private String[] loginInfo;
	       private String[] versionInfo;;
	       private String[] prefsInfo;
	       private String[] clientInfo;
	       private String[] rulesVersion;
	       private TxNode localeInfo;
	       
		/**
		 * Every child with at least one value, in request order, including types the switch does
		 * not handle.
		 */
		private List childNodes = new ArrayList();

		private TxNode gpsNode;

		/**
		 * Type value that marks the dispatch info child read by getDispatchCount.
		 */
		private static final int TYPE_DISPATCH_INFO = 93;
		private TxNode dispatchInfoNode;
		
		public MandatoryNodes(TxNode req){
			parseRequest(req);
		}

		/**
		 * Children with no values are skipped because their type cannot be read. When two children
		 * share a type, the later one overwrites the earlier. The type is cut to a byte, so only
		 * its low 8 bits are matched: a value of 342 is read as 86 (342 - 256) and parsed as login
		 * info.
		 */
		private void parseRequest(TxNode req)
		{
			if (req != null && req.childrenSize() > 0) {
				for (int i = 0; i < req.childrenSize(); i++) {
					TxNode child = req.childAt(i);
					if(child.getValuesCount()==0){ // Ignore empty requests 
						continue;
					}
					childNodes.add(child);
					byte childType = (byte) child.valueAt(0);
					switch (childType) {
						case 86:
							loginInfo = fillArray(child);
							break;
						case 87:
							clientInfo = fillArray(child);
							break;
						case 83:
							// Only preferences use fillArrayAll, which keeps both the numeric
							// values and the messages.
							prefsInfo = fillArrayAll(child);
							break;
						case 82:
							versionInfo = fillArray(child);
							break;
						case 91:
							localeInfo = child;
							break;
						case 85:
							rulesVersion = fillArray(child);
							break;
						case 100:
							gpsNode = child;
							break;
						case TYPE_DISPATCH_INFO:
							dispatchInfoNode = child;
							break;
					}
				}
			}
		}
		
		/**
		 * Messages win: if the child has any, they alone are returned and extra values are
		 * ignored. Otherwise the values after the type value become decimal strings, so values 82,
		 * 3, 7 give {"3", "7"}. A child with only its type value yields an empty array.
		 */
		private String[] fillArray(TxNode child){
			String[] arr = new String[0];
			
			if(child != null && child.msgsSize() > 0 ){
				arr = new String[child.msgsSize()];
				
				for(int i = 0; i < arr.length; i++){
					arr[i] = child.msgAt(i);
				}
			}else if(child.getValuesCount() > 1){
				arr = new String[child.getValuesCount() - 1];

				for(int i = 0; i < arr.length; i++){
					arr[i] = "" + child.valueAt(i+1);
				}
			}
			return arr;
		}
	
		/**
		 * Combines both sources, with the values after the type value first and then all messages.
		 * Values 83, 2, 1 with the message "en_US" give {"2", "1", "en_US"}, so message positions
		 * are shifted by the number of extra values.
		 */
		private String[] fillArrayAll(TxNode child)
		{
			String[] arr = new String[0];
			
			if(child == null)
			{
				return arr;
			}
			
			int valueCount = 0;
			int msgCount = 0;
			
			if(child.getValuesCount() > 0)
			{
				valueCount = child.getValuesCount() - 1;
			}

			if (child.msgsSize() > 0)
			{
				msgCount = child.msgsSize();
			}

			arr = new String[valueCount + msgCount];
			
			for(int i = 0; i < valueCount; i++)
			{

				arr[i] = Long.toString(child.valueAt(i + 1));
			}
			
			for(int i = 0; i < msgCount; i++)
			{
				arr[i + valueCount] = child.msgAt(i);
			}
			
			return arr;
		}
		
		
		public String[] getClientInfo() {
			return clientInfo;
		}

		public String[] getLoginInfo() {
			return loginInfo;
		}
		public String[] getPrefsInfo() {
			return prefsInfo;
		}
		public String[] getRulesInfo() {
			return rulesVersion;
		}
		public String[] getVersionInfo() {
			return versionInfo;
		}

		public TxNode getLocaleInfo() {
			return localeInfo;
		}

		/**
		 * Returns the live list, not a copy, so changes made by callers alter this object's list.
		 */
		public List getChildNodes() {
			return childNodes;
		}
		
		public TxNode getGpsNode(){
			return gpsNode;
		}
		
		/**
		 * Returns the second value of the dispatch info child, or 0 when that child is absent or
		 * holds only its type. The long is narrowed to int, which keeps its low 32 bits.
		 */
		public int getDispatchCount()
		{
			if(dispatchInfoNode != null && dispatchInfoNode.getValuesCount() > 1){
				return (int) dispatchInfoNode.valueAt(1);
			}else{
				return 0;
			}
		}
	   
}
