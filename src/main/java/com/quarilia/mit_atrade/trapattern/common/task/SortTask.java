/*
 * Reorders a list adapter's rows by a numeric column on a background thread, then refreshes the
 * adapter and hides its progress bar on the UI thread. Only the first RequestParams is read;
 * sortKey picks the column and sortOrder the direction.
 */
package com.quarilia.mit_atrade.trapattern.common.task;

import android.os.AsyncTask;
import android.view.View;

import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.util.PriceMath;
import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;

import java.util.Map;

/**
 * 冒泡排序并刷新到界面上
 */
public final class SortTask extends AsyncTask<RequestParams, Object, RequestParams>{
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected final RequestParams doInBackground(RequestParams... params) {
		BaseListAdapter<Map<String,String>> adapter = (BaseListAdapter)params[0].adapter;
		// For each i, every later row j is compared with the row now at i and swapped in when
		// larger, so pass i leaves the largest remaining value at i: values 3, 7, 5 become 7, 5,
		// 3.
		if(params[0].sortOrder == RequestParams.ASC) {
			for(int i = 0; i < adapter.getCount() - 1; i++) {
				Map<String,String> pre = adapter.getItem(i);
				for(int j = i + 1; j < adapter.getCount(); j++) {
					Map<String,String> tmp = adapter.getItem(j);
					double pVal = 0D;
					double tVal = 0D;
					// BAILMONEY sorts by the PriceMath.add sum of BBAILMONEY and SBAILMONEY,
					// BAILMONEY2 by the BAILMONEY column, and any other key by that column
					// directly.
					if("BAILMONEY".equals(params[0].sortKey)) {
						pVal = PriceMath.add(NumberUtil.toDouble(pre.get("BBAILMONEY")), NumberUtil.toDouble(pre.get("SBAILMONEY")));
						tVal = PriceMath.add(NumberUtil.toDouble(tmp.get("BBAILMONEY")), NumberUtil.toDouble(tmp.get("SBAILMONEY")));
					}else if("BAILMONEY2".equals(params[0].sortKey)) {
						pVal = NumberUtil.toDouble(pre.get("BAILMONEY"));
						tVal = NumberUtil.toDouble(tmp.get("BAILMONEY"));
					}else {
						pVal = NumberUtil.toDouble(pre.get(params[0].sortKey));
						tVal = NumberUtil.toDouble(tmp.get(params[0].sortKey));
					}
					if(pVal < tVal) {
						adapter.setItem(i, tmp);
						adapter.setItem(j, pre);
						// Re-read after the swap so later comparisons use the row that now sits at
						// i; keeping the old pre would compare against the displaced row.
						pre = adapter.getItem(i);
					}
				}
			}
		}else {
			for(int i = 0; i < adapter.getCount() - 1; i++) {
				Map<String,String> pre = adapter.getItem(i);
				for(int j = i + 1; j < adapter.getCount(); j++) {
					Map<String,String> tmp = adapter.getItem(j);
					double pVal = 0D;
					double tVal = 0D;
					if("BAILMONEY".equals(params[0].sortKey)) {
						pVal = PriceMath.add(NumberUtil.toDouble(pre.get("BBAILMONEY")), NumberUtil.toDouble(pre.get("SBAILMONEY")));
						tVal = PriceMath.add(NumberUtil.toDouble(tmp.get("BBAILMONEY")), NumberUtil.toDouble(tmp.get("SBAILMONEY")));
					}else if("BAILMONEY2".equals(params[0].sortKey)) {
						pVal = NumberUtil.toDouble(pre.get("BAILMONEY"));
						tVal = NumberUtil.toDouble(tmp.get("BAILMONEY"));
					}else {
						pVal = NumberUtil.toDouble(pre.get(params[0].sortKey));
						tVal = NumberUtil.toDouble(tmp.get(params[0].sortKey));
					}
					// Mirror of the branch above with the comparison flipped, so the smallest
					// remaining value settles at i: 3, 7, 5 become 3, 5, 7.
					if(pVal > tVal) {
						adapter.setItem(i, tmp);
						adapter.setItem(j, pre);
						pre = adapter.getItem(i);
					}
				}
			}
		}
		return params[0];
	}
	
	
	@Override
	protected final void onPostExecute(RequestParams reqs) {
		// Runs on the UI thread once sorting is done, and holds the adapter's monitor while
		// notifying.
		synchronized (reqs.adapter) {
			reqs.adapter.notifyDataSetChanged();
		}
		
		if(reqs.progressBar != null){
			reqs.progressBar.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 用来隐藏界面
	 * @param views
	 */
	public static void hideViews(View[] views) {
		// Every element must be non-null, or setVisibility throws.
		for(int i = 0; i < views.length; i++) {
			views[i].setVisibility(View.GONE);
		}
	}
}
