package com.obdator.nz.bookkeeping.print;

import java.io.UnsupportedEncodingException;

/**
 * Text layout for the label printer: long text broken into lines that fit the label.
 */
public class printerCmdUtils {

    private printerCmdUtils() {
    }

    /**
     * content broken into lines of at most lineBytes GBK bytes (a Chinese character takes two),
     * each line after the first indented by indent spaces; the first line starts usedBytes into
     * its line, so it holds that much less.
     */
    public static String printMultilineContent(int indent, int lineBytes, String content, int usedBytes) {
        StringBuilder text = new StringBuilder();
        String rest = content == null ? "" : content;
        int room = Math.max(1, lineBytes - usedBytes);
        try {
            while (!rest.isEmpty()) {
                String line = SubByteString.subStr(rest, room);
                if (line.isEmpty()) {
                    line = rest.substring(0, 1);
                }
                if (text.length() > 0) {
                    text.append('\n');
                    for (int i = 0; i < indent; i++) {
                        text.append(' ');
                    }
                }
                text.append(line);
                rest = rest.substring(line.length());
                room = lineBytes;
            }
        } catch (UnsupportedEncodingException e) {
            return rest;
        }
        return text.toString();
    }
}
