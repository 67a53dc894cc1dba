/*
 * Horizontally scrolling strip of text tabs built from a title array, with no pager. setTabs makes
 * one single-line, upper-cased TextView per title. previousTab and nextTab move the current index,
 * re-enable the previous tab view and disable the new one, scroll the new tab near the left edge,
 * and notify TabSelectListener. TabScrollListener is told on each move whether the tab reached is
 * the first, a middle one or the last. setTabs must be called before moving, because moving reads
 * the tab views.
 */
package com.quarilia.mit_atrade.commons.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarilia.mit_atrade.ResourceIds;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.Locale;

public class WidgetSlidingTab extends HorizontalScrollView {

    private static final int[] textAttrs = new int[] {android.R.attr.textSize, android.R.attr.textColor};
    /**
     * Titles build up across setTabs calls.
     */
    private ArrayList<String> titles;
    private LinearLayout tabsContainer;
    private LinearLayout.LayoutParams expandedTabLayout;
    private LinearLayout.LayoutParams wrapTabLayout;
    int currentPosition;
    int previousPosition;
    int tabCount;
    private boolean expandTabs;
    private int tabOffset;
    private int tabTextSize;
    private int tabTextColor;
    private Typeface tabTypeface;
    private int tabTypefaceStyle;
    private int lastScrollX;
    private int tabBackgroundRes;
    private Locale locale;
    private WidgetSlidingTab.SavedState savedState;
    WidgetSlidingTab.TabSelectListener tabSelectListener;
    WidgetSlidingTab.TabScrollListener scrollListener;
    
    public final void setOnTabSelectListener(WidgetSlidingTab.TabSelectListener tabSelectListener2){
        tabSelectListener = tabSelectListener2;
    }

    public final void setOnScrollListener(WidgetSlidingTab.TabScrollListener scrollListener2){
        scrollListener = scrollListener2;
    }

    public WidgetSlidingTab(Context context){
        this(context, null);
    }

