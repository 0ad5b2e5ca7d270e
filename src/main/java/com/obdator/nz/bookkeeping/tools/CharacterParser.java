package com.obdator.nz.bookkeeping.tools;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Pinyin of Chinese text, for sorting and searching names by their letters: "张三" gives
 * "zhangsan". Other characters pass through; the result is lower case.
 */
public class CharacterParser {

    private static CharacterParser instance;
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        return transliterator.transliterate(chs).replace(" ", "").toLowerCase(Locale.ROOT);
    }
}
