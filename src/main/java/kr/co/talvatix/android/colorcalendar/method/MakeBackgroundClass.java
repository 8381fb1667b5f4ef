/*
 * Builds calendar-cell backgrounds as vector drawables. Cells are one or two colours, drawn in a
 * 60x60 square for grid cells or a 400x60 strip for long rows. When the day is today, the
 * bottom-right corner gets a two-tone mark. Two wrappers add a selection outline or a dimming veil
 * over an existing drawable. Colours are looked up in StringData by emotion index; the
 * single-colour builders map index 5 to the default colours. Each PathShape is given its path's
 * own extent as its standard size, so it scales to whatever bounds the view assigns.
 */
package kr.co.talvatix.android.colorcalendar.method;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.Log;

import kr.co.talvatix.android.colorcalendar.StringData;

public class MakeBackgroundClass {

	final static String TAG = "ColorCalendar";

	/**
	 * SIZE is the height of every shape and the side of the grid square. LONG_SIZE is the strip
	 * width. SUB_SIZE and SUB_LONG_SIZE are where the today corner starts, so the corner is 60-40
	 * = 20 units wide and 400-380 = 20 units wide.
	 */
	final static int SIZE = 60, 
					LONG_SIZE = 400,
					SUB_SIZE = 40, 
					SUB_LONG_SIZE = 380; 

	/**
	 * Fills the whole strip with one colour. For today, a 20x20 corner box from (380,40) to
	 * (400,60) is split along its diagonal from (380,60) to (400,40). The upper-left half gets the
	 * light colour and the lower-right half gets the background colour.
	 */
	public static Drawable makeLongColor(int baseEmotion, boolean isToday){

		int baseColor;
		int baselightColor;
		
		// Index 5 takes the default colours. Any other value indexes the Colors arrays directly,
		// so it must lie inside their bounds.
		if(baseEmotion == 5){
			baseColor = StringData.getDefaultColor();
			baselightColor = StringData.getSubColor();
		}else{
			baseColor = StringData.Colors[baseEmotion];
			baselightColor = StringData.Colors_sub[baseEmotion];
		}
		
		Path BasePath = new Path();
		BasePath.moveTo(0, 0);
		BasePath.lineTo(LONG_SIZE, 0);
		BasePath.lineTo(LONG_SIZE, SIZE);
		BasePath.lineTo(0, SIZE);
		
		ShapeDrawable BaseDrawable = new ShapeDrawable(new PathShape(BasePath, LONG_SIZE, SIZE));
		BaseDrawable.getPaint().setColor(baseColor);
		
		if(isToday){
			Path Today = new Path();
			Today.moveTo(SUB_LONG_SIZE, SUB_SIZE);
			Today.lineTo(SUB_LONG_SIZE, SIZE);
			Today.lineTo(LONG_SIZE, SUB_SIZE);
			
			ShapeDrawable TodayDrawable = new ShapeDrawable(new PathShape(Today, LONG_SIZE, SIZE));
			TodayDrawable.getPaint().setColor(baselightColor);
			
			Path background = new Path();
			background.moveTo(SUB_LONG_SIZE, SIZE);
			background.lineTo(LONG_SIZE, SIZE);
			background.lineTo(LONG_SIZE, SUB_SIZE);
	
			ShapeDrawable BackDrawable = new ShapeDrawable(new PathShape(background, LONG_SIZE, SIZE));
			BackDrawable.getPaint().setColor(StringData.getBackgroundColor());
	
			// LayerDrawable paints the layers in array order, so the two triangles cover the base
			// fill's corner.
			Drawable[] laers = {BaseDrawable
							, TodayDrawable
							, BackDrawable
			};
			
			LayerDrawable layerDrawable = new LayerDrawable(laers);
			
			return layerDrawable;
		}
		
		// When the day is not today, the single shape is returned without a layer wrapper.
		return BaseDrawable;
	}
	
