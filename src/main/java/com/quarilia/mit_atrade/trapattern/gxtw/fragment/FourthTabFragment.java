/*
 * Inflates the fourth information tab's layout and loads no data.
 */
package com.quarilia.mit_atrade.trapattern.gxtw.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarilia.mit_atrade.commons.base.activity.LazyFragment;
import com.sxjl.xsjy.fts.R;

/**
 * 资讯门户（TWAtyInformation）的第四个标签页，标题为 R.array.tw_infor_pages 的第 4 项。
 * 页面只有布局，没有要加载的数据。
 */
public class FourthTabFragment extends LazyFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching to the container to the fragment machinery, while the
        // container still supplies the layout params.
        return inflater.inflate(R.layout.tw_infor_tab_fourth, container, false);
    }

    /**
     * The lazy-load hook is kept empty for this page.
     */
    @Override
    protected void loadData() {
        // 此标签页没有数据请求
    }
}
