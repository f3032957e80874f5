/*
 * Checks that PrintSettings, Capabilities, PaperSizeList and PaperTypeList survive being written
 * to and read from a Parcel, and that their setters reject bad values. roundTrip writes a value,
 * appends a marker, rewinds and reads it back through the creator; it then checks that the next
 * int is the marker, which proves the reader consumed exactly what the writer wrote. Each test
 * makes rejected and accepted calls in turn, then compares toString output or getters.
 */
package com.sec.android.app.mobileprint.service;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The parcels' round trips and the checks in their setters. */
@RunWith(RobolectricTestRunner.class)
public class ParcelsTest
{
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator)
    {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            // If createFromParcel reads more or less than writeToParcel wrote, the next int read
            // is not 0x5A5A.
            parcel.writeInt(0x5A5A);
            parcel.setDataPosition(0);
            T copy = creator.createFromParcel(parcel);
            assertEquals("all read back", 0x5A5A, parcel.readInt());
            return copy;
        } finally {
            // Recycled even when the assertion fails.
            parcel.recycle();
        }
    }

    @Test
    public void printSettings()
    {
        PrintSettings settings = new PrintSettings();
        settings.setCopies(0);
        settings.setCopies(1000);
        // 0 and 1000 are both refused, so copies keeps 1; 999 is accepted next.
        assertEquals(1, settings.getCopies());
        settings.setCopies(999);
        // Color 2 is refused and duplex 4 is refused, so the string below shows ColorType=1 and
        // DuplexType=2.
        settings.setColorType(2);
        settings.setDuplexType(4);
        settings.setDuplexType(2);
        settings.addContent("a.pdf");
        settings.addContent("b.pdf");
        // With two files, the range covers 0 to 1.
        assertEquals(0, settings.getRangeStart());
        assertEquals(1, settings.getRangeEnd());
        // A start after the end and a negative start are both refused.
        settings.setRange(1, 0);
        settings.setRange(-1, 1);
        assertEquals(0, settings.getRangeStart());
        settings.setRange(0, 0);
        settings.addContent("c.pdf");
        // An explicit range is not stretched when c.pdf is added, so the end stays 0.
        assertEquals(0, settings.getRangeEnd());
        settings.setOrientationType(4);
        // The getter does not return the stored field: with 4 refused it gives 2 and the UI value
        // is 0, and after 3 is stored it gives 1 while toString shows 3.
        assertEquals(2, settings.getOrientationType());
        assertEquals(0, settings.getOrientationTypeForUI());
        settings.setOrientationType(3);
        settings.addLanguage("PCL");
        settings.setMargin(10);
        settings.setScale(2);
        settings.setAlign(3);

        PrintSettings copy = roundTrip(settings, PrintSettings.CREATOR);
        assertEquals(settings.toString(), copy.toString());
        assertEquals("PrintSettings [Copies=999, PaperSize=0, PaperType=0, OrientationType=3, ColorType=1, "
            + "DuplexType=2, mLanguageList=[PCL], ContentList=[a.pdf, b.pdf, c.pdf], Margin=10, Scale=2, Align=3, "
            + "RangeStart=0, RangeEnd=0]", copy.toString());
        assertEquals(1, copy.getOrientationType());
        copy.removeAllContent();
        // Removing all content leaves a range start of -1.
        assertEquals(-1, copy.getRangeStart());
    }

    @Test
    public void capabilities()
    {
        Capabilities capabilities = new Capabilities();
        capabilities.setColorType(0);
        capabilities.setColorType(2);
        capabilities.setDuplexType(-1);
        capabilities.setDuplexType(4);
        // Color 0 is accepted and 2 is refused; duplex -1 and 4 are refused, so 0 remains until 3
        // is set.
        assertEquals(0, capabilities.getDuplexType());
        capabilities.setDuplexType(3);
        // The paper size -1 and the null language are left out, as the string below shows.
        capabilities.addAvaliablePaperSize(-1);
        capabilities.addAvaliablePaperSize(2);
        capabilities.addAvaliablePaperType(1);
        capabilities.addAvaliableLanguage(null);
        capabilities.addAvaliableLanguage("PCL");
        capabilities.setPdfSupported(true);

        assertEquals("Capabilities [ColorType=0, DuplexType=3, PaperSizes=[2], PaperTypes=[1], Languages=[PCL], "
            + "PdfSupported=true]", roundTrip(capabilities, Capabilities.CREATOR).toString());
    }

    @Test
    public void paperLists()
    {
        PaperSizeList sizes = new PaperSizeList();
        sizes.addPaper("A4", 2490, 3510);
        // The null name is skipped, so Letter becomes index 1, index 2 reads as width 0, and index
        // -1 as a null name.
        sizes.addPaper(null, 1, 1);
        sizes.addPaper("Letter", 2550, 3300);
        PaperSizeList sizesCopy = roundTrip(sizes, PaperSizeList.CREATOR);
        assertEquals(Arrays.asList("A4", "Letter"), sizesCopy.getPaperNameList());
        assertEquals(3300, sizesCopy.getPaperHeight(1));
        assertEquals(0, sizesCopy.getPaperWidth(2));
        assertEquals(null, sizesCopy.getPaperName(-1));

        PaperTypeList types = new PaperTypeList();
        types.addPaper("Auto");
        // The null type is skipped, so only two names remain and index 2 reads as null.
        types.addPaper(null);
        types.addPaper("Photo");
        PaperTypeList typesCopy = roundTrip(types, PaperTypeList.CREATOR);
        assertEquals(Arrays.asList("Auto", "Photo"), typesCopy.getPaperNameList());
        assertEquals(null, typesCopy.getPaperName(2));
    }
}
