/*
 * Wraps android.util.Log behind a static isDebuge switch, which is on by default and changed
 * through setDebuge; while it is false, every call prints nothing. Most levels have one form that
 * takes an explicit tag and one that does not. The tagless forms log under an empty tag, except d,
 * which uses the "TAG" constant. An empty or null message is replaced by a fixed text rather than
 * logged.
 */
package com.lorlara.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogsUtil {
    
    /**
     * Tag标签
     */
    public static final String tag = "TAG";
    /**
     * log打印是否要打印
     */
    public static boolean isDebuge = true;
    
    public static void setDebuge(boolean is){
        isDebuge = is;
    }
    
    public static void i(String tag,String msg){
        if(isDebuge){
            // TextUtils.isEmpty treats null and "" alike, so both are reported as a warning under
            // the same tag instead of at the requested level.
            if(TextUtils.isEmpty(msg)){
                Log.w(tag, "数据报空异常");
            }else{
                Log.i(tag, msg);
            }
        }
    }
    
    public static void i(String msg){
        if(isDebuge){
            if(TextUtils.isEmpty(msg)){
                Log.w("", "数据报空异常");
            }else{
                Log.i("", msg);
            }
        }
    }
    
    public static void v(String tag,String msg){
        if(isDebuge){
            if(TextUtils.isEmpty(msg)){
                Log.w(tag, "数据报空异常");
            }else{
                Log.v(tag, msg);
            }
        }
    }
    
    public static void v(String msg){
        if(isDebuge){
            if(TextUtils.isEmpty(msg)){
                Log.w("", "数据报空异常");
            }else{
                Log.v("", msg);
            }
        }
    }
    
    public static void e(String tag,String msg){
        if(isDebuge){
            if(TextUtils.isEmpty(msg)){
                Log.w(tag, "数据报空异常");
            }else{
                Log.e(tag, msg);
            }
        }
    }
    
    public static void e(String msg){
        if(isDebuge){
            if(TextUtils.isEmpty(msg)){
                Log.w("", "数据报空异常");
            }else{
                Log.e("", msg);
            }
        }
    }
    
    
    public static void w(String tag,String msg){
        if(isDebuge){
            if(TextUtils.isEmpty(msg)){
                Log.w(tag, "数据报空异常");
            }else{
                Log.w(tag, msg);
            }
        }
    }
    
    public static void w(String msg){
        if(isDebuge){
            if(TextUtils.isEmpty(msg)){
                Log.w("", "数据报空异常");
            }else{
                Log.w("", msg);
            }
        }
    }
    
    /**
     * Debug has only this tagless form. It uses the tag constant and, unlike the other levels,
     * reports an empty message at debug level rather than as a warning.
     */
    public static void d(String msg){
        if(isDebuge){
            if(TextUtils.isEmpty(msg)){
                Log.d(tag, "数据报空异常");
            }else{
                Log.d(tag, msg);
            }
        }
    }
    
    
}
