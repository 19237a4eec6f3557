/*
 * Moves a view along a parabola toward a target button, driven by a Runnable that reposts itself
 * every 5 ms on a Handler. With status 0 the runnable measures the button, fits the curve and sets
 * status 1. At status 1 each tick messages the handler, which advances the view one step and, once
 * it is past the end point, notifies the activity and stops.
 */
package com.fenrorix.food.ui;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.fenrorix.food.activity.RestaurantOrderListActivity;

public class AnimationMove {

	RestaurantOrderListActivity activity;
	Runnable run;
	Thread animation;
	View imageView;
	/**
	 * -1 means idle, 0 start pending, 1 moving and 2 stopped; only 0 and 1 count as running.
	 */
	int status = -1;
	public float startX = 40.0f;
	public float startY = 10.0f;
	public float endX = 120.0f;
	public float endY = 600.0f;
	public float currentX = 500.0f;
	public float currentY = 600.0f;
	private float parabolaA = 0.02f;// 抛物线公式Y=aX^2+bX+c;
	private float parabolaB = 0;// 抛物线公式Y=aX^2+bX+c;
	private float parabolaC = 0;// 抛物线公式Y=aX^2+bX+c;
	public float axisX;// 对称轴X
	private float speed = 246.67f;
	private Button tolley;

	public AnimationMove(Button button, View imgview, RestaurantOrderListActivity orderActivity) {
		tolley = button;
		imageView = imgview;
		run = new AnimationThread();
		activity = orderActivity;
		// The handler field is initialised before this body runs, so posting here starts the 5 ms
		// loop, which idles until status becomes 0.
		handler.post(run);
	}

	public void over() {
		if (activity != null) {
			activity.over();
		}

	}

	/**
	 * This does not post the runnable and relies on the constructor's loop still being scheduled;
	 * after stop, use restart instead.
	 */
	public void start() {
		currentX = startX;
		currentY = startY;
		status = 0;
		imageView.setVisibility(View.VISIBLE);
	}

	public void stop() {
		status = 2;
		imageView.setVisibility(View.GONE);
		destroy();
	}

	public boolean isRun() {
		if (status == 0 || status == 1) {
			return true;
		}
		return false;
	}

	public void test() {
		startX = 10.0f;
		startY = 40.0f;
	}

	public void restart() {
		status = 0;
		currentX = startX;
		currentY = startY;
		imageView.setVisibility(View.VISIBLE);
		handler.post(run);
	}

	public void destroy() {
		handler.removeCallbacks(run);
		imageView.setVisibility(View.GONE);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int direction = 1;
			if(endX>startX){
				direction = 1;
			}else{
				direction = -1;
			}

			if (status == 1) {
				// 沿抛物线前进一步，步长随切线斜率变化
				float slope = 2 * parabolaA * currentX + parabolaB;
				// The horizontal step shrinks as the slope grows, which keeps movement per tick
				// roughly even; with speed 48 and slope 0 the step is sqrt(32), about 5.7 px.
				double step = Math.sqrt((speed) / (1.5 + slope * slope));
				currentX += (direction*step);
				currentY = currentX * currentX * parabolaA + currentX * parabolaB + parabolaC;
				updateView();
			}
			// The animation ends only when both coordinates have passed the end point (X in the
			// direction of travel).
			if (currentY > endY && direction * currentX > direction * endX) {
				over();
				stop();
			}

		}

	};

	public void updateStartXY(float x, float y) {
		startX = x;
		startY = y;
	}

	public void CalculationABC() {
		float offset = 0.1f * Math.abs(endX - startX);
		System.out.println("qinY XX:"+String.valueOf(offset));
		// Example: startX 40 and endX 120 give offset 8, an axis at 48 and a speed of 48.
		axisX = startX + offset;
		speed = 0.4f * endX;
		// The magnitude of a comes from the start, end and axisX; b and c then make the curve pass
		// through both the start point and the end point.
		parabolaA = (endY - startY) / (endX * endX - startX * startX - 2 * axisX * (endX + startX));
		parabolaA = Math.abs(parabolaA);
		parabolaB = (endY - endX * endX * parabolaA - (startY - startX * startX * parabolaA)) / (endX - startX);
		parabolaC = startY - startX * startX * parabolaA - parabolaB * startX;
	}

	@SuppressLint("NewApi")
	public void updateView() {
		imageView.setX(currentX);
		imageView.setY(currentY);
	}

	public class AnimationThread implements Runnable {

		public void run() {
			if (status == 0) {
				int[] toloc = new int[2];
				Rect rec = new Rect();
				tolley.getLocalVisibleRect(rec);
				tolley.getLocationOnScreen(toloc);
				// The target is 100 px left of the right edge of the button's visible area, at the
				// button's top on screen.
				endX = (float) toloc[0] + rec.width() - 100;
				endY = toloc[1];
				CalculationABC();
				status = 1;
			}
			if (status == 1) {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
			handler.postDelayed(run, 5);

		}

	}
}
