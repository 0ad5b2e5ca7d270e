/*
 * Wraps Android's Log so every message goes under the single tag "BreezeLog" as "tag:message",
 * with "(null)" in place of a null message; each method writes only when notLog is true, and
 * willLog separately checks a level against the shared, mutable LEVEL threshold.
 */
package com.veldedor.request.utils;

import android.util.Log;

public class BreezeLog {

    public static final int VERBOSE = 2;
    
    public static final int DEBUG = 3;
    
    public static final int INFO = 4;
    
    public static final int WARNING = 5;
	
	public static final int ERROR = 6;
	
	private static boolean notLog;
   
    public static int LEVEL = 4;
    
    /**
     * With the default LEVEL of 4, willLog(DEBUG) is false (4 <= 3 fails) while willLog(ERROR) is
     * true; the logging methods below do not consult it.
     */
    public static boolean willLog(int level) {
    	return LEVEL <= level;
    }
	
	public static void e(String tag, String message) {
		if(notLog){
			Log.e("BreezeLog", tag+":"+(message == null ? "(null)" : message));
		}
	}
	
	public static void w(String tag, String message) {
		if(notLog){
			Log.w("BreezeLog", tag+":"+(message == null ? "(null)" : message));
		}
	}
	
	public static void i(String tag, String message) {
		if(notLog){
			Log.i("BreezeLog", tag+":"+(message == null ? "(null)" : message));
		}
	}
	
	public static void d(String tag, String message) {
		if(notLog){
			Log.d("BreezeLog", tag+":"+(message == null ? "(null)" : message));
		}
	}
	
	public static void v(String tag, String message) {
		if(notLog){
			Log.v("BreezeLog", tag+":"+(message == null ? "(null)" : message));
		}
	}
}
