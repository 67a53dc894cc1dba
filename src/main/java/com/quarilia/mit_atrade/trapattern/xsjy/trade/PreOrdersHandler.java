/*
 * Applies results delivered as Messages to the fragment's lists. The 10009 branch replaces or
 * appends detail rows and keeps the page counter in step, the 10004 branch replaces summary rows,
 * and the 20001 branch ends a detail load with a notice. The handler is built with the no-argument
 * Handler constructor in the fragment's onCreate, so messages are handled on that thread's Looper,
 * where the views can be changed.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;

import java.util.ArrayList;
import java.util.Map;

final class PreOrdersHandler extends Handler {
    final PreOrdersFragment fragment;

    PreOrdersHandler(PreOrdersFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 10009:
                // Indicators and the progress bar are reset before the payload is checked, so they
                // clear even when obj is null.
                fragment.loading = false;
                SortTask.hideViews(fragment.contPriceNumToggles);
                fragment.detailProgressBar.setVisibility(View.GONE);
                if (msg.obj != null) {
                    try {
                        Map<String, Object> responseData = (Map<String, Object>) msg.obj;
                        if (CommonUtil.isStateSuccess(responseData)) {
                            ArrayList<Map<String, String>> values =
                                    (ArrayList<Map<String, String>>) responseData.get("DATAS");
                            // Page 1 replaces the list, so a pull-down refresh does not duplicate
                            // rows; later pages append.
                            if (fragment.page == 1) {
                                fragment.preOrdersItems.clear();
                            }
                            // 没有更多数据时页数回退
                            if (values.size() == 0) {
                                fragment.page--;
                            }
                            fragment.preOrdersItems.addAll(values);
                            synchronized (fragment.preOrdersAdapter) {
                                fragment.preOrdersListView.getRefreshableView().requestLayout();
                                fragment.preOrdersAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A failed reply also steps the page back, so the next pull-up asks
                            // for the same page again. The response is passed to the fragment's
                            // helper.
                            fragment.page--;
                            fragment.helper.handleResponse(null, fragment.context, responseData, true);
                        }
                    } catch (Exception e) {
                        // A bad cast or a missing DATAS entry, which makes values null, is caught
                        // and only printed. For page 1 the list has already been cleared by then.
                        e.printStackTrace();
                    }
                }
                // This runs for every 10009 message, even a null or failed one, so the
                // pull-to-refresh spinner always stops.
                fragment.preOrdersListView.onRefreshComplete();
                break;
            case 10004:
                fragment.summaryProgressBar.setVisibility(View.GONE);
                if (msg.obj != null) {
                    try {
                        Map<String, Object> responseData = (Map<String, Object>) msg.obj;
                        if (CommonUtil.isStateSuccess(responseData)) {
                            ArrayList<Map<String, String>> values =
                                    (ArrayList<Map<String, String>>) responseData.get("DATAS");
                            // An empty summary reply keeps the rows already shown instead of
                            // clearing them.
                            if (values.size() > 0) {
                                fragment.summaryItems.clear();
                                fragment.summaryItems.addAll(values);
                                synchronized (fragment.summaryAdapter) {
                                    fragment.summaryListView.getRefreshableView().requestLayout();
                                    fragment.summaryAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // Unlike the detail branch, no page counter changes, because the
                            // summary list is not paged.
                            fragment.helper.handleResponse(null, fragment.context, responseData, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 20001:
                // Ends a detail load without touching rows or the page: indicators reset, a notice
                // is shown and the refresh spinner stops.
                SortTask.hideViews(fragment.contPriceNumToggles);
                fragment.detailProgressBar.setVisibility(View.GONE);
                fragment.showMessage("加载完毕");
                fragment.preOrdersListView.onRefreshComplete();
                break;
            default:
                break;
        }
    }

}
