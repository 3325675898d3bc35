package com.dorrara.android.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The round "X" button in the corner of the SDK dialogs, drawn in code. It comes with its own
 * RelativeLayout.LayoutParams, which callers take and add margins and rules to.
 */
public class CloseButton extends View {
	private static final int SIZE_DP = 30;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CloseButton(Context context) {
		super(context);
		setClickable(true);
		// A 30dp square, e.g. 90x90 px at density 3.0; callers add to these params, so replacing
		// them drops the size.
		setLayoutParams(new RelativeLayout.LayoutParams(dp2px(SIZE_DP), dp2px(SIZE_DP)));
	}

	/**
	 * Converts dp to pixels by truncating; negative values give negative pixels.
	 */
	public int dp2px(int dp) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Redraws on press and release, because onDraw picks the fill colour from isPressed.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Half the shorter side, so the circle fits inside bounds that are not square.
		float r = Math.min(cx, cy);
		// Dark grey while pressed, black otherwise, with a white ring and cross.
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(isPressed() ? Color.DKGRAY : Color.BLACK);
		canvas.drawCircle(cx, cy, r, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(dp2px(2));
		// The 2dp stroke is centred 2dp inside the edge, so it lies between 1dp and 3dp in and
		// stays on the fill.
		canvas.drawCircle(cx, cy, r - dp2px(2), mPaint);
		// Cross arms reach 40% of the radius, e.g. 18 px from centre on a 90 px button.
		float d = r * 0.4f;
		canvas.drawLine(cx - d, cy - d, cx + d, cy + d, mPaint);
		canvas.drawLine(cx - d, cy + d, cx + d, cy - d, mPaint);
	}
}
