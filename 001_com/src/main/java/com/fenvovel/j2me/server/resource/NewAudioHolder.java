/*
 * Audio resource holder keyed by the device's audio index, taken from the device properties.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.cserver.common.resource.AbstractSetResourceHolder;
import com.fenvovel.cserver.common.resource.ResourceContent;
import com.fenvovel.cserver.common.resource.ResourceSet;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

/**
 * Audio resource holder, keyed by the device's audio index.
 */
public class NewAudioHolder extends AbstractSetResourceHolder {
    
    DevicePropertiesHolder dpHodler = DevicePropertiesHolder.getInstance();

    @Override
    protected String getSetIndex(UserInfoWrapper userInfo){
        // The device's audio index, as a string, selects the ResourceSet entry.
        DeviceProperties deviceProps = DevicePropertiesHolder.getInstance().getDeviceProperties(userInfo);
        String setIndex = Integer.toString(deviceProps.getAudioIndex());
        return setIndex;
    }
    
    /**
     * The cache key is the base key followed by an underscore and the value from getAudioPlatform.
     */
    @Override
    protected String getKey(UserInfoWrapper userInfo){
        String audioIndex = getAudioPlatform(userInfo);
        return super.getKey(userInfo)+"_"+audioIndex;
    }
    
    private String getAudioPlatform(UserInfoWrapper userInfo){
        return null;
    }

    @Override
    public ResourceContent createObject(String keyObject,UserInfoWrapper userInfo) {
        ResourceSet set = getResourceSet();
        String setIndex = getSetIndex(userInfo);
        set.getValue(setIndex);
        
        if(logger.isDebugEnabled()){
            logger.debug("device setIndex:"+setIndex);
        }
        
        return null;
    }
    
    
    
}
