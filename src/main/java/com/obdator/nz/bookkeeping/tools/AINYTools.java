package com.obdator.nz.bookkeeping.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;

import com.obdator.nz.bookkeeping.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Small helpers of the screens: number display, input checks, the bundled area data and
 * service lookups.
 */
public class AINYTools {

    /** A number without trailing zeros: 12.50 shows "12.5", 3.0 shows "3". */
    public static String subZeroAndDot(double number) {
        return subZeroAndDot(BigDecimal.valueOf(number));
    }

    public static String subZeroAndDot(BigDecimal number) {
        if (number.signum() == 0) {
            return "0";
        }
        return number.stripTrailingZeros().toPlainString();
    }

    /** An amount rounded to cents, then without trailing zeros: 2.005 shows "2.01". */
    public static String subZeroAndDot1(double number) {
        return subZeroAndDot1(BigDecimal.valueOf(number));
    }

    public static String subZeroAndDot1(BigDecimal number) {
        return subZeroAndDot(number.setScale(2, RoundingMode.HALF_UP));
    }

    public static String formatFloatNumber(double number) {
        return subZeroAndDot1(number);
    }

    /** A password of 6 to 16 characters, letters and digits only, with at least one of each. */
    public static boolean IsTruePsd(String password) {
        return password != null && password.matches("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,16}$");
    }

    /** Keeps only letters, digits and Chinese characters of a name. */
    public static String StringFilter(String text) {
        return text.replaceAll("[^a-zA-Z0-9\\u4E00-\\u9FA5]", "").trim();
    }

    /** A scanned member card number: digits only. */
    public static boolean checkCardNum(String content) {
        return content != null && content.matches("\\d+");
    }

    /** The value of a query parameter of a scanned link, or null. */
    public static String getValueByName(String url, String name) {
        return Uri.parse(url).getQueryParameter(name);
    }

    /** The items joined with commas, e.g. "a,b,c". */
    public static String listToString(List<String> list) {
        StringBuilder builder = new StringBuilder();
        for (String item : list) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(item);
        }
        return builder.toString();
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** The area tree that ships with the app, as a RspAreaResult answer; null if it can't be read. */
    public static String getFromRaw(Context context) {
        return readRaw(context, R.raw.area);
    }

    /** The same area tree as a plain JSON list of AreaListData; null if it can't be read. */
    public static String getFromRaw2(Context context) {
        String answer = getFromRaw(context);
        try {
            return answer == null ? null : new JSONObject(answer).getJSONArray("data").toString();
        } catch (JSONException e) {
            return null;
        }
    }

    private static String readRaw(Context context, int id) {
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(id);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
