/*
 * Builds a market screen whose ViewPager shows one MarketFragment per block ID, with a sliding tab
 * strip, buy/sell radio buttons and left/right tab arrows. initViews keeps only the blocks in
 * ATradeApp.blockList that hasWareForBid accepts, filling the parallel bids and names lists. Tab
 * titles come either from the "DATAS" intent extra or from those names, and the titles must exist
 * before the adapter is attached. loadData queues a task on the shared executor, and
 * handleUpdateMessage turns an update message into a dialog. The buy/sell choice reaches other
 * components through a local broadcast.
 */
package com.quarilia.mit_atrade.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.commons.widget.WidgetPagerSlidingTabStrip;
import com.quarilia.mit_atrade.commons.widget.dialog.custom.CustomDialogBuilder;
import com.quarilia.mit_atrade.trapattern.AtyFragmentBaseMenu;
import com.quarilia.mit_atrade.trapattern.common.bean.DetailHolder;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 行情界面<br>
 */

public class AtyManyMarket extends AtyFragmentBaseMenu implements View.OnClickListener{
    static final String LOG_TAG = AppLog.makeTag(AtyManyMarket.class);
    /**
     * Static and single-threaded, so every instance shares one worker and submitted tasks run one
     * at a time in submission order.
     */
    public static ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    Handler handler;
    private List<Map<String, String>> marketList;
    public  String[] tabTitles;
    private MarketPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private WidgetPagerSlidingTabStrip tabStrip;
    private RadioButton buyRadio;
    private RadioButton saleRadio;
    private Button leftButton;
    private Button rightButton;
    /**
     * names and bids are filled together in initViews, so index i of each refers to the same
     * block.
     */
    private List<String> names;
    private List<String> bids;

    private String bsType;

