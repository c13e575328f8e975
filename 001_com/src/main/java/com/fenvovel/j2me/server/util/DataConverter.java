/*
 * Converts location, POI, saved-stop, contact and category data between the client types (Stop,
 * POI, StopPoiWrapper, Contact, FavoriteCategory, PoiAds) and the server-side types (database
 * Address, Poi and trip Stop, ProxyAddress, and factory-made backend interfaces). Client
 * coordinates are ints holding degrees times 100000, and backend coordinates are doubles, so each
 * converter passes lat/lon through convertToDM5 or convertToDegree. Ratings are likewise scaled by
 * 10 in each direction. Larger converters are built from smaller ones: a POI is built around a
 * BizPOI, and a personal stop around an address or POI converter. All methods are static and share
 * only the logger, with no other state between calls.
 */
package com.fenvovel.j2me.server.util;

import com.fenvovel.j2me.datatypes.BizPOI;
import com.fenvovel.j2me.datatypes.Contact;
import com.fenvovel.j2me.datatypes.FavoriteCategory;
import com.fenvovel.j2me.datatypes.POI;
import com.fenvovel.j2me.datatypes.PoiAds;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.StopPoiWrapper;
import com.fenvovel.j2me.server.cross_auth.CrossAuthUtil;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.manager.PoiFinderManager;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.kernel.datatype.backend.ITreeNode;
import com.fenvovel.kernel.datatype.backend.ITreeNodeMapping;
import com.fenvovel.kernel.datatype.backend.contact.IContact;
import com.fenvovel.kernel.datatype.backend.contact.IContactGroup;
import com.fenvovel.kernel.datatype.backend.teleaddress.IAddress;
import com.fenvovel.kernel.datatype.backend.teleaddress.IStreet;
import com.fenvovel.kernel.datatype.backend.telenavfinder.IPoi;
import com.fenvovel.kernel.datatype.backend.telenavfinder.IPoiAd;
import com.fenvovel.kernel.datatype.backend.teletrip.IFavoriteCategory;
import com.fenvovel.kernel.datatype.backend.teletrip.IFavoritePoi;
import com.fenvovel.kernel.datatype.backend.teletrip.IFavoriteStop;
import com.fenvovel.kernel.datatype.backend.teletrip.IPersonalStop;
import com.fenvovel.kernel.datatype.backend.teletrip.IPersonalStopAttribute;
import com.fenvovel.kernel.datatype.backend.teletrip.IRecentPoi;
import com.fenvovel.kernel.datatype.backend.teletrip.IRecentStop;
import com.fenvovel.xnav.client.datatype.DataTypeDefaultFactory;
import com.fenvovel.xnav.datatype.telenavfinder.PoiAd;
import com.fenvovel.xnav.teleaddress.Phone;
import com.televigation.db.address.Address;
import com.televigation.db.address.Street;
import com.televigation.db.poi.Poi;
import com.televigation.log.TVCategory;
import com.televigation.proxycommon.LatLonPoint;
import com.televigation.proxycommon.ProxyAddress;

import java.net.MalformedURLException;
import java.net.URL;

public class DataConverter {
	protected static TVCategory logger = (TVCategory) TVCategory
			.getInstance("com.fenvovel.j2me.server.util.DataConverter");

	/**
	 * Worked example for the km conversion below: convertKmToDegrees("2") gives 2 * 898.315... =
	 * 1796.63, truncated to 1796; KM_TO_DEGREES is exactly 1000 times METER_TO_DEGREES.
	 */
	public static final double SCALING_CONSTANT = 1.113194908;

	public static final double METER_TO_DEGREES = 0.8983152840652411;
	public static final double KM_TO_DEGREES = 898.315284065241;
	
	/**
	 * Scale between decimal degrees and the client's integer coordinates: 37.12345 degrees is
	 * stored as 3712345.
	 */
	public static final double DEGREE_MULTIPLIER = 100000.0; 
	/**
	 * Used only as the rating scale factor between backend ratings and client ratings in the shown
	 * code.
	 */
	public static final double TIME_MULTIPLIER = 10; 
	public static final double MS_IN_SEC = 1000; 
	
