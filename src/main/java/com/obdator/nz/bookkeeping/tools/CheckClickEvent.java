/*
 * Single-method callback that passes one untyped Object to its implementer.
 */
package com.obdator.nz.bookkeeping.tools;

public interface CheckClickEvent {
    void click(Object object);
}
