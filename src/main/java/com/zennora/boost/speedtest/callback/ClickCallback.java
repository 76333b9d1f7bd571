package com.zennora.boost.speedtest.callback;

import android.view.View;

/**
 * 点击事件回调接口
 */
public interface ClickCallback {

    /**
     * 点击事件
     */
    void onClick(View view);
}
