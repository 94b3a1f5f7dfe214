/*
 * Wraps Android logging so each message carries a fixed version prefix and the caller's class
 * label. The one-argument methods also append the current thread id, and all three levels use tag
 * constants that hold the same value.
 */
package com.mellario.appui.naruto.v1002.common.util;

import android.util.Log;

public class MyLogger
{
    private String mClassName="skymobipay";
    private static final String ERROR_TAG = "skymobipay";
    private static final String INFO_TAG = "skymobipay";
    private static final String WARN_TAG = "skymobipay";

    public MyLogger(String ClassName) {
        mClassName = "[V1002]" + ClassName;
    }
    
    public static MyLogger getLogger(String ClassName) {
        return new MyLogger(ClassName);
    }
    
    public void info(String msg) {
        Log.i(INFO_TAG, mClassName+msg+"[prcessid="+Thread.currentThread().getId()+"]");
    }
    
    public void warn(String msg){
        Log.w(WARN_TAG,mClassName + msg+"[prcessid="+Thread.currentThread().getId()+"]");
    }

    public void error(String msg) {
        Log.e(ERROR_TAG, mClassName + msg+"[prcessid="+Thread.currentThread().getId()+"]");
    }

    public void error(String msg, Throwable tr) {
        // Unlike the other methods, this overload drops the thread id suffix and lets Log.e append
        // the throwable's stack trace.
        Log.e(ERROR_TAG, mClassName + msg, tr);
    }

}
