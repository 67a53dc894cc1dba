/*
 * Receives worker results and applies them to TradeDealFragment's lists. Message 10010 carries one
 * page of deal details from DetailPageTask and merges it into a sliding window of rows, 10011
 * carries the deal summary from SummaryTask and replaces the summary rows, and 20001 only ends the
 * detail list's loading state. Replies whose state is not a success are handed to the fragment's
 * helper.handleResponse.
 */
package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class FragmentHandler extends Handler {
    final TradeDealFragment fragment;

    FragmentHandler(TradeDealFragment param) {
        // The no-argument Handler constructor binds to the looper of the calling thread, so
        // handleMessage runs on whichever thread ran the fragment's onCreate.
        super();
        fragment = param;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 10010:
                SortTask.hideViews(fragment.priceSortViews);
                // The loading flag is cleared as soon as any detail reply arrives, even one with a
                // null payload.
                fragment.loading = false;
                fragment.detailProgress.setVisibility(View.GONE);

                if (msg.obj != null) {
                    try {
                        Map<String, Object> result = (Map) msg.obj;

                        if (CommonUtil.isStateSuccess(result)) {
                            // Rows arrive as a list under DATAS; a missing key or a wrong type
                            // throws, and the catch below only prints it.
                            List<Map<String, String>> list = (ArrayList) result.get("DATAS");
                            if (list.size() > 0) {
                                // MSG holds the total page count as text; when present it updates
                                // pageCount before the last-page check below.
                                if (MapUtil.hasValue((Map) msg.obj, "MSG")) {
                                    String page = result.get("MSG").toString();
                                    fragment.pageCount = NumberUtil.toInt(NumberUtil.toInt(page).intValue());
                                }
                                // totalRows is set only on the last page and is used straight away
                                // in the same condition below, so it always equals this page's row
                                // count when rows are trimmed.
                                if (fragment.currentPage == fragment.pageCount) {
                                    fragment.totalRows = list.size();
                                }
                                // Page 1 starts a fresh list, dropping whatever was shown before.
                                if (fragment.currentPage == 1) {
                                    fragment.detailItems.clear();
                                }
                                // A positive direction appends the page at the bottom; otherwise
                                // the page is inserted at the top.
                                if (fragment.direction > 0) {
                                    // The window holds about three 20-row pages: at 60 or more
                                    // rows the oldest rows at the top are dropped before
                                    // appending. Example: 60 rows plus a middle page remove 20 and
                                    // end at 60; a last page of 7 rows removes 7, since totalRows
                                    // is 7.
                                    if (fragment.detailItems.size() > 59) {
                                        if (fragment.currentPage == fragment.pageCount) {
                                            for (int i = 0; i < fragment.totalRows; ++i)
                                                fragment.detailItems.remove(0);
                                        } else {
                                            for (int i = 0; i < 20; ++i)
                                                fragment.detailItems.remove(0);
                                        }
                                    }
                                    fragment.detailItems.addAll(list);
                                } else {
                                    // Going the other way, 20 rows are trimmed from the bottom
                                    // once the window reaches 60, and the new page goes in at the
                                    // top.
                                    if (fragment.detailItems.size() > 59) {
                                        for (int i = 0; i < 20; ++i)
                                            fragment.detailItems.remove(fragment.detailItems.size() - 1);
                                    }
                                    fragment.detailItems.addAll(0, list);
                                }
                                // Holds the adapter's monitor while relaying out and notifying, so
                                // other code that locks the same adapter cannot change it
                                // mid-update.
                                synchronized (fragment.detailAdapter) {
                                    fragment.detailList.getRefreshableView().requestLayout();
                                    fragment.detailAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty page steps the counter back to the last page that had
                                // rows.
                                --fragment.currentPage;
                            }

                        } else {
                            fragment.helper.handleResponse(null, fragment.context, result, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs whatever the outcome, so the pull-to-refresh indicator always stops.
                fragment.detailList.onRefreshComplete();
                break;
            case 10011:
                fragment.summaryProgress.setVisibility(View.GONE);
                if (msg.obj != null) {
                    try {
                        Map<String, Object> result = (Map) msg.obj;

                        if (CommonUtil.isStateSuccess(result)) {
                            List<Map<String, String>> list = (ArrayList) result.get("DATAS");
                            // An empty summary leaves the previously shown rows in place.
                            if (list.size() > 0) {
                                // The summary is replaced wholesale rather than paged.
                                fragment.summaryItems.clear();
                                fragment.summaryItems.addAll(list);
                                synchronized (fragment.summaryAdapter) {
                                    fragment.summaryList.getRefreshableView().requestLayout();
                                    fragment.summaryAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            fragment.helper.handleResponse(null, fragment.context, result, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 20001:
                // Message 20001 hides the sort arrows and progress bar and shows a short notice
                // without touching the rows.
                SortTask.hideViews(fragment.priceSortViews);
                fragment.detailProgress.setVisibility(View.GONE);
                fragment.showMessage("加载完毕");
                fragment.detailList.onRefreshComplete();
                break;
            default:
                break;
        }
    }
}
