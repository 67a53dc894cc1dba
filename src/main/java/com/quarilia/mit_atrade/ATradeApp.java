/*
 * Holds process-wide state that screens share through static fields: server addresses, the current
 * trading mode, the AppData object, ware and block tables, quote and chart caches, and location
 * results. onCreate stores the Application as the singleton that getInstance and getContext
 * return, so both return null until the framework has created it. Screens register with
 * addActivity, and exit finishes every tracked screen at once. firstPage picks the landing screen
 * for the current mode from a stored start-page preference and the saved optional list. enterMain
 * and returnToLogin start a screen and finish the caller when it is an Activity.
 */
package com.quarilia.mit_atrade;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.quarilia.mit_atrade.commons.util.prefs.PreferenceStore;
import com.quarilia.mit_atrade.commons.util.text.StringUtil;
import com.quarilia.mit_atrade.commons.widget.bottommenu.model.BottomMenuConfig;
import com.quarilia.mit_atrade.market.activity.optional.AtyOptional;
import com.quarilia.mit_atrade.market.activity.optional.OtcAtyOptional;
import com.quarilia.mit_atrade.market.activity.optional.SaleAtyOptional;
import com.quarilia.mit_atrade.market.activity.optional.TZPActiyOptional;
import com.quarilia.mit_atrade.market.view.PrefStringList;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.common.activity.AtySet;
import com.quarilia.mit_atrade.trapattern.common.bean.DetailHolder;
import com.quarilia.mit_atrade.trapattern.common.title.TitleSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 应用入口：全局状态（服务器地址、交易模式、全局数据、行情与K线缓存）以及打开的界面。
 */
public class ATradeApp extends Application {

    /**
     * Set only in onCreate; the static accessors below read it without a null check.
     */
    private static ATradeApp instance;

    /** 当前交易模式 */
    public static AccountType accountType = AccountType.JQ;
    /** 账户、会话和界面配置 */
    public static AppData appData = new AppData();

    /** 可用的 MIS 服务器，"http://host:port"，启动时探测得到 */
    public static String serverUrl;
    /** 行情推送服务器，"host:port" */
    public static String marketHost;
    /** 行情价格是否经 CSP 转发 */
    public static boolean cspEnabled;

    /** 首页菜单（pcno=02） */
    public static List<Map<String, String>> menuList = new ArrayList<Map<String, String>>();
    /** 首页轮播图（pcno=01） */
    public static List<Map<String, String>> pictureList = new ArrayList<Map<String, String>>();

    /** 品种信息，按品种编号（WID） */
    public static Map<String, Map<String, String>> wareInfos = new HashMap<String, Map<String, String>>();
    /** 品种信息，按行情键（KEY） */
    public static Map<String, Map<String, String>> waresByKey = new HashMap<String, Map<String, String>>();
    /** 品种编号 → 品种代码（板块编号 + 品种编号） */
    public static Map<String, String> wareCodeMap = new HashMap<String, String>();
    /** 排序后的品种信息 */
    public static List<Map<String, String>> sortedWares = new ArrayList<Map<String, String>>();
    public static int wareCount;
    /** 登录后可交易的品种（WAREID） */
    public static List<Map<String, String>> wareList = new ArrayList<Map<String, String>>();
    /** OTC 品种，按品种编号（WARENO） */
    public static Map<String, Object> wareMap;
    /** 行情表的列配置 */
    public static TitleSource titleSource = TitleSource.quoteColumns();
    /** 最新行情，按行情键（KEY） */
    public static Map<String, Map<String, String>> quoteCache = new HashMap<String, Map<String, String>>();

    /** 板块（BID、BNAME） */
    public static List<Map<String, String>> blockList = new ArrayList<Map<String, String>>();
    public static String[] blockIds;
    /** 板块 → 品种代码列表（逗号分隔） */
    public static Map<String, String> blockWareLists = new HashMap<String, String>();
    /** 板块 → 交易状态 */
    public static Map<String, String> blockStates = new HashMap<String, String>();
    /** 板块 → "交易日,自然日" */
    public static Map<String, String> blockTradeDays = new HashMap<String, String>();
    public static Map<String, String> blockTradeSections = new HashMap<String, String>();
    public static Map<String, String> blockLevels = new HashMap<String, String>();
    public static String lastBlockLevel;
    /** 图表当前品种的板块编号 */
    public static String currentBlockId = "";
    /** 行情列表当前页 */
    public static int marketPageIndex;

    /** 品种代码 → 交易日索引 */
    public static Map<String, String> tradeDayIndexes = new HashMap<String, String>();
    /** 行情服务器的交易日（行情登录应答的 DATE） */
    public static String tradeDate;

