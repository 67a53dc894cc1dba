package com.quarilia.mit_atrade.trapattern.jq;

import android.app.Activity;
import android.widget.ListView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.testing.AppTestBase;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * Steps of the JQ / XSJY trade tests: a bottom tab that asks for a login, a tap on a list row and
 * the server's books read through the app's own TradeApi as the logged-in account. Account 800010
 * holds contracts A01 buy 40 (50001) and A02 sell 30 (50002); 800011 lists A01 sells at 101/102 and
 * a buy at 99, A02 a buy at 55 and a sell at 58.
 */
public abstract class JqTestBase extends AppTestBase {

    protected static final String TRADER = "800010";

    /** From the app's start: taps bottom tab {@code tab}, logs in as TRADER, returns the screen opened. */
    protected Activity tabAfterLogin(int tab) throws Exception {
        return loginFromTab(startApp(), tab, TRADER);
    }

    /** Waits for the row of the list whose data has the field value, and taps it. */
    protected void tapRow(ListView list, String key, String value) {
        waitFor("row " + key + "=" + value, () -> row(list, key, value) != null);
        Map<String, String> item = row(list, key, value);
        int i = 0;
        while (list.getAdapter().getItem(i) != item) {
            i++;
        }
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        device.idle(300);
    }

    /** DATAS rows of a TradeApi query sent as the logged-in JQ account (extra: key, value, ...). */
    @SuppressWarnings("unchecked")
    protected static List<Map<String, String>> rows(BiFunction<TradeApi, Map<String, String>, Map<String, Object>> call,
                                                    String... extra) {
        TradeAccount account = ATradeApp.appData.getAccount(AccountType.JQ);
        Map<String, String> params = new HashMap<>();
        params.put("TRADERID", account.getAccountId());
        params.put("TRADEPWD", account.getTradePwd());
        for (int i = 0; i < extra.length; i += 2) {
            params.put(extra[i], extra[i + 1]);
        }
        return (List<Map<String, String>>) call.apply(new TradeApi(), params).get("DATAS");
    }

    /** The first row whose fields have the given values (key, value, ...), or null. */
    protected static Map<String, String> find(List<Map<String, String>> rows, String... fields) {
        for (Map<String, String> row : rows) {
            boolean match = true;
            for (int i = 0; i < fields.length; i += 2) {
                match &= fields[i + 1].equals(row.get(fields[i]));
            }
            if (match) {
                return row;
            }
        }
        return null;
    }
}
