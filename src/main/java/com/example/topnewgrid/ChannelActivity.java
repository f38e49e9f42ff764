/*
 * Lets the user reorder, hide and show news channels stored in CHANNEL_ENTITY. initData splits the
 * rows into showList, unshowList and otherList, and gives the first two lists to one
 * GridViewAdapter each. The click listeners then move channels between the lists or swap them, and
 * each of these edits sets isChanged. back() is reached from the close icon, the back key or a
 * plain tap after edits; when isChanged is set, it rewrites the whole table from the three lists
 * in display order. A plain tap with nothing changed instead finishes with the tapped index.
 */
package com.example.topnewgrid;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import telririo.com.adapter.GridViewAdapter;
import telririo.com.app.AppApplication;
import telririo.com.entity.ChannelEntity;
import telririo.com.entity.ChannelEntityDao;
import telririo.com.sdnewsandroid.R;

/**
 * 频道编辑: the shown channels (selected 1) and the hidden ones (selected 2) in two grids.
 * Returns 1 when the channels changed (MainActivity re-reads CHANNEL_ENTITY in row order), or 3
 * with "position", the tab index of the tapped channel.
 */
public class ChannelActivity extends ActionBarActivity {

    private TextView tv_bianji_popup;   //编辑/完成
    private GridView gv_show_popup;     //已显示的频道
    private GridView gv_unshow_popup;   //未显示的频道
    private ImageView iv_dismiss_popup; //关闭
    /**
     * Full-page black overlay whose alpha gives the night-mode dimming.
     */
    private View view_sunOrNight_channel;

    private ChannelEntityDao channelEntityDao;
    private List<ChannelEntity> showList;
    private List<ChannelEntity> unshowList;
    private List<ChannelEntity> otherList;  //不作为频道显示的行(新闻发言人、直播实录、政策文件)，原样保存
    private GridViewAdapter showAdapter;
    private GridViewAdapter unshowAdapter;

