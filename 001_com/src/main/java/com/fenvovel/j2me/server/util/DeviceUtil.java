/*
 * Holds one DeviceSpec per thread: setDeviceSpec stores it in a ThreadLocal and getDeviceSpec
 * hands back that same object, so changes made through the getter, as main shows with the
 * compression flag, stay on that thread's spec.
 */
package com.fenvovel.j2me.server.util;

import com.fenvovel.j2me.server.entity.DeviceSpec;

public class DeviceUtil {

    private static ThreadLocal<DeviceSpec> device = new ThreadLocal<DeviceSpec>();

    public static void setDeviceSpec(DeviceSpec spec) {
        device.set(spec);
    }
    
    protected Object initialValue() {
        DeviceSpec spec = new DeviceSpec();
        device.set(spec);
        return spec;
    }

    public static DeviceSpec getDeviceSpec() {
        // Returns null on a thread that never called setDeviceSpec, since the ThreadLocal is
        // created without an initial value.
        return device.get();
    }
    
    public static void main(String[] args){
    	DeviceSpec spec = new DeviceSpec();
    	setDeviceSpec(spec);
    	
    	System.out.println("spec compression:" + getDeviceSpec().isUseCompression());
    	getDeviceSpec().setUseCompression(true);
    	System.out.println("spec compression:" + getDeviceSpec().isUseCompression());
    }
    
}
