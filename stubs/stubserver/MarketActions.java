// Part of the replacement server for the app's firm servers (stubs/stubserver, see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Market area's adapters of the replacement server (marketAdapter.ylsoft?): MT2001 the quote
 * list of a market, MT2002 the quotes of given wares (in the order asked), MT2005 the five-level
 * book of one ware, MT2008 an OTC ware's trading parameters. All from the Market's wares as they
 * move; the quote socket's tape is made here so that the day is seeded when the server starts.
 */
final class MarketActions {

    /** The fields of a quote row (MT2001/MT2002), the names the socket's quote records use. */
    static final List<String> QUOTE_COLUMNS = Arrays.asList("WAREID", "WARENAME", "KEY", "NEWPRICE", "SETPRICE",
            "RAISELOSE", "ZDF", "OPENPRICE", "HIGHPRICE", "LOWPRICE", "AVGPRICE", "YCLOSEPRICE",
            "BUYPRICE1", "BUYPRICE2", "BUYPRICE3", "BUYPRICE4", "BUYPRICE5",
            "BUYQTY1", "BUYQTY2", "BUYQTY3", "BUYQTY4", "BUYQTY5",
            "SALPRICE1", "SALPRICE2", "SALPRICE3", "SALPRICE4", "SALPRICE5",
            "SALQTY1", "SALQTY2", "SALQTY3", "SALQTY4", "SALQTY5",
            "CONTNUM", "NOWNUM", "COUNTMONEY", "HODENUM", "STATE", "DATE", "TIME");

    private static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HHmmss");

    private MarketActions() {
    }

    static void register(Router router, ServerState state) {
        MarketTape tape = MarketTape.of(state);
        router.action("MT2001", params -> {
            String market = params.get("SUBMARKET");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (MarketTape.WareTape ware : tape.wares()) {
                JSONObject data = snapshot(state, ware.wid);
                String sub = data.getString("SUBMARKET");
                if (sub == null || sub.equals(market)) {
                    rows.add(quoteRow(tape, ware, data));
                }
            }
            return Replies.table(QUOTE_COLUMNS, rows);
        });
        router.action("MT2002", params -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            String wares = params.get("WARES");
            for (String id : wares == null ? new String[0] : wares.split(",")) {
                MarketTape.WareTape ware = tape.ware(id.trim());
                if (ware != null) {
                    rows.add(quoteRow(tape, ware, snapshot(state, ware.wid)));
                }
            }
            return Replies.table(QUOTE_COLUMNS, rows);
        });
        router.action("MT2005", params -> {
            MarketTape.WareTape ware = tape.ware(params.get("WAREID"));
            if (ware == null) {
                return Replies.fail("1", "品种不存在：" + params.get("WAREID"));
            }
            JSONObject data = snapshot(state, ware.wid);
            Map<String, Object> book = new LinkedHashMap<>();
            for (String side : new String[]{"BUY", "SAL"}) {
                for (int level = 1; level <= 5; level++) {
                    book.put(side + "PRICE" + level, price(ware, data.getBigDecimal(side + "PRICE" + level)));
                    book.put(side + "QTY" + level, data.getString(side + "QTY" + level));
                }
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            rows.add(book);
            Map<String, Object> reply = Replies.rows(rows);
            reply.put("WAREID", ware.wid);
            reply.put("YSETPRICE", price(ware, data.getBigDecimal("SETPRICE")));
            return reply;
        });
        router.action("MT2008", params -> {
            MarketTape.WareTape ware = tape.ware(params.get("WAREID"));
            if (ware == null) {
                return Replies.fail("1", "品种不存在：" + params.get("WAREID"));
            }
            JSONObject data = snapshot(state, ware.wid);
            Map<String, Object> rules = new LinkedHashMap<>();
            JSONObject points = data.getJSONObject("difPoints");
            if (points != null) {
                rules.putAll(points);
            }
            rules.put("MINCHANGEPRICE", ware.tick.toPlainString());
            List<Map<String, Object>> rows = new ArrayList<>();
            rows.add(rules);
            return Replies.rows(rows);
        });
    }

    /** A quote row: prices to the ware's tick, change and change % against SETPRICE ("--" before the first deal). */
    static Map<String, Object> quoteRow(MarketTape tape, MarketTape.WareTape ware, JSONObject data) {
        Map<String, Object> row = new LinkedHashMap<>();
        BigDecimal last = data.getBigDecimal("NEWPRICE");
        BigDecimal settle = data.getBigDecimal("SETPRICE");
        long volume = data.getLongValue("CONTNUM");
        BigDecimal money = data.getBigDecimal("COUNTMONEY") == null ? BigDecimal.ZERO : data.getBigDecimal("COUNTMONEY");
        row.put("WAREID", ware.wid);
        row.put("WARENAME", data.getString("WN"));
        row.put("KEY", String.valueOf(ware.key));
        row.put("NEWPRICE", price(ware, last));
        row.put("SETPRICE", price(ware, settle));
        if (volume == 0) {
            row.put("RAISELOSE", "--");
            row.put("ZDF", "--");
        } else {
            BigDecimal change = last.subtract(settle);
            row.put("RAISELOSE", price(ware, change));
            row.put("ZDF", change.multiply(BigDecimal.valueOf(100)).divide(settle, 2, RoundingMode.HALF_UP).toPlainString());
        }
        for (String name : new String[]{"OPENPRICE", "HIGHPRICE", "LOWPRICE"}) {
            row.put(name, price(ware, data.getBigDecimal(name)));
        }
        row.put("AVGPRICE", volume == 0 ? price(ware, settle)
                : money.divide(BigDecimal.valueOf(volume), ware.tick.scale(), RoundingMode.HALF_UP).toPlainString());
        row.put("YCLOSEPRICE", price(ware, settle));
        for (String side : new String[]{"BUY", "SAL"}) {
            for (int level = 1; level <= 5; level++) {
                row.put(side + "PRICE" + level, price(ware, data.getBigDecimal(side + "PRICE" + level)));
                row.put(side + "QTY" + level, data.getString(side + "QTY" + level));
            }
        }
        row.put("CONTNUM", String.valueOf(volume));
        row.put("NOWNUM", data.getString("NOWNUM") == null ? "0" : data.getString("NOWNUM"));
        row.put("COUNTMONEY", money.setScale(2, RoundingMode.HALF_UP).toPlainString());
        row.put("HODENUM", data.getString("HODENUM"));
        row.put("STATE", data.getString("STATE") == null ? "1" : data.getString("STATE"));
        row.put("DATE", tape.tradeDate.format(MarketTape.YMD));
        // TIME comes from the tape's clock, which starts at the quoteStartTime setting when the
        // server starts. It therefore does not match the exchange's actual time of day, as a real
        // server's quote time would.
        row.put("TIME", String.valueOf(Integer.parseInt(tape.clock(ware).format(HMS))));
        return row;
    }

    private static String price(MarketTape.WareTape ware, BigDecimal price) {
        return price == null ? "0" : price.setScale(ware.tick.scale(), RoundingMode.HALF_UP).toPlainString();
    }

    private static JSONObject snapshot(ServerState state, String wid) {
        synchronized (state.market) {
            return (JSONObject) state.market.ware(wid).clone();
        }
    }
}
