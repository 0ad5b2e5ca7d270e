// Stand-in for NiceSpinner's item formatter (org.angmarch.views, not served by any registry):
// turns an item into the text the spinner shows for it.
package org.angmarch.views;

import android.text.Spannable;

public interface SpinnerTextFormatter<T> {
    Spannable format(T item);
}
