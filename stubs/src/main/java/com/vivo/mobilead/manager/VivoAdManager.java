package com.vivo.mobilead.manager;

import android.app.Application;
import android.text.TextUtils;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;

/** Stand-in for the vivo ad SDK's entry point (an ad service, not rebuilt). */
public class VivoAdManager {
    private static final VivoAdManager instance = new VivoAdManager();

    public static VivoAdManager getInstance() {
        return instance;
    }

    /**
     * Answers at once and checks only the media id, unlike the vivo ad SDK, which contacts its ad
     * service.
     */
    public void init(Application application, VAdConfig config, VInitCallback callback) {
        if (TextUtils.isEmpty(config.mediaId)) {
            callback.failed(new VivoAdError(1, "no media id"));
        } else {
            callback.suceess();
        }
    }
}
