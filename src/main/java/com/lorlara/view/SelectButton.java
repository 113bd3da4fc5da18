/*
 * Draws a two-state slide switch from three bitmaps: an on or off background with a slider knob
 * over it. The view listens to its own touches. A press inside the background starts a slide,
 * moves update nowX, and release settles nowStatus, notifies the OnChangedListener and redraws.
 * onDraw reads onSlip, nowX and nowStatus to place the knob, following the finger while sliding
 * and resting at one end otherwise.
 */
package com.lorlara.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorlara.R;

public class SelectButton extends View implements View.OnTouchListener {

    private Context context;
    private Bitmap bg_on, bg_off, slipper_btn;
    private float downX, nowX;
    /**
     * True from a press inside the background until release; while it is set, onDraw places the
     * knob from nowX.
     */
    private boolean onSlip = false;
    private boolean nowStatus = false; // true→on / false→off
    private OnChangedListener listener;

    public SelectButton(Context context) {
        this(context, null);
    }

    public SelectButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        // Decoded once; onDraw measures against bg_on's width, while the press hit test uses
        // bg_off's size.
        bg_on = BitmapFactory.decodeResource(getResources(), R.drawable.on_select);
        bg_off = BitmapFactory.decodeResource(getResources(), R.drawable.off_select);
        slipper_btn = BitmapFactory.decodeResource(getResources(), R.drawable.select_bt);
        setOnTouchListener(this);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix matrix = new Matrix();                        // 矩阵对象
        Paint paint = new Paint();                           // 画笔
        float x = 0;

        if (!nowStatus) {                                    // 画出关状态
            canvas.drawBitmap(bg_off, matrix, paint);
        } else {                                             // 画出开状态
            canvas.drawBitmap(bg_on, matrix, paint);
        }
        if (onSlip) {                                        // 画出滑动块
            // With a 100-pixel background and a 40-pixel knob (integer half 20): nowX 70 gives x =
            // 50, centring the knob on the finger, and nowX 120 gives 80, which the clamp below
            // cuts to 60.
            if (nowX >= bg_on.getWidth()) {                  // 滑到右边
                x = bg_on.getWidth() - slipper_btn.getWidth() / 2;
            } else {
                                                             // 滑动的X拖
                x = nowX - slipper_btn.getWidth() / 2;
            }
        } else {                                             // 静止状态
            if (nowStatus) {                                 /** 状态切换的时候处理开关 */
                x = bg_on.getWidth() - slipper_btn.getWidth();
            } else {
                x = 0;
            }
        }

        // Keeps the knob inside the background, in the range 0 to background width minus knob
        // width.
        if (x < 0) {                                         // 限制
            x = 0;
        } else if (x > bg_on.getWidth() - slipper_btn.getWidth()) {
        	x = bg_on.getWidth() - slipper_btn.getWidth();
        }

        // The knob is drawn 10 pixels above the view's top edge.
        canvas.drawBitmap(slipper_btn, x, -10, paint);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {           /** 按下和释放 */
        switch (event.getAction()) {                              /** 在当前的开关的Bitmap上判断是否点击 */
            case MotionEvent.ACTION_DOWN:
                // A press outside the background bitmap is not consumed here, and invalidate is
                // skipped for it.
                if (event.getX() > bg_off.getWidth() || event.getY() > bg_off.getHeight())
                    return false;
                else
                    onSlip = true;
                downX = event.getX();
                nowX = downX;
                break;

        case MotionEvent.ACTION_MOVE:
            nowX = event.getX();
            break;

        case MotionEvent.ACTION_UP:
            onSlip = false;
            // Taken together, the four branches set nowStatus to the opposite of its value before
            // release, wherever the finger lifts, and park nowX at the matching end.
            if (event.getX() >= (bg_on.getWidth() / 2) && nowStatus) {
            	nowStatus = false;
            	nowX = 0;
            }else if(event.getX() < (bg_on.getWidth() / 2) && !nowStatus){
            	nowStatus = true;
            	nowX = bg_on.getWidth() - slipper_btn.getWidth();
            }else if(event.getX() >=(bg_on.getWidth() / 2)){
            	nowStatus = true;
            	nowX = bg_on.getWidth() - slipper_btn.getWidth();
            }else{
            	nowStatus = false;
            	nowX = 0;
            }
            // Fires on each release, after nowStatus has been updated.
            if (listener != null) listener.OnChanged(SelectButton.this, nowStatus);
            break;
    }
         // Runs for every consumed event, so the knob is redrawn on each move as well.
         invalidate();
        return true;
    }

    /**
     * Sets the state without invalidate or the listener. nowX matters only during a slide, since
     * at rest onDraw places the knob from nowStatus.
     */
    public void setChecked(boolean checked) {
        if (checked)
            nowX = bg_off.getWidth();
        else
            nowX = 0;
        nowStatus = checked;
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public interface OnChangedListener {
        void OnChanged(SelectButton view, boolean status);
    }
}
