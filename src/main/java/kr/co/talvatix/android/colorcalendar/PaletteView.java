/*
 * Draws a row of five filled squares whose colors come from an array resource named by the view's
 * "type" value, given either as a layout attribute or as a constructor argument. onMeasure sets
 * the view's size from the parent's measure specs. onDraw then fits the squares into that area and
 * reads the colors in reverse resource order.
 */
package kr.co.talvatix.android.colorcalendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PaletteView extends View {

	Paint paint = new Paint();
	Context mContext;
	String type;

	/**
	 * The "type" attribute is read with a null namespace, and its value names the array resource
	 * that onDraw looks up.
	 */
	public PaletteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		type = attrs.getAttributeValue(null, "type");
	}

	public PaletteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		type = attrs.getAttributeValue(null, "type");
	}

	public PaletteView(Context context, String type) {
		super(context);
		mContext = context;
		this.type = type;
	}

	public PaletteView(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void onDraw(Canvas canvas) {
		int width = this.getWidth();
		int height = this.getHeight();
		// Each square's side is the smaller of a fifth of the width and the full height, so all
		// five fit; e.g. 300x40 gives 40-pixel squares, 300x100 gives 60.
		int rectWidth;
		if (width / 5 > height)
			rectWidth = height;
		else
			rectWidth = width / 5;

		int stringid = getResources().getIdentifier(type, "array",
				"kr.co.talvatix.android.colorcalendar");

		// Colors are stored in reverse order relative to drawing order
		TypedArray colorArray = mContext.getResources().obtainTypedArray(stringid);
		int colors[] = new int[colorArray.length()];
		for (int i = 0; i < colorArray.length(); i++) {
			// Item i is stored at index length-1-i, so with five colors, resource item 4 is drawn
			// at the left edge and item 0 at the right.
			colors[colorArray.length() - i - 1] = colorArray.getColor(i, 0);
		}
		colorArray.recycle();

		// Only the first five entries are read, so the array needs at least five colors.
		for (int i = 0; i < 5; i++) {

			paint.setColor(colors[i]);
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);

			canvas.drawRect(rectWidth * i, 0, rectWidth * (i + 1), rectWidth,
					paint);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For height, AT_MOST gives a fixed 20 pixels, EXACTLY keeps the spec size, and
		// UNSPECIFIED passes the raw spec value through.
		int specMode = MeasureSpec.getMode(heightMeasureSpec);
		int specSize = MeasureSpec.getSize(heightMeasureSpec);
		int size = 0;
		switch (specMode) {
		case MeasureSpec.AT_MOST:
			size = 20;
			break;
		case MeasureSpec.EXACTLY:
			size = specSize;
			break;
		case MeasureSpec.UNSPECIFIED:
			size = heightMeasureSpec;
			break;
		}

		// Width follows the same rules, with a fixed 100 pixels for AT_MOST.
		specMode = MeasureSpec.getMode(widthMeasureSpec);
		specSize = MeasureSpec.getSize(widthMeasureSpec);
		int width = 0;
		switch (specMode) {
		case MeasureSpec.AT_MOST:
			width = 100;
			break;
		case MeasureSpec.EXACTLY:
			width = specSize;
			break;
		case MeasureSpec.UNSPECIFIED:
			width = widthMeasureSpec;
			break;
		}
		setMeasuredDimension(width, size);
	}
}
