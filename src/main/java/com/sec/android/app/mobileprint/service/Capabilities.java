/*
 * Holds what a printer reports it can do: a color mode, a duplex mode, indexes of paper sizes and
 * paper types, language strings and a PDF flag. It travels across a Binder boundary as a
 * Parcelable. The setters and add methods check their argument; when it is out of range or null
 * they log and return without changing anything. writeToParcel and the Parcel constructor must
 * handle the fields in exactly the same order, and CREATOR is how the Binder code rebuilds an
 * instance.
 */
package com.sec.android.app.mobileprint.service;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

public class Capabilities implements Parcelable {

	public static final String TAG = "Capabilities";

	private int mColorType;
	private int mDuplexType;
	private ArrayList<Integer> mPaperSizes;
	private ArrayList<Integer> mPaperTypes;
	private ArrayList<String> mLanguages;
	private boolean mPdfSupported;

	/**
	 * Defaults are color type 1, duplex 0, three empty lists and PDF off, so an object that is
	 * never filled still parcels with these values.
	 */
	public Capabilities() {
		mColorType = 1;
		mDuplexType = 0;
		mPaperSizes = new ArrayList<Integer>();
		mPaperTypes = new ArrayList<Integer>();
		mLanguages = new ArrayList<String>();
		mPdfSupported = false;
	}

	private Capabilities(Parcel in) {
		mColorType = in.readInt();
		mDuplexType = in.readInt();
		mPaperSizes = new ArrayList<Integer>();
		// readList fills the list created just above, matching writeList in writeToParcel. The
		// class loader is passed so the boxed Integer elements can be read.
		in.readList(mPaperSizes, Integer.class.getClassLoader());
		mPaperTypes = new ArrayList<Integer>();
		in.readList(mPaperTypes, Integer.class.getClassLoader());
		mLanguages = new ArrayList<String>();
		in.readStringList(mLanguages);
		// The boolean travels as an int, written as 1 or 0 by writeToParcel, so any value other
		// than 1 reads back as false.
		mPdfSupported = in.readInt() == 1;
	}

	public int getColorType() {
		return mColorType;
	}

	public void setColorType(int colorType) {
		// Only 0 and 1 are accepted; for example, 2 is logged and the previous value is kept.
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
		// Accepts 0 through 3; -1 or 4 is logged and the old value stays.
		if (duplexType < 0 || duplexType > 3) {
			Log.e(TAG, "invalid duplexType : " + duplexType);
			return;
		}
		mDuplexType = duplexType;
	}

	public void addAvaliablePaperSize(int paperSizeIndex) {
		// Negative indexes are rejected, but duplicates are not checked, so the same index can be
		// added twice.
		if (paperSizeIndex < 0) {
			Log.e(TAG, "invalid paperSizeIndex : " + paperSizeIndex);
			return;
		}
		mPaperSizes.add(paperSizeIndex);
	}

	/**
	 * Returns the internal list itself, so changes made through it show up in this object and in
	 * what writeToParcel sends.
	 */
	public ArrayList<Integer> getAvailablePaperSizes() {
		return mPaperSizes;
	}

	public void addAvaliablePaperType(int paperTypeIndex) {
		if (paperTypeIndex < 0) {
			Log.e(TAG, "invalid paperTypeIndex : " + paperTypeIndex);
			return;
		}
		mPaperTypes.add(paperTypeIndex);
	}

	public ArrayList<Integer> getAvailablePaperTypes() {
		return mPaperTypes;
	}

	public void addAvaliableLanguage(String language) {
		if (language == null) {
			Log.e(TAG, "language is null");
			return;
		}
		mLanguages.add(language);
	}

	public ArrayList<String> getAvailableLanguages() {
		return mLanguages;
	}

	public boolean isPdfSupported() {
		return mPdfSupported;
	}

	public void setPdfSupported(boolean pdfSupported) {
		mPdfSupported = pdfSupported;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mColorType);
		dest.writeInt(mDuplexType);
		dest.writeList(mPaperSizes);
		dest.writeList(mPaperTypes);
		dest.writeStringList(mLanguages);
		dest.writeInt(mPdfSupported ? 1 : 0);
	}

	public static final Parcelable.Creator<Capabilities> CREATOR = new Parcelable.Creator<Capabilities>() {
		@Override
		public Capabilities createFromParcel(Parcel in) {
			return new Capabilities(in);
		}

		@Override
		public Capabilities[] newArray(int size) {
			return new Capabilities[size];
		}
	};

	@Override
	public String toString() {
		return "Capabilities [ColorType=" + mColorType + ", DuplexType="
				+ mDuplexType + ", PaperSizes=" + mPaperSizes
				+ ", PaperTypes=" + mPaperTypes + ", Languages="
				+ mLanguages + ", PdfSupported=" + mPdfSupported + "]";
	}
}
