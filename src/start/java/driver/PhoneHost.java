package driver;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's own host parts of a call that the user places from the app (the app hands the
 * number to the phone's dialler): the call-state broadcasts and the call log.
 */
public final class PhoneHost {

    private PhoneHost() {
    }

    /** The phone's call log: number, type, duration (s) and date of each call, oldest first. */
    public static class CallLogBook extends ReadOnlyProvider {
        static final List<Object[]> CALLS = new ArrayList<>();
        /** The thread that last read the log (the app reads it on a thread of its own). */
        static volatile Thread reader;

        /** The calls newest first, of the number that the selection's one argument names when it has one. */
        @Override
        public Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            reader = Thread.currentThread();
            String[] columns = {CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DURATION, CallLog.Calls.DATE};
            MatrixCursor rows = new MatrixCursor(projection == null ? columns : projection);
            synchronized (CALLS) {
                for (int i = CALLS.size() - 1; i >= 0; i--) {
                    Object[] call = CALLS.get(i);
                    if (args != null && args.length == 1 && !args[0].equals(call[0])) {
                        continue;
                    }
                    MatrixCursor.RowBuilder row = rows.newRow();
                    for (int c = 0; c < columns.length; c++) {
                        row.add(columns[c], call[c]);
                    }
                }
            }
            return rows;
        }
    }

    /**
     * The dialled number answers: the phone goes off-hook, the call lasts these seconds, is logged
     * as an outgoing call and hangs up (idle); each state change is broadcast as the phone does.
     * Returns when the app's reader of the call log, if one starts within 2 s, is done.
     */
    public static void putThrough(String number, int seconds) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CallLogBook.class, CallLog.AUTHORITY);
        CallLogBook.reader = null;
        callState(app, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
        synchronized (CallLogBook.CALLS) {
            CallLogBook.CALLS.add(new Object[]{number, CallLog.Calls.OUTGOING_TYPE, seconds, System.currentTimeMillis()});
        }
        callState(app, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
        for (int i = 0; i < 200 && CallLogBook.reader == null; i++) {
            Thread.sleep(10);
        }
        if (CallLogBook.reader != null) {
            CallLogBook.reader.join(2000);
        }
    }

    private static void callState(Context app, int state, String extra) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, extra));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
