/*
 * Plays an android.graphics.Movie at twice its natural size, looping by elapsed time. draw picks
 * the frame from the time since the first draw and calls invalidate to request the next frame.
 * onMeasure sizes the view to double the movie's dimensions. While mMovie is null, both methods
 * fall back to plain View behaviour.
 */
package com.lorlara.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class StoryView extends View{
        
    private long mMovieStart;
    private Movie mMovie;
    
    public StoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StoryView(Context context) {
        super(context);
        init();
    }

    void init() {
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        
        canvas.save();
        canvas.scale(2, 2);
        long now = SystemClock.uptimeMillis();
        
        // A start time of 0 means no frame has been timed yet, so the first draw records the
        // current uptime as the start.
        if (mMovieStart == 0) {   // first time
            mMovieStart = now;
        }
        
        if (mMovie != null) {
                
            int dur = mMovie.duration();
            // A zero duration is treated as 1000 ms, which keeps the modulo below from dividing by
            // zero.
            if ( dur == 0) {
                dur = 1000;
            }
            // Elapsed time wraps around the duration; for example, 2500 ms elapsed with a 1000 ms
            // movie shows the frame at 500 ms.
            int relTime = (int)((now - mMovieStart) % dur);
            
            mMovie.setTime(relTime);
            
            try{
                mMovie.draw(canvas, 0, 0);                
            }catch (Exception e) {
            }
            
            canvas.restore();
            // Invalidating on every draw keeps the animation redrawing for as long as a movie is
            // set.
            invalidate();
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
		// The doubled size matches canvas.scale(2, 2) in draw, so a 100 by 50 movie measures 200
		// by 100.
		int childHeightSpec = MeasureSpec.makeMeasureSpec(((mMovie.height()*2)), MeasureSpec.EXACTLY);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(((mMovie.width()*2)), MeasureSpec.EXACTLY);
        super.onMeasure(childWidthSpec, childHeightSpec);
    }

}
