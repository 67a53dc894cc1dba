/*
 * Base class for trading screens made of a titled tab strip above a ViewPager. initPager reads the
 * title array and builds a FragmentPagerAdapter whose count and titles come from that array and
 * whose pages come from the subclass's createPage, then links the strip to the pager. When the
 * activity is reused, onNewIntent tells every SessionFragment held by the fragment manager, as
 * filtered by reloadsOnNewIntent, that it is visible again.
 */
package com.quarilia.mit_atrade.trapattern;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.widget.WidgetPagerSlidingTabStrip;
import com.sxjl.xsjy.fts.R;

import java.util.List;

/**
 * 各模式交易模块的基类（JQ、SALE、OTC、TZP、NFXG，仿 XsjyAtyFragmentTransaction）：标题条下一个
 * ViewPager，每个标题一页。子类在 initViews 里调用 initPager，以 createPage 给出各页；本界面被复用
 * （onNewIntent）时，已创建的页面都重新加载一次。
 */
public abstract class AtyFragmentTransactionBase extends AtyFragmentBaseMenu {

    /**
     * Set by initPager and read by the pager adapter for both the count and the titles, so
     * initPager has to run before the pager asks for pages.
     */
    private String[] pageTitles;
    protected WidgetPagerSlidingTabStrip tabStrip;
    protected ViewPager viewPager;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reused with a new intent: every attached page is told it is visible again, and each one
        // reloads only if it really is the page on screen.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof SessionFragment && reloadsOnNewIntent(fragment)) {
                ((SessionFragment) fragment).onVisible();
            }
        }
    }

    /** onNewIntent 时是否告诉这一页它又显示了；默认每一页都告诉 */
    protected boolean reloadsOnNewIntent(Fragment fragment) {
        return true;
    }

    /**
     * 标题取自数组 titlesId，找到标题条与 ViewPager，装上各页并显示第一页。keepAllPages 为 true 时以
     * 页面数作为缓存上限（创建过的页面都保留，切回时保留输入）；否则用默认上限，只保留当前页两边的页面。
     */
    protected final void initPager(int titlesId, int tabStripId, int viewPagerId, boolean keepAllPages) {
        pageTitles = getResources().getStringArray(titlesId);

        tabStrip = (WidgetPagerSlidingTabStrip) findViewById(tabStripId);
        viewPager = (ViewPager) findViewById(viewPagerId);

        TradePagerAdapter pagerAdapter = new TradePagerAdapter(getSupportFragmentManager());
        // setOffscreenPageLimit counts the pages kept on each side of the current one, so passing
        // the page count keeps every page alive; with 4 titles the limit is 4.
        if (keepAllPages) {
            viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // A 4dp gap separates neighbouring pages while swiping.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics()));

        tabStrip.setTextColorRes(R.color.white);
        tabStrip.setViewPager(viewPager);
    }

    /** 第 position 页，顺序与标题数组相同 */
    protected abstract Fragment createPage(int position);

    private final class TradePagerAdapter extends FragmentPagerAdapter {

        TradePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it holds no fragment for the position
            // yet, so createPage must return a new fragment, and pages already created are reused
            // on later visits.
            return createPage(position);
        }

        @Override
        public int getCount() {
            return pageTitles.length;
        }
    }
}
