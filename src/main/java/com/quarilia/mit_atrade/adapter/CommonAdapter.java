/*
 * Sends app-level MIS requests: device report, init data, login, product lists and notices,
 * signature check, history, server time, version check and settings. Each public method only picks
 * an ADAPTER code and, where needed, builds the params. callAdapter then posts the map through
 * sendRequest, which means RequestClient.postRequest to "commonAdapter.action?". The session
 * fields MODE, SIGNATURE and COMP are added on the way.
 */
package com.quarilia.mit_atrade.adapter;

import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.exception.ApiException;
import com.quarilia.mit_atrade.trapattern.common.bean.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class CommonAdapter extends MisAdapterBase {

    private static final String tag = AppLog.makeTag(CommonAdapter.class);
    
    public CommonAdapter() {
        super("commonAdapter.action?");
    }

    /**
     * 设备信息上报
     */
    public final Map<String, Object> reportDeviceInfo(DeviceInfo deviceInfo) {
        Map<String, String> params = new HashMap<String, String>();
        // Each DeviceInfo getter goes in under its own upper-case key. A null deviceInfo fails
        // here with NullPointerException before any request is sent.
        params.put("BRAND", deviceInfo.getBrand());// 品牌
        params.put("MODEL", deviceInfo.getModel());// 型号
        params.put("OS", deviceInfo.getOs());// 操作系统
        params.put("OSVERSION", deviceInfo.getOsVersion());// 操作系统版本
        params.put("SCREEN", deviceInfo.getScreen());// 屏幕分辨率
        params.put("RESOLUTION", deviceInfo.getResolution());// 分辨率
        params.put("MIDU", deviceInfo.getDensity());// 像素密度
        params.put("UQID", deviceInfo.getUniqueId());// 设备唯一识别码
        params.put("OSID", deviceInfo.getOsId());// 系统唯一识别码
        params.put("TVERSION", deviceInfo.getTerminalVersion());
        params.put("TYPE", deviceInfo.getType());//设备类型
        return callAdapter(params, "MT1001");
    }

    /**
     * 获取初始化信息
     */
    public final Map<String, Object> fetchInitData() {
        // Passing null lets callAdapter create the map. The request then carries only ADAPTER plus
        // the MODE, SIGNATURE and COMP that postRequest adds; the same holds for fetchServerTime
        // and fetchSettings.
        return callAdapter(null, "MT1005");
    }

    /**
     * 用户登录
     */
    public final Map<String, Object> submitLogin(Map<String, String> params) {
        return callAdapter(params, "MT1002");
    }

    /**
     * 查询产品列表
     */
    public final Map<String, Object> queryList(Map<String, String> params) {
        return callAdapter(params, "MT1003");
    }

    /**
     * 查询产品公告
     */
    public final Map<String, Object> queryNotice(Map<String, String> params) {
        return callAdapter(params, "MT1011");
    }

    /**
     * 查询签名校验信息
     */
    public final Map<String, Object> queryAccount(Map<String, String> params) {
        return callAdapter(params, "MT1010");
    }
    
    /**
     * CTP查询合约
     */
    public final Map<String, Object> queryHistory(Map<String, String> params) {
        return callAdapter(params, "MT1004");
    }

    /**
     * 获取服务器时间
     */
    public final Map<String, Object> fetchServerTime() {
        return callAdapter(null, "MT1006");
    }

    /**
     * 版本检测
     */
    public final Map<String, Object> queryVersion(Map<String, String> params) {
        return callAdapter(params, "MT1008");
    }
    
    /**
     * 系统设置的查询
     */
    public final Map<String, Object> fetchSettings() {
        return callAdapter(null, "MT1009");
    }
    
    /**
     * 调用Adapter适配器处理数据
     */
    private Map<String, Object> callAdapter(Map<String, String> map, String adapter) {
        if (map == null) {
            map = new HashMap<String, String>();
        }
        // The caller's map is changed in place: ADAPTER is set here, then MODE, SIGNATURE and COMP
        // in postRequest. A reused map therefore keeps these keys.
        map.put("ADAPTER", adapter);
        // Stays empty if postRequest throws ApiException, because the error is only printed.
        // Callers see a map without STATE instead of an exception.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        try {
            resultMap = sendRequest(map);
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return resultMap;
    }
}