	/**
	 * Returns null, after logging an error, when addr is null, so callers must check the result.
	 */
	public static ProxyAddress convertAddressToProxyAddress(Address addr) {
		ProxyAddress paddr = null;
		if (addr != null) {
			paddr = new ProxyAddress(addr.getStreet(), addr.getCity(), addr
					.getProvince(), addr.getPostalCode());
			paddr.setLatLon(new LatLonPoint(addr.getLat(), addr.getLon()));
		} else {
			logger.error("ADDR IS NULL !!!");
		}
		return paddr;
	}

	/**
	 * 
	 * Convert Km to degree.
	 * 
	 * @param km
	 *            : distance in Km.
	 * @return distance in degree.
	 */
	static public int convertKmToDegrees(String km) {
		double kilometers = Double.parseDouble(km);
		// intValue truncates toward zero, so any fraction is dropped. Double.parseDouble above
		// throws NumberFormatException for a non-numeric or null km.
		return (new Double(kilometers * KM_TO_DEGREES)).intValue();
	}

	public static int convertMetersToDegrees(double meters) {
		// Truncating cast: 10.9 m gives (int) 9.79 = 9.
		return (new Double(meters * METER_TO_DEGREES)).intValue();
	}

	/**
	 * Copies country, unlike convertStopToIAddress; stop must be non-null because the log line
	 * reads its fields first.
	 */
	public static Address convertStopToAddress(Stop stop) {
		logger.info(" stop = " + stop.firstLine + ", " + stop.city + ", "
				+ stop.state + ", " + stop.lat + ", " + stop.lon + ", "
				+ stop.stopId);
		Address addr = new Address();
		addr.setPostalCode(stop.zip);
		addr.setCity(stop.city);
		addr.setProvince(stop.state);
		addr.setStreet(stop.firstLine);
		addr.setLat(convertToDegree(stop.lat));
		addr.setLon(convertToDegree(stop.lon));
		addr.setCountry(stop.country);
		return addr;
	}
	
	public static IAddress convertStopToIAddress(Stop stop) {
		logger.info(" stop = " + stop.firstLine + ", " + stop.city + ", "
				+ stop.state + ", " + stop.lat + ", " + stop.lon + ", "
				+ stop.stopId);
		// The factory-made address is filled without a country, so the country on the stop is not
		// carried over.
		IAddress addr = DataTypeDefaultFactory.getFactory().createAddress();
		addr.setPostalCode(stop.zip);
		addr.setCity(stop.city);
		addr.setProvince(stop.state);
		addr.setStreet(stop.firstLine);
		addr.setLat(convertToDegree(stop.lat));
		addr.setLon(convertToDegree(stop.lon));
		return addr;
	}

	public static ProxyAddress convertStopToProxyAddress(Stop stop) {
		logger.info(" stop = " + stop.firstLine + ", " + stop.city + ", "
				+ stop.state 
				+ ", " + stop.country 
				+ ", " + stop.lat
				+ ", " + stop.lon + ", " + stop.stopId);

		// Country is the second constructor argument here, between street and city, unlike the
		// four-argument constructor used in convertAddressToProxyAddress.
		ProxyAddress pa = new ProxyAddress(stop.firstLine, stop.country, stop.city,
				stop.state, stop.zip, convertToDegree(stop.lat), convertToDegree(stop.lon));
		return pa;
	}

	public static Stop convertAddressToStop(Address addr) {
		Stop stop = new Stop();
		// Street line comes from getStreetInfo rather than getStreet, and the result is marked
		// geocoded because the address carries coordinates.
		Street street = addr.getStreetInfo();
		stop.firstLine = street.getFirstLine();
		stop.city = addr.getCity();
		stop.state = addr.getProvince();
		stop.zip = addr.getPostalCode();
		stop.lat = convertToDM5(addr.getLat());
		stop.lon = convertToDM5(addr.getLon());

		stop.isGeocoded = true;
		stop.country = addr.getCountry();
		
		return stop;
	}

