/*
 * Builds a 4×3 grid of buttons from KEYS in the constructor and routes every key tap through the
 * one onClick. onClick tells the finish and delete keys apart by comparing with the stored
 * buttons, and sends any other key's label text.
 */
package com.lorlara.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorlara.R;

/**
 * Number pad for pay passwords: digits 1-9 and 0, a finish key (R.id.bt_psw_finish) and a delete
 * key. Digits go to click, the delete key to delete, the finish key to finishDialog.
 */
public class CustomerKeyboard extends LinearLayout implements View.OnClickListener {

    public interface CustomerKeyboardClickListener {
        void click(String number);

        void delete();

        void finishDialog();
    }

    /**
     * Read in rows of three, so index 9 is the finish key and 11 the delete key, with 0 between
     * them on the last row.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "完成", "0", "删除"};

    private CustomerKeyboardClickListener mListener;
    private Button mDeleteKey;
    private Button mFinishKey;

    public CustomerKeyboard(Context context) {
        this(context, null);
    }

    public CustomerKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int keyHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // Indices 0, 3, 6 and 9 start a new row 50dp tall; index 0 does, so row is set before
            // its first use.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, keyHeight));
            }
            Button key = new Button(context);
            key.setText(KEYS[i]);
            key.setTextColor(Color.parseColor("#333333"));
            key.setTextSize(20);
            key.setBackgroundColor(i == 9 || i == 11 ? Color.parseColor("#D2D5DB") : Color.WHITE);
            key.setOnClickListener(this);
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            // The 1px margins let the grey #E5E5E5 background show between keys as grid lines.
            lp.setMargins(1, 1, 1, 1);
            row.addView(key, lp);
            if (i == 9) {
                // Only the finish key gets an id, so getView(R.id.bt_psw_finish) finds it; the
                // other keys have none set here.
                key.setId(R.id.bt_psw_finish);
                mFinishKey = key;
            } else if (i == 11) {
                mDeleteKey = key;
            }
        }
        setBackgroundColor(Color.parseColor("#E5E5E5"));
    }

    public void setOnCustomerKeyboardClickListener(CustomerKeyboardClickListener listener) {
        mListener = listener;
    }

    /** A key of the pad by its id. */
    public Button getView(int id) {
        return (Button) findViewById(id);
    }

    @Override
    public void onClick(View v) {
        // Without a listener every key tap is dropped.
        if (mListener == null) {
            return;
        }
        if (v == mDeleteKey) {
            mListener.delete();
        } else if (v == mFinishKey) {
            mListener.finishDialog();
        } else {
            // Digit keys send their own label, "0" to "9".
            mListener.click(((Button) v).getText().toString());
        }
    }
}
