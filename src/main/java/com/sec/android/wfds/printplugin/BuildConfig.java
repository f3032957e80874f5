package com.sec.android.wfds.printplugin;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
