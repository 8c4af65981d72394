package com.vivo.mobilead.model;

/** Stand-in for the vivo ad SDK's privacy controller, which the app implements. */
public interface VCustomController {
    boolean isCanUseLocation();

    VLocation getLocation();

    boolean isCanUseWriteExternal();

    boolean isCanUsePhoneState();

    String getImei();

    boolean isCanUseApplist();

    boolean isCanPersonalRecommend();

    boolean isCanUseImsi();
}
