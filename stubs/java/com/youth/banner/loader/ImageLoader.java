// Stand-in for the Banner library's (1.4 form) picture loader hook (com.youth.banner, 1.4 not
// served; the served 2.x has another API): the app loads each page's picture into its view.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
