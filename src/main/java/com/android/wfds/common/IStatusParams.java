/*
 * Exposes a status as Bundles, job and printer state strings, a job ID and a done flag.
 */
package com.android.wfds.common;

import android.os.Bundle;

public interface IStatusParams {
    Bundle getStatusBundle();

    Bundle fillInStatusBundle(Bundle statusBundle);

    String getJobState();

    String getPrinterState();

    String getJobID();

    boolean isJobDone();
}
