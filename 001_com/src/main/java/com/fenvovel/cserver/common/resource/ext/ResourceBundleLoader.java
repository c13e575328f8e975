package com.fenvovel.cserver.common.resource.ext;

import com.fenvovel.cserver.common.resource.ResourceLoader;

import java.util.Locale;

import org.apache.log4j.Category;

/**
 * Loading the resource based on the given locale
 */
public class ResourceBundleLoader implements ResourceLoader {

	Category logger = Category.getInstance(getClass()); 

	@Override
	public Object loadResource(String path, Locale locale, String mapDataSet) {
		
		if(logger.isDebugEnabled()){
			logger.debug("Loading resource:"+path+",locale:"+locale);
		}
		
		String bundleResourcePath = path;		
										
		// A new FenvovelResourceBundler is built on every call, so this class caches nothing, and
		// the path is passed through unchanged.
		FenvovelResourceBundler trb = new FenvovelResourceBundler(bundleResourcePath, locale, mapDataSet);
		return trb.getProperties();
	}

}
