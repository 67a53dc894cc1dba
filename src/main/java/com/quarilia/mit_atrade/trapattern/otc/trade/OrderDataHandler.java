/*
 * Routes OTC replies by message what on the Handler's thread. Ware-list replies are cached here
 * for OtcOrderFragment to read, and position pages go straight to onPositionPage. Messages without
 * a reply object are dropped before the cast.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.os.Handler;
import android.os.Message;

import com.quarilia.mit_atrade.commons.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * OtcOrderFragment 的请求结果：10001 品种列表存下（getWareData 为各行，getControlData 为按 WARENO 的
 * 品种表；没到之前都为 null），10004 持仓页交给页面。
 */
final class OrderDataHandler extends Handler {
    final OtcOrderFragment fragment;
    private List<Map<String, String>> wareData;
    private Map<String, Map<String, String>> controlData;

    OrderDataHandler(OtcOrderFragment fragment) {
        this.fragment = fragment;
    }

    final List<Map<String, String>> getWareData() {
        return wareData;
    }

    final Map<String, Map<String, String>> getControlData() {
        return controlData;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void handleMessage(Message msg) {
        if (msg.obj == null) {
            return;
        }
        Map<String, Object> result = (Map<String, Object>) msg.obj;
        switch (msg.what) {
            case 10001:
                // A failed reply, or one whose DATAS is not a list, leaves both caches as they
                // were, so the previous ware data stays in use.
                if (CommonUtil.isStateSuccess(result) && result.get("DATAS") instanceof List) {
                    List<Map<String, String>> wares = (List<Map<String, String>>) result.get("DATAS");
                    Map<String, Map<String, String>> byNo = new HashMap<String, Map<String, String>>();
                    for (Map<String, String> ware : wares) {
                        // When several rows share a WARENO, the later row wins in the lookup,
                        // while wareData keeps all of them.
                        byNo.put(ware.get("WARENO"), ware);
                    }
                    // The two fields are assigned only after the lookup is fully built.
                    wareData = wares;
                    controlData = byNo;
                }
                break;
            case 10004:
                fragment.onPositionPage(result);
                break;
            default:
                break;
        }
    }
}
