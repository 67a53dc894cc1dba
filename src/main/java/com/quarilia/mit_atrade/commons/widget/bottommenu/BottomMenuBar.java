/*
 * Builds a bottom tab bar from a list of menu items and routes tab taps to activities. Callers
 * must call setMenuItems before buildMenu, because buildMenu reads the list when it creates the
 * tabs. buildMenu gives each tab an equal share of the screen width. It then resizes the inflated
 * root to fill the screen, less an offset chosen by orientation and notch checks. Each tab's
 * listener calls clickTab, then selectTab, which takes one of two paths: launchTab when trade mode
 * is enabled, otherwise navigateTo. navigateTo may show a two-row popup, kept in popupWindow so
 * DismissClickListener can close it.
 */
package com.quarilia.mit_atrade.commons.widget.bottommenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.SystemPropertyUtil;
import com.quarilia.mit_atrade.commons.util.display.DisplayUtil;
import com.quarilia.mit_atrade.commons.widget.bottommenu.model.BottomMenuConfig;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.device.notch.util.NotchUtil;
import com.sxjl.xsjy.fts.R;

import java.util.List;

/**
 * 底部菜单条
 */
public final class BottomMenuBar extends LinearLayout
{
    // 菜单项目
    private List<BottomMenuItem> menuItems;
    // 上下文
    private Context context;

    /**
     * Root inflated by buildMenu and added as this bar's first child; the resize step later
     * reaches it through getChildAt(0).
     */
    private View bottomLayout;
    /**
     * Rows of the popup, replaced by new views each time showQueryPopup runs.
     */
    private LinearLayout option1Layout, option2Layout;
    private LayoutInflater inflater;

    // 供菜单点击监听器调用
    static void clickTab(BottomMenuBar bar, int position)
    {
        bar.selectTab(position);
    }

    public BottomMenuBar(Context context)
    {
        super(context);
        // Kept for navigateTo and launchTab, which start activities from it; buildMenu reassigns
        // it from getContext().
        this.context = context;
    }

    /**
     * 选中默认Tab
     */
    public void selectDefaultTab()
    {
        // Goes through the same path as a tap on index 1, the second tab, so it may start an
        // activity or open the popup.
        selectTab(1);
    }

    /**
     * 构建菜单
     */
    public void buildMenu()
    {
        final Context context = getContext();

        inflater = LayoutInflater.from(context);
        // Inflated with no parent, so addView supplies default layout params; these are non-null,
        // which the resize step below relies on.
        bottomLayout = inflater.inflate(R.layout.widget_bottom, null);

        addView(bottomLayout);

        this.context = context;
        // The search runs over this view's children, so it finds the container only after addView
        // above.
        LinearLayout container = (LinearLayout) findViewById(R.id.bottom_menu_button_group_id);
        container.setBackgroundResource(R.drawable.bottom_bg);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // With a null or empty list no tabs are added, but the resize below still runs.
        if ((menuItems != null) && (menuItems.size() > 0))
        {
            // The cast applies before the division; for example, a 1080 px width and 5 items give
            // 216 px per tab, and any remainder is dropped.
            layoutParams.width = (int) DisplayUtil.screenWidth() / menuItems.size();

            int pos = 0;

            for (BottomMenuItem mi : menuItems)
            {
                View child = inflater.inflate(R.layout.widget_bottom_menu, null);

                TextView text = (TextView) child.findViewById(R.id.bottom_menu_template_text_id);
                text.setTextColor(mi.getTextColor());
                text.setText(mi.getLabel());

                ImageView img = (ImageView) child.findViewById(R.id.bottom_menu_template_img_id);
                img.setImageResource(mi.getIconResId());

                LinearLayout item = (LinearLayout) child.findViewById(R.id.bottom_menu_template_button_id);
                item.setBackgroundResource(mi.getBgResId());

                final String label = mi.getLabel();
                // Copied per pass so each listener keeps its own index.
                final int position = pos;

                container.addView(child);

                child.setOnClickListener(new MenuClickListener(this, label, position));

                // One params object is shared by every tab, so a later change to it would resize
                // all of them.
                item.setLayoutParams(layoutParams);
                pos++;
            }
        }

        // Index 0 is bottomLayout provided nothing was added to this bar before buildMenu.
        View bottomMenuView = this.getChildAt(0);
        ViewGroup.LayoutParams para2 = bottomMenuView.getLayoutParams();

        // Landscape uses the full screen size with no offset; orientations other than landscape or
        // portrait leave the params unchanged.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            para2.height = (int) DisplayUtil.screenHeight();
            para2.width = (int) DisplayUtil.screenWidth();
            bottomMenuView.setLayoutParams(para2);
        }
        else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            // Portrait subtracts a fixed dip amount chosen by branch. For example, if dipToPx(76)
            // gives 228 px, a height of 2000 px becomes 1772.
            int screenHeight = (int) DisplayUtil.screenHeight();

