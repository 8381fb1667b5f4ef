/*
 * Counts recorded emotions over the week, month or year that contains nowDate and hands the five
 * totals to a GraphView. onCreateView finds the labels and arrow buttons, lays them out for the
 * current view type, computes the first totals and draws. After that, arrow clicks and vertical
 * flings ask the shared DataStand for the neighbouring date and pass it to refreshDate, which
 * stores it as the selected date, recounts and redraws. The view type is read from DataStand on
 * every count, so changeMode must be called after the type changes to move the arrows and the bold
 * label.
 */
package kr.co.talvatix.android.colorcalendar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.Calendar;
import java.util.GregorianCalendar;

import kr.co.talvatix.android.colorcalendar.component.CustomTextView;
import kr.co.talvatix.android.colorcalendar.method.ChangeData;

/**
 * 선택한 기간(주, 월, 년)의 감정 통계를 그래프로 보여주는 Fragment입니다.
 */
public class StatsFragment extends Fragment {
	private static final String TAG = "ColorCalendar";

	/**
	 * Shared store for the records, the view type and the selected date; this fragment both reads
	 * from it and writes to it.
	 */
	private DataStand MainData = DataStand.getInstance();

	/**
	 * One counter per emotion index: a record adds one to its BaseEmotion slot, and one more to
	 * its SubEmotion slot when it is coloured as Multiple.
	 */
	float[] values = new float[5];
	private GraphView graph;
	FrameLayout layout_graph;
	GestureDetector gd;
	int mPosition;

	private ImageButton leftArrow, rightArrow;
	private RelativeLayout yearLayout, monthLayout, weekLayout;
	private CustomTextView yearText, weekText, weekTextSub, monthText;

	private Calendar nowDate;
	int nowViewType;

	/**
	 * Takes the date whose period is shown first; the view type is copied from DataStand at
	 * construction.
	 */
	public StatsFragment(Calendar date) {
		nowDate = date;
		nowViewType = MainData.getViewType();
	}

	public Calendar getNowDate() {
		return nowDate;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The position comes from the arguments when they exist, otherwise it is 500;
		// onSaveInstanceState writes it back under the same key.
		mPosition = getArguments() != null ? getArguments().getInt("Position")
				: 500;
	}

