/*
 * Exposes one user's device resource settings: getInstance resolves DeviceProperties for the user
 * through the shared DevicePropertiesHolder, and each getter forwards to that object unchanged. A
 * new mapper is made on every call and holds no state besides the resolved properties, which
 * callers such as PromptLoader read for the audio index and inventory set.
 */
package com.fenvovel.j2me.server.util;

import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;

public class ResourceMapper {
    /**
     * Shared by every instance and fetched once when the class initialises.
     */
    static DevicePropertiesHolder dpHodler = DevicePropertiesHolder.getInstance();
    
    DeviceProperties deviceProps;    
    private ResourceMapper(DeviceProperties deviceProps){
        this.deviceProps = deviceProps;
    }
    
    /**
     * Builds a fresh mapper on each call; the properties are fetched once here and used by all of
     * that mapper's getters.
     */
    public static ResourceMapper getInstance(UserInfoWrapper userInfo){
        DeviceProperties deviceProps = dpHodler.getDeviceProperties(userInfo);
        return new ResourceMapper(deviceProps);
    }
    
    public int getAudioIndex(){
       return deviceProps.getAudioIndex();
    }
    
    public int getImageStoreIndex(){
        return deviceProps.getImageStoreIndex();
    }
    
    public boolean isSmallMemory(){
        return deviceProps.isSmallMemory();
    }

    public boolean shouldUseDecimatedPoints(){
        return deviceProps.shouldUseDecimatedPoints();
    }
    
    public boolean ignoreMissingResource(){
        return deviceProps.ignoreMissingResource();
    }
    
    public int getInventorySet(){
        return deviceProps.getInventorySet();
    }

    public int getPreferenceSet(){
        return deviceProps.getPreferenceSet();
    }
    
    public int getRoadColorSet(){
        return deviceProps.getRoadColorSet();
    }
    
    public int getPolygonSet(){
        return deviceProps.getPolygonSet();
    }
    
    public int getOthersColorSet(){
        return deviceProps.getOthersColorSet();
    }
    
    public boolean getStepDownload(){
        return deviceProps.getStepDownload();
    }
    
    /**
     * Delegates entirely to the properties' own text form.
     */
    public String toString(){
        return deviceProps.toString();
    }
    
    public boolean useNewPrompt() {
        return deviceProps.useNewPrompt();
    }
    
    public boolean load52AudioWhenLogin(){
        return deviceProps.load52AudioWhenLogin();
    }
    
    public boolean useServerAudioLogic() {
        return deviceProps.useServerAudioLogic();
    }
    
    public int getTourImageIndex() {
        return deviceProps.getTourImageIndex();
    }
    
    public int getFlashScreenIndex() {
        return deviceProps.getFlashScreenIndex();
    }
    
    public int getAdsImageIndex() {
        return deviceProps.getAdsImageIndex();
    }
    
    public boolean isUseNewStaticPrompt(boolean isSNBranch){
        return deviceProps.isUseNewStaticPrompt(isSNBranch);
    }
}
