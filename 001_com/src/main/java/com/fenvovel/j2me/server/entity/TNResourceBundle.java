package com.fenvovel.j2me.server.entity;

import java.util.Map;

/**
 * 
 * This class looks up resource texts in a key-value map
 */
class TNResourceBundle {
    private Map props = null;
    
    // resource text map key-value pair loaded from resource file
    public TNResourceBundle(Map props) {
       this.props = props;
    }

    public String getString(String key) {
        // props must be non-null, and every value must be a String or the cast throws. A missing
        // key yields "To be defined" instead of null.
        String value = (String) props.get(key);
        
        // to be defined to indicate missing resource data in files
        if (value == null) value = "To be defined";
        return value;
    }
}