    /**
     * Applies a freshly defaulted Configuration on every call, so strings and dimensions resolve
     * against default settings such as a font scale of 1.0 rather than the device's settings.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.aty_many_market;
    }

    @Override
    public final int getMenuType() {
        return 1;
    }

    @Override
    protected final void initViews() {
        handler = new MarketHandler(this);

        buyRadio = (RadioButton)findViewById(R.id.rbtn_buy);
        buyRadio.setOnClickListener(this);
        saleRadio = (RadioButton)findViewById(R.id.rbtn_sale);
        saleRadio.setOnClickListener(this);
         // Both arrow buttons are hidden later when there are fewer than four tabs.
         leftButton = (Button)findViewById(R.id.btn_tw_left);
        leftButton.setOnClickListener(this);
         rightButton = (Button)findViewById(R.id.btn_tw_right);
        rightButton.setOnClickListener(this);

        tabStrip = (WidgetPagerSlidingTabStrip) this.findViewById(R.id.indicator);
        viewPager = (ViewPager) this.findViewById(R.id.market_fragment_viewpager);
        marketList = new ArrayList<Map<String, String>>();

        bids = new ArrayList<>();
        names = new ArrayList<>();
        AppLog.debug(LOG_TAG, "ATradeApp.bidNameAliasMap.size()---" + ATradeApp.blockList.size());
        // Only blocks with at least one known ware become tabs, so bids can be shorter than
        // blockList.
        for (int i = 0; i < ATradeApp.blockList.size(); i++) {
            if(hasWareForBid(ATradeApp.blockList.get(i).get("BID"))) {
                bids.add(ATradeApp.blockList.get(i).get("BID"));
                names.add(ATradeApp.blockList.get(i).get("BNAME"));
            }
        }


        // A "DATAS" extra holding a DetailHolder switches to the caller's list under
        // "RESULTS_NAME_DATAS". Otherwise the tabs are built from the filtered block names.
        if(getIntent() != null && !(getIntent().getExtras()==null)&&!(getIntent().getExtras().get("DATAS")==null)){//使用传入的数据
            marketList = (ArrayList) ((DetailHolder)getIntent().getExtras().get("DATAS")).getMap().get("RESULTS_NAME_DATAS");
            // An empty list leaves tabTitles null, and getCount then reports zero pages.
            if(marketList.size()>0){
                tabTitles = new String[marketList.size()];
                for(int i=0;i<marketList.size();i++){
                    tabTitles[i] = marketList.get(i).get("NAME");
                }
            }
            // getItem looks up bids by the same position as tabTitles, so each title index needs a
            // bid at that index.
            pagerAdapter = new MarketPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // The "position" extra must be a numeric string, because Integer.valueOf throws on
            // anything else or on null.
            viewPager.setCurrentItem(Integer.valueOf(getIntent().getExtras().getString("position")));

            // Converts 4 dp to pixels for the gap between pages; at density 2.0 this gives 8 px.
            final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            viewPager.setPageMargin(pageMargin);
            tabStrip.setTextColorRes(R.color.tip_font_color);
            tabStrip.setViewPagerFlagged(viewPager);
        }else{
            // marketList was just created empty above, so this branch always builds one entry per
            // filtered name.
            if(marketList.size()==0) {
                //按品种名称生成标签
                for(int i=0;i<names.size();i++) {
                    Map<String, String> markMap5 = new HashMap<String, String>();
                    markMap5.put("NAME", names.get(i));
                    marketList.add(markMap5);
                }
            }
            if(marketList.size()>0){
                tabTitles = new String[marketList.size()];
                for(int i=0;i<marketList.size();i++){
                    tabTitles[i] = marketList.get(i).get("NAME");
                }
            }
            pagerAdapter = new MarketPagerAdapter(getSupportFragmentManager());
            // Keeps every page alive off screen, so each fragment is created once. The intent
            // branch above does not set this.
            viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
            viewPager.setAdapter(pagerAdapter);
            // Restores the page index kept in ATradeApp.
            viewPager.setCurrentItem(ATradeApp.marketPageIndex);

            final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            viewPager.setPageMargin(pageMargin);
            tabStrip.setTextColorRes(R.color.white);
            tabStrip.setViewPagerFlagged(viewPager);
        }

        // Arrows appear only with four or more tabs; with three tabs, for example, both are
        // hidden.
        if (tabTitles == null || (tabTitles != null && tabTitles.length < 4)) {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }

        // Assigned after setViewPagerFlagged so the strip's page-change callback goes to this
        // listener.
        tabStrip.pageChangeListener=new TabStripPageListener(this);
    }

    /**
     * True when any comma-separated entry of ATradeApp.blockWareLists for this bid, with its first
     * bid.length() characters dropped, equals a WAREID in ATradeApp.wareList. For example, bid "10" with
     * entry "10605" is checked as "605". ad must hold this bid, and each entry must be at least as
     * long as the bid.
     */
    private static boolean hasWareForBid(String bid) {
        List<Map<String, String>> tmpWareList = ATradeApp.wareList;
        // split(",") on an entry such as "10605,10606" for bid "10" yields two entries, checked as
        // "605" and "606".
        String[] bidARR = ATradeApp.blockWareLists.get(bid).split(",");
        List<String> bidArrList = new ArrayList<>();
        for (int j = 0; j < bidARR.length; j++) {
            String hid = bidARR[j].substring(bid.length());
            bidArrList.add(hid);
        }
        boolean hasWare = false;
        // The loop never breaks early, so it always compares every ware against every entry,
        // costing wares × entries comparisons. Each ware map needs a non-null WAREID.
        for (int n = 0; n < tmpWareList.size(); n++) {
            for (int m = 0; m < bidArrList.size(); m++) {
                if (tmpWareList.get(n).get("WAREID").equals(bidArrList.get(m))) {
                    hasWare = true;
                }
            }
        }
        return hasWare;
    }

    @Override
    protected final void initEvents() {

    }

    @Override
    protected final void loadData() {
        EXECUTOR.execute(new ManyMarketUpdateTask(this));
    }

