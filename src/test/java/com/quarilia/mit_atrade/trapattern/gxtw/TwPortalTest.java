package com.quarilia.mit_atrade.trapattern.gxtw;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quarilia.mit_atrade.testing.AppTestBase;
import com.quarilia.mit_atrade.trapattern.gxtw.fragment.FifthTabFragment;
import com.quarilia.mit_atrade.trapattern.gxtw.fragment.ThirdTabFragment;
import com.sxjl.xsjy.fts.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J35: the GXTW portal. Nothing in the app starts these screens (no trade mode or menu lists
 * them), so each is opened the way AtyFragmentBaseMenu's bottom bar opens a page: by its class.
 */
public class TwPortalTest extends AppTestBase {

    @Test
    public void informationTabsAndPortalPages() throws Exception {
        TWAtyInformation info = device.launch(TWAtyInformation.class);
        assertEquals(Arrays.asList("头条", "快讯", "公告", "行业", "研究", "学堂"), texts(info).subList(0, 6));
        ViewPager pager = (ViewPager) info.findViewById(R.id.market_fragment_viewpager);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) info.findViewById(R.id.indicator)).getChildAt(0);
        click(tabs.getChildAt(2));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, info.currentPage);
        assertTrue(shown(info) instanceof ThirdTabFragment);
        click(tabs.getChildAt(4));
        assertTrue(shown(info) instanceof FifthTabFragment);
        assertEquals(2, info.currentPage); // the fifth page is not recorded

        // Services, quotation and mine: bottom bar items 1, 2 and 3 show as selected.
        int[] selected = {R.drawable.bottom22, R.drawable.bottom33, R.drawable.bottom44};
        List<Class<? extends Activity>> pages = Arrays.asList(TWAtyServices.class, TWAtyQuotation.class, TWAtyMine.class);
        for (int i = 0; i < pages.size(); i++) {
            Activity page = device.launch(pages.get(i));
            ViewGroup bar = (ViewGroup) page.findViewById(R.id.bottom_menu_button_group_id);
            ImageView icon = (ImageView) bar.getChildAt(i + 1).findViewById(R.id.bottom_menu_template_img_id);
            assertEquals(selected[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    private static Fragment shown(TWAtyInformation info) {
        for (Fragment fragment : info.getSupportFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint()) {
                return fragment;
            }
        }
        return null;
    }
}