	/**
	 * The base colour fills the whole strip, then the sub colour covers the lower half from y 30
	 * to 60. The today corner lies inside the sub half, so it uses the sub colour's light shade.
	 * Neither index gets the index-5 default mapping here.
	 */
	public static Drawable makeLongMultipleColor(int baseEmotion, int subEmotion, boolean isToday){

		int baseColor = StringData.Colors[baseEmotion];
		int subColor = StringData.Colors[subEmotion];
		int sublightColor = StringData.Colors_sub[subEmotion];
		
		
		Path BasePath = new Path();
		BasePath.moveTo(0, 0);
		BasePath.lineTo(LONG_SIZE, 0);
		BasePath.lineTo(LONG_SIZE, SIZE);
		BasePath.lineTo(0, SIZE);
		
		ShapeDrawable BaseDrawable = new ShapeDrawable(new PathShape(BasePath, LONG_SIZE, SIZE));
		BaseDrawable.getPaint().setColor(baseColor);
		
		
		Path SubPath = new Path();
		SubPath.moveTo(0, SIZE/2);
		SubPath.lineTo(0, SIZE);
		SubPath.lineTo(LONG_SIZE, SIZE);
		SubPath.lineTo(LONG_SIZE, SIZE/2);
		
		ShapeDrawable SubDrawable = new ShapeDrawable(new PathShape(SubPath, LONG_SIZE, SIZE));
		SubDrawable.getPaint().setColor(subColor);
		
		
	
		// Four layers for today (base, sub, light triangle, background triangle) and two
		// otherwise. Later layers paint over earlier ones.
		Drawable[] laers;

		if(isToday){
			Path Today = new Path();
			Today.moveTo(SUB_LONG_SIZE, SUB_SIZE);
			Today.lineTo(SUB_LONG_SIZE, SIZE);
			Today.lineTo(LONG_SIZE, SUB_SIZE);
			
			ShapeDrawable TodayDrawable = new ShapeDrawable(new PathShape(Today, LONG_SIZE, SIZE));
			TodayDrawable.getPaint().setColor(sublightColor);
			
			Path background = new Path();
			background.moveTo(SUB_LONG_SIZE, SIZE);
			background.lineTo(LONG_SIZE, SIZE);
			background.lineTo(LONG_SIZE, SUB_SIZE);
	
			ShapeDrawable BackDrawable = new ShapeDrawable(new PathShape(background, LONG_SIZE, SIZE));
			
			int color_s = Color.rgb(49, 49, 49);
			
			Log.i(TAG,color_s+"");
			
			
			BackDrawable.getPaint().setColor(StringData.getBackgroundColor());
	
			laers = new Drawable[]{
								BaseDrawable
								,SubDrawable
								,TodayDrawable
								,BackDrawable
			};
		}else{
			laers = new Drawable[] {
								BaseDrawable
								,SubDrawable
			};			
		}
		
		LayerDrawable layerDrawable = new LayerDrawable(laers);
		layerDrawable.setDither(true); 

		return layerDrawable;
	}
	
	/**
	 * The square version of makeLongColor. For today, a full 20x20 light square at (40,40) to
	 * (60,60) is drawn first. The background triangle then covers its lower-right half, leaving a
	 * light upper-left triangle.
	 */
	public static Drawable makeGridBack(int baseEmotion, boolean isToday){
		
		int baseColor;
		int baselightColor;
		
		if(baseEmotion == 5){
			baseColor = StringData.getDefaultColor();
			baselightColor = StringData.getSubColor();
		}else{
			baseColor = StringData.Colors[baseEmotion];
			baselightColor = StringData.Colors_sub[baseEmotion];
		}
		
		Path BasePath = new Path();
		BasePath.moveTo(0, 0);
		BasePath.lineTo(SIZE, 0);
		BasePath.lineTo(SIZE, SIZE);
		BasePath.lineTo(0, SIZE);
		
		ShapeDrawable BaseDrawable = new ShapeDrawable(new PathShape(BasePath, SIZE, SIZE));
		BaseDrawable.getPaint().setColor(baseColor);
		
		if(isToday){
			Path Today = new Path();
			Today.moveTo(SUB_SIZE, SUB_SIZE);
			Today.lineTo(SUB_SIZE, SIZE);
			Today.lineTo(SIZE, SIZE);
			Today.lineTo(SIZE, SUB_SIZE);

			ShapeDrawable TodayDrawable = new ShapeDrawable(new PathShape(Today, SIZE, SIZE));
			TodayDrawable.getPaint().setColor(baselightColor);
	
			Path background = new Path();
			background.moveTo(SUB_SIZE, SIZE);
			background.lineTo(SIZE, SIZE);
			background.lineTo(SIZE, SUB_SIZE);

			ShapeDrawable BackDrawable = new ShapeDrawable(new PathShape(background, SIZE, SIZE));
			BackDrawable.getPaint().setColor(StringData.getBackgroundColor());

			Drawable[] laers = {BaseDrawable
							, TodayDrawable
							, BackDrawable
			};
	
			LayerDrawable layerDrawable = new LayerDrawable(laers);
			layerDrawable.setDither(true); 
			
			return layerDrawable;
		}
		
		// Dither is set only on the layered today result. The plain shape is returned as is.
		return BaseDrawable;
	}
	
