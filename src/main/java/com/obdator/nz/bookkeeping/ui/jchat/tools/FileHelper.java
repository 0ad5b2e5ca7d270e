package com.obdator.nz.bookkeeping.ui.jchat.tools;

import com.obdator.nz.bookkeeping.ANYApplication;

import java.io.File;

/**
 * Where the chat module keeps its files.
 */
public class FileHelper {

    /**
     * The local avatar file of a chat user, in the app's files directory.
     */
    public static String getUserAvatarPath(String userName) {
        File dir = new File(ANYApplication.getInstance().getFilesDir(), "avatar");
        return new File(dir, userName + ".png").getAbsolutePath();
    }
}
