// Stand-in for the copied album demo's zoomable picture view (com.king.photo, not served by any
// registry): it shows the picture fitted to the page; pinch zoom is not rebuilt.
package com.king.photo.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
