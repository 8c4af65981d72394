package com.vivo.unionsdk.open;

/** Stand-in for the vivo union SDK's result of one order. */
public class OrderResultInfo {
    private final String cpOrderNumber;
    private final int resultCode;

    OrderResultInfo(String cpOrderNumber, int resultCode) {
        this.cpOrderNumber = cpOrderNumber;
        this.resultCode = resultCode;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public int getResultCode() {
        return resultCode;
    }
}
