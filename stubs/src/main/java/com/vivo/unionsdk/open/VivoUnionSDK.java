package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vivo union SDK (sign-in and billing services, not rebuilt): it reaches no vivo service,
 * signs in only the account a test set, and pays only when a test set it to.
 */
public class VivoUnionSDK {
    private static final int PAY_FAILED = -1;
    public static String[] account; // set by a test: username, openId and authToken of the account that signs in
    public static boolean payPasses; // set by a test: payV2 pays
    public static String appId;
    public static VivoRoleInfo role; // the last role reported
    public static final List<String> reported = new ArrayList<>(); // order numbers reported complete
    private static final Map<String, List<OrderResultInfo>> unreported = new HashMap<>(); // paid orders by ext uid
    private static VivoAccountCallback accountCallback;
    private static MissOrderEventHandler missOrderHandler;

    public static void initSdk(Context context, String appId, boolean debug, VivoConfigInfo configInfo) {
        VivoUnionSDK.appId = appId;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderHandler = handler;
    }

    public static void login(Activity activity) {
        if (account != null) {
            accountCallback.onVivoAccountLogin(account[0], account[1], account[2]);
        } else {
            accountCallback.onVivoAccountLoginCancel();
        }
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        int code = payPasses ? 0 : PAY_FAILED;
        OrderResultInfo info = new OrderResultInfo(payInfo.cpOrderNo, code);
        if (payPasses) {
            unreported.computeIfAbsent(payInfo.extUid, uid -> new ArrayList<>()).add(info);
        }
        callback.onVivoPayResult(code, info);
    }

    public static void queryMissOrderResult(String openId) {
        List<OrderResultInfo> orders = unreported.get(openId);
        if (orders != null && !orders.isEmpty()) {
            missOrderHandler.process(new ArrayList<>(orders));
        }
    }

    public static void reportOrderComplete(List<String> orderNumbers, boolean ignored) {
        reported.addAll(orderNumbers);
        for (List<OrderResultInfo> orders : unreported.values()) {
            orders.removeIf(info -> orderNumbers.contains(info.getCpOrderNumber()));
        }
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        role = roleInfo;
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> callback.onExitConfirm())
                .setNegativeButton("Cancel", (dialog, which) -> callback.onExitCancel())
                .show();
    }
}
