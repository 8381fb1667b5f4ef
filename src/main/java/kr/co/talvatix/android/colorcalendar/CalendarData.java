/*
 * Holds a coloring type (Single or Multiple), a base and a sub emotion, a memo and a delete flag,
 * and can be passed between components as a Parcelable.
 */
package kr.co.talvatix.android.colorcalendar;

import android.os.Parcel;
import android.os.Parcelable;

public class CalendarData implements Parcelable {
	static final int Single = 0;
	static final int Multiple = 1;

	public int ColoringType;
	public int BaseEmotion;
	public int SubEmotion;
    /**
     * Only the Parcel constructor sets this; the other two constructors leave it at 0.
     */
    public int delete = 0;

    public String memo;
	
	public CalendarData() {
		this.ColoringType = Single;
		this.BaseEmotion = 0;
		this.SubEmotion = 0;
		this.memo = null;
	}
	
	public CalendarData(int C_type, int B_Emotion, int S_emotion, String memo) {
		this.ColoringType = C_type;
		this.BaseEmotion = B_Emotion;
		this.SubEmotion = S_emotion;
		this.memo = memo;
	}

    /**
     * Fields are read in exactly the order writeToParcel writes them, with delete last; a change
     * to one side needs the same change to the other.
     */
    public CalendarData(Parcel in) {
        ColoringType = in.readInt();
        BaseEmotion = in.readInt();
        SubEmotion = in.readInt();
        memo = in.readString();
        delete = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ColoringType);
        dest.writeInt(BaseEmotion);
        dest.writeInt(SubEmotion);
        dest.writeString(memo);
        dest.writeInt(delete);
    }

    public static final Creator<CalendarData> CREATOR = new Creator<CalendarData>() {
        @Override
        public CalendarData createFromParcel(Parcel in) {
            return new CalendarData(in);
        }

        @Override
        public CalendarData[] newArray(int size) {
            return new CalendarData[size];
        }
    };
}
