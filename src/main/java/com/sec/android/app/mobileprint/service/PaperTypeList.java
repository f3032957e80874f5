/*
 * Ordered list of paper type names that can be sent as a Parcelable. Each name is wrapped in a
 * PaperType, which parcels itself as a single string, while writeList and readList move the whole
 * list element by element. A position in the list serves as the index, and getPaperName returns
 * null for any position outside it.
 */
package com.sec.android.app.mobileprint.service;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

public class PaperTypeList implements Parcelable {

	public static final String TAG = "PaperTypeList";

	private ArrayList<PaperType> mPaperTypes;

	public PaperTypeList() {
		mPaperTypes = new ArrayList<PaperType>();
	}

	private PaperTypeList(Parcel in) {
		mPaperTypes = new ArrayList<PaperType>();
		// PaperType's class loader lets readList find PaperType.CREATOR for each written element.
		in.readList(mPaperTypes, PaperType.class.getClassLoader());
	}

	/**
	 * A null name is rejected with false; duplicate names are accepted.
	 */
	public boolean addPaper(String name) {
		if (name == null) {
			Log.e(TAG, "paper name is null");
			return false;
		}
		return mPaperTypes.add(new PaperType(name));
	}

	/**
	 * Returns a new list in list order, so changes to it do not affect this object.
	 */
	public ArrayList<String> getPaperNameList() {
		ArrayList<String> paperNames = new ArrayList<String>();
		for (int i = 0; i < mPaperTypes.size(); i++) {
			paperNames.add(mPaperTypes.get(i).mName);
		}
		return paperNames;
	}

	public String getPaperName(int position) {
		// For example, on an empty list position 0 yields null.
		return ((position < 0) || (position >= mPaperTypes.size())) ? null
				: mPaperTypes.get(position).mName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(mPaperTypes);
	}

	public static final Parcelable.Creator<PaperTypeList> CREATOR = new Parcelable.Creator<PaperTypeList>() {
		@Override
		public PaperTypeList createFromParcel(Parcel in) {
			return new PaperTypeList(in);
		}

		@Override
		public PaperTypeList[] newArray(int size) {
			return new PaperTypeList[size];
		}
	};

	@Override
	public String toString() {
		return "PaperTypeList [" + mPaperTypes + "]";
	}

	public static class PaperType implements Parcelable {
		public String mName;

		public PaperType(String name) {
			mName = name;
		}

		private PaperType(Parcel in) {
			// Reads the single string that writeToParcel writes.
			mName = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(mName);
		}

		public static final Parcelable.Creator<PaperType> CREATOR = new Parcelable.Creator<PaperType>() {
			@Override
			public PaperType createFromParcel(Parcel in) {
				return new PaperType(in);
			}

			@Override
			public PaperType[] newArray(int size) {
				return new PaperType[size];
			}
		};

		@Override
		public String toString() {
			return "[" + mName + "]";
		}
	}
}
