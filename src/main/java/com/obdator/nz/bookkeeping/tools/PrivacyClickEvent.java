/*
 * Callback interface; implementers handle an agree or a disagree choice.
 */
package com.obdator.nz.bookkeeping.tools;

public interface PrivacyClickEvent {
    void agree();
    void disagree();
}