    //UPDATEFLG 不为 A 时弹出升级提示，为 B 时允许稍后升级
    static void handleUpdateMessage(AtyManyMarket market, Message message) {
        // Acts only when the message code is 11003 and carries a map.
        if (message.what == 11003 && message.obj != null) {
            Map obj = (Map) message.obj;
            // The dialog also reads CURVER, RELEASEDATE and UPDATELOG, so the map must contain all
            // three whenever UPDATEFLG is not "A".
            if (!MapUtil.isEmpty(obj) && MapUtil.hasValue(obj, "UPDATEFLG")
                    && !"A".equals(obj.get("UPDATEFLG").toString())) {
                CustomDialogBuilder builder = new CustomDialogBuilder(market);
                View view = LayoutInflater.from(market).inflate(R.layout.soft_update, null);
                ((TextView) view.findViewById(R.id.txtCurrentVersionVal))
                        .setText(market.getResources().getString(R.string.versionName));
                ((TextView) view.findViewById(R.id.txtNewVersionVal)).setText(obj.get("CURVER").toString());
                ((TextView) view.findViewById(R.id.txtReleaseDateVal)).setText(obj.get("RELEASEDATE").toString());
                ((TextView) view.findViewById(R.id.txtNewVersionFeatureVal)).setText(obj.get("UPDATELOG").toString());
                builder.setCustomView(view);
                builder.setTitle("\u66f4\u65b0\u63d0\u793a");
                builder.setPositiveButton("\u7acb\u523b\u5347\u7ea7", new UpdateNowListener(market, obj));
                // Any flag other than "A" or "B" produces a dialog with only the positive button.
                if ("B".equals(obj.get("UPDATEFLG").toString())) {
                    builder.setNegativeButton("\u7a0d\u540e\u5347\u7ea7", new UpdateLaterListener(market));
                }
                builder.create().show();
            }
        }
    }

    public final class MarketPagerAdapter extends FragmentPagerAdapter {
        public MarketPagerAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // Called only for positions below getCount, which keeps it inside tabTitles.
            return tabTitles[position];
        }

        @Override
        public final Fragment getItem(int position) {
            AppLog.debug(LOG_TAG, bids.get(position)+"$$$$$$666");
            return MarketFragment.newInstance(bids.get(position));
        }

        @Override
        public final int getCount() {
            // Zero pages when no titles were built, leaving the pager empty.
            if (tabTitles == null)
                return 0;
            return tabTitles.length;
        }
    }

    /**
     * onReceive does nothing, so broadcasts delivered to this receiver have no effect.
     */
    protected class MessageBackReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every fragment held by the manager is cast to SessionFragment, so each one added here
        // must extend it. Each gets onVisible when the activity is brought back with a new intent.
        List<Fragment> fgmts = getSupportFragmentManager().getFragments();
        for (Fragment fgmt : fgmts) {
            ((SessionFragment) fgmt).onVisible();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rbtn_buy: {
                // bsType keeps the last choice, "B" for buy or "S" for sell, and the same value is
                // broadcast at once.
                bsType = "B";
                sendBsBroadcast(bsType);
                break;
            }
            case R.id.rbtn_sale: {
                bsType = "S";
                sendBsBroadcast(bsType);
                break;
            }
            case R.id.btn_tw_left: {
                // The arrows only step the tab strip, which in turn moves the pager it was bound
                // to.
                tabStrip.previousTab();
                break;
            }
            case R.id.btn_tw_right: {
                tabStrip.nextTab();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this app for action
     * "ATY_MANY_MARKET" get the "BS" extra.
     */
    private void sendBsBroadcast(String buyOrSell) {
        Intent intent = new Intent();
        intent.putExtra("BS", buyOrSell);
        intent.setAction("ATY_MANY_MARKET");
        LocalBroadcastManager.getInstance(AtyManyMarket.this).sendBroadcast(intent);
    }
}
