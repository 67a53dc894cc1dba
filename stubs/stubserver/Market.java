// Part of the replacement server for the app's firm servers (stubs/stubserver, see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The wares and their moving prices. Each ware's price takes a small random step every second,
 * within its daily limits (10% around the previous settlement price), and every step is handed to
 * the listeners (the quote socket's subscribers).
 */
final class Market {

    /** Told about each price step. */
    interface Listener {
        void onTick(JSONObject ware);
    }

    final List<JSONObject> wares = new ArrayList<>();
    final List<JSONObject> blocks = new ArrayList<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The fixed seed makes the invented price steps repeat the same way on every start, whereas a
     * real quote server reports actual deals.
     */
    private final Random random = new Random(7);
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stubserver-market");
        t.setDaemon(true);
        return t;
    });

    Market(ServerState state, JSONArray wareData, JSONArray blockData) {
        for (int i = 0; i < wareData.size(); i++) {
            JSONObject ware = wareData.getJSONObject(i);
            BigDecimal settle = ware.getBigDecimal("SETPRICE");
            ware.put("NEWPRICE", settle);
            ware.put("OPENPRICE", settle);
            ware.put("HIGHPRICE", settle);
            ware.put("LOWPRICE", settle);
            ware.put("CONTNUM", 0L);
            ware.put("COUNTMONEY", BigDecimal.ZERO);
            ware.put("HODENUM", ware.getLongValue("HODENUM"));
            book(ware);
            wares.add(ware);
        }
        for (int i = 0; i < blockData.size(); i++) {
            blocks.add(blockData.getJSONObject(i));
        }
        ticker.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
    }

    void addListener(Listener listener) {
        listeners.add(listener);
    }

    void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** The tradable wares as reply rows: WAREID and WARENAME. */
    synchronized List<Map<String, Object>> wareRows() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JSONObject ware : wares) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("WAREID", ware.getString("WAREID"));
            row.put("WARENAME", ware.getString("WN"));
            rows.add(row);
        }
        return rows;
    }

    synchronized JSONObject ware(String id) {
        for (JSONObject ware : wares) {
            if (id != null && (id.equals(ware.getString("WAREID")) || id.equals(ware.getString("WID")))) {
                return ware;
            }
        }
        return null;
    }

    /**
     * Each second every ware moves at most one MINCHGPRICE, kept within 10% of SETPRICE. NOWNUM
     * and HODENUM are drawn at random too, so none of these figures comes from a real exchange
     * feed.
     */
    private void tick() {
        List<JSONObject> moved = new ArrayList<>();
        synchronized (this) {
            for (JSONObject ware : wares) {
                BigDecimal settle = ware.getBigDecimal("SETPRICE");
                BigDecimal step = ware.getBigDecimal("MINCHGPRICE");
                BigDecimal price = ware.getBigDecimal("NEWPRICE").add(step.multiply(BigDecimal.valueOf(random.nextInt(3) - 1)));
                BigDecimal high = settle.multiply(new BigDecimal("1.1")).setScale(step.scale(), RoundingMode.DOWN);
                BigDecimal low = settle.multiply(new BigDecimal("0.9")).setScale(step.scale(), RoundingMode.UP);
                price = price.max(low).min(high);
                ware.put("NEWPRICE", price);
                ware.put("HIGHPRICE", price.max(ware.getBigDecimal("HIGHPRICE")));
                ware.put("LOWPRICE", price.min(ware.getBigDecimal("LOWPRICE")));
                ware.put("NOWNUM", 1 + random.nextInt(20));
                ware.put("CONTNUM", ware.getLongValue("CONTNUM") + ware.getLongValue("NOWNUM"));
                ware.put("COUNTMONEY", ware.getBigDecimal("COUNTMONEY").add(price.multiply(BigDecimal.valueOf(ware.getLongValue("NOWNUM")))));
                ware.put("HODENUM", Math.max(0L, ware.getLongValue("HODENUM") + bookRandom.nextInt(7) - 3));
                book(ware);
                moved.add((JSONObject) ware.clone());
            }
        }
        for (JSONObject ware : moved) {
            for (Listener listener : listeners) {
                listener.onTick(ware);
            }
        }
    }

    void stop() {
        ticker.shutdownNow();
    }

    // The five-level book of each ware, its turnover
    // (COUNTMONEY) and open interest (HODENUM), kept with the moving price.
    private final Random bookRandom = new Random(11);

    /** Sets the book around the last price: bids 1..5 one tick apart below it, asks above it. */
    synchronized void book(JSONObject ware) {
        BigDecimal price = ware.getBigDecimal("NEWPRICE");
        BigDecimal step = ware.getBigDecimal("MINCHGPRICE");
        for (int level = 1; level <= 5; level++) {
            BigDecimal offset = step.multiply(BigDecimal.valueOf(level));
            ware.put("BUYPRICE" + level, price.subtract(offset).max(step));
            ware.put("SALPRICE" + level, price.add(offset));
            ware.put("BUYQTY" + level, 1 + bookRandom.nextInt(50));
            ware.put("SALQTY" + level, 1 + bookRandom.nextInt(50));
        }
    }
}
