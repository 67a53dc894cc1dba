/*
 * Tabbed information screen: a ViewPager backed by a FragmentPagerAdapter shows one lazily loading
 * fragment per title in the tw_infor_pages string array, with a sliding tab strip bound to it.
 * initViews loads the titles, builds the adapter and gives the tab strip a PageChangeListener that
 * records the selected page in currentPage. A new intent asks every attached fragment to lazy-load
 * again.
 */
package com.quarilia.mit_atrade.trapattern.gxtw;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.quarilia.mit_atrade.commons.base.activity.LazyFragment;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.widget.WidgetPagerSlidingTabStrip;
import com.quarilia.mit_atrade.trapattern.AtyFragmentBaseMenu;
import com.quarilia.mit_atrade.trapattern.gxtw.fragment.FifthTabFragment;
import com.quarilia.mit_atrade.trapattern.gxtw.fragment.FirstTabFragment;
import com.quarilia.mit_atrade.trapattern.gxtw.fragment.FourthTabFragment;
import com.quarilia.mit_atrade.trapattern.gxtw.fragment.SecondTabFragment;
import com.quarilia.mit_atrade.trapattern.gxtw.fragment.SixthTabFragment;
import com.quarilia.mit_atrade.trapattern.gxtw.fragment.ThirdTabFragment;
import com.sxjl.xsjy.fts.R;

public class TWAtyInformation extends AtyFragmentBaseMenu {

    /**
     * Written by PageChangeListener on selection; index 4 is never stored, so selecting it keeps
     * the previous page.
     */
    int currentPage;
    public String[] pageTitles;
    private PageAdapter pagerAdapter;
    private ViewPager viewPager;
    private WidgetPagerSlidingTabStrip tabStrip;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each fragment the support manager holds is cast to LazyFragment, so any other fragment
        // type added to this activity would throw here.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            ((LazyFragment) fragment).lazyLoad();
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.tw_information;
    }

    @Override
    protected final void initViews() {
        // Titles must be loaded before the adapter is queried, since getCount and getPageTitle
        // both read this array.
        pageTitles = getResources().getStringArray(R.array.tw_infor_pages);
        tabStrip = (WidgetPagerSlidingTabStrip) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.market_fragment_viewpager);
        pagerAdapter = new PageAdapter(getSupportFragmentManager());
        // A limit equal to the page count keeps every page alive instead of rebuilding neighbours
        // on swipe.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        currentPage = 0;

        // Converts 4 dp to pixels for the current density, e.g. 8 px at density 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        tabStrip.setTextColorRes(R.color.white);
        tabStrip.setViewPagerFlagged(viewPager);
        // pageChangeListener is set by a field initializer, so it already exists when initViews
        // runs.
        tabStrip.pageChangeListener = pageChangeListener;

    }

    @Override
    protected final void initData() {

    }

    @Override
    protected final void setupListeners() {

    }

    @Override
    public final int getIndexMenu() {
        return 0;
    }

    public final class PageAdapter extends FragmentPagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        /**
         * FragmentPagerAdapter calls this only for positions whose fragment is not already in the
         * manager; only 0 to 5 have a fragment, and any other position returns null.
         */
        @Override
        public final Fragment getItem(int position) {
            AppLog.info("TWAtyInformation", "MyPagerAdapter getItem = " + position);
            LazyFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new FirstTabFragment();
                    break;
                case 1:
                    fragment = new SecondTabFragment();
                    break;
                case 2:
                    fragment = new ThirdTabFragment();
                    break;
                case 3:
                    fragment = new FourthTabFragment();
                    break;
                case 4:
                    fragment = new FifthTabFragment();
                    break;
                case 5:
                    fragment = new SixthTabFragment();
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public final int getCount() {
            return pageTitles.length;
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

}
