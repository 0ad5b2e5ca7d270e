/*
 * Uploads stored behaviour rows for the saved account name each time the service is started, then
 * sets a two-hour alarm. onStartCommand reads the rows through StatisticsHelper on a new thread,
 * posts them as JSON, and deletes them only after a status 2000 reply. The alarm fires
 * AlarmReceiver, which starts this service again, so the upload repeats every two hours.
 */
package com.obdator.nz.bookkeeping.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.obdator.nz.bookkeeping.data.MyDatabaseHelper;
import com.obdator.nz.bookkeeping.data.StatisticsHelper;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.ui.model.BehaviorData;
import com.lordavio.rsp.been.RspResult;
import com.veldedor.request.utils.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*用户行为上传工具*/
public class UserBehaviorService extends Service{

    private StatisticsHelper statisticsHelper;

    public UserBehaviorService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws; the service works only as a started service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        statisticsHelper = new StatisticsHelper(this);
        MySharePreferences mySharePreferences = new MySharePreferences(this);
        final String userName = mySharePreferences.getAccountName();
        ForUserBehaviorService.startForeground(this);
        startService(new Intent(this, ForUserBehaviorService.class));
        statisticsHelper = new StatisticsHelper(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = null;
                try {
                    Map<String,String> params = new HashMap<String, String>();
                    // Rows added after this one, while the upload is in flight, are kept for the next upload.
                    db = new MyDatabaseHelper(UserBehaviorService.this).getWritableDatabase();
                    // IFNULL gives 0 on an empty table; for example, with lastRow 57, a row
                    // inserted as 58 during the upload survives the delete below.
                    long lastRow = DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(rowid), 0) FROM Statistics_Table", null);
                    List<BehaviorData> list = statisticsHelper.queryAllData(userName);
                    if (null != list && list.size() > 0) {
                        params.put("terminalDataJson", JsonParseTools.object2Json(list));
                        String json = HttpUtils.submitPostData("http://xw.example:6668/barnacle/rest/getTerminalData", params, "utf-8");
                        // A "-1" reply from submitPostData is skipped, leaving the rows for the
                        // next run.
                        if (!json.equals("-1")) {
                            RspResult rspResult = JsonParseTools.fromJsonObject(json, RspResult.class);
                            if (null != rspResult &&rspResult.getStatus().getStatus() == 2000) {
                                Log.e("AAA", "上传成功");
                                // Rows of other accounts and rows after lastRow stay in the table.
                                db.delete("Statistics_Table", "userName=? AND rowid<=?", new String[]{userName, String.valueOf(lastRow)});
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                } finally {
                    // Closed in finally, so the database is released even when the upload fails.
                    if (db != null) {
                        db.close();
                    }
                }
            }
        }).start();
        // The alarm is set at once, whether or not the upload thread succeeds.
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);

        // 两小时后再次上传
        long timeInterval = 2 * 60 * 60 * 1000;
          // Two hours is 7,200,000 ms on the elapsed-realtime clock, which keeps counting during
          // sleep; the WAKEUP type wakes the device to deliver the alarm.
          long triggerAtTime = SystemClock.elapsedRealtime() + timeInterval;
          Intent i = new Intent(this, AlarmReceiver.class);
          i.putExtra("isOperation", true);
          // The same intent and request code 0 give an equal PendingIntent on each run, so set
          // replaces the previous alarm rather than adding another.
          PendingIntent pi = PendingIntent.getBroadcast(this, 0, i,
                  0);
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // never read, so a redelivered null intent needs no check.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
