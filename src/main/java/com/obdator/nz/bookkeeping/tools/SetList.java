package com.obdator.nz.bookkeeping.tools;

import java.util.ArrayList;

/**
 * A list that takes each element once: adding one it already holds changes nothing.
 */
public class SetList<T> extends ArrayList<T> {

    @Override
    public boolean add(T t) {
        return !contains(t) && super.add(t);
    }
}
