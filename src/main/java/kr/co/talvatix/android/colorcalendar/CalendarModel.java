package kr.co.talvatix.android.colorcalendar;

import com.google.api.services.calendar.model.Calendar;
import com.google.api.services.calendar.model.CalendarListEntry;
import com.google.api.services.calendar.model.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user's Google calendars and the events of the main one, the calendar the app syncs with.
 */
class CalendarModel {
	/** Summary of the calendar that AsyncLoadCalendars creates for the app. */
	static final String COLOR_CALENDAR = "ColorCalendar@maker.example";

	private final List<CalendarListEntry> calendars = new ArrayList<CalendarListEntry>();
	private final List<EventInfo> events = new ArrayList<EventInfo>();
	private CalendarListEntry main;

	/** Replaces the calendar list; a null list (no calendars) leaves it empty. */
	void reset(List<CalendarListEntry> items) {
		calendars.clear();
		main = null;
		if (items != null) {
			calendars.addAll(items);
		}
	}

	int size() {
		return calendars.size();
	}

	/** Makes the most recently added calendar the main one. */
	void setMain() {
		main = calendars.get(calendars.size() - 1);
	}

	/** Whether the app's own calendar is in the list; when it is, it becomes the main one. */
	boolean hasColorCalendar() {
		for (CalendarListEntry entry : calendars) {
			if (COLOR_CALENDAR.equals(entry.getSummary())) {
				main = entry;
				return true;
			}
		}
		return false;
	}

	/** Adds a calendar just created on the server to the list. */
	void setCalendar(Calendar calendar) {
		calendars.add(new CalendarListEntry().setId(calendar.getId()).setSummary(calendar.getSummary()));
	}

	String getCalendarId() {
		return main.getId();
	}

	void resetEvent(List<Event> items) {
		events.clear();
		for (Event event : items) {
			events.add(new EventInfo(event));
		}
	}

	EventInfo[] toSortedArray() {
		List<EventInfo> sorted = new ArrayList<EventInfo>(events);
		Collections.sort(sorted);
		return sorted.toArray(new EventInfo[sorted.size()]);
	}
}
