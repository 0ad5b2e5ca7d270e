package com.obdator.nz.bookkeeping.tools;

/**
 * The app's log under its tools package name; the logging is com.veldedor.request.utils.BreezeLog.
 */
public class BreezeLog extends com.veldedor.request.utils.BreezeLog {
}
