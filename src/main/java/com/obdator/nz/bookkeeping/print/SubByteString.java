/*
 * Splits text into print lines measured in GBK bytes, so wide characters use more of a line than
 * ASCII. getSubedStrings first works out how many lines are needed, then repeatedly takes a prefix
 * of at most one line's bytes with subStr and indents the rest with spaces.
 */
package com.obdator.nz.bookkeeping.print;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

public class SubByteString {

    /**
     * Returns the longest prefix whose GBK encoding fits in maxByte, shortening one character at a
     * time. For "中文abc" with maxByte 6, the first candidate is 7 bytes, and after two steps the
     * result is "中文ab" at 6 bytes. Null gives an empty string.
     */
    public static String subStr(String content, int maxByte) throws UnsupportedEncodingException {
        if (content == null) {
            return "";
        }

        int tmpByte;
        int cnt;
        String tmp = "";
        int endIndex = content.length() < maxByte ? content.length() : maxByte;
        tmp = content.substring(0, endIndex);
        tmpByte = tmp.getBytes("GBK").length;
        cnt = maxByte;

        while (tmpByte > maxByte) {
            cnt--;
            endIndex = cnt > content.length() ? content.length() : cnt;
            tmp = content.substring(0, endIndex);
            tmpByte = tmp.getBytes("GBK").length;
        }

        return tmp;
    }

    public static String[] getSubedStrings(String str, int line, int marginLeft) {

        if (TextUtils.isEmpty(str)) {
            return null;
        }

        int cnt = 0;
        String temp2 = new String(str);
        int len = 0;
        try {
            len = temp2.getBytes("GBK").length / line;

            if (temp2.getBytes("GBK").length % line > 0) {
                len++;
            }

            // Lines after the first hold only line - marginLeft bytes of text after the margin.
            if (len > 1 && marginLeft > 0 && marginLeft < line) {
                // For 30 bytes, a line of 12 and a margin of 4, this gives 1 + (30 - 12 + 7) / 8 =
                // 4 lines: 12 bytes, then 8 + 8 + 6 bytes of text.
                len = 1 + (temp2.getBytes("GBK").length - line + line - marginLeft - 1) / (line - marginLeft);
            }
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }

        String[] strs = new String[len];

        while (cnt < len) {
            try {
                strs[cnt] = subStr(temp2, line);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            temp2 = temp2.substring(strs[cnt].length());
            // The indent spaces are added to the remaining text, so each later line counts them
            // against its line-byte limit.
            temp2 = addSpace(marginLeft).toString() + temp2;
            cnt++;
        }

        return strs;

    }

    private static StringBuffer addSpace(int count) {
        StringBuffer strBuffer = new StringBuffer();

        for (int j = 0; j < count; j++) {
            strBuffer.append(" ");
        }

        return strBuffer;
    }

}
