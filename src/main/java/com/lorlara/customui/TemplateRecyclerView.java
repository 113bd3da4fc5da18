/*
 * A RecyclerView whose stopScroll swallows any exception thrown by the standard implementation.
 */
package com.lorlara.customui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class TemplateRecyclerView extends RecyclerView {

    public TemplateRecyclerView(Context context) {
        super(context);
    }

    public TemplateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void stopScroll() {
        // Any exception from super.stopScroll is discarded, and the call returns normally.
        try {
            super.stopScroll();
        }catch (Exception e){

        }
    }

}
