// Part of the replacement server for the app's firm servers (stubs/stubserver, see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.Deflater;

/**
 * One quote-socket connection (market helper), speaking what BackGoService / MarketPacketCodec
 * write and read: frames of an 8-byte little-endian header
 * and a body; the login, the base info (boards, trade-day indexes, trade dates, ware list), the
 * subscriptions (quotes, deals, time-share, minute bars; one per Kind), the history minute bars and
 * the day/week/month bars, and heartbeats. Quotes come from the Market's wares, charts from the
 * {@link MarketTape}; pushes follow each tick. Frames are written whole by one writer thread.
 */
final class QuoteSession extends Thread implements MarketTape.Listener {

    static final int LOGIN = 0xF001;
    static final int BOARDS = 0xF012;
    static final int WARES = 0xF013;
    static final int DAY_INDEXES = 0xF014;
    static final int TRADE_DATES = 0xF015;
    static final int SUBSCRIBE = 0xF051;
    static final int QUOTES = 0xF100;
    static final int SORTED_QUOTES = 0xF101;
    static final int DEALS = 0xF110;
    static final int TIME_SHARE = 0xF120;
    static final int MINUTE_BARS = 0xF130;
    static final int HISTORY_BARS = 0xF131;
    static final int DAY_BARS = 0xF140;
    static final int HEARTBEAT = 0xFFFF;
    /** Bodies longer than this are not understood by the client (its length is a signed short). */
    static final int MAX_BODY = 32767;

    private static final byte[] END = new byte[0];
    private static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HHmmss");

    private final Market market;
    private final MarketTape tape;
    private final Socket socket;
    private final BlockingQueue<byte[]> outbox = new LinkedBlockingQueue<>();

    // Subscriptions of this connection, one per Kind (guarded by this).
    private boolean wareListSent;
    /** Kind=0 wares (WIDs) the client asked for; null = all wares once the ware list was sent. */
    private Set<String> quoteWares;
    /** Wares whose full quote was sent on this connection. */
    private final Set<String> quoted = new HashSet<>();
    private String dealWare;
    private String timeWare;
    private int timeFrom;
    private String barWare;
    private int barPeriod;
    private int barFrom;

    QuoteSession(ServerState state, Socket socket) {
        super("stubserver-quote-session");
        setDaemon(true);
        this.market = state.market;
        this.tape = MarketTape.of(state);
        this.socket = socket;
    }

