/*
 * Lazily created singleton that sets or deletes the JPush alias through MyApplication's Context,
 * so it can be used only after MyApplication.onCreate has stored that Context.
 */
package com.i84.bushelper.JPush;

import cn.jpush.android.api.JPushInterface;

import com.i84.bushelper.global.MyApplication;

/**
 * 极光推送别名：设置别名，传null时清除
 */
public class TagAlias {

    private static final int SEQUENCE = 1;
    private static TagAlias instance;

    public static synchronized TagAlias getInstance() {
        if (instance == null) {
            instance = new TagAlias();
        }
        return instance;
    }

    public void setAlias(String alias) {
        // A null alias deletes the alias, while an empty string is still passed on to setAlias.
        if (alias == null) {
            JPushInterface.deleteAlias(MyApplication.getContext(), SEQUENCE);
        } else {
            JPushInterface.setAlias(MyApplication.getContext(), SEQUENCE, alias);
        }
    }
}
