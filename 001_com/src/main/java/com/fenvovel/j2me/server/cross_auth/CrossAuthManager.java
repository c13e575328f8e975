/*
 * Holds the list of cross-auth environments filled by CrossAuthConfig and tries a user's login
 * against them until one accepts. The request is built once from the user's mandatory nodes, then
 * sent to each candidate through the socket or http implementation chosen by the env's type, and
 * the first success ends the search. With a carrier, only environments outside the current region
 * that list that carrier or any are tried; without a carrier, every environment is tried in list
 * order.
 */
package com.fenvovel.j2me.server.cross_auth;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.cross_auth.ext.HttpCrossAuth;
import com.fenvovel.j2me.server.cross_auth.ext.SocketCrossAuth;
import com.fenvovel.j2me.server.entity.MandatoryNodes;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Category;

public class CrossAuthManager {
	
	private static final Object ANY_CARRIER = "any";
	
	private List envs = new ArrayList(4);
	
	private static Category logger = Category.getInstance(CrossAuthManager.class);
	
	private CrossAuthManager() {}
	
	private static CrossAuthManager instance = new CrossAuthManager(); 
	
	public static CrossAuthManager getInstance() {
		return instance;
	}
	
	public CrossAuthEnv getEnvByCarrier (String carrier) {
		return getEnvByCarrier(0, carrier);
	}
	
	/**
	 * Scans from index onward, so a caller can resume after a failed env; returns null when
	 * nothing further matches.
	 */
	public CrossAuthEnv getEnvByCarrier (int index, String carrier) {
		int size = envs.size();
		for (int i=index; i<size; i++) {
			CrossAuthEnv env = (CrossAuthEnv)envs.get(i);
			// skip environments of the current region
			if (!env.getCountryCode().equalsIgnoreCase(getCurrentRegion())) {
				HashSet carriers = env.getCarriers();
				if (carriers.contains(carrier) || carriers.contains(ANY_CARRIER)) {
					return env;
				}
			}
		}
		return null;
	}
	
	public List getEnvs() {
		return envs;
	}
	
	public CrossAuthEnv getEnvByCountry(String countryCode) {
		return getEnvByCountry(0, countryCode);
	}
	
	public CrossAuthEnv getEnvByCountry(int index, String countryCode) {
		int size = envs.size();
		for (int i=index; i<size; i++) {
			CrossAuthEnv env = (CrossAuthEnv)envs.get(i);
			if (countryCode.equalsIgnoreCase(env.getCountryCode())) {
				return env;
			}
		}
		return null;
	}

	public synchronized void addEnv(CrossAuthEnv env) {
		env.setIndex(envs.size());
		envs.add(env);
		if (logger.isInfoEnabled()) {
			logger.info("Add CrossAuthEnv:"+env);
		}
	}
	
	public boolean crossAuthByCarrier(UserInfoWrapper request) {
		String carrier = request.getCarrier();
		if (carrier==null || (carrier.length()==0)) {
			return crossAuth(request);
		}
		int index = 0;
		CrossAuthEnv env = null;
		boolean ret = false;
		TxNode txRequest = assembleTxNode(request.getMandatoryNodes());

		// Example: envs 0 and 2 match the carrier. Env 0 fails, so the scan resumes at 1 and finds
		// 2; if 2 also fails, the next scan returns null and the result is false.
		for (;;) {
			env = getEnvByCarrier(index, carrier);
			if (null!=env) {
				ret = doCrossAuth(txRequest, env);
				if (ret) {
					return true;
				} else {
					index = env.getIndex()+1;
					continue;
				}
			} else {
				return false;
			}
		}
	}
	
	public boolean crossAuth(UserInfoWrapper request) {
		CrossAuthEnv env = null;
		boolean ret = false;
		TxNode txRequest = assembleTxNode(request.getMandatoryNodes());
		for (int i=0; i<envs.size(); i++) {
			env = (CrossAuthEnv)envs.get(i);
			ret = doCrossAuth(txRequest, env);
			if (ret) {
				return true;
			}
		}
		return false;
	}
	
	SocketCrossAuth socketCrossAuth = new SocketCrossAuth();
	HttpCrossAuth httpCrossAuth = new HttpCrossAuth();
	public static final String CROSS_CHECK_FLAG = "1"; 
	
	String version;
	private boolean doCrossAuth(TxNode request, CrossAuthEnv env) {
		
		if (logger.isInfoEnabled()) {
			logger.info("doCrossAuth:"+env);
		}
		
		String type = env.getType();
		
		TxNode response = null;
		
		// The type is matched case-insensitively; any other type leaves response null, which
		// counts as a failure.
		if (type.equalsIgnoreCase("socket")) {
			response = socketCrossAuth.crossAuth(env, request);
		} else if (type.equalsIgnoreCase("http")) {
			response = httpCrossAuth.crossAuth(env, request);
		}
		
		if (response==null) {
			logger.warn("Invalid cross comm type:"+type);
			return false;
		}
		
		TxNode child = response.childAt(0);
		if (child!=null) {
			long nodeType = child.valueAt(0);
			long status = child.valueAt(2);
			// The request counts as accepted only when the first child has value 0 equal to 0 and
			// value 2 equal to 64; anything else, including a missing child, is a rejection.
			if (nodeType==0L && status==64) {
				return true;
			}
		}
		return false;
		
	}
	
	private static TxNode assembleTxNode(MandatoryNodes mn) {
		
		TxNode loginNode = new TxNode();
		// The login node starts with value 1 and takes every mandatory node as a child, and any
		// node whose first value is 86 gets CROSS_CHECK_FLAG appended. An outer node wraps the
		// login node.
		loginNode.addValue(1L);
		
		List mnList = mn.getChildNodes();
		for (int i=0; i<mnList.size(); i++) {
			TxNode node = (TxNode)mnList.get(i);
			if (node.valueAt(0)==86L) {
				node.addMsg(CROSS_CHECK_FLAG);
			}
			loginNode.addChild(node);
		}
		
		TxNode request = new TxNode();
		request.addChild(loginNode);
		
		return request;
	}
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	/**
	 * Stays NA until the config marks a current server.
	 */
	String currentRegion = "NA";
	public String getCurrentRegion() {
		return currentRegion;
	}

	public void setCurrentRegion(String region) {
		this.currentRegion = region;
	}
	
}