	/**
	 * Returns null when convertDbPoi2BizPoi rejects the POI, so the half-built clientPoi is
	 * discarded; the user-rated flag always starts false here.
	 */
	public static POI convertDBPoi2POI(boolean setDistance, Poi poi, UserInfoWrapper wrapper) {
		POI clientPoi = new POI();
		clientPoi.avgRating = convertToClientRating(poi.getRating());

		clientPoi.poiId = poi.getPoiId();

		clientPoi.popularity = convertToClientRating(poi.getPopularity());
		logger.debug("poi id>>" + clientPoi.poiId);
		
		clientPoi.isRatingEnable = poi.isRatingEnabled();
		clientPoi.hasUserRatedThisPoi = false;
		
		BizPOI bizPoi = convertDbPoi2BizPoi(setDistance, poi, wrapper);
		if (bizPoi == null) {
			return null;
		}
		
		clientPoi.bizPoi = bizPoi;

		return clientPoi;
	}
	
	/**
	 * Client to backend direction: the rating is divided by 10 and coordinates are turned back
	 * into decimal degrees. A null poi yields null, but poi.bizPoi and its address must be set.
	 */
	public static IPoi convertPOI2IPoi(com.fenvovel.j2me.datatypes.POI poi) {
		if (poi != null) {
			IPoi ipoi = DataTypeDefaultFactory.getFactory().createPoi();
			BizPOI bizPoi = poi.bizPoi;
			ipoi.setPoiId(poi.poiId);
			ipoi.setBrandName(bizPoi.brand);
			ipoi.setAverageRating(convertToXnavRating(poi.avgRating));
			ipoi.setCity(bizPoi.address.city);
			ipoi.setProvince(bizPoi.address.state);
			ipoi.setStreet(bizPoi.address.firstLine);
			ipoi.setPostalCode(bizPoi.address.zip);
			ipoi.setLat(convertToDegree(bizPoi.address.lat));
			ipoi.setLon(convertToDegree(bizPoi.address.lon));
			ipoi.setDistance(bizPoi.distance);
			ipoi.setPhone(bizPoi.phoneNumber);
			ipoi.setNavigable(bizPoi.navigable);
			ipoi.setRatingReviewEnabled(poi.isRatingEnable);
			// The third-party id is copied as the layout id only when it is a non-empty String;
			// the cast fails for any other non-null type.
			Object obj = poi.getExtraProperty(com.fenvovel.j2me.datatypes.POI.KEY_THIRD_PARTY_ID);
			if (obj != null) {
				String poiID = (String)obj;
				if (poiID.length() != 0) {
					ipoi.setLayoutId(poiID);
				}
			}
			return ipoi;
		}
		return null;
	}

	/**
	 * Phone numbers are reformatted with dashes only when CrossAuthUtil.isNA() is true; a null
	 * phone leaves phoneNumber at its default. The double distance is truncated to int.
	 */
	private static BizPOI convertIPoi2BizPoi(IPoi ipoi) {
		if (ipoi != null) {
			BizPOI bizPoi = new BizPOI();
			bizPoi.brand = ipoi.getBrandName();  
			bizPoi.address = conventIAddressToStop(ipoi.getAddress());
			bizPoi.distance = (int)ipoi.getDistance();
			bizPoi.navigable = ipoi.isNavigable();
			if (CrossAuthUtil.isNA() && ipoi.getPhone() != null) {
				bizPoi.phoneNumber = formatPhoneNumber(ipoi.getPhone());
			} else if (ipoi.getPhone() != null) {
				bizPoi.phoneNumber = ipoi.getPhone();
			}

			return bizPoi;
		}
		return null;
	}
	
