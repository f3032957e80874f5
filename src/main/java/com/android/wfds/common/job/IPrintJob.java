/*
 * Describes a print job through its IDs, a settings Bundle, separate job and page statuses with
 * setters, a cancel flag, and resume, cancel and end calls.
 */
package com.android.wfds.common.job;

import android.os.Bundle;

import com.android.wfds.common.IStatusParams;

public interface IPrintJob {
    String getJobID();

    IStatusParams getJobStatus();

    void setJobStatus(IStatusParams jobStatus);

    IStatusParams getPageStatus();

    void setPageStatus(IStatusParams pageStatus);

    Bundle getSettings();

    boolean getIsJobCanceled();

    String getJobUUID();

    int resumeJob();

    int cancelJob();

    void endJob();

}
