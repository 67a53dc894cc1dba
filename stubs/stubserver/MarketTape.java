// Part of the replacement server for the app's firm servers (stubs/stubserver, see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the quote socket and the market adapters know of each ware's prices (market helper): the
 * exchange clock of the trade day, today's one-minute bars built from the Market's ticks (the
 * time-share and the minute K-lines), the latest deals, and a seeded history of earlier trade days
 * (their day bars; a day's minute bars are made again from the same seed when asked for).
 * <p>
 * The clock starts at setting {@code quoteStartTime} (default 10:00) when the server starts and then
 * runs with real time through the board's sections; the minutes before it are seeded at start so
 * the morning has a time-share. Times handed out are the exchange's wall-clock time written as if
 * it were UTC (the app formats them in GMT).
 */
final class MarketTape implements Market.Listener {

    /** Told after a tick of a ware has been written on the tape. */
    interface Listener {
        void onTape(String wid);
    }

    /** One bar: prices in ticks of the ware's CP, time = the bar's start (Unix seconds). */
    static final class Bar {
        long time;
        long open;
        long high;
        long low;
        long close;
        long volume;
        long money;
        long hold;

        Bar(long time, long open) {
            this.time = time;
            this.open = open;
            this.high = open;
            this.low = open;
            this.close = open;
        }

        Bar copy() {
            Bar bar = new Bar(time, open);
            bar.high = high;
            bar.low = low;
            bar.close = close;
            bar.volume = volume;
            bar.money = money;
            bar.hold = hold;
            return bar;
        }

        void add(Bar next) {
            high = Math.max(high, next.high);
            low = Math.min(low, next.low);
            close = next.close;
            volume += next.volume;
            money += next.money;
            hold = next.hold;
        }
    }

    /** One deal: time (Unix seconds), price in ticks, volume, 1 = buyer-initiated. */
    static final class Deal {
        final long time;
        final long price;
        final long volume;
        final int flag;

        Deal(long time, long price, long volume, int flag) {
            this.time = time;
            this.price = price;
            this.volume = volume;
            this.flag = flag;
        }
    }

    /** One ware's tape. */
    static final class WareTape {
        final String wid;
        final String bid;
        final int key;
        final BigDecimal tick;
        final long settle;
        final long holdBase;
        final List<LocalTime> minutes;
        final List<Bar> today = new ArrayList<>();
        final List<LocalDate> days = new ArrayList<>();
        final List<Bar> dayBars = new ArrayList<>();
        final List<Long> dayCloses = new ArrayList<>();
        final Deque<Deal> deals = new ArrayDeque<>();
        long lastPrice;

        WareTape(JSONObject ware, List<LocalTime> minutes) {
            wid = ware.getString("WID");
            bid = ware.getString("BID");
            key = ware.getIntValue("KEY");
            tick = ware.getBigDecimal("MINCHGPRICE");
            settle = ware.getBigDecimal("SETPRICE").divide(tick, 0, RoundingMode.HALF_UP).longValue();
            holdBase = Math.max(100L, ware.getLongValue("HODENUM"));
            this.minutes = minutes;
        }

        String code() {
            return bid + wid;
        }

        BigDecimal price(long ticks) {
            return tick.multiply(BigDecimal.valueOf(ticks));
        }

        long ticks(BigDecimal price) {
            return price.divide(tick, 0, RoundingMode.HALF_UP).longValue();
        }
    }

    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final Map<ServerState, MarketTape> TAPES = new WeakHashMap<>();

    final LocalDate tradeDate;
    private final Market market;
    private final long startMillis;
    private final LocalTime startTime;
    private final Map<String, WareTape> wares = new LinkedHashMap<>();
    private final Map<String, String> sections = new LinkedHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /** The tape of the server's state, made (and its history seeded) on first use. */
    static synchronized MarketTape of(ServerState state) {
        MarketTape tape = TAPES.get(state);
        if (tape == null) {
            tape = new MarketTape(state);
            TAPES.put(state, tape);
        }
        return tape;
    }

    private MarketTape(ServerState state) {
        market = state.market;
        tradeDate = LocalDate.now();
        startTime = LocalTime.parse(state.setting("quoteStartTime", "10:00"));
        int historyDays = Integer.parseInt(state.setting("quoteHistoryDays", "300"));
        for (JSONObject block : market.blocks) {
            sections.put(block.getString("BID"), block.getString("SL") == null ? "09:00-11:30,13:30-15:00" : block.getString("SL"));
        }
        List<LocalDate> days = new ArrayList<>();
        for (LocalDate d = tradeDate.minusDays(1); days.size() < historyDays; d = d.minusDays(1)) {
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) {
                days.add(0, d);
            }
        }
        synchronized (market) {
            for (JSONObject ware : market.wares) {
                WareTape tape = new WareTape(ware, sessionMinutes(sections.get(ware.getString("BID"))));
                seedHistory(tape, ware, days);
                seedMorning(tape, ware);
                wares.put(tape.wid, tape);
            }
        }
        startMillis = System.currentTimeMillis();
        market.addListener(this);
    }

    void addListener(Listener listener) {
        listeners.add(listener);
    }

    void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** The wares in data-file order. */
    synchronized List<WareTape> wares() {
        return new ArrayList<>(wares.values());
    }

    synchronized WareTape ware(String wid) {
        return wid == null ? null : wares.get(wid);
    }

    /** The ware of a code (board id + ware id). */
    synchronized WareTape wareOfCode(String code) {
        for (WareTape tape : wares.values()) {
            if (tape.code().equals(code)) {
                return tape;
            }
        }
        return null;
    }

    /** The board's trading sections, "HH:mm-HH:mm" joined by commas. */
    String sections(String bid) {
        String value = sections.get(bid);
        return value == null ? "09:00-11:30,13:30-15:00" : value;
    }

    // ------------------------------------------------------------------------------------------
    // The clock

    private long elapsedSeconds() {
        return (System.currentTimeMillis() - startMillis) / 1000;
    }

    /** Index (in the board's session minutes) of the minute the exchange clock is in. */
    int minuteIndex(WareTape tape) {
        return (int) Math.min(startIndex(tape) + elapsedSeconds() / 60, tape.minutes.size() - 1);
    }

    private int startIndex(WareTape tape) {
        for (int i = 0; i < tape.minutes.size(); i++) {
            if (!tape.minutes.get(i).isBefore(startTime)) {
                return i;
            }
        }
        return tape.minutes.size() - 1;
    }

    /** The exchange time now (for the quote's TIME), on the ware's board. */
    LocalTime clock(WareTape tape) {
        long elapsed = elapsedSeconds();
        int index = minuteIndex(tape);
        long second = startIndex(tape) + elapsed / 60 > index ? 59 : elapsed % 60;
        return tape.minutes.get(index).plusSeconds(second);
    }

    long epoch(LocalDate date, LocalTime time) {
        return date.atTime(time).toEpochSecond(ZoneOffset.UTC);
    }

    long minuteEpoch(WareTape tape, int index) {
        return epoch(tradeDate, tape.minutes.get(index));
    }

    // ------------------------------------------------------------------------------------------
    // Ticks

    @Override
    public void onTick(JSONObject moved) {
        WareTape tape;
        synchronized (this) {
            tape = wares.get(moved.getString("WID"));
            if (tape == null) {
                return;
            }
            int index = minuteIndex(tape);
            long price = tape.ticks(moved.getBigDecimal("NEWPRICE"));
            long volume = moved.getLongValue("NOWNUM");
            long hold = moved.getLongValue("HODENUM");
            long last = tape.today.isEmpty() ? tape.settle : tape.today.get(tape.today.size() - 1).close;
            // Minutes without ticks stay on the time-share as flat minutes (its rows must not skip).
            while (tape.today.size() < index) {
                Bar flat = new Bar(minuteEpoch(tape, tape.today.size()), last);
                flat.hold = hold;
                tape.today.add(flat);
            }
            if (tape.today.size() == index) {
                tape.today.add(new Bar(minuteEpoch(tape, index), price));
            }
            Bar bar = tape.today.get(index);
            bar.high = Math.max(bar.high, price);
            bar.low = Math.min(bar.low, price);
            bar.close = price;
            bar.volume += volume;
            bar.money += money(tape, price, volume);
            bar.hold = hold;
            tape.deals.addLast(new Deal(epoch(tradeDate, clock(tape)), price, volume, price >= tape.lastPrice ? 1 : 0));
            while (tape.deals.size() > 50) {
                tape.deals.removeFirst();
            }
            tape.lastPrice = price;
        }
        for (Listener listener : listeners) {
            listener.onTape(tape.wid);
        }
    }

    private static long money(WareTape tape, long price, long volume) {
        return tape.price(price).multiply(BigDecimal.valueOf(volume)).setScale(0, RoundingMode.HALF_UP).longValue();
    }

    // ------------------------------------------------------------------------------------------
    // What the socket asks for

    /** Today's one-minute bars (the time-share). */
    synchronized List<Bar> today(WareTape tape) {
        List<Bar> copy = new ArrayList<>();
        for (Bar bar : tape.today) {
            copy.add(bar.copy());
        }
        return copy;
    }

    /** Today's bars of the period (1, 5, 15, 30, 60 minutes), counted from the first session minute. */
    synchronized List<Bar> minuteBars(WareTape tape, int period) {
        return group(tape.today, period);
    }

    /** The bars of the period of history day {@code index} (0 = oldest); empty for other indexes. */
    synchronized List<Bar> historyMinuteBars(WareTape tape, int index, int period) {
        if (index == tape.days.size()) {
            return group(tape.today, period);
        }
        if (index < 0 || index > tape.days.size()) {
            return Collections.emptyList();
        }
        List<Bar> minutes = dayMinutes(tape, index, tape.dayCloses.get(index));
        return group(minutes, period);
    }

    /** Date of history day {@code index} (today for the index after the last one). */
    synchronized LocalDate historyDate(WareTape tape, int index) {
        return index >= 0 && index < tape.days.size() ? tape.days.get(index) : tradeDate;
    }

    /** Index of the last completed trade day (the history's newest day). */
    synchronized int lastHistoryIndex(WareTape tape) {
        return tape.days.size() - 1;
    }

    /**
     * The last {@code count} day ('D'), week ('W') or month ('M') bars of completed trade days dated
     * before {@code end}, oldest first. A week or month bar is dated by its first trade day.
     */
    synchronized List<Bar> dayBars(WareTape tape, char period, LocalDate end, int count) {
        List<Bar> bars = new ArrayList<>();
        Object group = null;
        for (int i = 0; i < tape.days.size(); i++) {
            LocalDate date = tape.days.get(i);
            Object key = period == 'W' ? date.get(IsoFields.WEEK_BASED_YEAR) * 100 + date.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
                    : period == 'M' ? date.getYear() * 100 + date.getMonthValue() : i;
            Bar day = tape.dayBars.get(i);
            if (!bars.isEmpty() && key.equals(group)) {
                bars.get(bars.size() - 1).add(day);
            } else {
                bars.add(day.copy());
                group = key;
            }
        }
        long endTime = epoch(end, LocalTime.MIDNIGHT);
        List<Bar> before = new ArrayList<>();
        for (Bar bar : bars) {
            if (bar.time < endTime) {
                before.add(bar);
            }
        }
        return new ArrayList<>(before.subList(Math.max(0, before.size() - count), before.size()));
    }

    /** The latest deals of today, oldest first. */
    synchronized List<Deal> deals(WareTape tape, int count) {
        List<Deal> all = new ArrayList<>(tape.deals);
        return new ArrayList<>(all.subList(Math.max(0, all.size() - count), all.size()));
    }

    private List<Bar> group(List<Bar> minutes, int period) {
        List<Bar> bars = new ArrayList<>();
        for (int i = 0; i < minutes.size(); i++) {
            if (i % period == 0) {
                bars.add(minutes.get(i).copy());
            } else {
                bars.get(bars.size() - 1).add(minutes.get(i));
            }
        }
        return bars;
    }

    // ------------------------------------------------------------------------------------------
    // Seeding

    /** The session minutes (their start times) of sections "HH:mm-HH:mm,...". */
    static List<LocalTime> sessionMinutes(String sections) {
        List<LocalTime> minutes = new ArrayList<>();
        for (String section : sections.split(",")) {
            String[] range = section.split("-");
            LocalTime from = LocalTime.parse(range[0]);
            LocalTime to = LocalTime.parse(range[1]);
            for (LocalTime t = from; t.isBefore(to); t = t.plusMinutes(1)) {
                minutes.add(t);
            }
        }
        return minutes;
    }

    /**
     * Earlier trade days, made backwards from the settlement price: the newest day closes at it and
     * each day opens where the day before closed.
     */
    private void seedHistory(WareTape tape, JSONObject ware, List<LocalDate> days) {
        long close = tape.settle;
        List<Bar> dayBars = new ArrayList<>();
        List<Long> closes = new ArrayList<>();
        tape.days.addAll(days);
        for (int i = days.size() - 1; i >= 0; i--) {
            List<Bar> minutes = dayMinutes(tape, i, close);
            Bar day = minutes.get(0).copy();
            for (int k = 1; k < minutes.size(); k++) {
                day.add(minutes.get(k));
            }
            day.time = epoch(days.get(i), LocalTime.MIDNIGHT);
            dayBars.add(0, day);
            closes.add(0, close);
            close = minutes.get(0).open;
        }
        tape.dayBars.addAll(dayBars);
        tape.dayCloses.addAll(closes);
    }

    /** The minutes of history day {@code index} ending at {@code close}, always the same for a day. */
    private List<Bar> dayMinutes(WareTape tape, int index, long close) {
        Random random = new Random(tape.key * 1000003L + index * 7919L);
        int count = tape.minutes.size();
        long[] closes = new long[count];
        closes[count - 1] = close;
        for (int k = count - 2; k >= 0; k--) {
            closes[k] = clamp(tape, closes[k + 1] + step(tape, random, closes[k + 1]), tape.settle * 3 / 10, tape.settle * 3);
        }
        LocalDate date = tape.days.get(index);
        List<Bar> bars = new ArrayList<>();
        long hold = tape.holdBase;
        for (int k = 0; k < count; k++) {
            long open = k == 0 ? Math.max(1, closes[0] + random.nextInt(3) - 1) : closes[k - 1];
            Bar bar = new Bar(epoch(date, tape.minutes.get(k)), open);
            bar.close = closes[k];
            bar.high = Math.max(open, closes[k]) + random.nextInt(3);
            bar.low = Math.max(1, Math.min(open, closes[k]) - random.nextInt(3));
            bar.volume = 300 + random.nextInt(660);
            bar.money = money(tape, bar.close, bar.volume);
            bar.hold = hold + random.nextInt(201) - 100;
            bars.add(bar);
        }
        return bars;
    }

    /** Today's minutes before the clock's start, from the settlement price, written into the Market's ware. */
    private void seedMorning(WareTape tape, JSONObject ware) {
        Random random = new Random(tape.key * 31L + tradeDate.toEpochDay());
        long high = ware.getBigDecimal("SETPRICE").multiply(new BigDecimal("1.1")).divide(tape.tick, 0, RoundingMode.DOWN).longValue();
        long low = ware.getBigDecimal("SETPRICE").multiply(new BigDecimal("0.9")).divide(tape.tick, 0, RoundingMode.UP).longValue();
        long price = tape.settle;
        long hold = ware.getLongValue("HODENUM");
        long volume = 0;
        long money = 0;
        for (int k = 0; k < startIndex(tape); k++) {
            Bar bar = new Bar(minuteEpoch(tape, k), price);
            price = clamp(tape, price + step(tape, random, price), low, high);
            bar.close = price;
            bar.high = Math.min(high, Math.max(bar.open, price) + random.nextInt(3));
            bar.low = Math.max(low, Math.min(bar.open, price) - random.nextInt(3));
            bar.volume = 300 + random.nextInt(660);
            bar.money = money(tape, price, bar.volume);
            hold = Math.max(0, hold + random.nextInt(21) - 10);
            bar.hold = hold;
            tape.today.add(bar);
            volume += bar.volume;
            money += bar.money;
        }
        tape.lastPrice = price;
        if (tape.today.isEmpty()) {
            return;
        }
        long dayHigh = tape.settle;
        long dayLow = tape.settle;
        for (Bar bar : tape.today) {
            dayHigh = Math.max(dayHigh, bar.high);
            dayLow = Math.min(dayLow, bar.low);
        }
        ware.put("OPENPRICE", tape.price(tape.today.get(0).open));
        ware.put("NEWPRICE", tape.price(price));
        ware.put("HIGHPRICE", tape.price(dayHigh));
        ware.put("LOWPRICE", tape.price(dayLow));
        ware.put("CONTNUM", volume);
        ware.put("COUNTMONEY", BigDecimal.valueOf(money));
        ware.put("HODENUM", hold);
        market.book(ware);
    }

    /** One minute's move in ticks: about 0.07% of the settlement price, drawn back towards it. */
    private static long step(WareTape tape, Random random, long price) {
        double sigma = Math.max(1, tape.settle * 0.0007);
        return Math.round(random.nextGaussian() * sigma + (tape.settle - price) * 0.0005);
    }

    private static long clamp(WareTape tape, long price, long low, long high) {
        return Math.max(Math.max(1, low), Math.min(high, price));
    }
}