	private static BizPOI convertDbPoi2BizPoi(boolean setDistance, Poi poi, UserInfoWrapper wrapper) {

		// Non-navigable POIs are dropped (null) unless VersionUtil reports that the client meets
		// version "5.5".
		if(!poi.isNavigable() && !VersionUtil.isSupportedVersion(wrapper, "5.5")){
            return null;
		}
		
		BizPOI bizPoi = new BizPOI();
		bizPoi.navigable = poi.isNavigable();
		bizPoi.groupID = -1;
		bizPoi.vendorCode = poi.getVendorCode();
		if(logger.isDebugEnabled()) logger.debug("vendorCode>>"+poi.getVendorCode()+",id>>"+poi.getPoiId());

		// With setDistance the backend distance is scaled by this factor and truncated, e.g. 0.5
		// gives 449; without it the distance is -1.
		bizPoi.distance = setDistance ? ((int)(poi.getDistance() * 898.3152098239751)) : -1;
		// A scaled distance that truncates to 0 is raised to 3, so a very close POI never shows a
		// zero distance; -1 is left unchanged.
		if (bizPoi.distance == 0) {
			bizPoi.distance = 3;
		}
		
		bizPoi.address = new Stop();
		bizPoi.address.firstLine = poi.getAddress().getStreet();
		bizPoi.address.city = poi.getAddress().getCity();
		bizPoi.address.state = poi.getAddress().getProvince();
		bizPoi.address.zip = poi.getAddress().getPostalCode();
		// Country is copied only for clients whose isATTIPhone check passes or whose device
		// properties set KEY_POI_NEED_COUNTRY; other clients get no country.
		if(wrapper.isATTIPhone() || DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper).getBoolean(DeviceProperties.KEY_POI_NEED_COUNTRY, false)) {
			bizPoi.address.country = poi.getAddress().getCountry();
		}
		bizPoi.address.lat = convertToDM5(poi.getLat());
		bizPoi.address.lon = convertToDM5(poi.getLon());
		bizPoi.brand = poi.getBrandName();
		
		String phoneCode = poi.getPhone();
				
		// An empty phone string skips formatting and falls through to the raw copy below.
		if (CrossAuthUtil.isNA() && phoneCode != null && phoneCode.length() > 0) {
			bizPoi.phoneNumber = formatPhoneNumber(phoneCode);
		} else if (phoneCode != null) {
			bizPoi.phoneNumber = phoneCode;
		}

		// Gas price data is split by PoiFinderManager: entry 0 becomes the price, and the
		// remaining non-null entries are joined into supplementalInfo, each followed by a newline.
		if (null != poi.getGasPrice()){
			PoiFinderManager.GasPriceCollection gpc = PoiFinderManager.parseGasPriceData(poi.getGasPrice());
			
			String[] priceResult = gpc.priceInfo;
			if(null != priceResult[0]){
				bizPoi.price = priceResult[0];
			}				
			bizPoi.supplementalInfo = "";
			for(int i=1; i<priceResult.length; i++){
				if(null != priceResult[i]){
					bizPoi.supplementalInfo += priceResult[i]+"\n";
				}
			}
			
			String[] lastUpdateTime = gpc.lastUpdateTime;
			// Every non-null update time is appended with a trailing newline, so the string is
			// empty when none are present.
			bizPoi.supportInfo = "";
			for(int i=0; i<lastUpdateTime.length; i++){
				if(null != lastUpdateTime[i]){
					bizPoi.supportInfo += lastUpdateTime[i]+"\n";
				}
			}
			if(logger.isDebugEnabled()) 
				logger.debug("bizPoi.supportInfo:"+bizPoi.supportInfo);
		}
		
		if(logger.isDebugEnabled()) logger.debug("poi CategoryLabel: "+poi.getCategoryLabel());
		
		if(null != poi.getCategoryLabel()){
			bizPoi.parentCatName = poi.getCategoryLabel();
		}
		
