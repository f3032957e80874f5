/*
 * Declares a getter that returns a Bundle of job parameters and an update method that takes one.
 */
package com.android.wfds.common;

import android.os.Bundle;

public interface IDefaultJobParams {
    Bundle getJobParams();
    void updateJobParams(Bundle jobParams);
}
