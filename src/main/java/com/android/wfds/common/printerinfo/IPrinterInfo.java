/*
 * Gives access to a printer's capabilities, its default job parameters, an IPP resource string, a
 * port number and an error result string.
 */
package com.android.wfds.common.printerinfo;

import com.android.wfds.common.IDefaultJobParams;
import com.android.wfds.common.IPrinterCapabilities;

/**
 * Interface class for accessing printer information.
 */
public interface IPrinterInfo {

    IPrinterCapabilities getPrinterCaps();

    String getErrorResult();

    String getIPPResource();

    int getPortNum();

    IDefaultJobParams getDefaultJobParams();
}
