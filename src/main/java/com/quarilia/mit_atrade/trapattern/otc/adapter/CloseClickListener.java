/*
 * Opens the close-position screen chosen by whoever builds the listener, passing it one holding
 * row; the same listener type thus serves both close pages.
 */
package com.quarilia.mit_atrade.trapattern.otc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.bean.DetailHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 持仓行的平仓按钮：以这一笔持仓（extra "OtcEntyProduct"，DetailHolder）打开市价平仓或指价平仓页。
 * 交出的是该行此刻的副本，之后的行情推送不再改动它。
 */
final class CloseClickListener implements View.OnClickListener {
    private final Context context;
    private final Map<String, String> row;
    private final Class<?> screen;

    CloseClickListener(Context context, Map<String, String> row, Class<?> screen) {
        this.context = context;
        this.row = row;
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        DetailHolder product = new DetailHolder();
        // The HashMap copy is taken at tap time, so changes to the row map after the tap don't
        // reach the opened screen.
        product.setData(new HashMap<String, String>(row));
        Intent intent = new Intent(context, screen);
        intent.putExtra("OtcEntyProduct", product);
        context.startActivity(intent);
    }
}
