/*
 * Holds up to six digits as the field's text and draws a row of six boxes with one dot per entered
 * digit instead of the text itself. addPassword, deleteLastPassword and reSetPassword form the
 * input path, and only addPassword calls the listener, when the length reaches six.
 */
package com.lorlara.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Six-digit pay password field filled from CustomerKeyboard: each digit shows as a dot in its
 * own box. When the sixth digit arrives, passwordFull gets the password.
 */
public class PasswordEditText extends EditText {

    public interface PasswordFullListener {
        void passwordFull(String password);
    }

    private static final int PASSWORD_LENGTH = 6;

    private PasswordFullListener mListener;
    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Digits come only from the app's own keyboard.
        setFocusable(false);
        setLongClickable(false);
        setCursorVisible(false);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setColor(Color.parseColor("#D2D2D2"));
        mBoxPaint.setStrokeWidth(2);
        mDotPaint.setColor(Color.parseColor("#333333"));
    }

    public void setOnPasswordFullListener(PasswordFullListener listener) {
        mListener = listener;
    }

    public void addPassword(String number) {
        String password = getText().toString();
        // The length is checked before appending, so input after the sixth digit is dropped and
        // the listener is not called again.
        if (password.length() >= PASSWORD_LENGTH) {
            return;
        }
        password += number;
        setText(password);
        // The listener sees only the length becoming exactly six; after reSetPassword or a delete,
        // it can fire again on the next fill.
        if (password.length() == PASSWORD_LENGTH && mListener != null) {
            mListener.passwordFull(password);
        }
    }

    public void deleteLastPassword() {
        String password = getText().toString();
        // Deleting from an empty field does nothing.
        if (password.length() > 0) {
            setText(password.substring(0, password.length() - 1));
        }
    }

    public void reSetPassword() {
        setText("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only boxes and dots appear. Example: a 600×100 view gives
        // 100 px boxes and dots of radius 12.5 centred at 50, 150 and so on.
        float box = (float) getWidth() / PASSWORD_LENGTH;
        int height = getHeight();
        // The outline is inset one pixel so the 2 px stroke is not cut off at the view's edges.
        canvas.drawRect(1, 1, getWidth() - 1, height - 1, mBoxPaint);
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            canvas.drawLine(box * i, 0, box * i, height, mBoxPaint);
        }
        int count = getText().length();
        float radius = Math.min(box, height) / 8;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(box * i + box / 2, height / 2f, radius, mDotPaint);
        }
    }
}
