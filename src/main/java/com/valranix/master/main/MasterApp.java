/*
 * Application entry point that prepares URLUtils and registers the DonewsAgent SDK before any
 * activity starts.
 */
package com.valranix.master.main;

import android.app.Application;

import com.donews.agent.DonewsAgent;
import com.valranix.master.utils.URLUtils;

/**
 * APP开始运行的时候首先走的是这里
 */
public class MasterApp extends Application{
    /**
     * 调试模式标识
     */
    public static final boolean DEBUG = true;

    /**
     * 第一个首先加载的方法
     */
    @Override
    public void onCreate() {
        // Both setup calls run after super.onCreate, once per process, before any screen uses
        // URLUtils.
        super.onCreate();
        //初始化URLUtils工具类
        URLUtils.init(this);

        //注册DONEWS SDK
        DonewsAgent.registDonewsSDK(this);

    }
}
