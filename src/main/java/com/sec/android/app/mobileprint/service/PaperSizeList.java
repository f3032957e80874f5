/*
 * Ordered list of named paper sizes, each a name with an integer width and height, that can be
 * sent as a Parcelable. A position in the list is the index callers use. The per-position getters
 * return null or 0 instead of throwing when the position is out of range. PaperSize is itself
 * Parcelable, and writeList and readList move the list element by element through it.
 */
package com.sec.android.app.mobileprint.service;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

public class PaperSizeList implements Parcelable {

	public static final String TAG = "PaperSizeList";

	private ArrayList<PaperSize> mPaperSizes;

	public PaperSizeList() {
		mPaperSizes = new ArrayList<PaperSize>();
	}

	private PaperSizeList(Parcel in) {
		mPaperSizes = new ArrayList<PaperSize>();
		// PaperSize's class loader is passed so readList can find PaperSize.CREATOR for each
		// element that writeList wrote.
		in.readList(mPaperSizes, PaperSize.class.getClassLoader());
	}

	/**
	 * Only the name is checked; width and height are stored as given, including zero or negative.
	 * Returns false for a null name and otherwise the result of ArrayList.add.
	 */
	public boolean addPaper(String name, int width, int height) {
		if (name == null) {
			Log.e(TAG, "paper name is null");
			return false;
		}
		return mPaperSizes.add(new PaperSize(name, width, height));
	}

	/**
	 * Builds a new list of names in list order, so editing the result does not change this object.
	 */
	public ArrayList<String> getPaperNameList() {
		ArrayList<String> paperNames = new ArrayList<String>();
		for (int i = 0; i < mPaperSizes.size(); i++) {
			paperNames.add(mPaperSizes.get(i).mName);
		}
		return paperNames;
	}

	/**
	 * For example, with two entries, position 2 or -1 yields null.
	 */
	public String getPaperName(int position) {
		return ((position < 0) || (position >= mPaperSizes.size())) ? null
				: mPaperSizes.get(position).mName;
	}

	public int getPaperWidth(int position) {
		// Returns 0 for an out-of-range position, so a 0 result cannot tell an entry of width 0
		// from a missing entry.
		return ((position < 0) || (position >= mPaperSizes.size())) ? 0
				: mPaperSizes.get(position).mWidth;
	}

	public int getPaperHeight(int position) {
		return ((position < 0) || (position >= mPaperSizes.size())) ? 0
				: mPaperSizes.get(position).mHeight;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(mPaperSizes);
	}

	public static final Parcelable.Creator<PaperSizeList> CREATOR = new Parcelable.Creator<PaperSizeList>() {
		@Override
		public PaperSizeList createFromParcel(Parcel in) {
			return new PaperSizeList(in);
		}

		@Override
		public PaperSizeList[] newArray(int size) {
			return new PaperSizeList[size];
		}
	};

	@Override
	public String toString() {
		return "PaperSizeList [" + mPaperSizes + "]";
	}

	public static class PaperSize implements Parcelable {
		/**
		 * Public fields that the list's getters read directly.
		 */
		public String mName;
		public int mWidth;
		public int mHeight;

		public PaperSize(String name, int width, int height) {
			mName = name;
			mWidth = width;
			mHeight = height;
		}

		private PaperSize(Parcel in) {
			// Reads name, width and height, the same order writeToParcel below writes them.
			mName = in.readString();
			mWidth = in.readInt();
			mHeight = in.readInt();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(mName);
			dest.writeInt(mWidth);
			dest.writeInt(mHeight);
		}

		public static final Parcelable.Creator<PaperSize> CREATOR = new Parcelable.Creator<PaperSize>() {
			@Override
			public PaperSize createFromParcel(Parcel in) {
				return new PaperSize(in);
			}

			@Override
			public PaperSize[] newArray(int size) {
				return new PaperSize[size];
			}
		};

		@Override
		public String toString() {
			return "[" + mName + ":" + mWidth + "x" + mHeight + "]";
		}
	}
}
