package com.vivo.unionsdk.open;

/** Stand-in for the vivo union SDK's payment callback. */
public interface VivoPayCallback {
    void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo);
}
