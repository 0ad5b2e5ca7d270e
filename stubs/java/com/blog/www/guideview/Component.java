// Stand-in for the guide-view library's component (com.blog.www.guideview, not served by any
// registry): the hint view a guide shows next to the highlighted target.
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    /** The hint view; the guide places it just below the highlight, or above it near the bottom. */
    View getView(LayoutInflater inflater);
}
