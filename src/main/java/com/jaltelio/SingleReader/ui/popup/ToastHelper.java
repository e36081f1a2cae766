/*
 * Shows toasts through one Toast object per Context, kept in a map: the first call for a context
 * creates and shows it, and later calls change its text and duration and show the same object
 * again.
 */
package com.jaltelio.SingleReader.ui.popup;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

/**
 * Toast显示器
 */
public final class ToastHelper {
    private HashMap toasts;
    
    public final void showToast(Context context, String text, int duration){
        if(toasts == null){
            toasts = new HashMap();
        }
        if(!toasts.containsKey(context)){
            Toast t = Toast.makeText(context, text, duration);
            t.show();
            toasts.put(context, t);
        }else{
            Toast t = (Toast)toasts.get(context);
            t.setDuration(duration);
            t.setText(text);
            t.show();
        }
    } 
}
