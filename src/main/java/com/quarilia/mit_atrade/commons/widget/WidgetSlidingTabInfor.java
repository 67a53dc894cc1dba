/*
 * A horizontally scrolling row of TextView tabs inside one LinearLayout. The titles array and
 * currentPosition are the shared state: setTabTitles rebuilds the tabs and resets the position to
 * 0, and selectTab moves the position, recolours the tabs, centres the chosen tab and reports its
 * title. Colour is the only selection mark, yellow for the current tab and white for the rest.
 * Each tab's tag holds its index, which TabClickListener reads back to call selectTab.
 */
package com.quarilia.mit_atrade.commons.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.util.CommonUtil;

/**
 * Category tab row of the information screen: one tab per title given to setTabTitles, the first
 * one selected. Tapping another tab selects it and reports its title through OnTabSelectListener.
 */
public class WidgetSlidingTabInfor extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    /**
     * Starts empty so the bounds check in selectTab rejects any position before titles are set.
     */
    private String[] titles = new String[0];
    private int currentPosition;
    private OnTabSelectListener tabSelectListener;

    public WidgetSlidingTabInfor(Context context) {
        this(context, null);
    }

    public WidgetSlidingTabInfor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the container to at least the view's width when the tabs are narrower than the
        // screen.
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public final void setOnTabSelectListener(OnTabSelectListener listener) {
        tabSelectListener = listener;
    }

    /**
     * Replaces all tabs with these titles and selects the first one (without reporting it).
     */
    public final void setTabTitles(String[] names) {
        // A null array becomes an empty one, which leaves no tabs and makes every selectTab call
        // return early.
        titles = names == null ? new String[0] : names;
        tabsContainer.removeAllViews();
        // 14dp is converted to pixels for the device density, for example 28 px at density 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                getResources().getDisplayMetrics());
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            // The index stored here is cast back to Integer by TabClickListener, so it must stay
            // an Integer.
            tab.setTag(i);
            tab.setOnClickListener(new TabClickListener(this));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The listener is not called here; with no titles the position is still 0, but no tab
        // exists to colour.
        currentPosition = 0;
        updateTabStyles();
    }

    /** Selects the tab at position and reports its title. */
    final void selectTab(int position) {
        // Ignores positions outside the titles, which keeps getChildAt below from returning null.
        if (position < 0 || position >= titles.length) {
            return;
        }
        currentPosition = position;
        updateTabStyles();
        View tab = tabsContainer.getChildAt(position);
        // Centres the tab: with tab left 500, view width 400 and tab width 100, the scroll goes to
        // 500 - 150 = 350; max(0) keeps tabs near the start from asking for a negative scroll.
        smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        if (tabSelectListener != null) {
            // Reports the title even when the tab that is already selected is tapped again.
            tabSelectListener.onTabSelected(titles[position]);
        }
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Loops over the child views rather than the titles, so the colours match whatever
            // tabs were actually added.
            tab.setTextColor(i == currentPosition ? CommonUtil.YELLOW_COLOR : CommonUtil.WHITE_COLOR);
        }
    }

    /** Reports the title of the tab the user chose. */
    public interface OnTabSelectListener {
        void onTabSelected(String name);
    }

    private static final class TabClickListener implements View.OnClickListener {
        private final WidgetSlidingTabInfor owner;

        TabClickListener(WidgetSlidingTabInfor owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            // The tag set in setTabTitles gives the tab's index.
            owner.selectTab((Integer) v.getTag());
        }
    }
}
