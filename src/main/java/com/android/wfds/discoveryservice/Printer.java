package com.android.wfds.discoveryservice;

/**
 * A printer found by an {@link IDiscovery} method. Discovery is not part of this plug-in's jobs, so
 * the type has no members yet.
 */
public class Printer {
}