    /**
     * isEdit only changes what a tap in the shown grid does. Taps in the hidden grid always show
     * the channel.
     */
    private boolean isEdit = false;
    /**
     * Set by any swap, hide or show and never cleared. Once it is true, back() saves, and a plain
     * tap no longer returns a position.
     */
    private boolean isChanged = false;
    private int dragPosition = -1;      //长按拿起的频道位置，-1为没有

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_channel_popup);
        getSupportActionBar().hide();
        // The order matters: initView must find the grids before initData sets their adapters, and
        // initEvent and initSunNight use those same views.
        initView();
        initData();
        initEvent();
        initSunNight();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        tv_bianji_popup = (TextView) findViewById(R.id.tv_bianji_popup);
        gv_show_popup = (GridView) findViewById(R.id.gv_show_popup);
        gv_unshow_popup = (GridView) findViewById(R.id.gv_unshow_popup);
        iv_dismiss_popup = (ImageView) findViewById(R.id.iv_dismiss_popup);
        //夜间遮罩盖在整个页面上
        view_sunOrNight_channel = new View(this);
        view_sunOrNight_channel.setBackgroundColor(Color.BLACK);
        // Added after setContentView, so it lies on top of the layout. initSunNight only changes
        // its alpha.
        addContentView(view_sunOrNight_channel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void initData() {
        channelEntityDao = AppApplication.getMyApplication().getDaoSession().getChannelEntityDao();
        showList = new ArrayList<>();
        unshowList = new ArrayList<>();
        otherList = new ArrayList<>();
        // Same filter as MainActivity.initChannel, so an index in showList is a tab index.
        for (ChannelEntity channel : channelEntityDao.queryBuilder().list()) {
            String name = channel.getName();
            // A null selected is caught by this first test, before the == 1 and == 2 checks unbox
            // it. Values other than 1 or 2 also go to otherList, so back() writes them back
            // untouched.
            if (name.equals("新闻发言人") || name.equals("直播实录") || name.equals("政策文件") || channel.getSelected() == null) {
                otherList.add(channel);
            } else if (channel.getSelected() == 1) {
                showList.add(channel);
            } else if (channel.getSelected() == 2) {
                unshowList.add(channel);
            } else {
                otherList.add(channel);
            }
        }
        showAdapter = new GridViewAdapter(this, showList);
        gv_show_popup.setAdapter(showAdapter);
        unshowAdapter = new GridViewAdapter(this, unshowList);
        gv_unshow_popup.setAdapter(unshowAdapter);
    }

    private void initEvent() {
        tv_bianji_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEdit = !isEdit;
                tv_bianji_popup.setText(isEdit ? "完成" : "编辑");
            }
        });

        iv_dismiss_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        gv_show_popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A pending long-press comes before edit mode, so the next tap in this grid always
                // drops the lifted channel.
                if (dragPosition != -1) {
                    //放下长按拿起的频道
                    if (dragPosition != i) {
                        showAdapter.swapView(dragPosition, i);
                        isChanged = true;
                    }
                    showAdapter.showHideView();
                    dragPosition = -1;
                } else if (isEdit) {
                    //编辑状态下点击隐藏频道
                    unshowList.add(showList.get(i));
                    showAdapter.removeView(i);
                    unshowAdapter.notifyDataSetChanged();
                    isChanged = true;
                } else if (isChanged) {
                    back();
                } else {
                    //跳转到点击的频道
                    Intent intent = new Intent();
                    // Result code 3 carries the tapped cell's index. With isChanged false, the
                    // shown order is still the one read from the database.
                    intent.putExtra("position", i);
                    setResult(3, intent);
                    finish();
                }
            }
        });

        gv_show_popup.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                //长按拿起频道，再点击一个位置放下
                dragPosition = i;
                showAdapter.hideView(i);
                // Returning true consumes the long press, so the grid does not also fire an item
                // click for it.
                return true;
            }
        });

        gv_unshow_popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //显示频道
                showList.add(unshowList.get(i));
                unshowAdapter.removeView(i);
                showAdapter.notifyDataSetChanged();
                isChanged = true;
            }
        });
    }

    private void initSunNight() {
        // The key defaults to true, which here means day mode with an invisible overlay. False
        // dims the page with the black view at half alpha.
        boolean sunOrNight = AppApplication.getMyApplication().getPreferences().getBoolean("sunOrNight", true);
        if (sunOrNight) {
            view_sunOrNight_channel.setAlpha(0f);
        } else {
            view_sunOrNight_channel.setAlpha(0.5f);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key also goes through back(), so edits are saved however the page is left.
        back();
    }

    /**
     * 有改动时按显示顺序保存频道并返回1
     */
    private void back() {
        // With isChanged false, nothing is written and no result is set, so the caller gets
        // RESULT_CANCELED.
        if (isChanged) {
            List<ChannelEntity> temp = new ArrayList<>();
            for (int i = 0; i < showList.size(); i++) {
                // orderId counts from 1 within each group. For example, showList [A, B] and
                // unshowList [C] become A(order 1, selected 1), B(2, 1) and C(1, 2).
                temp.add(new ChannelEntity(showList.get(i).getId(), showList.get(i).getName(), i + 1, 1));
            }
            for (int i = 0; i < unshowList.size(); i++) {
                temp.add(new ChannelEntity(unshowList.get(i).getId(), unshowList.get(i).getName(), i + 1, 2));
            }
            // otherList rows are kept exactly as read, including a null selected or other values,
            // and come after the channel rows.
            temp.addAll(otherList);
            // The table is emptied first, so only these rows remain, stored in show, hide, other
            // order, which is the row order MainActivity reads.
            channelEntityDao.deleteAll();
            channelEntityDao.insertOrReplaceInTx(temp);
            setResult(1);
        }
        finish();
    }
}
