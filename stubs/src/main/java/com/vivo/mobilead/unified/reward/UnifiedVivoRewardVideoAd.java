package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * Stand-in for the vivo ad SDK's reward video (an ad service, not rebuilt): a load answers later through
 * the main thread's queue, and a shown ad plays at once.
 */
public class UnifiedVivoRewardVideoAd {
    public static boolean fill = true; // set by a test: false makes loads fail
    public static boolean closeEarly; // set by a test: the viewer closes the ad before the reward
    public static int price; // set by a test: the ad's price
    public static int loads; // how many loads were started
    public static String notified; // the last win or loss notification
    private final AdParams params;
    private final UnifiedVivoRewardVideoAdListener listener;
    private MediaListener mediaListener;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        loads++;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                listener.onAdReady();
            } else {
                listener.onAdFailed(new VivoAdError(2, "no fill for " + params.positionId));
            }
        });
    }

    public void showAd(Activity activity) {
        listener.onAdShow();
        if (!closeEarly) {
            mediaListener.onVideoStart();
            mediaListener.onVideoCompletion();
            listener.onRewardVerify();
        }
        listener.onAdClose();
    }

    public int getPrice() {
        return price;
    }

    public void sendWinNotification(int price) {
        notified = "win " + price;
    }

    public void sendLossNotification(int reason, int winPrice) {
        notified = "loss " + reason + " " + winPrice;
    }
}
