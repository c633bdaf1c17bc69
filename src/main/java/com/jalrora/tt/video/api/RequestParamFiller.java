/*
 * Copies the app-wide client version, device, network and session values from the AppConfig
 * singleton onto a request object, so each API request carries the same common parameters.
 */
package com.jalrora.tt.video.api;

import com.jalrora.tt.video.entity.BaseReq;
import com.jalrora.tt.video.utils.AppConfig;

public class RequestParamFiller {

    /**
     * 填充基础参数
     */
    public static void fillCommonParams(BaseReq baseReq) {
        // Reads the shared singleton on every call, so the request gets whatever values AppConfig
        // holds at that moment.
        AppConfig appConfig = AppConfig.getInstance();
        baseReq.setClientVersionName(appConfig.getVersionName()); // 应用版本号
        baseReq.setClientVersionCode(appConfig.getVersionCode()); // 应用版本代码
        baseReq.setConnType(appConfig.getConnType());//网络类型
        baseReq.setDeviceType(appConfig.getDeviceType());
        baseReq.setDevtoken(appConfig.getDevToken());
        baseReq.setDevmode(appConfig.getDevMode());
        baseReq.setAppUserid(appConfig.getAppUserId());
        baseReq.setToken(appConfig.getToken());
        baseReq.setImsi(appConfig.getImsi());
        // Numeric values become strings by concatenating with an empty string.
        baseReq.setDpi(appConfig.getDensityDpi() + "");
        baseReq.setScreenheight(appConfig.getScreenHeight() + "");
        baseReq.setScreenwidth(appConfig.getScreenWidth() + "");
        baseReq.setVendor(appConfig.getVendor());
        // Screen density reuses the same densityDpi value that was sent as dpi.
        baseReq.setScreendensity(appConfig.getDensityDpi() + "");
        baseReq.setCarrier(appConfig.getCarrier() + "");
        baseReq.setChannelid(appConfig.getChannelId() + "");
        baseReq.setAndroidid(appConfig.getAndroidId());
        baseReq.setUuid(appConfig.getUuid());
        // The test flag is written only in test mode; otherwise the request's existing istest
        // value is left unchanged.
        if(appConfig.isTest()){
            baseReq.setIstest(1);
        }
    }
}
