/*
 * Main screen that runs a startup chain: fetchUserInfo, then fetchAppConfig, then tab building
 * through TabManager. A LoadingView covers the screen until the config arrives and offers a retry
 * that restarts from the first step. The activity also observes MovieApplication; on
 * super_user_granted it opens MemberClaimDialog and, when that dialog completes, tells every tab
 * fragment that its data changed.
 */
package com.global.foodpanda.main.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ad.constant.ActionCodes;
import app.config.AppConfigManager;
import app.movie.dialog.MemberClaimDialog;
import app.movie.dialog.SuperUserDialog;
import app.util.TabManager;
import mvp.contract.ResultView;
import ui.adapter.TabPagerAdapter;
import ui.base.BaseFragment;

import com.global.foodpanda.MovieApplication;
import com.global.foodpanda.base.BaseActivity;
import com.global.foodpanda.movie.entity.Tabs;
import com.global.foodpanda.view.LoadingView;
import com.google.android.material.tabs.TabLayout;
import com.yxxinglin.xzid159906.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 首页: guest login, then the app config, then the tabs from assets/tabs.json.
 */
public class MainActivity extends BaseActivity implements Observer {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public LoadingView loadingView;
    public TabPagerAdapter pagerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so the translucent status bar is set before any layout
        // exists.
        setStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        // BaseActivity.setContentView calls initViews, so loadingView is assigned before login()
        // uses it two lines below.
        setContentView(R.layout.activity_main);
        // Paired with deleteObserver in onDestroy; without that call the application's list would
        // keep this activity after it is destroyed.
        MovieApplication.getInstance().addObserver(this);
        login();
    }

    @Override
    public void initViews() {
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        loadingView = findViewById(R.id.loading);
        loadingView.setRefreshListener(new LoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                // A retry restarts the whole chain, login included, whichever step failed.
                login();
            }
        });
    }

    private void login() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
        AppConfigManager.getInstance().fetchUserInfo(new ResultView() {
            @Override
            public void onError(int code, String msg) {
                // The loading view stays visible with the message, so its retry listener stays
                // reachable.
                loadingView.showError(msg);
            }

            @Override
            public void onSuccess(Object object) {
                // The config is requested only after the user call succeeds.
                loadConfig();
            }
        });
    }

    private void loadConfig() {
        AppConfigManager.getInstance().fetchAppConfig(new ResultView() {
            @Override
            public void onError(int code, String msg) {
                loadingView.showError(msg);
            }

            @Override
            public void onSuccess(Object object) {
                // The loading view is hidden only once the config succeeds, and the tabs are built
                // after that.
                loadingView.hideLoading();
                loadingView.setVisibility(View.GONE);
                loadTabs();
            }
        });
    }

    private void loadTabs() {
        // The list from loadTabs is handed to buildTabs, which reports the fragments and their
        // Tabs through the callback.
        TabManager.getInstance().buildTabs(TabManager.getInstance().loadTabs(), new TabManager.TabCallback() {
            @Override
            public void onTabsLoaded(List<Fragment> fragmentList, List<Tabs> tabs) {
                // A null list leaves the pager without an adapter, a case that update() checks
                // for.
                if (fragmentList == null) {
                    return;
                }
                // Titles are taken from tabs in order, so tabs and fragmentList must match in
                // length and order.
                List<String> titles = new ArrayList<>();
                for (Tabs tab : tabs) {
                    titles.add(tab.getText());
                }
                pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList, titles);
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
            }
        });
    }

    public void showRewardDialog() {
        SuperUserDialog.create(this).show();
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Other arguments are ignored; calling equals on the constant also tolerates a null
        // argument.
        if (ActionCodes.ACTION_SUPER_USER_GRANTED.equals(arg)) {
            // getAppConfig() is read when the broadcast arrives, so the config must already be
            // loaded by then.
            MemberClaimDialog.create(this).setListener(new MemberClaimDialog.Listener() {
                @Override
                public void onComplete(int progress) {
                    // The dialog can complete before any tabs exist; with no adapter there are no
                    // fragments to refresh.
                    if (pagerAdapter == null) {
                        return;
                    }
                    // Each page is cast to BaseFragment, so every fragment that buildTabs returns
                    // must extend it.
                    for (Fragment fragment : pagerAdapter.fragments) {
                        ((BaseFragment) fragment).onDataChanged();
                    }
                }
            }).animateProgress(100, AppConfigManager.getInstance().getAppConfig().getProgress_finish());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further broadcasts from reaching this destroyed activity.
        MovieApplication.getInstance().deleteObserver(this);
    }
}
