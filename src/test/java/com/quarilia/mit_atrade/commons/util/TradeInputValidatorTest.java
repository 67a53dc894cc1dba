/*
 * Checks applyMultiply and applyDivide against a ware whose limits are 5 to 20 and whose MINPRICE
 * is 1.5, looking at each return code and at the field's text afterwards.
 */
package com.quarilia.mit_atrade.commons.util;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The price stepping of the trade screens: results kept inside the daily limits. */
@RunWith(RobolectricTestRunner.class)
public class TradeInputValidatorTest {

    /**
     * A fresh map is built for each call, so no call can affect another.
     */
    private static Map<String, String> ware() {
        Map<String, String> ware = new HashMap<>();
        ware.put("LIMITDOWN", "5");
        ware.put("LIMITUP", "20");
        ware.put("MINPRICE", "1.5");
        return ware;
    }

    private static EditText field(String text) {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setText(text);
        return field;
    }

    @Test
    public void stepsWithinLimitsAndRefusesOthers() {
        EditText price = field("10");
        // 10 × 1.5 = 15 lies within 5 to 20, so the call returns 10000 and writes "15.00";
        // dividing by 1.5 gives back "10.00".
        assertEquals(10000, TradeInputValidator.applyMultiply(price, ware(), "MINPRICE"));
        assertEquals("15.00", price.getText().toString());
        assertEquals(10000, TradeInputValidator.applyDivide(price, ware(), "MINPRICE"));
        assertEquals("10.00", price.getText().toString());

        EditText tooHigh = field("16");
        // 16 × 1.5 = 24 is above 20, so the call returns 10002 and leaves the text as it was.
        assertEquals(10002, TradeInputValidator.applyMultiply(tooHigh, ware(), "MINPRICE"));
        assertEquals("16", tooHigh.getText().toString());
        assertEquals(10002, TradeInputValidator.applyDivide(field("25"), ware(), "MINPRICE"));
        // An empty field and "0" both return 10001.
        assertEquals(10001, TradeInputValidator.applyMultiply(field(""), ware(), "MINPRICE"));
        assertEquals(10001, TradeInputValidator.applyDivide(field("0"), ware(), "MINPRICE"));
    }
}