	/**
	 * The sub triangle (60,0), (60,60), (0,60) splits the cell along the diagonal from top-right
	 * to bottom-left: the base colour stays upper-left and the sub colour fills the lower-right.
	 * The today corner falls in the sub half, so it uses the sub colour's light shade.
	 */
	public static Drawable makeMultipleGridBack(int baseEmotion, int subEmotion, boolean isToday){

		int baseColor = StringData.Colors[baseEmotion];
		int subColor = StringData.Colors[subEmotion];
		int sublightColor = StringData.Colors_sub[subEmotion];
		
		
		Path BasePath = new Path();
		BasePath.moveTo(0, 0);
		BasePath.lineTo(SIZE, 0);
		BasePath.lineTo(SIZE, SIZE);
		BasePath.lineTo(0, SIZE);
		
		ShapeDrawable BaseDrawable = new ShapeDrawable(new PathShape(BasePath, SIZE, SIZE));
		BaseDrawable.getPaint().setColor(baseColor);
		
		
		Path SubPath = new Path();
		SubPath.moveTo(SIZE, 0);
		SubPath.lineTo(SIZE, SIZE);
		SubPath.lineTo(0, SIZE);
		
		ShapeDrawable SubDrawable = new ShapeDrawable(new PathShape(SubPath, SIZE, SIZE));
		SubDrawable.getPaint().setColor(subColor);
		
	
		Drawable[] laers;

		if(isToday){
			Path Today = new Path();
			Today.moveTo(SUB_SIZE, SUB_SIZE);
			Today.lineTo(SUB_SIZE, SIZE);
			Today.lineTo(SIZE, SIZE);
			Today.lineTo(SIZE, SUB_SIZE);
	
			
			ShapeDrawable TodayDrawable = new ShapeDrawable(new PathShape(Today, SIZE, SIZE));
			TodayDrawable.getPaint().setColor(sublightColor);
			
			Path background = new Path();
			background.moveTo(SUB_SIZE, SIZE);
			background.lineTo(SIZE, SIZE);
			background.lineTo(SIZE, SUB_SIZE);			
			
			ShapeDrawable BackDrawable = new ShapeDrawable(new PathShape(background, SIZE, SIZE));
			BackDrawable.getPaint().setColor(StringData.getBackgroundColor());
	
			laers = new Drawable[]{
								BaseDrawable
								,SubDrawable
								,TodayDrawable
								,BackDrawable
			};
		}else{
			laers = new Drawable[] {
								BaseDrawable
								,SubDrawable
			};			
		}
		
		LayerDrawable layerDrawable = new LayerDrawable(laers);
		layerDrawable.setDither(true); 

		
		return layerDrawable;
	}
	
	/**
	 * A ShapeDrawable with no shape outlines its own bounds, drawn here on top of temp. The width
	 * is converted from dp. Widths above 1 draw white; 1 or less draws the background colour. For
	 * example, width 3 at density 2 gives a 6 px white outline.
	 */
	public static Drawable makeSelectStroke(Drawable temp,int width){
		ShapeDrawable shape = new ShapeDrawable();

		shape.getPaint().setStyle(Paint.Style.STROKE);
		float dp = ChangeData.pxFromDp(width);
		shape.getPaint().setStrokeWidth(dp);
		if(width>1)
			shape.getPaint().setColor(Color.WHITE);
		else
			shape.getPaint().setColor(StringData.getBackgroundColor());


		Drawable[] laers = {temp
				, shape
		};	
		LayerDrawable layerDrawable = new LayerDrawable(laers);

		return layerDrawable;
	}
	
	/**
	 * Lays a background-coloured fill at alpha 210 of 255 over back, so the colours underneath
	 * show only faintly.
	 */
	public static Drawable makeInactiveBack(Drawable back){
		ShapeDrawable shape = new ShapeDrawable();

		shape.getPaint().setStyle(Paint.Style.FILL);
		shape.getPaint().setColor(StringData.getBackgroundColor());
		// Must follow setColor, because setColor replaces the paint's alpha with the colour's own
		// alpha.
		shape.getPaint().setAlpha(210);

		Drawable[] laers = {back
				, shape
		};	
		LayerDrawable layerDrawable = new LayerDrawable(laers);

		return layerDrawable;
	}
}
