package com.obdator.nz.bookkeeping.req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.veldedor.request.XRequest;
import com.veldedor.request.ex.RequestParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;

import standin.ServerStandIn;

/**
 * RequestWrap as the screens call it, against the server stand-in: what a POST or an upload
 * sends comes back from a later GET, and failures reach onRequestFailed with their HttpState code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestWrapTest {

    private String answer;
    private int errorCode;
    private boolean done;

    @Before
    public void startStandIn() {
        ServerStandIn.start();
    }

    @After
    public void stopStandIn() {
        ServerStandIn.stop();
    }

    @Test
    public void postedParamsComeBackFromGet() throws Exception {
        RequestParams params = new RequestParams();
        params.putParams("loginName", "13900000001");
        params.putParams("password", "pw1");
        params.putParams("busEntName", "绿野农资");
        send(this, "http://auth.ledger.example:8059/sso-server/register/userByMachine", RequestWrap.RQPOST, params, "");
        assertEquals(200, new JSONObject(answer).getInt("code"));

        // The account's "user:password" (hostName) names the caller.
        send(this, "https://api.bookkeeping.example/any/rest/user/getUser", RequestWrap.RQGET, new RequestParams(), "13900000001:pw1");
        JSONObject user = new JSONObject(answer).getJSONObject("data");
        assertEquals("绿野农资", user.getString("busEntName"));
    }

    @Test
    public void uploadSendsFieldsAndFiles() throws Exception {
        RequestParams code = new RequestParams();
        code.putParams("phone", "13900000002");
        send(this, "http://api.bookkeeping.example/any/app/sendVerificationReg", RequestWrap.RQGET_NOCACHE, code, "");

        File licence = File.createTempFile("licence", ".jpg");
        FileOutputStream out = new FileOutputStream(licence);
        out.write(new byte[]{1, 2, 3});
        out.close();
        RequestParams params = new RequestParams();
        params.putParams("loginName", "13900000002");
        params.putParams("password", "pw2");
        params.putParams("verification", ServerStandIn.verificationCode("13900000002"));
        params.putParams("busEntName", "丰收农资 & 种子");
        params.put("licenceFile", licence);
        send(this, "http://api.bookkeeping.example/any/rest/busEnterprise/add", RequestWrap.UPLOAD, params, "");
        assertEquals(2000, new JSONObject(answer).getJSONObject("status").getInt("status"));

        send(this, "http://api.shop.example/any/rest/user/getUser", RequestWrap.RQGET_NOCACHE, new RequestParams(), "13900000002:pw2");
        JSONObject user = new JSONObject(answer).getJSONObject("data");
        assertEquals("丰收农资 & 种子", user.getString("busEntName"));
        assertTrue(user.getString("licenceFile").endsWith(licence.getName()));
    }

    @Test
    public void failuresReachOnRequestFailedWithTheirCode() throws Exception {
        send(this, "http://api.shop.example/any/rest/no/such/endpoint", RequestWrap.RQPOST, new RequestParams(), "");
        assertEquals(HttpState.ERROR_SERVER, errorCode);

        ServerStandIn.stop();
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        try {
            send(this, "http://api.shop.example/any/rest/user/getUser", RequestWrap.RQGET_NOCACHE, new RequestParams(), "");
            assertEquals(HttpState.ERROR_NO_CONNECTION, errorCode);
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void cancelledTagGetsNoAnswer() throws Exception {
        Object closedScreen = new Object();
        final boolean[] answered = {false};
        new RequestWrap().requst(closedScreen, "http://api.shop.example/any/app/getBossAppVersion", RequestWrap.RQGET_NOCACHE,
                new RequestParams(), "", new OnRequestResult() {
                    @Override
                    public void onRequestSuccess(String reqUrl, String rspResult) {
                        answered[0] = true;
                    }

                    @Override
                    public void onRequestFailed(int errorType, String errorInfo) {
                        answered[0] = true;
                    }
                });
        XRequest.getInstance().cancelAllRequestInQueueByTag(closedScreen);

        send(this, "http://api.shop.example/any/app/getBossAppVersion", RequestWrap.RQGET_NOCACHE, new RequestParams(), "");
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(answered[0]);
    }

    private void send(Object tag, String url, int mode, RequestParams params, String hostName) throws InterruptedException {
        answer = null;
        errorCode = 0;
        done = false;
        new RequestWrap().requst(tag, url, mode, params, hostName, new OnRequestResult() {
            @Override
            public void onRequestSuccess(String reqUrl, String rspResult) {
                answer = rspResult;
                done = true;
            }

            @Override
            public void onRequestFailed(int errorType, String errorInfo) {
                errorCode = errorType;
                done = true;
            }
        });
        for (int i = 0; i < 400 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!done) {
                Thread.sleep(25);
            }
        }
        assertTrue("no answer from " + url, done);
    }
}
