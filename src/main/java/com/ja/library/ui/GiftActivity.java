/*
 * Shows a grid of gift entries under a title bar with a visible close button; both the back and
 * close buttons finish the activity. initData fills items with twenty strings, "0" through "19",
 * and hands them to GiftAdapter for the grid.
 */
package com.ja.library.ui;

import android.view.View;
import android.widget.GridView;

import com.ja.library.widgets.TitleView;
import com.ja.sdk.vdaoyb.adapter.GiftAdapter;
import com.ja.sdk.presenter.SimplePresenter;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.core.view.AccountView;

import java.util.ArrayList;

public class GiftActivity extends BaseActivity<AccountView, SimplePresenter> implements AccountView {

    public TitleView titleView;
    public GridView gridView;
    public GiftAdapter adapter;
    /**
     * Filled once in initData and passed to the adapter, which the grid then displays.
     */
    public ArrayList<String> items = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(this, "ja_activity_gift");
    }

    @Override
    public void initData() {
        titleView.setCloseVisibility(View.VISIBLE);
        titleView.setTitleText("我的礼包");
        for (int i = 0; i < 20; i++) {
            items.add(i + "");
        }
        adapter = new GiftAdapter(this, items);
        gridView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        titleView.setBackClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        titleView.setCloseClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void findViews() {
        titleView = (TitleView) findViewById(ResourceUtils.getIdId(this, "ja_tw_title_gift"));
        gridView = (GridView) findViewById(ResourceUtils.getIdId(this, "ja_gv_list_gift"));
    }

    /**
     * No presenter method is called from this screen.
     */
    @Override
    public SimplePresenter createPresenter() {
        return new SimplePresenter(this);
    }

    @Override
    public AccountView createView() {
        return this;
    }
}