            if (NotchUtil.hasNotch())
            {
                screenHeight = (int) (screenHeight - DisplayUtil.dipToPx(124));
            }
            else
            {
                // The cast throws ClassCastException unless the context is an Activity; a property
                // value of 1 picks the 48 dip branch.
                boolean isHaveNotch = SystemPropertyUtil.getIntSystemProperty("ro.miui.notch", (Activity) context) == 1;
                if (isHaveNotch)
                {
                    screenHeight = (int) (screenHeight - DisplayUtil.dipToPx(48));
                }
                else
                {
                    Log.e("JudgeNotchUtils11", Build.MODEL);
                    // The device model string is matched by substring against this literal.
                    if(Build.MODEL.contains("AKA-AL10")){
                        screenHeight = (int) (screenHeight - DisplayUtil.dipToPx(64));
                    }else{
                        screenHeight = (int) (screenHeight - DisplayUtil.dipToPx(76));
                    }

                }
            }
            para2.height = screenHeight;
            para2.width = (int) DisplayUtil.screenWidth();
            bottomMenuView.setLayoutParams(para2);
        }
    }

    /**
     * 设置菜单项
     *
     * @param menuItems 菜单项目列表
     */
    public void setMenuItems(List<BottomMenuItem> menuItems)
    {
        this.menuItems = menuItems;
    }

    /**
     * The global trade-mode flag picks the path: launchTab checks login on several positions,
     * while navigateTo checks only the last.
     */
    private void selectTab(int position)
    {
        if (TradeModeCheck.isEnabled())
        {
            launchTab(position);
        }
        else
        {
            navigateTo(position);
        }
    }

    /**
     * 打开tab
     *
     * @param position tab位置
     */
    private void navigateTo(final int position)
    {
        Activity activity = (Activity) getContext();
        // The last index is taken from the label count; with the five default labels it is 4.
        if (position == ATradeApp.appData.getBottomMenuConfig().getLabels().length - 1)
        {
            // Tapping the tab whose class is the hosting Activity opens the popup instead of
            // starting it again.
            if (activity.getClass().getName().equals(BottomMenuConfig.getTabClasses()[position].getName()))
            {
                showQueryPopup(position);
            }
            else if (ATradeApp.appData.getAccount(ATradeApp.accountType).getAccountId() == null)
            {
                // A null account id for the current account type sends the user to login instead.
                openActivity(context, AtyLogin.class);
            }
            else
            {
                openActivity(context, BottomMenuConfig.getTabClasses()[position]);
            }
        }
        else
        {
            // Every other position uses the same popup-or-open choice but skips the login check.
            if (activity.getClass().getName().equals(BottomMenuConfig.getTabClasses()[position].getName()))
            {
                showQueryPopup(position);
            }
            else
            {
                openActivity(context, BottomMenuConfig.getTabClasses()[position]);
            }
        }
    }

    /**
     * 打开相应的Activity
     *
     * @param context       上下文
     * @param classActivity activity
     */
    private static void openActivity(Context context, Class classActivity)
    {
        Intent intent = new Intent();
        intent.setClass(context, classActivity);
        context.startActivity(intent);
    }

    
    /**
     * 打开Tab
     *
     * @param position Tab位置
     */
    private void launchTab(int position)
    {
        Intent intent = new Intent();

        // With five labels these offsets pick positions 2, 4 and 1, the positions that require a
        // logged-in account.
        if (position == ATradeApp.appData.getBottomMenuConfig().getLabels().length - 3
                || position == ATradeApp.appData.getBottomMenuConfig().getLabels().length - 1
                || position == ATradeApp.appData.getBottomMenuConfig().getLabels().length - 4)
        {
            if(ATradeApp.appData.getAccount(ATradeApp.accountType).getAccountId() == null)
            {
                // The requested position goes to the login screen as an extra.
                intent.putExtra("position", position);
                intent.setClass(context, AtyLogin.class);
            }
            else
            {
                intent.setClass(context, BottomMenuConfig.getTabClasses()[position]);
            }
        }
        else
        {
            intent.setClass(context, BottomMenuConfig.getTabClasses()[position]);
        }

        context.startActivity(intent);
    }

    private void showQueryPopup(int position)
    {
        // 加载自定义的布局文件
        LayoutInflater mLayoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//在XML中充气
        // With a null root, inflate returns the inflated layout's own root view.
        View pop = mLayoutInflater.inflate(R.layout.querymenu_dialog, null, true);
        
        option1Layout = (LinearLayout) pop.findViewById(R.id.llytDialog01);
        option2Layout = (LinearLayout) pop.findViewById(R.id.llytDialog02);
        TextView option1 = (TextView) pop.findViewById(R.id.menuTxtView01);
        TextView option2 = (TextView) pop.findViewById(R.id.menuTxtView02);
        // The query label list needs at least two entries, or get(1) throws.
        option1.setText(ATradeApp.appData.getQueryMenuLabels().get(0));
        option2.setText(ATradeApp.appData.getQueryMenuLabels().get(1));

        option1Layout.requestFocus();

        option1Layout.setOnClickListener(new DismissClickListener(this));

        option2Layout.setOnClickListener(new Option2ClickListener(this));

        // The popup is a third of the screen wide, and the last argument makes it focusable.
        popupWindow = new PopupWindow(pop, (int) DisplayUtil.screenWidth() / 3, LayoutParams.WRAP_CONTENT, true);
        // 设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置弹出窗体外部可触摸
        popupWindow.setOutsideTouchable(true);
        // Position 0 anchors the popup at the left, position 1 centers it, and any other position
        // anchors it at the right; each sits 50 dip above the bottom edge.
        switch (position)
        {
            case 0:
                popupWindow.showAtLocation(pop,
                        Gravity.BOTTOM | Gravity.LEFT, 0, DisplayUtil.dipToPxInt(50));
                break;
            case 1:
                popupWindow.showAtLocation(pop,
                        Gravity.BOTTOM | Gravity.CENTER, 0, DisplayUtil.dipToPxInt(50));
                break;
            default:
                popupWindow.showAtLocation(pop,
                        Gravity.BOTTOM | Gravity.RIGHT, 0, DisplayUtil.dipToPxInt(50));
                break;
        }
        popupWindow.update();
    }

    /**
     * Package-visible so DismissClickListener can read it; stays null until the first popup is
     * shown.
     */
    PopupWindow popupWindow;
}