		return bizPoi;		
	}

	/**
	 * Maps the backend personal stop onto the client wrapper, with type 0 to 3 chosen from
	 * isFavorite, isRecentStop and isPoi; status is set to the caller's actionType.
	 */
	public static StopPoiWrapper convertIPersonalStop2StopPoiWrapper(
			IPersonalStop stop, byte actionType) {
		// Sender name and PTN are filled only when the stop carries attributes.
		if (stop == null) {
			return null;
		}
		StopPoiWrapper cstop = new StopPoiWrapper();
		IPersonalStopAttribute attr = stop.getAttr();
		if (attr != null) {
			cstop.sharedFromUser = attr.getSenderName();
			cstop.sharedFromPTN = attr.getSenderPTN();
		}

		// type: 0 favorite poi, 1 favorite stop, 2 recent poi, 3 recent stop
		if (stop.isFavorite()) {
			if (stop.isPoi()) {
				IFavoritePoi fPoi = (IFavoritePoi) stop;
				cstop.type = 0;
				cstop.status = actionType;
				cstop.id = fPoi.getStopId();
				cstop.label = fPoi.getLabel();
				cstop.poi = new POI();
				cstop.poi.bizPoi = convertIPoi2BizPoi(fPoi.getPoi());
				// The long poi id is cast to int, so ids above Integer.MAX_VALUE wrap; a stored
				// rating above 0 marks the POI as rated by this user.
				cstop.poi.poiId = (int)fPoi.getPoi().getPoiId();
				cstop.poi.avgRating = DataConverter.convertToClientRating(fPoi.getPoi().getAverageRating());
				cstop.poi.isRatingEnable = fPoi.getPoi().isRatingReviewEnabled();
				cstop.poi.hasUserRatedThisPoi = fPoi.getRating() > 0;
			} else {
				IFavoriteStop fStop = (IFavoriteStop) stop;
				cstop.type = 1;
				cstop.status = actionType;
				cstop.id = fStop.getStopId();
				cstop.label = fStop.getLabel();
				cstop.stop = conventIAddressToStop(fStop.getAddress());
			}
		}
		// Checked independently of isFavorite, so a stop that reports both would be overwritten
		// with the recent type; one that reports neither keeps only the sender fields.
		if (stop.isRecentStop()) {
			if (stop.isPoi()) {
				IRecentPoi rPoi = (IRecentPoi) stop;
				cstop.type = 2;
				cstop.status = actionType;
				cstop.id = rPoi.getStopId();
				cstop.label = rPoi.getLabel();
				cstop.poi = new POI();
				cstop.poi.bizPoi = convertIPoi2BizPoi(rPoi.getPoi());
				cstop.poi.poiId = (int)rPoi.getPoi().getPoiId();
				cstop.poi.avgRating = DataConverter.convertToClientRating(rPoi.getPoi().getAverageRating());
				cstop.poi.isRatingEnable = rPoi.getPoi().isRatingReviewEnabled();
				cstop.poi.hasUserRatedThisPoi = rPoi.getRating() > 0;
			} else {
				IRecentStop rStop = (IRecentStop) stop;
				cstop.type = 3;
				cstop.status = actionType;
				cstop.id = rStop.getStopId();
				cstop.label = rStop.getLabel();
				cstop.stop = conventIAddressToStop(rStop.getAddress());
			}
		}
		return cstop;
	}

	/**
	 * Reverse of the method above: type 0 and 2 build favorite and recent POIs, 1 and 3 build
	 * favorite and recent stops, and any other type or a null cfav returns null.
	 */
	public static IPersonalStop convertStopPoiWrapper2IPersonalStop(
			StopPoiWrapper cfav, ITreeNodeMapping xmap) {
		if (cfav != null) {
			// favorite stop or poi
			if (cfav.type == 0) {
				IFavoritePoi xPoiFav = (IFavoritePoi) DataTypeDefaultFactory
						.getFactory().createFavoritePoiStop();
				POI poi = cfav.getPoi();
				xPoiFav.setPoi(convertPOI2IPoi(cfav.getPoi()));
				// The rating is taken from poi.avgRating, so getPoi must be non-null for POI
				// types.
				xPoiFav.setRating(convertToXnavRating(poi.avgRating));
				xPoiFav.setLabel(cfav.label);
				long id = (cfav.id != -1 ? cfav.id : -1);
				xPoiFav.setStopId(id);
				// Each category name is registered as the parent of this stop's label, so the
				// label acts as the child key and two stops with the same label share mappings.
				if (xmap != null) {
					for (int i = 0; i < cfav.categories.size(); i++) {
						xmap.addOneToOneChildParentMapping(cfav.label,
								(String) cfav.categories.get(i));
					}
				}
				return xPoiFav;
			} else if (cfav.type == 2) {
				IRecentPoi xRecPoi = (IRecentPoi) DataTypeDefaultFactory
						.getFactory().createRecentPoiStop();
				POI poi = cfav.getPoi();
				xRecPoi.setPoi(convertPOI2IPoi(cfav.getPoi()));
				xRecPoi.setLabel(cfav.label);
				xRecPoi.setRating(convertToXnavRating(poi.avgRating));
				long id = (cfav.id != -1 ? cfav.id : -1);
				xRecPoi.setStopId(id);
				if (xmap != null) {
					for (int i = 0; i < cfav.categories.size(); i++) {
						xmap.addOneToOneChildParentMapping(cfav.label,
								(String) cfav.categories.get(i));
					}
				}
				return xRecPoi;
			} else if (cfav.type == 1) {
				IFavoriteStop xStopFav = (IFavoriteStop) DataTypeDefaultFactory
						.getFactory().createFavoriteStop();
				Stop stop = cfav.getStop();
				// convertStopToIAddress drops the country, so a stop passed back through here
				// loses it.
				xStopFav.setAddress(convertStopToIAddress(stop));
				xStopFav.setLabel(cfav.label);
				long id = (cfav.id != -1 ? cfav.id : -1);
				xStopFav.setStopId(id);
				if (xmap != null) {
					for (int i = 0; i < cfav.categories.size(); i++) {
						xmap.addOneToOneChildParentMapping(cfav.label,
								(String) cfav.categories.get(i));
					}
				}
				return xStopFav;
			} else if (cfav.type == 3) {
				IRecentStop xRecStop = (IRecentStop) DataTypeDefaultFactory
						.getFactory().createRecentStop();
				Stop stop = cfav.getStop();
				xRecStop.setAddress(convertStopToIAddress(stop));
				xRecStop.setLabel(cfav.label);
				long id = (cfav.id != -1 ? cfav.id : -1);
				xRecStop.setStopId(id);
				if (xmap != null) {
					for (int i = 0; i < cfav.categories.size(); i++) {
						xmap.addOneToOneChildParentMapping(cfav.label,
								(String) cfav.categories.get(i));
					}
				}
				return xRecStop;
			}
		}
		return null;

	}

	/**
	 * contactType 0 becomes a contact and 1 becomes a group under parent folder 1; other types
	 * return null.
	 */
	public static ITreeNode convertContact2ITreeNode(Contact contact,
			long userId, ITreeNodeMapping mapping) {
		if (contact != null) {
			if (contact.contactType == 0) {
				IContact xcontact = DataTypeDefaultFactory.getFactory()
						.createContact();
				xcontact.setUserId(userId);
				xcontact.setContactId(contact.id);
				xcontact.setContactName(contact.name);
				// Stored number is normalised by transferPhoneNumber, while the mapping key below
				// uses the raw number as "name:number".
				xcontact.setContactNumber(transferPhoneNumber(contact.phoneNumber));
				xcontact.setContactType(contact.phoneNumberType);
				if (mapping != null) {
					for (int i = 0; i < contact.groupNames.size(); i++) {
						mapping.addOneToOneChildParentMapping(contact.name
								+ ":" + contact.phoneNumber,
								(String) contact.groupNames.get(i));
					}
				}
				return xcontact;
			} else if (contact.contactType == 1) {
				IContactGroup xcgroup = DataTypeDefaultFactory.getFactory()
						.createContactGroup();
				xcgroup
						.setParentFolderId(1L);
				xcgroup.setFolderId(contact.id);
				xcgroup.setFolderName(contact.name);
				return xcgroup;
			}
		}
		return null;
	}

	public static IFavoriteCategory convertClinetFCToFavoriteCategory(
			FavoriteCategory fc) {
		// The category is created before the null check, so a null fc yields an empty category
		// rather than null.
		IFavoriteCategory favoriteCategory = DataTypeDefaultFactory
				.getFactory().createFavoriteCategory();
		if (fc != null) {
			favoriteCategory.setFolderId(fc.id);
			favoriteCategory.setFolderName(fc.name);
			favoriteCategory.setFolderType(fc.catType);
			favoriteCategory
					.setParentFolderId(1L);
		}
		return favoriteCategory;
	}

	public static com.televigation.db.trip.Stop convertClientStopToDBStop(
			Stop stop) {
		Address address = DataConverter.convertStopToAddress(stop);
		com.televigation.db.trip.Stop dbStop = new com.televigation.db.trip.Stop();
		dbStop.setAddress(address);
		dbStop.setLabel(stop.label);
		// A blank or null stopId leaves the database id unset; a non-numeric one throws
		// NumberFormatException from Long.valueOf.
		if (stop.stopId != null && stop.stopId.trim().length() > 0)
			dbStop.setStopId(Long.valueOf(stop.stopId));
		return dbStop;
	}

	public static FavoriteCategory convertIFavoriteCategoryToClientFavoriteCategory(
			IFavoriteCategory iFC, byte status) {
		FavoriteCategory fc = new FavoriteCategory();
		// Folder type is narrowed to byte, so values outside -128..127 wrap.
		fc.catType = (byte) iFC.getFolderType();
		fc.id = iFC.getFolderId();
		fc.name = iFC.getFolderName();
		fc.status = status;

		return fc;
	}
	
	/**
	 * Same mapping as convertAddressToStop for the backend interface, but no country is copied.
	 */
	public static Stop conventIAddressToStop(IAddress addr) {
		Stop stop = new Stop();
		IStreet street = addr.getStreetInfo();
		stop.firstLine = street.getFirstLine();
		stop.city = addr.getCity();
		stop.state = addr.getProvince();
		stop.zip = addr.getPostalCode();
		stop.lat = convertToDM5(addr.getLat());
		stop.lon = convertToDM5(addr.getLon());

		stop.isGeocoded = true;
		return stop;
	}
	
	public static Stop convertDBStopToClientStop(
			com.televigation.db.trip.Stop stop) {
		Stop clientStop = DataConverter
				.convertAddressToStop(stop.getAddress(), stop.getLabel(), String
						.valueOf(stop.getStopId()));
		// Status 0 is always set for stops loaded from the database.
		clientStop.stopStatus = 0;
		return clientStop;
	}

	public static Stop convertAddressToStop(Address addr, String label,
			String id) {
		Stop stop = DataConverter.convertAddressToStop(addr);
		stop.label = label;
		stop.stopId = id;
		return stop;
	}

	/**
	 * Any failure, including null, non-numeric or out-of-range input, gives -1, which cannot be
	 * told apart from a real "-1".
	 */
	public static int parseInteger(String s) {
		int id = -1;
		try {
			id = Integer.valueOf(s);
		} catch (Exception e) {
			id = -1;
		}
		return id;
	}

	public static long parseLong(String s) {
		long id = -1;
		try {
			id = Long.valueOf(s);
		} catch (Exception e) {
			id = -1;
		}
		return id;
	}

	//DM5 to decimal degrees
	public static double convertToDegree(int dm5) {
		return (dm5 / DEGREE_MULTIPLIER);
	}

	//decimal degrees to DM5
	public static int convertToDM5(double degree) {
		// The cast truncates toward zero rather than rounding: -122.123456 becomes -12212345.
		return (int) (degree * DEGREE_MULTIPLIER);
	}

	//xnav rating to client rating
	public static int convertToClientRating(double rating) {
		// Example: a backend rating of 3.5 becomes 35.
		return (int) (rating * TIME_MULTIPLIER);
	}
	
	//client rating to xnav rating
	public static int convertToXnavRating(double rating) {
		// Integer result truncates, so 35 becomes 3, not 3.5; a client rating does not survive a
		// round trip through both methods.
		return (int) (rating / TIME_MULTIPLIER);
	}
	
	
	/**
	 * Looks up a fixed table of action ids. Several inputs share an output (198 and 199 give "18",
	 * 55 and 197 give "14", 407 and 26 give "201"), and any unlisted id gives "1000".
	 */
	public static String actionIDMapping(int actionID) {
		String mapID = "";
		switch (actionID) {
		case 1:
			mapID = "5";
			break;
		case 33:
			mapID = "10";
			break;

		case 35:
			mapID = "13";
			break;
		case 34:
			mapID = "12";
			break;
		case 55:
			mapID = "14";
			break;
		case 31:
			mapID = "17";
			break;
		case 198:
		case 199:
			mapID = "18";
			break;
		case 205:
			mapID = "19";
			break;
		case 204:
			mapID = "20";
			break;
		case 203:
			mapID = "21";
			break;
		case 206:
			mapID = "22";
			break;
		case 208:
			mapID = "23";
			break;
		case 207:
			mapID = "24";
			break;
		case 421:
			mapID = "28";
			break;
		case 15:
			mapID = "101";
			break;

		case 13:
			mapID = "100";
			break;
		case 407:
			mapID = "201";
			break;
		case 27:
			mapID = "202";
			break;
		case 521:
			mapID = "203";
			break;
		case 200:
			mapID = "451";
			break;
		case 201:
			mapID = "450";
			break;
		case 414:
			mapID = "600";
			break;
		case 197:
			mapID = "14";
			break;
		case 26:
			mapID = "201";
			break;
		case 32:
			mapID = "16";
			break;
		case 420:
			mapID = "102";
			break;
		case 134:
			mapID = "27";
			break;
		default:
			mapID = "1000";
		}
		return mapID;
	}

	/**
	 * A malformed URL is logged and the ad is still returned with its name and message but no URL.
	 */
	public static IPoiAd convertPoiAds2IPoiAd(PoiAds ad) {
		IPoiAd poiAd = new PoiAd();
		poiAd.setAdBuyerName(ad.adBuyerName);
		poiAd.setCustomMessage(ad.customMessage);
		try {
			poiAd.setUrl(new URL(ad.url));
		} catch (MalformedURLException e) {
			logger.error("convertPoiAds2IPoiAd error: " + e.getMessage());
		}
		return poiAd;
	}
	
	/**
	 * A seven-character number from Phone is split 3-4, and a non-empty area code is prefixed:
	 * area "408" and number "5551234" give "408-555-1234". Numbers of other lengths keep their
	 * form and only gain the prefix.
	 */
	public static String formatPhoneNumber(String phoneCode){
		
		Phone phone = new Phone(phoneCode, 2);
		String phoneNumber = phone.getPhoneNumber();

		String subPhoneNo = "";
		if (phoneNumber.length() == 7) {
			subPhoneNo = phoneNumber.substring(0, 3);
			phoneNumber = phoneNumber.substring(3, 7);

			phoneNumber = subPhoneNo + "-" + phoneNumber;
		}
		if (phone.getAreaCode().length() > 0) {
			phoneNumber = phone.getAreaCode() + "-" + phoneNumber;
		}
		
		return phoneNumber;		
	}
	
	/**
	 * Only when Phone yields a seven-character number is area code plus number returned without
	 * separators; otherwise the input is returned unchanged.
	 */
	public static String transferPhoneNumber(String phoneCode) {

		Phone phone = new Phone(phoneCode, 2);
		String phoneNumber = phone.getPhoneNumber();
		if (phoneNumber.length() == 7) {
			return phone.getAreaCode() + phoneNumber;
		}
		return phoneCode;
	}
	
	
}
