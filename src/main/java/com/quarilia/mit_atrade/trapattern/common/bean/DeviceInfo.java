/*
 * Holds the device facts that are reported to the server. The 11-argument constructor fills every
 * reported field at once, in the same order as the MT1001 keys listed below. Several setters with
 * other names write into those same fields, so whichever call runs last decides the value that is
 * sent.
 */
package com.quarilia.mit_atrade.trapattern.common.bean;

/**
 * 设备信息：启动时的设备注册（AtyWelcome → RegisterTask）和登录时的设备上报（AtyLogin）都用它，
 * 由 CommonAdapter.reportDeviceInfo 以 MT1001 发给服务器（BRAND MODEL OS OSVERSION SCREEN
 * RESOLUTION MIDU UQID OSID TVERSION TYPE）。
 */
public class DeviceInfo {

    /** 品牌 */
    private String brand;
    /** 型号 */
    private String model;
    /** 操作系统（终端类型），如 "Android" */
    private String os;
    /** 操作系统版本 */
    private String osVersion;
    /** 屏幕（客户端填 "4.7"） */
    private String screen;
    /** 分辨率，宽x高 */
    private String resolution;
    /** 像素密度 */
    private String density;
    /** 设备唯一识别码（IMEI，或品牌加 UUID） */
    private String uniqueId;
    /** 系统唯一识别码（Build.ID） */
    private String osId;
    /** 终端（应用）版本 */
    private String terminalVersion;
    /** 设备类型（渠道），如 "A" */
    private String type;
    /** 登录会话的键（登录页填写，MT1001 不发送） */
    private String sessionKey;

    /**
     * Leaves every field null; callers fill it through the setters, and any field that is never
     * set stays null.
     */
    public DeviceInfo() {
    }

    /**
     * terminalVersion is assigned only here, because no setter writes it; objects built with the
     * empty constructor keep it null.
     */
    public DeviceInfo(String brand, String model, String os, String osVersion, String screen,
                      String resolution, String density, String uniqueId, String osId,
                      String terminalVersion, String type) {
        this.brand = brand;
        this.model = model;
        this.os = os;
        this.osVersion = osVersion;
        this.screen = screen;
        this.resolution = resolution;
        this.density = density;
        this.uniqueId = uniqueId;
        this.osId = osId;
        this.terminalVersion = terminalVersion;
        this.type = type;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOs() {
        return os;
    }

    /** 终端类型即操作系统（OS） */
    public void setTerminalType(String terminalType) {
        // Overwrites whatever os the constructor stored; getOs returns this value afterwards.
        this.os = terminalType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getScreen() {
        return screen;
    }

    /** 登录页的"客户端版本号"（"4.7"）放在 SCREEN，与启动注册时同一位置 */
    public void setClientVersion(String clientVersion) {
        // Reuses the screen field, so getScreen returns the client version after this call.
        this.screen = clientVersion;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getDensity() {
        return density;
    }

    public void setDensity(String density) {
        this.density = density;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /** IMEI 即设备唯一识别码（UQID） */
    public void setImei(String imei) {
        // getUniqueId returns the IMEI once this runs; a null argument clears the value.
        this.uniqueId = imei;
    }

    public String getOsId() {
        return osId;
    }

    /** Build.ID 即系统唯一识别码（OSID） */
    public void setBuildId(String buildId) {
        this.osId = buildId;
    }

    public String getTerminalVersion() {
        return terminalVersion;
    }

    public String getType() {
        return type;
    }

    /** 登录渠道即设备类型（TYPE） */
    public void setChannel(String channel) {
        // getType returns the channel after this call.
        this.type = channel;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }
}
