// Stand-in for the copied album demo's picture entry (com.king.photo, not served by any
// registry): the path of one chosen picture, passed between screens as a Serializable extra.
package com.king.photo.util;

import java.io.Serializable;

public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