    /** 分时数据，按品种编号 */
    public static Map<String, List<DetailHolder>> timeShareCache = new HashMap<String, List<DetailHolder>>();
    /** 日、周、月K线，按品种编号 */
    public static Map<String, List<DetailHolder>> dayKLineCache = new HashMap<String, List<DetailHolder>>();
    /**
     * Minute-bar caches, one map per period given in the field name (1, 5, 15, 30 and 60); the
     * history maps are a second set with the same periods.
     */
    public static Map<String, List<DetailHolder>> minuteKLines1 = new HashMap<String, List<DetailHolder>>();
    public static Map<String, List<DetailHolder>> minuteKLines5 = new HashMap<String, List<DetailHolder>>();
    public static Map<String, List<DetailHolder>> minuteKLines15 = new HashMap<String, List<DetailHolder>>();
    public static Map<String, List<DetailHolder>> minuteKLines30 = new HashMap<String, List<DetailHolder>>();
    public static Map<String, List<DetailHolder>> minuteKLines60 = new HashMap<String, List<DetailHolder>>();
    public static Map<String, List<DetailHolder>> historyMinuteKLines1 = new HashMap<String, List<DetailHolder>>();
    public static Map<String, List<DetailHolder>> historyMinuteKLines5 = new HashMap<String, List<DetailHolder>>();
    public static Map<String, List<DetailHolder>> historyMinuteKLines15 = new HashMap<String, List<DetailHolder>>();
    public static Map<String, List<DetailHolder>> historyMinuteKLines30 = new HashMap<String, List<DetailHolder>>();
    public static Map<String, List<DetailHolder>> historyMinuteKLines60 = new HashMap<String, List<DetailHolder>>();

    /** 推送连接后订阅的命令，空串表示订阅品种信息 */
    public static String subscribedWares = "";
    /** 自选品种编号，逗号分隔 */
    public static String optionalWareIds;
    public static boolean sortWithStop;
    public static String deviceId = "";
    public static String marketCode;
    public static int quoteMode;
    public static int appType;
    /** 行情列表中选择的买卖方向，"B" 或 "S" */
    public static String buyOrSale;
    /**
     * SimpleDateFormat keeps mutable state, so two threads must not format with this one shared
     * instance at the same time.
     */
    public static final SimpleDateFormat logTimeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

    /** 定位结果 */
    public static double longitude;
    public static double latitude;
    public static String address = "";

    /** 定位服务（AtyBindMobile 使用） */
    public LocationClient locationClient;
    /** 显示定位结果的视图 */
    public TextView locationResultView;

    /**
     * Entries are pruned in place through an iterator in addActivity; the list holds strong
     * references to each registered screen until it is pruned there or cleared by exit.
     */
    private final List<Activity> activities = new LinkedList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before anything calls getContext, such as AppData.resources;
        // Application.onCreate runs before any Activity of the process is created.
        instance = this;
        // Built on the Application context, so the client is not tied to any one screen's
        // lifetime.
        locationClient = new LocationClient(this);
    }

    public static ATradeApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /** 记录打开的界面，exit 时一起关闭；已经关闭的界面不再保留 */
    public void addActivity(Activity activity) {
        // Drops screens that are already finishing before adding; e.g. with [A finishing, B],
        // adding C leaves [B, C].
        for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
        // Registering the same screen twice keeps a single entry.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** 关闭所有界面 */
    public void exit() {
        // Walks a copy, so the loop does not depend on the tracked list staying unchanged while
        // screens finish; screens already finishing are skipped.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // After clearing, screens registered later start a fresh list.
        activities.clear();
    }

    /**
     * 当前交易模式的首页：设置里选了自选行情（"2"）且自选不为空时为本模式的自选行情，否则为底部菜单的第一项
     */
    public static Class<?> firstPage(Context context) {
        // The preference value "2" alone is not enough: the stored optional list for the current
        // mode must also be non-empty, otherwise the first bottom-menu tab is used.
        if ("2".equals(PreferenceStore.getString(context, AtySet.startPageKey()))
                && !StringUtil.isEmpty(new PrefStringList(context, accountType).getStoredValue())) {
            // JQ and any mode not listed here fall to AtyOptional.
            switch (accountType) {
                case TZP:
                    return TZPActiyOptional.class;
                case OTC:
                    return OtcAtyOptional.class;
                case SALE:
                    return SaleAtyOptional.class;
                default:
                    return AtyOptional.class;
            }
        }
        return BottomMenuConfig.getTabClasses()[0];
    }

    /** 进入当前交易模式的首页 */
    public static void enterMain(Context context) {
        Intent intent = new Intent(context, firstPage(context));
        context.startActivity(intent);
        // Finishing the caller keeps it from staying under the new screen on the back stack; a
        // plain Context is left as is.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /** 回到登录页 */
    public static void returnToLogin(Context context) {
        Intent intent = new Intent(context, AtyLogin.class);
        context.startActivity(intent);
        // Same pattern as enterMain: the calling screen is finished when it is an Activity.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
