package com.obdator.nz.bookkeeping.tools;

import com.lordavio.rsp.been.RspClientList;

import java.util.Comparator;

/**
 * Orders customers by the first letter of their name's pinyin, "@" first and "#" (no letter)
 * last.
 */
public class PinyinComparator implements Comparator<RspClientList.ClientData> {

    @Override
    public int compare(RspClientList.ClientData o1, RspClientList.ClientData o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }
}
