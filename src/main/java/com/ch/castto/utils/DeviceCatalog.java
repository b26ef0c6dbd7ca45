package com.ch.castto.utils;

import android.content.Context;

import com.ch.castto.MiracastApplication;
import com.ch.castto.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceCatalog {

    /**
     * This is read once when the class loads. MiracastApplication.appContext must already be set
     * before DeviceCatalog is first touched, or the static block fails inside loadBrands.
     */
    public static Context appContext = MiracastApplication.appContext;

    /**
     * Holds a drawable resource id.
     */
    public static class DeviceIcon {
        public int iconRes;
    }

    /**
     * The brands come from a string-array resource. The icons list holds one or two entries.
     */
    public static class DeviceType {
        public String name;
        public List<DeviceIcon> icons = new ArrayList<>();
        public String[] brands;

        public DeviceType(String name) {
            this.name = name;
        }
    }

    /**
     * This list is filled once by the static block. It is mutable and shared, so any change a
     * caller makes is seen by every other reader.
     */
    public static final List<DeviceType> DEVICE_TYPES = new ArrayList<>();


    public DeviceCatalog() {
    }

    static {
        // Fire TV, Chromecast, Xbox and Roku each get two icons; every other type gets one.
        DeviceType deviceTypeTemp = new DeviceType("TV");
        DeviceIcon deviceIcon = new DeviceCatalog.DeviceIcon();
        deviceIcon.iconRes = R.mipmap.ic_device_tv1;
        deviceTypeTemp.icons.add(deviceIcon);
        deviceTypeTemp.brands = loadBrands(R.array.tvBrands);
        DeviceType deviceTypeTemp1 = new DeviceType("Projectors");
        DeviceIcon deviceIcon1 = new DeviceCatalog.DeviceIcon();
        deviceIcon1.iconRes = R.mipmap.ic_device_projectors1;
        deviceTypeTemp1.icons.add(deviceIcon1);
        deviceTypeTemp1.brands = loadBrands(R.array.projectorsBrands);
        DeviceType deviceTypeTemp2 = new DeviceType("Set-Top Box");
        DeviceIcon deviceIcon2 = new DeviceCatalog.DeviceIcon();
        deviceIcon2.iconRes = R.mipmap.ic_device_settopbox1;
        deviceTypeTemp2.icons.add(deviceIcon2);
        deviceTypeTemp2.brands = loadBrands(R.array.setTopBoxBrands);
        DeviceType deviceTypeTemp3 = new DeviceType("Fire TV");
        DeviceIcon deviceIcon3 = new DeviceCatalog.DeviceIcon();
        deviceIcon3.iconRes = R.mipmap.ic_device_firetv1;
        deviceTypeTemp3.icons.add(deviceIcon3);
        DeviceIcon deviceIcon3B = new DeviceCatalog.DeviceIcon();
        deviceIcon3B.iconRes = R.mipmap.ic_device_firetv2;
        deviceTypeTemp3.icons.add(deviceIcon3B);
        deviceTypeTemp3.brands = loadBrands(R.array.fireTVBrands);
        DeviceType deviceTypeTemp4 = new DeviceType("Chromecast");
        DeviceIcon deviceIcon4 = new DeviceCatalog.DeviceIcon();
        deviceIcon4.iconRes = R.mipmap.ic_device_chromecast1;
        deviceTypeTemp4.icons.add(deviceIcon4);
        DeviceIcon deviceIcon4B = new DeviceCatalog.DeviceIcon();
        deviceIcon4B.iconRes = R.mipmap.ic_device_chromecast2;
        deviceTypeTemp4.icons.add(deviceIcon4B);
        deviceTypeTemp4.brands = loadBrands(R.array.chromecastBrands);
        DeviceType deviceTypeTemp5 = new DeviceType("Xbox");
        DeviceIcon deviceIcon5 = new DeviceCatalog.DeviceIcon();
        deviceIcon5.iconRes = R.mipmap.ic_device_xbox1;
        deviceTypeTemp5.icons.add(deviceIcon5);
        DeviceIcon deviceIcon5B = new DeviceCatalog.DeviceIcon();
        deviceIcon5B.iconRes = R.mipmap.ic_device_xbo2;
        deviceTypeTemp5.icons.add(deviceIcon5B);
        deviceTypeTemp5.brands = loadBrands(R.array.xboxBrands);
        DeviceType deviceTypeTemp6 = new DeviceType("Roku");
        DeviceIcon deviceIcon6 = new DeviceCatalog.DeviceIcon();
        deviceIcon6.iconRes = R.mipmap.ic_device_roku1;
        deviceTypeTemp6.icons.add(deviceIcon6);
        DeviceIcon deviceIcon6B = new DeviceCatalog.DeviceIcon();
        deviceIcon6B.iconRes = R.mipmap.ic_device_roku2;
        deviceTypeTemp6.icons.add(deviceIcon6B);
        deviceTypeTemp6.brands = loadBrands(R.array.rokuBrands);
        DeviceType deviceTypeTemp7 = new DeviceType("Car");
        DeviceIcon deviceIcon7 = new DeviceCatalog.DeviceIcon();
        deviceIcon7.iconRes = R.mipmap.ic_device_car1;
        deviceTypeTemp7.icons.add(deviceIcon7);
        deviceTypeTemp7.brands = loadBrands(R.array.carBrands);
        DeviceType deviceTypeTemp8 = new DeviceType("PC");
        DeviceIcon deviceIcon8 = new DeviceCatalog.DeviceIcon();
        deviceIcon8.iconRes = R.mipmap.ic_device_pc1;
        deviceTypeTemp8.icons.add(deviceIcon8);
        deviceTypeTemp8.brands = loadBrands(R.array.pcBrands);
        DeviceType deviceTypeTemp9 = new DeviceType("MiraCast");
        DeviceIcon deviceIcon9 = new DeviceCatalog.DeviceIcon();
        deviceIcon9.iconRes = R.mipmap.ic_device_miracast1;
        deviceTypeTemp9.icons.add(deviceIcon9);
        deviceTypeTemp9.brands = loadBrands(R.array.MiraCastBrands);

        // The order of these adds is the order callers see in getDeviceTypes.
        DEVICE_TYPES.add(deviceTypeTemp);
        DEVICE_TYPES.add(deviceTypeTemp1);
        DEVICE_TYPES.add(deviceTypeTemp2);
        DEVICE_TYPES.add(deviceTypeTemp3);
        DEVICE_TYPES.add(deviceTypeTemp4);
        DEVICE_TYPES.add(deviceTypeTemp5);
        DEVICE_TYPES.add(deviceTypeTemp6);
        DEVICE_TYPES.add(deviceTypeTemp7);
        DEVICE_TYPES.add(deviceTypeTemp8);
        DEVICE_TYPES.add(deviceTypeTemp9);
    }


    /**
     * Returns the shared list itself, not a copy.
     */
    public static List<DeviceType> getDeviceTypes() {
        return DEVICE_TYPES;
    }

    /**
     * Uses the application context because no caller Context is available during static
     * initialisation.
     */
    private static String[] loadBrands(int id) {
        return appContext.getResources().getStringArray(id);
    }
}
