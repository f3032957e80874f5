/*
 * Exposes printer capabilities as a Bundle, plus a supplies Uri.
 */
package com.android.wfds.common;

import android.net.Uri;
import android.os.Bundle;

public interface IPrinterCapabilities {
    Bundle getPrinterCapabilities();

    Uri getSuppliesURI();
}
