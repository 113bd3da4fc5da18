/*
 * Shows a confirmation screen after an item is added to the cart. It stretches the go-to-cart
 * panel to the full screen width. The screen closes itself in any of three ways: three seconds
 * after each resume, on a touch release, or when the cart button opens the shopping cart screen.
 * The delayed close is posted on a per-instance handler, and all pending callbacks on it are
 * removed in onPause and onDestroy.
 */
package com.lorlara.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorlara.R;
import com.lorlara.newLorlara.fragments.shoppingcart.ShoppingCartActivity;
import com.lorlara.utils.ScreenUtil;

import java.lang.ref.SoftReference;

public class AddToCartSucessActivity extends Activity{

	private RelativeLayout gotocart;
	private DelayHandler mDelayHandler = new DelayHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_sucess_activity);
		
		gotocart = (RelativeLayout) findViewById(R.id.gotocart);
		findViewById(R.id.iv_gotocart).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Finishing before starting the cart screen removes this confirmation from the
				// back stack, so pressing back in the cart does not return here.
				finish();
				Intent intent = new Intent(AddToCartSucessActivity.this, ShoppingCartActivity.class);
				startActivity(intent);
			}
			
		});
		
		int width = ScreenUtil.getWidth(this);
		ViewGroup.LayoutParams laParams = gotocart.getLayoutParams();
		// The panel keeps its natural height but its width is forced to the screen width reported
		// by ScreenUtil.
		laParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		laParams.width = width;
		gotocart.setLayoutParams(laParams);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// close automatically after three seconds
		mDelayHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 3000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume posts a fresh three-second close on every resume, so removing pending callbacks
		// here keeps at most one timer alive and stops a finish while the screen is not in front.
		mDelayHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the release of a touch closes the screen and is reported as consumed; down, move
		// and other actions get the default handling.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			finish();
		} else { 
			return super.onTouchEvent(event);
		}
		return true; 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDelayHandler.removeCallbacksAndMessages(null);
	}

	public static class DelayHandler extends Handler{
		 /**
		  * Static nested class, so the handler itself keeps no implicit reference to the activity;
		  * the activity is held only through this soft reference.
		  */
		 SoftReference<AddToCartSucessActivity> srfActs;
		    public DelayHandler(AddToCartSucessActivity activity){
		    	srfActs = new SoftReference<AddToCartSucessActivity>(activity);
		    }
	}
}
