package com.vivo.unionsdk.open;

import java.util.List;

/** Stand-in for the vivo union SDK's handler of paid orders not yet reported. */
public interface MissOrderEventHandler {
    void process(List<OrderResultInfo> list);
}
