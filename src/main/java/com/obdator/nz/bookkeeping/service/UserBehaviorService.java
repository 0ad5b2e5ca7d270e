package com.obdator.nz.bookkeeping.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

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
                try {
                    Map<String,String> params = new HashMap<String, String>();
                    List<BehaviorData> list = statisticsHelper.queryAllData(userName);
                    if (null != list && list.size() > 0) {
                        params.put("terminalDataJson", JsonParseTools.object2Json(list));
                        String json = HttpUtils.submitPostData("http://xw.example:6668/barnacle/rest/getTerminalData", params, "utf-8");
                        if (!json.equals("-1")) {
                            RspResult rspResult = (RspResult) JsonParseTools.fromJsonObject(json, RspResult.class);
                            if (null != rspResult &&rspResult.getStatus().getStatus() == 2000) {
                                Log.e("AAA", "上传成功");
                                if (null != statisticsHelper) {
                                    MySharePreferences mySharePreferences = new MySharePreferences(UserBehaviorService.this);
                                    String phoneNum = mySharePreferences.getAccountName();
                                    statisticsHelper.deleteData(phoneNum);
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);

        // 两小时后再次上传
        long timeInterval = 2 * 60 * 60 * 1000;
          long triggerAtTime = SystemClock.elapsedRealtime() + timeInterval;
          Intent i = new Intent(this, AlarmReceiver.class);
          i.putExtra("isOperation", true);
          PendingIntent pi = PendingIntent.getBroadcast(this, 0, i,
                  0);
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
