/*
 * Inflates its bar layout into itself and finds the title, the left and right areas, and their
 * icon and text views. The setters return this, so calls can be chained. Setting an icon or text
 * makes that view visible but not its area, whose visibility is set separately through
 * setLiftIsShow or setRightIsShow. One listener receives taps on either area.
 */
package com.lorlara.newLorlara.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;

/**
 * The screens' title bar: a title, a left area (usually the back icon) and a right area (icon
 * and/or text). Both areas start hidden; the setters chain.
 */
public class TitleBarView extends RelativeLayout {
    private final View leftArea;
    private final ImageView leftIcon;
    private final TextView leftText;
    private final TextView title;
    private final View rightArea;
    private final ImageView rightIcon;
    private final TextView rightText;

    /** Taps on the left and right areas. */
    public interface InTitltOnClickLisente {
        void onLeftOnClick();

        void onRightOnClick();
    }

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view, so the findViewById calls below find its views in
        // this view's tree.
        LayoutInflater.from(context).inflate(R.layout.titlebar_view_content, this, true);
        // A background given in XML is kept; only a bar without one gets white.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        leftArea = findViewById(R.id.titlebar_left);
        leftIcon = (ImageView) findViewById(R.id.titlebar_left_icon);
        leftText = (TextView) findViewById(R.id.titlebar_left_text);
        title = (TextView) findViewById(R.id.titlebar_title);
        rightArea = findViewById(R.id.titlebar_right);
        rightIcon = (ImageView) findViewById(R.id.titlebar_right_icon);
        rightText = (TextView) findViewById(R.id.titlebar_right_text);
    }

    public TitleBarView setTitle(String text) {
        title.setText(text);
        return this;
    }

    /** visibility of the left area: View.VISIBLE, INVISIBLE or GONE. */
    public TitleBarView setLiftIsShow(int visibility) {
        leftArea.setVisibility(visibility);
        return this;
    }

    /**
     * The icon is still not on screen while the left area is hidden; see setLiftIsShow.
     */
    public TitleBarView setLeftViewIcon(int resId) {
        leftIcon.setImageResource(resId);
        leftIcon.setVisibility(View.VISIBLE);
        return this;
    }

    /** Text beside the left icon. */
    public TitleBarView setLeftViewText2(String text) {
        leftText.setText(text);
        leftText.setVisibility(View.VISIBLE);
        return this;
    }

    /** visibility of the right area: View.VISIBLE, INVISIBLE or GONE. */
    public TitleBarView setRightIsShow(int visibility) {
        rightArea.setVisibility(visibility);
        return this;
    }

    /**
     * The same holds on the right: the icon only appears once setRightIsShow has made the right
     * area visible.
     */
    public TitleBarView setRightViewIcon(int resId) {
        rightIcon.setImageResource(resId);
        rightIcon.setVisibility(View.VISIBLE);
        return this;
    }

    public TitleBarView setRightViewText(String text) {
        rightText.setText(text);
        rightText.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Sets the click listeners on both areas at once, and a later call replaces both. The
     * listeners sit on the area views themselves, not on their icons or texts.
     */
    public void setLeftRightOnClickCallback(final InTitltOnClickLisente listener) {
        leftArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLeftOnClick();
            }
        });
        rightArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightOnClick();
            }
        });
    }
}
