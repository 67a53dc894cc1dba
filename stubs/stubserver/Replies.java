// Part of the replacement server for the app's firm servers (stubs/stubserver, see StubServer).
package stubserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reply maps in the MIS format: STATE ("0" = success), MSG, DATAS and other fields. */
final class Replies {

    private Replies() {
    }

    static Map<String, Object> ok() {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("STATE", "0");
        reply.put("MSG", "成功");
        return reply;
    }

    static Map<String, Object> ok(String msg) {
        Map<String, Object> reply = ok();
        reply.put("MSG", msg);
        return reply;
    }

    /** Success with DATAS as an array of objects. */
    static Map<String, Object> rows(Collection<? extends Map<String, ?>> rows) {
        Map<String, Object> reply = ok();
        reply.put("DATAS", new ArrayList<>(rows));
        return reply;
    }

    /**
     * Success with DATAS in the compressed form the MIS-C replies use: a header row of field names
     * followed by one value row per record.
     */
    static Map<String, Object> table(List<String> columns, Collection<? extends Map<String, ?>> rows) {
        List<List<String>> table = new ArrayList<>();
        table.add(columns);
        for (Map<String, ?> row : rows) {
            List<String> values = new ArrayList<>();
            for (String column : columns) {
                Object value = row.get(column);
                values.add(value == null ? "" : String.valueOf(value));
            }
            table.add(values);
        }
        Map<String, Object> reply = ok();
        reply.put("DATAS", table);
        return reply;
    }

    static Map<String, Object> fail(String state, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("STATE", state);
        reply.put("MSG", msg);
        return reply;
    }
}
