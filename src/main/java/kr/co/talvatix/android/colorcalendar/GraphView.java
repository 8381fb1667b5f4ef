/*
 * Draws a pie chart of up to five values, each slice coloured with one of the first five
 * StringData colours, with a percentage label beside each slice. setData turns raw values into
 * goal angles in degrees. callDraw either hands those goal angles to a running DrawThread or
 * starts a new DrawThread with the current and goal arrays. setNowData replaces the current
 * angles. onDraw paints the current angles as slices, or paints a grey placeholder disc with "NO
 * DATA FOUND" when the goal holds one value or none.
 */
package kr.co.talvatix.android.colorcalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class GraphView extends View {
  
  private static boolean DEBUG = false; 
  private int width, height, radius;
  /**
   * Slice angles in degrees, one per colour index; goal_value comes from setData, and now_value is
   * what onDraw paints.
   */
  private float[] now_value, goal_value;
  private boolean isData = false;
  private DrawThread thread = null;
  private Paint paint = new Paint();
  private RectF rect = new RectF();
  private ArrayList<Integer> tempColor = new ArrayList<Integer>();
  /**
   * Holds the first five StringData colours, so onDraw can colour at most five slices by their
   * index.
   */
  private ArrayList<Integer> colors = null;

  public GraphView(Context context) {
    this(context, null);
  }

  public GraphView(Context context, AttributeSet attrs) {
    super(context, attrs);
    tempColor.add(StringData.Colors[0]);
    tempColor.add(StringData.Colors[1]);
    tempColor.add(StringData.Colors[2]);
    tempColor.add(StringData.Colors[3]);
    tempColor.add(StringData.Colors[4]);
    colors = tempColor;
  }
  
  /**
   * setData must have run first, because goal_value.length is read here. On the first run the
   * current angles start as five zeros, so drawing begins from an empty chart.
   */
  public void callDraw() {
    if (thread != null) {
        thread.changeDraw(goal_value);
    }else{
        if(!isData)
            now_value = new float[5];
        if (goal_value.length > 1) {
            isData = true;
        }
      if(isData){
        thread = new DrawThread(this, now_value, goal_value);
        thread.setStart();
        thread.start();
      }else{
        thread = new DrawThread(this, now_value, goal_value);
        thread.setStart();
        thread.start();
        isData = false;
      }
    }
  }
  
  public void setNowData(float[] value) {
    now_value = value;
  }
  
  /**
   * Scales the values in place so they add up to 360 degrees: {1, 1, 2} has a sum of 4 and becomes
   * {90, 90, 180}. The caller's array itself becomes goal_value.
   */
  public void setData(float[] value) {
    float sum = 0;
    for (int i = 0; i < value.length; i++) {
        sum += value[i];
    }
    for (int i = 0; i < value.length; i++) {
        value[i] = 360/sum * value[i];
    }
    goal_value = value;
  }
  
  public void setStop(){
    // Dropping the reference makes the next callDraw build and start a new thread instead of
    // updating this one.
    thread = null;
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // -90 degrees is twelve o'clock, because Canvas angles run clockwise from three o'clock.
    float startAngle = -90;
    width = canvas.getWidth();
    height = canvas.getHeight();
    int cx = width/2;
    int cy = height*2/5;
    // For a 600 by 900 canvas this gives centre (300, 360) and radius 200, a third of the shorter
    // side.
    radius = (width > height) ? height/3 : width/3;
    rect.set(cx-radius, cy-radius, cx+radius, cy+radius);
    if (goal_value.length > 1) {
	    for(int i = 0; i < now_value.length; i++){
	        paint.setColor(colors.get(i));
	        paint.setTextSize(30);
	        // middle angle of this slice, used to place its percentage label
	        float off = startAngle + now_value[i] / 2;
	        // Gives the slice's share of 360 as a whole percentage, so 90 degrees prints "25".
	        String getPercent = String.format("%.0f", (now_value[i] / 360) * 100);
	        if (now_value[i] > 0.01) {
	            // 2 * off * PI / 360 converts degrees to radians; the label sits 30 px beyond the
	            // rim, shifted by -15 and +10 to roughly centre the text on that point.
	            canvas.drawText(getPercent, cx + (float)Math.cos(2 * off * Math.PI / 360)*(radius + 30) - 15, cy + (float)Math.sin(2 * off * Math.PI / 360)*(radius + 30) + 10, paint);
	            Log.i("TT", i + ": off " + off);
	        }
	        canvas.drawArc(rect, startAngle, now_value[i], true, paint);
	        // Each slice starts where the previous one ended.
	        startAngle += now_value[i];
	    }
    } else {
        // With one goal value or none, the current angles are reset to five zeros so a later
        // animation starts from empty.
        now_value = new float[5];
        rect.set(cx-radius, cy-radius, cx+radius, cy+radius);
        paint.setColor(StringData.getDefaultColor());
        canvas.drawArc(rect, startAngle, 360, true, paint);
        paint.setColor(StringData.getSubColor());
        paint.setTextSize(30);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/robotoregular.otf");
        paint.setTypeface(tf);
        canvas.drawText("NO DATA FOUND", cx, cy+15, paint);
    }
  }
}
