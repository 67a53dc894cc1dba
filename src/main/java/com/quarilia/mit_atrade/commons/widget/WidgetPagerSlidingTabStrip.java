/*
 * Horizontally scrolling strip of text tabs built from a ViewPager adapter's page titles.
 * setViewPager or setViewPagerFlagged installs PageListener on the pager and builds the tabs.
 * PageListener scrolls the strip as pages move, moves the selected background to the current page,
 * and forwards every event to the public pageChangeListener. In flagged mode the selected tab also
 * gets a larger white font, and the other tabs get a smaller tip-coloured font. The strip ignores
 * its own touch events, so it moves only from code, and currentPosition is kept across saved
 * instance state.
 */
package com.quarilia.mit_atrade.commons.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarilia.mit_atrade.ResourceIds;
import com.quarilia.mit_atrade.commons.util.display.DisplayUtil;
import com.sxjl.xsjy.fts.R;

import java.util.Locale;

/**
 * 滑动切换标题控件
 */
public class WidgetPagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The order matters: index 0 is read as the text size and index 1 as the text colour.
     */
    private static final int[] textAttrs = new int[] {android.R.attr.textSize, android.R.attr.textColor};
    /**
     * The pager's listener slot is taken by pageListener, so callers set this field to receive the
     * forwarded page events.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;
    private final PageListener pageListener = new PageListener();
    private LinearLayout tabsContainer;
    ViewPager viewPager;
    /**
     * currentPosition is updated by page scrolling, by previousTab and nextTab, and by state
     * restore.
     */
    int currentPosition = 0;
    private boolean expandTabs;
    private int tabTextSize;
    private int tabTextColor;
    private Typeface tabTypeface;
    private int tabTypefaceStyle;
    private int tabCount;
    private int lastScrollX;
    private Drawable tabBackground;
    private Drawable tabSelectedBackground;
    private LinearLayout.LayoutParams defaultTabLayoutParams;
    private LinearLayout.LayoutParams expandedTabLayoutParams;
    private Locale currentLocale;
    /**
     * This flag is set only by setViewPagerFlagged, and it turns on the per-selection font size
     * and colour in updateSelection.
     */
    private boolean viewPagerFlagged;
    private int lastPosition;
    /**
     * selectedPosition is the index of the tab that now has the selected background, so that tab
     * can be reset when the selection moves.
     */
    private int selectedPosition;

    public WidgetPagerSlidingTabStrip(Context context){
        this(context, null);
    }

    public WidgetPagerSlidingTabStrip(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public WidgetPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        expandTabs = false;
        tabTextSize = 18;
        tabTextColor = 0xFFFFFF;
        tabTypeface = null;
        tabTypefaceStyle = Typeface.NORMAL;
        lastScrollX = 0;
        lastPosition = 0;
        selectedPosition = 0;
        setFillViewport(true);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setGravity(Gravity.CENTER_VERTICAL);
        tabsContainer.setLayoutParams(new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        // The 18sp default is turned into pixels first, for example 36px at a scaled density of 2,
        // and android:textSize replaces it if given.
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tabTextSize,getResources().getDisplayMetrics());
        TypedArray textTypedArray = context.obtainStyledAttributes(attrs, textAttrs);
        tabTextSize = textTypedArray.getDimensionPixelSize(0, tabTextSize);
        tabTextColor = textTypedArray.getColor(1, tabTextColor);
        textTypedArray.recycle();
        // The indices are positions in the PagerSlidingTabStrip styleable array: 0 tab background,
        // 6 expand tabs, 12 selected tab background.
        TypedArray defStyleTypedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.PagerSlidingTabStrip);
        tabBackground = defStyleTypedArray.getDrawable(0);
        tabSelectedBackground = defStyleTypedArray.getDrawable(12);
        expandTabs = defStyleTypedArray.getBoolean(6, expandTabs);
        defStyleTypedArray.recycle();
        defaultTabLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Width 0 with weight 1 gives each expanded tab an equal share of the strip.
        expandedTabLayoutParams = new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT, 1.0F);
        if(currentLocale == null){
            currentLocale = getResources().getConfiguration().locale;
        }
    }

    /**
     * viewPager is assigned before the adapter check, so it stays set even when the exception is
     * thrown.
     */
    public final void setViewPager(ViewPager pager){
        viewPager = pager;
        if(pager.getAdapter() == null){
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }else{
            // setOnPageChangeListener replaces any listener already on the pager.
            pager.setOnPageChangeListener(pageListener);
            createTabs();
            return;
        }
    }

    public final void setViewPagerFlagged(ViewPager pager){
        viewPager = pager;
        viewPagerFlagged = true;
        if(pager.getAdapter() == null){
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }else{
            pager.setOnPageChangeListener(pageListener);
            createTabs();
            return;
        }
    }

    //    设置默认标题样式
    private void createTabs(){
        // Clearing first lets a repeat call rebuild the tabs for a changed adapter instead of
        // adding to them.
        tabsContainer.removeAllViews();
        tabCount = viewPager.getAdapter().getCount();
        for(int i=0;i<tabCount;i++){
            // The adapter must return a non-null title for every position, because toString is
            // called on it.
            String tabTitle = viewPager.getAdapter().getPageTitle(i).toString();
            TextView tabTextView = new TextView(getContext());
            tabTextView.setText(tabTitle);
            tabTextView.setGravity(Gravity.CENTER);
            Integer titleMan = tabTitle.length();
            tabTextView.setFocusable(true);
            tabTextView.setOnClickListener(new TabStripTabClickListener(this, i));
            // Each tab gets its own params weighted by title length. For example, titles "Home"
            // (4) and "Settings" (8) share the spare width 1:2. These params are used only when
            // expandTabs is false.
            defaultTabLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, titleMan);
            tabsContainer.addView(tabTextView, i, ((expandTabs) ? expandedTabLayoutParams : defaultTabLayoutParams));
        }
        updateTabStyles();
        getViewTreeObserver().addOnGlobalLayoutListener(new TabStripGlobalLayoutListener(this));
        // The initial highlight comes from the pager's current item, so a pager that already shows
        // page 2 starts with tab 2 selected.
        updateSelection(viewPager.getCurrentItem());
    }

    private final class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            WidgetPagerSlidingTabStrip.this.currentPosition = position;
            // The strip follows the drag in proportion to it: half-way into a 200px-wide tab
            // scrolls 100px past that tab's left edge.
            WidgetPagerSlidingTabStrip.this.scrollToChild(position, (int)((float)tabsContainer.getChildAt(position).getWidth() * positionOffset));
            WidgetPagerSlidingTabStrip.this.invalidate();
            if(pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
            // State 0 is the pager's idle state, so once the pager settles the strip snaps to the
            // current tab's left edge.
            if(state == 0) {
                WidgetPagerSlidingTabStrip.this.scrollToChild(viewPager.getCurrentItem(), 0);
            }
            if(pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public final void onPageSelected(int position) {
            if(pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
            // The selection is taken from the pager's current item rather than from the callback
            // argument.
            updateSelection(viewPager.getCurrentItem());
        }
    }

    private void updateSelection(int position){
        View childView = null;
        if(viewPagerFlagged){
            for(int i=0;i<tabsContainer.getChildCount();i++){
                childView = tabsContainer.getChildAt(i);
                // In flagged mode a font dimension resource is converted and passed to
                // setTextSize(float), which treats the value as sp.
                if(i== position){

                    ((TextView)childView).setTextSize(DisplayUtil.pxToDip(getContext().getResources()
                            .getDimension(R.dimen.large_font_size)));
                    ((TextView)childView).setTextColor(getContext().getResources().getColor(R.color.white));
                }else{

                    ((TextView)childView).setTextSize(DisplayUtil.pxToDip(getContext().getResources()
                            .getDimension(R.dimen.normal_font_size)));
                    ((TextView)childView).setTextColor(getContext().getResources().getColor(R.color.tip_font_color));
                }
            }
        }

        // getChildAt returns null for an index out of range, so these checks skip missing tabs,
        // for example before any tab exists.
        childView = tabsContainer.getChildAt(selectedPosition);
        if(childView!=null){
            childView.setBackgroundDrawable(tabBackground);
        }

        childView = tabsContainer.getChildAt(position);
        if(childView!=null){
            childView.setBackgroundDrawable(tabSelectedBackground);
        }

        selectedPosition = position;
    }

    private void updateTabStyles(){
        for(int i=0;i<tabCount;i++){
            View childView = tabsContainer.getChildAt(i);
            // The background is set before the TextView check, so every child gets it.
            childView.setBackgroundDrawable(tabBackground);
            if(!(childView instanceof TextView)){
                continue;
            }
            TextView childTextView = (TextView) childView;
            // tabTextSize is already in pixels, so it is applied with the pixel unit to avoid
            // scaling it twice.
            childTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            childTextView.setTypeface(tabTypeface, tabTypefaceStyle);
            childTextView.setTextColor(tabTextColor);
        }
    }

    final void scrollToChild(int position, int offset){
        if(tabCount == 0){
            return;
        }
        int scrollTo = this.tabsContainer.getChildAt(position).getLeft() + offset;
        // lastScrollX skips the scrollTo call when the target is unchanged, which happens often
        // because onPageScrolled fires on every frame.
        if (scrollTo != this.lastScrollX) {
            this.lastScrollX = scrollTo;
            this.scrollTo(scrollTo, 0);
        }
    }

    public final boolean previousTab(){
        if(currentPosition==0){
            return false;
        }else{
            lastPosition = currentPosition;
            currentPosition = currentPosition - 1;
            scrollToChild(currentPosition, 0);

            // The pager switches without a smooth scroll, and its onPageSelected callback then
            // moves the highlight through PageListener.
            viewPager.setCurrentItem(currentPosition,false);
            return true;
        }
    }

    public final boolean nextTab(){
        // The upper bound comes from the adapter count, so a strip with 5 pages stops at index 4.
        if(currentPosition==viewPager.getAdapter().getCount()-1){
            return false;
        }else{
            lastPosition = currentPosition;
            currentPosition = currentPosition + 1;
            scrollToChild(currentPosition, 0);

            viewPager.setCurrentItem(currentPosition,false);
            return true;
        }
    }

    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
    }

    /**
     * Every tab is restyled with the new colour, but in flagged mode updateSelection replaces the
     * colours on the next selection.
     */
    public final void setTextColorRes(int colorRes){
        tabTextColor = getResources().getColor(colorRes);
        updateTabStyles();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Returning false means the strip does not drag-scroll from touches, while its tab
        // children still receive their clicks.
        return false;
    }

    public void onRestoreInstanceState(Parcelable state){
        // The cast needs the state produced by onSaveInstanceState. Only the position is restored,
        // and the scroll is applied on later layout or page events.
        SavedState savedState = (SavedState)state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPosition = savedState.position;
        requestLayout();
    }

    public Parcelable onSaveInstanceState(){
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.position = currentPosition;
        return savedState;
    }

    static class SavedState extends android.view.View.BaseSavedState {

        public static final Parcelable.Creator<WidgetPagerSlidingTabStrip.SavedState> CREATOR = new TabStripSavedStateCreator();
        int position;

        public SavedState(Parcel parcel)
        {
            // Fields are read in the same order writeToParcel writes them: the superclass state
            // first, then the position.
            super(parcel);
            position = parcel.readInt();
        }

        public SavedState(Parcelable parcel)
        {
            super(parcel);
        }
        public void writeToParcel(Parcel parcel, int flags)
        {
            super.writeToParcel(parcel, flags);
            parcel.writeInt(position);
        }
    }

}
