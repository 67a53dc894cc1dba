/*
 * Holds shared market-screen constants and builds placeholder order-book rows. tabCodes is indexed
 * by tab position when a period tab is picked. The two builders return fresh lists of five maps,
 * each with NAME, PRICE and QTY, where price and quantity are the string "0".
 */
package com.quarilia.mit_atrade.market.activity;

import android.os.Handler;

import com.quarilia.mit_atrade.market.MarketApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 行情数据工具类
 */
public final class MarketDataHelper {

	private MarketApi quoteStore;
	private Handler handler;
	/**
	 * Position 0 is "EE". The request tasks route tab index 0 to the getTimesDealsDetails request,
	 * whatever the code.
	 */
	public static String[] tabCodes = { "EE", "E", "F", "H", "A", "B", "C", "D", "G" };
	public static int pageSize = 12;
	/**
	 * A single static pool of 4 threads, shared by every user of this class.
	 */
	public static ExecutorService threadPool = Executors.newFixedThreadPool(4);
	public MarketDataHelper(Handler handler){
		this.handler = handler;
		quoteStore = new MarketApi();
	}
	
	public static ArrayList<Map<String, Object>> buildBuyRows(){
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 1; i <= 5; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("NAME", "买" + i);
			map.put("PRICE", "0");
			map.put("QTY", "0");
			list.add(map);
		}
		return list;
	}
	
	public static ArrayList<Map<String, Object>> buildSellRows(){
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Counts down, so the rows come out ordered 卖5, 卖4, …, 卖1, the reverse of buildBuyRows' 买1
		// to 买5.
		for (int i = 5; i > 0; i--) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("NAME", "卖" + i);
			map.put("PRICE", "0");
			map.put("QTY", "0");
			list.add(map);
		}
		return list;
	}
}