	/**
	 * Updates the date labels and refills values for the current period; it needs the labels and
	 * graph that onCreateView creates.
	 */
	private void calcStats() {
		yearText.setText(Integer.toString(nowDate.get(Calendar.YEAR)));
		if (monthText != null) {
			monthText.setText(StringData.Month[nowDate.get(Calendar.MONTH)]);
		}
		if (weekText != null) {
			weekText.setText(Integer.toString(nowDate
					.get(Calendar.WEEK_OF_MONTH)));
			weekTextSub.setText(StringData.Week[nowDate
					.get(Calendar.WEEK_OF_MONTH)]);
		}
		// The counters must be cleared first because values persists from one refresh to the next.
		for (int i = 0; i < values.length; i++)
			values[i] = 0;
		// Becomes true once any day in the period has a record, and decides between the real
		// totals and the placeholder.
		boolean hasdate = false;
		switch (MainData.getViewType()) {
		case DataStand.WEEK_TYPE:
			int tyear = nowDate.get(Calendar.YEAR);
			int tmonth = nowDate.get(Calendar.MONTH);
			int tday = nowDate.get(Calendar.DATE);
			// start is the day before the first counted day, because the loop increments before
			// each lookup. With the 10th, DAY_OF_WEEK 4 and First_day_of_week 1, start is 7 and
			// days 8 to 14 are counted, as in the week view.
			int start = tday - ((nowDate.get(Calendar.DAY_OF_WEEK) + 6 - DataStand.First_day_of_week) % 7 + 1);
			int maxday = 0;
			// A negative start means the week begins in the previous month, and January rolls back
			// to December of the prior year. With start -2 and a 31-day previous month, tday
			// becomes 29, and the loop counts days 30 and 31, then day 1 onward of the following
			// month.
			if (start < 0) {
				tmonth--;
				if (tmonth < 0) {
					tyear--;
					tmonth = 11;
				}
				Calendar temp = new GregorianCalendar(tyear, tmonth, 1);
				maxday = temp.getActualMaximum(Calendar.DATE);
				tday = maxday + start;
			} else {
				tday = start;
				maxday = nowDate.getActualMaximum(Calendar.DATE);
			}
			// Walks seven consecutive days, moving to the next month (and to the next year after
			// December) once tday passes maxday. Each key is the year, a two-digit month and a
			// two-digit day, so year 2014, month index 2, day 5 gives "20140305".
			for (int i = 0; i < 7; i++) {
				tday++;
				if (tday > maxday) {
					if (tmonth == 11) {
						tmonth = 0;
						tyear++;
					} else
						tmonth++;
					tday = 1;
				}
				String wkey = Integer.toString(tyear);
				if (tmonth + 1 < 10) {
					wkey += "0";
				}
				wkey += Integer.toString(tmonth + 1);
				if (tday < 10) {
					wkey += "0";
				}
				wkey += Integer.toString(tday);
				CalendarData info = MainData.getRecordDate(wkey);
				if (info != null) {
					values[info.BaseEmotion]++;
					if (info.ColoringType == CalendarData.Multiple) {
						values[info.SubEmotion]++;
					}
					hasdate = true;
				}
			}
			break;
		case DataStand.MONTH_TYPE:
			// The prefix is the first six characters of the date string; each day up to the
			// month's actual length gets a two-digit suffix, so day 5 adds "05" and day 12 adds
			// "12".
			String key = ChangeData.dateToString(nowDate).substring(0, 6);
			String real_key;
			int lastday = nowDate.getActualMaximum(Calendar.DATE);
			for (int i = 1; i <= lastday; i++) {
				if (i / 10 < 1) {
					real_key = key + "0" + Integer.toString(i);
				} else
					real_key = key + Integer.toString(i);
				CalendarData info = MainData.getRecordDate(real_key);
				if (info != null) {
					values[info.BaseEmotion]++;
					if (info.ColoringType == CalendarData.Multiple) {
						values[info.SubEmotion]++;
					}
					hasdate = true;
				}
			}
			break;
		case DataStand.YEAR_TYPE:
			// Builds a year prefix plus a two-digit month, then replaces the last two characters
			// with each day from 01 to 31 for every month.
			String yKey = ChangeData.dateToString(nowDate).substring(0, 4);
			String real_ykey;
			for (int i = 1; i <= 12; i++) {
				if (i / 10 < 1) {
					real_ykey = yKey + "0" + Integer.toString(i);
				} else
					real_ykey = yKey + Integer.toString(i);
				for (int j = 1; j <= 31; j++) {
					if (j / 10 < 1) {
						real_ykey = real_ykey.substring(0, 6) + "0" + Integer.toString(j);
					} else {
						real_ykey = real_ykey.substring(0, 6) + Integer.toString(j);
					}
					CalendarData info = MainData.getRecordDate(real_ykey);
					if (info != null) {
						values[info.BaseEmotion]++;
						if (info.ColoringType == CalendarData.Multiple) {
							values[info.SubEmotion]++;
						}
						hasdate = true;
					}
				}
			}
			break;
		}

		// With no records, a one-element array holding 1 is passed instead of five zeros, so the
		// graph receives a single nonzero value.
		if (hasdate)
			graph.setData(values);
		else {
			float[] temp = { 1 };
			graph.setData(temp);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.stats_graph_fragment, container,
				false);
		leftArrow = (ImageButton) v.findViewById(R.id.set_before);
		rightArrow = (ImageButton) v.findViewById(R.id.set_after);

		yearLayout = (RelativeLayout) v.findViewById(R.id.yearLayout);
		monthLayout = (RelativeLayout) v.findViewById(R.id.monthLayout);
		weekLayout = (RelativeLayout) v.findViewById(R.id.weekLayout);

		// Vertical flings page through periods; the touch listener at the end of this method feeds
		// every touch on the root view to this detector.
		gd = new GestureDetector(getActivity(),
				new GestureDetector.SimpleOnGestureListener() {
					final int SWIPE_MIN_DISTANCE = 120;
					final int SWIPE_MAX_OFF_PATH = 250;
					final int SWIPE_THRESHOLD_VELOCITY = 200;

					@Override
					public boolean onDown(MotionEvent e) {
						return true;
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// A fling that drifts more than 250 px sideways is ignored; otherwise it
						// must travel over 120 px vertically at more than 200 px per second.
						if (Math.abs(e1.getX() - e2.getX()) > SWIPE_MAX_OFF_PATH)
							return false;
						// upward swipe shows the next period, downward the previous one
						if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
								&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
							refreshDate(MainData.getNextDate());
						} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
								&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
							refreshDate(MainData.getBeforeDate());
						}
						return super.onFling(e1, e2, velocityX, velocityY);
					}
				});
		yearText = (CustomTextView) v
				.findViewById(R.id.string_year);
		monthText = (CustomTextView) v
				.findViewById(R.id.string_month);
		weekText = (CustomTextView) v
				.findViewById(R.id.string_week);
		weekTextSub = (CustomTextView) v
				.findViewById(R.id.string_sub);
		layout_graph = (FrameLayout) v.findViewById(R.id.pieChart);
		// graph must exist before calcStats passes it the counts; it is added to the container
		// only after its first data is set.
		graph = new GraphView(getActivity());
		// Moves the arrows into the right label row before the first count.
		setDateTextStatus();
		calcStats();
		layout_graph.addView(graph);
		graph.callDraw();

		leftArrow = (ImageButton) v.findViewById(R.id.set_before);
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshDate(MainData.getBeforeDate());
			}
		});
		rightArrow = (ImageButton) v.findViewById(R.id.set_after);
		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshDate(MainData.getNextDate());
			}
		});
		v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gd.onTouchEvent(event);
            }
        });
		return v;
	}

	/**
	 * Makes date both the shown date and the shared selected date, then recounts and redraws. Both
	 * arrows, both fling directions and changeMode end up here.
	 */
	public void refreshDate(Calendar date) {
		nowDate = date;
		MainData.setSelectedDate(nowDate);

		calcStats();
		graph.callDraw();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstatnaceState) {
		super.onSaveInstanceState(savedInstatnaceState);
		savedInstatnaceState.putInt("Position", mPosition);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Call this after the view type changes: it moves the arrows and the bold label for the new
	 * type, then recounts for DataStand's selected date.
	 */
	public void changeMode() {
		setDateTextStatus();
		refreshDate(MainData.getSelectedDate());
	}

	private void setDateTextStatus() {
		// Each arrow is removed from all three rows first, because a view can have only one parent
		// and the addView calls below would fail while it is still attached elsewhere.
		yearLayout.removeView(leftArrow);
		yearLayout.removeView(rightArrow);
		weekLayout.removeView(leftArrow);
		weekLayout.removeView(rightArrow);
		monthLayout.removeView(leftArrow);
		monthLayout.removeView(rightArrow);

		// All labels go back to regular weight and all rows are hidden, so only the current type's
		// row gets the bold label and the arrows.
		weekText.setRegularInit();
		weekTextSub.setRegularInit();
		monthText.setRegularInit();
		yearText.setRegularInit();

		monthLayout.setVisibility(View.INVISIBLE);
		weekLayout.setVisibility(View.INVISIBLE);
		yearLayout.setVisibility(View.INVISIBLE);

		switch (MainData.getViewType()) {
		// Week mode shows all three rows, month mode shows the year and month rows, and year mode
		// shows the year row alone.
		case DataStand.WEEK_TYPE:
			weekLayout.addView(leftArrow);
			weekLayout.addView(rightArrow);
			weekText.setBoldSelect();
			weekTextSub.setBoldSelect();
			yearLayout.setVisibility(View.VISIBLE);
			weekLayout.setVisibility(View.VISIBLE);
			monthLayout.setVisibility(View.VISIBLE);
			break;
		case DataStand.MONTH_TYPE:
			monthLayout.addView(leftArrow);
			monthLayout.addView(rightArrow);
			monthText.setBoldSelect();
			yearLayout.setVisibility(View.VISIBLE);
			monthLayout.setVisibility(View.VISIBLE);
			break;
		case DataStand.YEAR_TYPE:
			yearLayout.addView(leftArrow);
			yearLayout.addView(rightArrow);
			yearText.setBoldSelect();
			yearLayout.setVisibility(View.VISIBLE);
			break;
		}
	}
}