    public WidgetSlidingTab(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public WidgetSlidingTab(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        titles = new ArrayList<String>();
        currentPosition = 0;
        previousPosition = 0;
        expandTabs = true;
        tabOffset = 0;
        tabTextSize = 18;
        tabTextColor = CommonUtil.LIGHT_GRAY_COLOR;
        tabTypeface = null;
        tabTypefaceStyle = Typeface.NORMAL;
        lastScrollX = 0;
        tabBackgroundRes = R.drawable.tab_content_bg;
        setFillViewport(true);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The default offset is 0dp, which is 0px, and the attribute at index 0 replaces it if
        // given.
        tabOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabOffset, displayMetrics);
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tabTextSize, displayMetrics);
        TypedArray textTypedArray = context.obtainStyledAttributes(attrs, textAttrs);
        tabTextSize = textTypedArray.getDimensionPixelSize(0, tabTextSize);
        tabTextColor = textTypedArray.getColor(1, tabTextColor);
        textTypedArray.recycle();
        TypedArray defStyleTypedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.SlidingTab);
        // The indices are positions in the SlidingTab styleable array: 0 offset, 1 expand tabs, 2
        // background resource.
        tabBackgroundRes = defStyleTypedArray.getResourceId(2, tabBackgroundRes);
        expandTabs = defStyleTypedArray.getBoolean(1, expandTabs);
        tabOffset = defStyleTypedArray.getDimensionPixelSize(0, tabOffset);
        defStyleTypedArray.recycle();
        // In non-expanded mode each tab's params use MATCH_PARENT for width as well as height.
        wrapTabLayout = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        expandedTabLayout = new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT, 1.0F);
        if(locale == null){
            locale = getResources().getConfiguration().locale;
        }
    }

    /**
     * Titles are appended to those from earlier calls, so ["A"] after ["X","Y"] leaves three tabs:
     * X, Y and A.
     */
    public final void setTabs(String titles2[]){
        for(int i=0;i<titles2.length;i++){
            titles.add(titles2[i]);
        }

        //    设置默认标题样式
        tabsContainer.removeAllViews();
        tabCount = titles.size();
        for(int i=0;i<tabCount;i++){
            String tabTitle = titles.get(i);
            TextView tabTextView = new TextView(getContext());
            // The padding is 36 raw pixels on each side, not scaled by density.
            tabTextView.setPadding(36,0,36,0);
            tabTextView.setText(tabTitle);
            tabTextView.setGravity(Gravity.CENTER);
            tabTextView.setSingleLine();
            // Each tab carries its index as its tag.
            tabTextView.setTag(i);
            tabTextView.setFocusable(true);
            tabTextView.setOnClickListener(new SlidingTabClickListener(this));
            tabsContainer.addView(tabTextView, i, ((expandTabs) ? expandedTabLayout : wrapTabLayout));
        }
        // Styling runs after all tabs are added, because updateTabStyles walks tabCount children
        // by index.
        updateTabStyles();
        getViewTreeObserver().addOnGlobalLayoutListener(new SlidingTabGlobalLayoutListener(this));
    }

    public final boolean previousTab(){
        // A false result tells the caller the first tab is already current and nothing changed.
        if(currentPosition==0){
            return false;
        }else{
            previousPosition = currentPosition;
            currentPosition = currentPosition - 1;
            updateEnabledState();
            scrollToTab(currentPosition);
            if(tabSelectListener!=null){
                View tabView = tabsContainer.getChildAt(currentPosition);
                ((TextView)tabView).getText().toString();
                tabSelectListener.onTabSelected(currentPosition);
            }
            return true;
        }
    }

    public final boolean nextTab(){
        // The upper bound is titles.size(), so with 4 titles nextTab stops at index 3.
        if(currentPosition==this.titles.size()-1){
            return false;
        }else{
            previousPosition = currentPosition;
            currentPosition = currentPosition + 1;
            updateEnabledState();
            scrollToTab(currentPosition);
            if(tabSelectListener!=null){
                View tabView = tabsContainer.getChildAt(currentPosition);
                ((TextView)tabView).getText().toString();
                tabSelectListener.onTabSelected(currentPosition);
            }
            return true;
        }
    }

    /**
     * Both positions start at 0 and setTabs does not call this method, so no tab is disabled
     * before the first move.
     */
    final void updateEnabledState(){
        View tabView;
        tabView = tabsContainer.getChildAt(previousPosition);
        tabView.setEnabled(true);
        tabView = tabsContainer.getChildAt(currentPosition);
        tabView.setEnabled(false);
    }

    private void updateTabStyles(){
        for(int i=0;i<tabCount;i++){
            View tab = tabsContainer.getChildAt(i);
            tab.setBackgroundResource(tabBackgroundRes);
            if(!(tab instanceof TextView)){
                continue;
            }
            TextView tabTextView = (TextView) tab;
            tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            tabTextView.setTypeface(tabTypeface, tabTypefaceStyle);
            tabTextView.setTextColor(tabTextColor);
            // Titles are upper-cased with the locale captured at construction, so "home" becomes
            // "HOME".
            tabTextView.setText(tabTextView.getText().toString().toUpperCase(locale));
        }
    }

    private void scrollToTab(int position){
        if(tabCount==0){
            return;
        }
        // The tab's left edge is moved back by tabOffset for every tab except the first. For
        // example, a left edge of 300 with an offset of 24 scrolls to 276.
        int selectedLeft = tabsContainer.getChildAt(position).getLeft();
        int offset = 0;
        int left = selectedLeft + offset;
        if(position>0){
            left -= tabOffset;
        }
        if(left != lastScrollX){
            lastScrollX = left;
            scrollTo(left, 0);
        }

        // The listener is called even when the scroll position did not change. With a single tab,
        // position 0 reports only onFirstTab.
        if(scrollListener!=null){
            if(position==0){
                scrollListener.onFirstTab();
            }else if(position==tabCount-1){
                scrollListener.onLastTab();
            }else{
                scrollListener.onMiddleTab();
            }
        }
    }

    public void onRestoreInstanceState(Parcelable state){
        // Only the two positions are restored: the enabled states and the scroll offset are not
        // reapplied here.
        SavedState savedState = (SavedState)state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPosition = savedState.position;
        previousPosition = savedState.previousPosition;
        requestLayout();
    }

    public Parcelable onSaveInstanceState(){
        Parcelable superState = super.onSaveInstanceState();

        WidgetSlidingTab.SavedState savedState2 = new WidgetSlidingTab.SavedState(superState);
        savedState2.position = currentPosition;
        savedState2.previousPosition = previousPosition;
        // The field keeps the most recently saved state object.
        savedState = savedState2;

        return savedState2;
    }

    static class SavedState extends android.view.View.BaseSavedState {

        public static final Parcelable.Creator<WidgetSlidingTab.SavedState> CREATOR = new SlidingTabSavedStateCreator();
        int position;
        int previousPosition;

        public SavedState(Parcel parcel)
        {
            // Fields are read in the same order writeToParcel writes them: the superclass state,
            // then the position, then the previous position.
            super(parcel);
            position = parcel.readInt();
            previousPosition = parcel.readInt();
        }

        public SavedState(Parcelable parcel)
        {
            super(parcel);
        }
        public void writeToParcel(Parcel parcel, int flags)
        {
            super.writeToParcel(parcel, flags);
            parcel.writeInt(position);
            parcel.writeInt(previousPosition);
        }
    }

    public static interface TabScrollListener {
        void onFirstTab();
        void onMiddleTab();
        void onLastTab();
    }

    public static interface TabSelectListener {
        void onTabSelected(int position);
    }

}
