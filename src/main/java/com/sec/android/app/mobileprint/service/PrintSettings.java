/*
 * Collects the options of one print job and sends them as a Parcelable: copies, paper size and
 * type indexes, orientation, color, duplex, languages, the content strings to print, margin,
 * scale, align and a start/end range. Some setters (copies, color, duplex, range) validate their
 * input and keep the old value when it is bad. The index, orientation, margin, scale and align
 * setters store any value. addContent and removeAllContent keep the range in step with the content
 * list, and writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.sec.android.app.mobileprint.service;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

public class PrintSettings implements Parcelable {

	public static final String TAG = "PrintSettings";

	private int mCopies;
	private int mPaperSize;
	private int mPaperType;
	private int mOrientationType;
	private int mColorType;
	private int mDuplexType;
	private ArrayList<String> mLanguageList;
	private ArrayList<String> mContentList;

	private int mMargin;
	private int mScale;
	private int mAlign;
	private int mRangeStart;
	private int mRangeEnd;

	/**
	 * Defaults are one copy, paper indexes 0, color 1, duplex 0 and margin 50. The range -1..-1 is
	 * what addContent treats as "no content yet".
	 */
	public PrintSettings() {
		mCopies = 1;
		mPaperSize = 0;
		mPaperType = 0;
		mOrientationType = 0;
		mColorType = 1;
		mDuplexType = 0;
		mLanguageList = new ArrayList<String>();
		mContentList = new ArrayList<String>();

		mMargin = 50;
		mScale = 0;
		mAlign = 0;
		mRangeStart = -1;
		mRangeEnd = -1;
	}

	private PrintSettings(Parcel in) {
		mCopies = in.readInt();
		mPaperSize = in.readInt();
		mPaperType = in.readInt();
		mOrientationType = in.readInt();
		mColorType = in.readInt();
		mDuplexType = in.readInt();
		mLanguageList = new ArrayList<String>();
		in.readStringList(mLanguageList);
		mContentList = new ArrayList<String>();
		in.readStringList(mContentList);

		mMargin = in.readInt();
		mScale = in.readInt();
		mAlign = in.readInt();
		mRangeStart = in.readInt();
		mRangeEnd = in.readInt();
	}

	public int getCopies() {
		return mCopies;
	}

	public void setCopies(int copies) {
		// Accepts 1 to 999; 0 or 1000 is logged and the count stays as it was.
		if (copies < 1 || copies > 999) {
			Log.e(TAG, "invalid number of copies : " + copies);
			return;
		}
		mCopies = copies;
	}

	public int getPaperSize() {
		return mPaperSize;
	}

	/**
	 * Stored without any check against a list of sizes.
	 */
	public void setPaperSize(int index) {
		mPaperSize = index;
	}

	public int getPaperType() {
		return mPaperType;
	}

	public void setPaperType(int index) {
		mPaperType = index;
	}

	public int getOrientationType() {
		// The raw value can be anything setOrientationType stored. For example, 3 gives 1, 4 gives
		// 2, and -3 gives 1, because -3 % 2 is -1 in Java.
		switch (mOrientationType) {
		case 0:
		case 1:
		case 2:
			return mOrientationType;
		default:
			// other values map to 2 when even, 1 when odd
			return (mOrientationType % 2 == 0) ? 2 : 1;
		}
	}
	public int getOrientationTypeForUI() {
		// Differs from getOrientationType for other values: 3 gives 0 here but 1 there.
		switch (mOrientationType) {
		case 1:
		case 2:
			return mOrientationType;
		default:
			return 0;
		}
	}

	public void setOrientationType(int type) {
		// Stores any int unchecked; the two getters above map it when reading.
		mOrientationType = type;
	}

	public int getColorType() {
		return mColorType;
	}

	public void setColorType(int colorType) {
		if (colorType < 0 || colorType > 1) {
			Log.e(TAG, "invalid colorType : " + colorType);
			return;
		}
		mColorType = colorType;
	}

	public int getDuplexType() {
		return mDuplexType;
	}

	public void setDuplexType(int duplexType) {
		if (duplexType < 0 || duplexType > 3) {
			Log.e(TAG, "invalid duplexType : " + duplexType);
			return;
		}
		mDuplexType = duplexType;
	}

	/**
	 * Returns the internal list, so additions through it bypass addLanguage's null check.
	 */
	public ArrayList<String> getLanguageList() {
		return mLanguageList;
	}

	public void addLanguage(String language) {
		if (language == null) {
			Log.e(TAG, "language is null");
			return;
		}
		mLanguageList.add(language);
	}
	
	public void removeAllLanguage() {
		mLanguageList.clear();
	}

	public ArrayList<String> getContentList() {
		return mContentList;
	}

	public void addContent(String content) {
		if (content == null) {
			Log.e(TAG, "filepath is null");
			return;
		}

		// The first content added opens the range at index 0.
		if (mRangeStart == -1) {
			mRangeStart = 0;
		}
		// The end follows the last index only while it still equals it. From an empty list, end -1
		// equals size-1 (-1), so end becomes 0 as the item lands at index 0; on the next add, end
		// 0 equals 0 and becomes 1. After setRange(0, 0) on three items, end 0 is not 2, so later
		// adds leave it at 0.
		if (mRangeEnd == (mContentList.size() - 1)) {
			mRangeEnd++;
		}
		mContentList.add(content);
	}

	public void removeAllContent() {
		mContentList.clear();

		// Resetting to -1 makes the next addContent restart the range at 0 and follow the list
		// again.
		mRangeStart = -1;
		mRangeEnd = -1;
	}

	public int getMargin() {
		return mMargin;
	}

	public void setMargin(int margin) {
		mMargin = margin;
	}

	public int getScale() {
		return mScale;
	}

	public void setScale(int scale) {
		mScale = scale;
	}

	public int getAlign() {
		return mAlign;
	}

	public void setAlign(int align) {
		mAlign = align;
	}

	public int getRangeStart() {
		return mRangeStart;
	}

	public int getRangeEnd() {
		return mRangeEnd;
	}

	public void setRange(int start, int end) {
		// Requires start >= 0 and end >= start, so (2, 1) is rejected and (0, 0) accepted. The end
		// is not compared with the content count.
		if (start < 0 || end < start) {
			Log.e(TAG, "invalid range : " + start + " ~ " + end);
			return;
		}
		mRangeStart = start;
		mRangeEnd = end;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mCopies);
		dest.writeInt(mPaperSize);
		dest.writeInt(mPaperType);
		dest.writeInt(mOrientationType);
		dest.writeInt(mColorType);
		dest.writeInt(mDuplexType);
		dest.writeStringList(mLanguageList);
		dest.writeStringList(mContentList);

		dest.writeInt(mMargin);
		dest.writeInt(mScale);
		dest.writeInt(mAlign);
		dest.writeInt(mRangeStart);
		dest.writeInt(mRangeEnd);
	}

	public static final Parcelable.Creator<PrintSettings> CREATOR = new Parcelable.Creator<PrintSettings>() {
		@Override
		public PrintSettings createFromParcel(Parcel in) {
			return new PrintSettings(in);
		}

		@Override
		public PrintSettings[] newArray(int size) {
			return new PrintSettings[size];
		}
	};

	@Override
	public String toString() {
		return "PrintSettings [Copies=" + mCopies + ", PaperSize=" + mPaperSize
				+ ", PaperType=" + mPaperType + ", OrientationType="
				+ mOrientationType + ", ColorType=" + mColorType
				+ ", DuplexType=" + mDuplexType + ", mLanguageList="
				+ mLanguageList + ", ContentList=" + mContentList + ", Margin="
				+ mMargin + ", Scale=" + mScale + ", Align=" + mAlign
				+ ", RangeStart=" + mRangeStart + ", RangeEnd=" + mRangeEnd
				+ "]";
	}
}
