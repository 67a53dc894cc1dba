package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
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

    synchronized JSONObject ware(String id) {
        for (JSONObject ware : wares) {
            if (id != null && (id.equals(ware.getString("WAREID")) || id.equals(ware.getString("WID")))) {
                return ware;
            }
        }
        return null;
    }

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
}
