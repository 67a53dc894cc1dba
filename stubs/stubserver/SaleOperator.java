// Part of the replacement server for the app's firm servers (stubs/stubserver, see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONObject;

/**
 * What the SALE market's operator changes by hand on the replacement server (used by the tests):
 * the subscription period of the group-buys, e.g. closing them all so that none is open.
 */
public final class SaleOperator {

    private SaleOperator() {
    }

    /** Sets the subscription period (yyyyMMdd, both inclusive) of every group-buy ware. */
    public static void setGroupBuyPeriods(StubServer server, String begin, String end) {
        synchronized (server.state) {
            for (Object o : server.state.data.getJSONObject("sale").getJSONArray("subscribeWares")) {
                ((JSONObject) o).put("REQBDATE", begin);
                ((JSONObject) o).put("REQEDATE", end);
            }
        }
    }
}
