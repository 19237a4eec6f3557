package com.fenrorix.food.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.fenrorix.food.photo.zoom.SDK16;

/**
 * ImageView that fits its image in the view, zooms it by pinching (1x to 3x) or double tapping
 * (1x <-> 2x), and pans it by dragging while zoomed. Every move calls the listener.
 */
public class TouchImageView extends ImageView {

	private static final float MIN_ZOOM = 1f;
	private static final float MAX_ZOOM = 3f;
	private static final float DOUBLE_TAP_ZOOM = 2f;
	private static final long ZOOM_TIME = 250;

	public interface OnTouchImageViewListener {
		void onMove();
	}

	private Matrix mMatrix;
	private float mZoom = 1f;
	// top-left corner of the shown image, in view pixels
	private float mTransX, mTransY;
	private PointF mLast = new PointF();
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	private OnTouchImageViewListener mListener;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMatrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(mZoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				new ZoomAnimation(mZoom == MIN_ZOOM ? DOUBLE_TAP_ZOOM : MIN_ZOOM, e.getX(), e.getY()).run();
				return true;
			}
		});
	}

	public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
		mListener = listener;
	}

	public float getCurrentZoom() {
		return mZoom;
	}

	public boolean isZoomed() {
		return mZoom != MIN_ZOOM;
	}

	/**
	 * The image point at the centre of the view, as fractions (0 to 1) of the image size.
	 */
	public PointF getScrollPosition() {
		float w = getImageWidth(), h = getImageHeight();
		if (w == 0 || h == 0)
			return null;
		return new PointF((getWidth() / 2f - mTransX) / w, (getHeight() / 2f - mTransY) / h);
	}

	/**
	 * The part of the image that is shown, as fractions (0 to 1) of the image size.
	 */
	public RectF getZoomedRect() {
		float w = getImageWidth(), h = getImageHeight();
		if (w == 0 || h == 0)
			return null;
		return new RectF(Math.max(0, -mTransX / w), Math.max(0, -mTransY / h),
				Math.min(1, (getWidth() - mTransX) / w), Math.min(1, (getHeight() - mTransY) / h));
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetZoom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetZoom();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null)
			return false;
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
				mTransX += event.getX() - mLast.x;
				mTransY += event.getY() - mLast.y;
				applyMatrix();
			}
			mLast.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// carry on from the finger that stays down
			int index = event.getActionIndex() == 0 ? 1 : 0;
			mLast.set(event.getX(index), event.getY(index));
			break;
		default:
			mLast.set(event.getX(), event.getY());
			break;
		}
		return true;
	}

	private void resetZoom() {
		// setImageDrawable may run from the ImageView constructor, before mMatrix exists
		if (mMatrix == null)
			return;
		mZoom = MIN_ZOOM;
		mTransX = (getWidth() - getImageWidth()) / 2;
		mTransY = (getHeight() - getImageHeight()) / 2;
		applyMatrix();
	}

	/**
	 * Scales about the view point (focusX, focusY), which keeps its place on the image.
	 */
	private void zoomTo(float zoom, float focusX, float focusY) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		float ratio = zoom / mZoom;
		mZoom = zoom;
		mTransX = focusX - (focusX - mTransX) * ratio;
		mTransY = focusY - (focusY - mTransY) * ratio;
		applyMatrix();
	}

	/** Scale of the image at zoom 1: it fits the view. */
	private float getFitScale() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0)
			return 0;
		return Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
	}

	private float getImageWidth() {
		Drawable d = getDrawable();
		return d == null ? 0 : d.getIntrinsicWidth() * getFitScale() * mZoom;
	}

	private float getImageHeight() {
		Drawable d = getDrawable();
		return d == null ? 0 : d.getIntrinsicHeight() * getFitScale() * mZoom;
	}

	/**
	 * Keeps the image centred when it is smaller than the view and its edges out of the view
	 * otherwise, then shows it and tells the listener.
	 */
	private void applyMatrix() {
		float scale = getFitScale();
		if (scale == 0)
			return;
		mTransX = fixTrans(mTransX, getWidth(), getImageWidth());
		mTransY = fixTrans(mTransY, getHeight(), getImageHeight());
		mMatrix.setScale(scale * mZoom, scale * mZoom);
		mMatrix.postTranslate(mTransX, mTransY);
		setImageMatrix(mMatrix);
		if (mListener != null)
			mListener.onMove();
	}

	private static float fixTrans(float trans, float viewSize, float imageSize) {
		if (imageSize <= viewSize)
			return (viewSize - imageSize) / 2;
		return Math.max(viewSize - imageSize, Math.min(0, trans));
	}

	/**
	 * Double-tap zoom, stepped on each animation frame.
	 */
	private class ZoomAnimation implements Runnable {
		private long mStart = SystemClock.uptimeMillis();
		private float mFrom = mZoom;
		private float mTo;
		private float mFocusX, mFocusY;

		ZoomAnimation(float to, float focusX, float focusY) {
			mTo = to;
			mFocusX = focusX;
			mFocusY = focusY;
		}

		public void run() {
			float t = Math.min(1f, (float) (SystemClock.uptimeMillis() - mStart) / ZOOM_TIME);
			zoomTo(mFrom + (mTo - mFrom) * t, mFocusX, mFocusY);
			if (t < 1f)
				SDK16.postOnAnimation(TouchImageView.this, this);
		}
	}
}
