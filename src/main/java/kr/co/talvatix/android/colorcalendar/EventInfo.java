/*
 * Holds the parts of a server calendar event the app uses: id, summary, all-day start date, update
 * time and three emotion values from shared extended properties. update fills these from an API
 * Event and uses defaults for missing properties. Instances sort by start date, and clone returns
 * a shallow copy that shares the DateTime objects.
 */
package kr.co.talvatix.android.colorcalendar;

import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Event;
import com.google.common.base.MoreObjects;

public class EventInfo implements Comparable<EventInfo>, Cloneable {

	/** Subset of Calendar API Http Event GET request. */
	static final String FEED_FIELDS = "items(id,summary,start,updated,extendedProperties/shared)";

	/** Subset of Calendar API Http Event GET one request. */
	static final String FIELDS = "id,summary,start,updated,extendedProperties/shared";

	/** Event id. */
	String id;

	/** Event summary . */
	String summary;

	/** Event start time. */
	DateTime startTime;

	/** Event update time. */
	DateTime update;

	String emotionType;
	String mainEmotion;
	String subEmotion;
	String status;

	EventInfo(String id, String summary) {
		this.id = id;
		this.summary = summary;
	}

	EventInfo(Event event) {
		update(event);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(EventInfo.class).add("id", id)
				.add("summary", summary).add("startTime", startTime)
				.toString();
	}

	@Override
	public int compareTo(EventInfo comp) {
		// Compares RFC 3339 strings. For all-day dates written year-month-day, string order
		// matches date order. startTime must be set, and the two-argument constructor leaves it
		// null.
		return startTime.toStringRfc3339().compareTo(
				comp.startTime.toStringRfc3339());
	}

	@Override
	public EventInfo clone() {
		try {
			return (EventInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	void update(Event event) {
		id = event.getId();
		summary = event.getSummary();
		// Only the all-day date is read, so startTime holds a date without a time.
		startTime = event.getStart().getDate();
		update = event.getUpdated();
		// These defaults remain for any key that the event's shared properties lack, or for all
		// three when there are no shared properties at all.
		emotionType = "single";
		subEmotion = "0";
		mainEmotion = "0";
		if (event.getExtendedProperties() != null
				&& event.getExtendedProperties().getShared() != null) {
			if (event.getExtendedProperties().getShared().containsKey("emotionType"))
				emotionType = event.getExtendedProperties().getShared().get("emotionType");
			if (event.getExtendedProperties().getShared().containsKey("mainEmotion"))
				mainEmotion = event.getExtendedProperties().getShared().get("mainEmotion");
			if (event.getExtendedProperties().getShared().containsKey("subEmotion"))
				subEmotion = event.getExtendedProperties().getShared().get("subEmotion");
		}
	}
}