    @Override
    public void run() {
        Thread writer = new Thread(this::writeLoop, "stubserver-quote-writer");
        writer.setDaemon(true);
        writer.start();
        tape.addListener(this);
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] header = new byte[8];
            while (true) {
                in.readFully(header);
                int length = (header[0] & 0xFF) | (header[1] & 0xFF) << 8;
                int code = (header[2] & 0xFF) | (header[3] & 0xFF) << 8;
                byte[] body = new byte[length];
                in.readFully(body);
                handle(code, body);
            }
        } catch (EOFException ignored) {
            // the client closed the connection (or only probed the port)
        } catch (IOException ignored) {
        } finally {
            tape.removeListener(this);
            outbox.add(END);
            close();
        }
    }

    private void writeLoop() {
        try {
            OutputStream out = socket.getOutputStream();
            while (true) {
                byte[] frame = outbox.take();
                if (frame == END) {
                    return;
                }
                out.write(frame);
                out.flush();
            }
        } catch (IOException | InterruptedException e) {
            close();
        }
    }

    private void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    // ------------------------------------------------------------------------------------------
    // Requests

    private synchronized void handle(int code, byte[] body) {
        if (body.length == 0) {
            send(HEARTBEAT, new byte[0]);
            return;
        }
        Map<String, String> fields = fields(body);
        switch (code) {
            case LOGIN:
                send(LOGIN, text("RESULT=0\u0001DATE=" + tape.tradeDate));
                break;
            case BOARDS:
                sendBoards();
                break;
            case DAY_INDEXES:
                sendDayIndexes();
                break;
            case TRADE_DATES:
                sendTradeDates();
                break;
            case WARES:
                sendWareList();
                break;
            case SUBSCRIBE:
                subscribe(fields);
                break;
            case HISTORY_BARS:
                sendHistoryBars(fields);
                break;
            case DAY_BARS:
                sendDayBars(fields);
                break;
            default:
                break;
        }
    }

    private void sendBoards() {
        List<String> records = new ArrayList<>();
        for (JSONObject block : market.blocks) {
            String bid = block.getString("BID");
            List<String> codes = new ArrayList<>();
            for (MarketTape.WareTape ware : tape.wares()) {
                if (ware.bid.equals(bid)) {
                    codes.add(ware.code());
                }
            }
            if (codes.isEmpty()) {
                continue;
            }
            records.add("BID=" + bid + "\u0001BN=" + block.getString("BNAME") + "\u0001SL=" + tape.sections(bid)
                    + "\u0001LV=" + (block.getString("LV") == null ? "1" : block.getString("LV"))
                    + "\u0001WL=" + String.join(",", codes));
        }
        sendRecords(BOARDS, records);
    }

    private void sendDayIndexes() {
        List<String> records = new ArrayList<>();
        for (MarketTape.WareTape ware : tape.wares()) {
            records.add(ware.code() + "=" + tape.lastHistoryIndex(ware));
        }
        sendRecords(DAY_INDEXES, records);
    }

    private void sendTradeDates() {
        List<String> records = new ArrayList<>();
        String date = tape.tradeDate.format(MarketTape.YMD);
        for (JSONObject block : market.blocks) {
            records.add("BID=" + block.getString("BID") + "\u0001TD=" + date + "\u0001FD=" + date);
        }
        sendRecords(TRADE_DATES, records);
    }

    private void sendWareList() {
        List<String> records = new ArrayList<>();
        for (MarketTape.WareTape ware : tape.wares()) {
            JSONObject data = snapshot(ware.wid);
            StringBuilder record = new StringBuilder();
            record.append("KEY=").append(ware.key).append("\u0001WID=").append(ware.wid).append("\u0001BID=").append(ware.bid)
                    .append("\u0001WN=").append(data.getString("WN")).append("\u0001CP=").append(ware.tick.toPlainString())
                    .append("\u0001DEC=").append(ware.tick.toPlainString());
            JSONObject detail = data.getJSONObject("detail");
            if (detail != null) {
                for (String name : new String[]{"FXTIME", "FXORG", "HOUSE", "AREA", "PICKDATE"}) {
                    if (detail.getString(name) != null && !detail.getString(name).isEmpty()) {
                        record.append('\u0001').append(name).append('=').append(detail.getString(name));
                    }
                }
            }
            records.add(record.toString());
        }
        sendRecords(WARES, records);
        wareListSent = true;
        if (quoteWares == null) {
            sendQuotes(allWares());
        }
    }

    private void subscribe(Map<String, String> fields) {
        String kind = fields.get("Kind");
        if ("Cls".equals(fields.get("Opt")) && kind == null) {
            quoteWares = new HashSet<>();
            dealWare = null;
            timeWare = null;
            barWare = null;
            return;
        }
        MarketTape.WareTape ware = tape.wareOfCode(fields.get("WareList"));
        switch (kind == null ? "" : kind) {
            case "0":
                quoteWares = new LinkedHashSet<>();
                for (String bid : split(fields.get("BkList"))) {
                    for (MarketTape.WareTape each : tape.wares()) {
                        if (each.bid.equals(bid)) {
                            quoteWares.add(each.wid);
                        }
                    }
                }
                for (String code : split(fields.get("WareList"))) {
                    MarketTape.WareTape each = tape.wareOfCode(code);
                    if (each != null) {
                        quoteWares.add(each.wid);
                    }
                }
                sendQuotes(quoteWares);
                break;
            case "2":
                dealWare = ware == null ? null : ware.wid;
                if (ware != null) {
                    sendDeals(ware);
                }
                break;
            case "3":
                timeWare = ware == null ? null : ware.wid;
                if (ware != null) {
                    timeFrom = Math.max(0, number(fields.get("MinIdx"), -1));
                    sendTimeShare(ware);
                }
                break;
            case "4":
                barWare = ware == null ? null : ware.wid;
                if (ware != null) {
                    barPeriod = period(fields.get("KPeriod"));
                    barFrom = Math.max(0, number(fields.get("MinIdx"), -1));
                    sendMinuteBars(ware);
                }
                break;
            case "6":
                sendSorted(fields);
                break;
            default:
                break;
        }
    }

    /** Pushes after a tick of the ware, for this connection's subscriptions. */
    @Override
    public synchronized void onTape(String wid) {
        Set<String> wares = quoteWares != null ? quoteWares : wareListSent ? allWares() : null;
        if (wares != null && wares.contains(wid)) {
            List<String> one = new ArrayList<>();
            one.add(wid);
            sendQuotes(one);
        }
        MarketTape.WareTape ware = tape.ware(wid);
        if (wid.equals(dealWare)) {
            sendDeals(ware);
        }
        if (wid.equals(timeWare)) {
            sendTimeShare(ware);
        }
        if (wid.equals(barWare)) {
            sendMinuteBars(ware);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Quotes (0xF100): records of a flag header and varint values

    private void sendQuotes(Iterable<String> wids) {
        List<byte[]> records = new ArrayList<>();
        for (String wid : wids) {
            records.add(quoteRecord(tape.ware(wid)));
            quoted.add(wid);
        }
        sendBinaryRecords(QUOTES, records);
    }

    private void ensureQuoted(MarketTape.WareTape ware) {
        if (!quoted.contains(ware.wid)) {
            List<String> one = new ArrayList<>();
            one.add(ware.wid);
            sendQuotes(one);
        }
    }

    private void sendSorted(Map<String, String> fields) {
        String bid = fields.get("BkID");
        int start = Math.max(0, number(fields.get("Start"), 0));
        List<byte[]> records = new ArrayList<>();
        int index = 0;
        for (MarketTape.WareTape ware : tape.wares()) {
            if (bid == null || "*".equals(bid) || ware.bid.equals(bid)) {
                if (index++ >= start) {
                    records.add(quoteRecord(ware));
                }
            }
        }
        sendBinaryRecords(SORTED_QUOTES, records);
    }

    /** Every field of the field table (all but the reserved index 29), prices in ticks of CP. */
    private byte[] quoteRecord(MarketTape.WareTape ware) {
        JSONObject data = snapshot(ware.wid);
        long[] values = new long[42];
        boolean[] sent = new boolean[42];
        values[0] = ware.key;
        String[] book = {"BUYPRICE1", "BUYPRICE2", "BUYPRICE3", "BUYQTY1", "BUYQTY2", "BUYQTY3",
                "SALPRICE1", "SALPRICE2", "SALPRICE3", "SALQTY1", "SALQTY2", "SALQTY3"};
        for (int i = 0; i < book.length; i++) {
            values[1 + i] = book[i].contains("PRICE") ? ticks(ware, data, book[i]) : data.getLongValue(book[i]);
        }
        long volume = data.getLongValue("CONTNUM");
        BigDecimal money = data.getBigDecimal("COUNTMONEY") == null ? BigDecimal.ZERO : data.getBigDecimal("COUNTMONEY");
        values[13] = 100;
        values[14] = 0;
        values[15] = ticks(ware, data, "NEWPRICE");
        values[16] = volume == 0 ? ticks(ware, data, "SETPRICE")
                : money.divide(ware.tick.multiply(BigDecimal.valueOf(volume)), 0, RoundingMode.HALF_UP).longValue();
        values[17] = volume;
        values[18] = data.getLongValue("NOWNUM");
        values[19] = volume / 2;
        values[20] = money.divide(ware.tick, 0, RoundingMode.HALF_UP).longValue();
        values[21] = 0;
        values[22] = 0;
        values[23] = ticks(ware, data, "HIGHPRICE");
        values[24] = ticks(ware, data, "LOWPRICE");
        values[25] = ticks(ware, data, "OPENPRICE");
        values[26] = ticks(ware, data, "SETPRICE");
        values[27] = data.getLongValue("HODENUM");
        values[28] = 0;
        String[] book45 = {"BUYPRICE4", "BUYPRICE5", "BUYQTY4", "BUYQTY5", "SALPRICE4", "SALPRICE5", "SALQTY4", "SALQTY5"};
        for (int i = 0; i < book45.length; i++) {
            values[30 + i] = book45[i].contains("PRICE") ? ticks(ware, data, book45[i]) : data.getLongValue(book45[i]);
        }
        values[38] = data.getString("STATE") == null ? 1 : data.getLongValue("STATE");
        values[39] = Long.parseLong(tape.tradeDate.format(MarketTape.YMD));
        values[40] = Long.parseLong(tape.clock(ware).format(HMS));
        values[41] = ticks(ware, data, "SETPRICE");
        for (int i = 0; i < sent.length; i++) {
            sent[i] = i != 29;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int group = 0; group < 3; group++) {
            int a = group < 2 ? 0x80 : 0;
            int b = 0;
            for (int i = 0; i < 7; i++) {
                int field = 15 * group + i;
                if (field < sent.length && sent[field]) {
                    a |= 1 << (6 - i);
                }
            }
            for (int i = 0; i < 8; i++) {
                int field = 15 * group + 7 + i;
                if (field < sent.length && sent[field]) {
                    b |= 1 << (7 - i);
                }
            }
            out.write(a);
            out.write(b);
        }
        for (int i = 0; i < values.length; i++) {
            if (sent[i]) {
                varint(out, Math.max(0, values[i]));
            }
        }
        return out.toByteArray();
    }

    private static long ticks(MarketTape.WareTape ware, JSONObject data, String name) {
        BigDecimal price = data.getBigDecimal(name);
        return price == null ? 0 : ware.ticks(price);
    }

    static void varint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
    }

    // ------------------------------------------------------------------------------------------
    // Charts: deals, time-share, minute bars, history minute bars, day/week/month bars

    private void sendDeals(MarketTape.WareTape ware) {
        ensureQuoted(ware);
        ByteBuffer body = buffer(18 + 13 * 12);
        head(body, ware);
        for (MarketTape.Deal deal : tape.deals(ware, 12)) {
            body.putInt((int) deal.time);
            body.putFloat(ware.price(deal.price).floatValue());
            body.putInt((int) deal.volume);
            body.put((byte) deal.flag);
        }
        send(DEALS, bytes(body));
    }

    /** Today's minutes from timeFrom on; the next push starts again at the last one sent. */
    private void sendTimeShare(MarketTape.WareTape ware) {
        ensureQuoted(ware);
        List<MarketTape.Bar> minutes = tape.today(ware);
        JSONObject data = snapshot(ware.wid);
        int from = Math.min(timeFrom, Math.max(0, minutes.size() - 1));
        ByteBuffer body = buffer(34 + 24 * (minutes.size() - from));
        body.putInt((int) tape.epoch(tape.tradeDate, LocalTime.MIDNIGHT));
        head(body, ware);
        body.putFloat(data.getBigDecimal("SETPRICE").floatValue());
        body.putFloat(data.getBigDecimal("HIGHPRICE").floatValue());
        body.putFloat(data.getBigDecimal("LOWPRICE").floatValue());
        for (int i = from; i < minutes.size(); i++) {
            MarketTape.Bar bar = minutes.get(i);
            body.putInt((int) bar.time);
            body.putFloat(ware.price(bar.close).floatValue());
            body.putInt((int) bar.volume);
            body.putLong(bar.money);
            body.putInt((int) bar.hold);
        }
        timeFrom = Math.max(0, minutes.size() - 1);
        send(TIME_SHARE, bytes(body));
    }

    /** Today's bars of the subscribed period from barFrom on; the next push starts at the last one. */
    private void sendMinuteBars(MarketTape.WareTape ware) {
        ensureQuoted(ware);
        List<MarketTape.Bar> bars = tape.minuteBars(ware, barPeriod);
        int from = Math.min(barFrom, Math.max(0, bars.size() - 1));
        ByteBuffer body = buffer(19 + 36 * (bars.size() - from));
        head(body, ware);
        body.put((byte) barPeriod);
        putBars(body, ware, bars.subList(from, bars.size()));
        barFrom = Math.max(0, bars.size() - 1);
        send(MINUTE_BARS, bytes(body));
    }

    private void sendHistoryBars(Map<String, String> fields) {
        MarketTape.WareTape ware = tape.wareOfCode(fields.get("BlockID") + fields.get("WareID"));
        if (ware == null) {
            return;
        }
        int index = number(fields.get("Index"), -1);
        int period = period(fields.get("Period"));
        List<MarketTape.Bar> bars = tape.historyMinuteBars(ware, index, period);
        ByteBuffer body = buffer(27 + 36 * bars.size());
        body.putInt(number(ware.bid, 0));
        body.putInt((int) tape.epoch(tape.historyDate(ware, index), LocalTime.MIDNIGHT));
        head(body, ware);
        body.put((byte) period);
        putBars(body, ware, bars);
        send(HISTORY_BARS, bytes(body));
    }

    private void sendDayBars(Map<String, String> fields) {
        MarketTape.WareTape ware = tape.wareOfCode(fields.get("BlockID") + fields.get("WareID"));
        if (ware == null) {
            return;
        }
        ensureQuoted(ware);
        String period = fields.get("Period") == null ? "D" : fields.get("Period");
        char letter = "W".equals(period) ? 'W' : "M".equals(period) ? 'M' : 'D';
        LocalDate end = fields.get("End") == null || fields.get("End").isEmpty()
                ? tape.tradeDate.plusDays(7) : LocalDate.parse(fields.get("End"), MarketTape.YMD);
        int count = number(fields.get("Count"), 56);
        List<MarketTape.Bar> bars = tape.dayBars(ware, letter, end, count);
        ByteBuffer body = buffer(19 + 36 * bars.size());
        head(body, ware);
        body.put((byte) letter);
        putBars(body, ware, bars);
        send(DAY_BARS, bytes(body));
    }

    private static void putBars(ByteBuffer body, MarketTape.WareTape ware, List<MarketTape.Bar> bars) {
        for (MarketTape.Bar bar : bars) {
            body.putInt((int) bar.time);
            body.putFloat(ware.price(bar.open).floatValue());
            body.putFloat(ware.price(bar.high).floatValue());
            body.putFloat(ware.price(bar.low).floatValue());
            body.putFloat(ware.price(bar.close).floatValue());
            body.putInt((int) bar.volume);
            body.putLong(bar.money);
            body.putInt((int) bar.hold);
        }
    }

    /** Board id (2 ASCII bytes) and ware id (16 ASCII bytes, space-padded). */
    private static void head(ByteBuffer body, MarketTape.WareTape ware) {
        body.put(ware.bid.getBytes(StandardCharsets.US_ASCII), 0, 2);
        byte[] wid = new byte[16];
        java.util.Arrays.fill(wid, (byte) ' ');
        byte[] id = ware.wid.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(id, 0, wid, 0, Math.min(16, id.length));
        body.put(wid);
    }

    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] bytes(ByteBuffer body) {
        return java.util.Arrays.copyOf(body.array(), body.position());
    }

    // ------------------------------------------------------------------------------------------
    // Frames

    /** Text records joined by 0x06, in as many frames as the body limit needs. */
    private void sendRecords(int code, List<String> records) {
        // Every frame's body must decode alone, so a new frame starts without the separator.
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        for (int i = 0; i < records.size(); i++) {
            byte[] record = text(records.get(i));
            if (frame.size() > 0 && frame.size() + 1 + record.length > MAX_BODY) {
                send(code, frame.toByteArray());
                frame.reset();
            }
            if (frame.size() > 0) {
                frame.write(6);
            }
            frame.write(record, 0, record.length);
        }
        if (frame.size() > 0 || records.isEmpty()) {
            send(code, frame.toByteArray());
        }
    }

    /** Binary records back to back, split at record boundaries to keep each body under the limit. */
    private void sendBinaryRecords(int code, List<byte[]> records) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        for (byte[] record : records) {
            if (frame.size() > 0 && frame.size() + record.length > MAX_BODY) {
                send(code, frame.toByteArray());
                frame.reset();
            }
            frame.write(record, 0, record.length);
        }
        if (frame.size() > 0) {
            send(code, frame.toByteArray());
        }
    }

    /** One frame: body length, code, version 01, flags (0x0A, 0x8A = zlib body), 00 00. */
    private void send(int code, byte[] body) {
        int flags = 0x0A;
        if (body.length > MAX_BODY) {
            Deflater deflater = new Deflater();
            deflater.setInput(body);
            deflater.finish();
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            while (!deflater.finished()) {
                packed.write(chunk, 0, deflater.deflate(chunk));
            }
            deflater.end();
            body = packed.toByteArray();
            flags = 0x8A;
            if (body.length > MAX_BODY) {
                System.err.println("stubserver: quote frame too long, dropped: code " + Integer.toHexString(code));
                return;
            }
        }
        byte[] frame = new byte[8 + body.length];
        frame[0] = (byte) body.length;
        frame[1] = (byte) (body.length >> 8);
        frame[2] = (byte) code;
        frame[3] = (byte) (code >> 8);
        frame[4] = 1;
        frame[5] = (byte) flags;
        System.arraycopy(body, 0, frame, 8, body.length);
        outbox.add(frame);
    }

    // ------------------------------------------------------------------------------------------
    // Helpers

    private JSONObject snapshot(String wid) {
        synchronized (market) {
            return (JSONObject) market.ware(wid).clone();
        }
    }

    private Set<String> allWares() {
        Set<String> all = new LinkedHashSet<>();
        for (MarketTape.WareTape ware : tape.wares()) {
            all.add(ware.wid);
        }
        return all;
    }

    /** NAME=VALUE fields of a request body, separated by 0x01. */
    static Map<String, String> fields(byte[] body) {
        Map<String, String> fields = new HashMap<>();
        for (String field : new String(body, StandardCharsets.UTF_8).split("\u0001")) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                fields.put(field.substring(0, eq), field.substring(eq + 1));
            }
        }
        return fields;
    }

    private static List<String> split(String list) {
        List<String> items = new ArrayList<>();
        if (list != null) {
            for (String item : list.split(",")) {
                if (!item.trim().isEmpty()) {
                    items.add(item.trim());
                }
            }
        }
        return items;
    }

    /** Minute period of KPeriod/Period: 1, 5, 15, 30 or 60 (anything else is 1). */
    private static int period(String text) {
        int period = number(text, 1);
        return period == 5 || period == 15 || period == 30 || period == 60 ? period : 1;
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static byte[] text(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
