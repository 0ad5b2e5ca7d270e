package com.obdator.nz.bookkeeping.ui.storemanagement.adapter;

import android.content.Context;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * The picture grid of a goods item being edited: as GridImageAdapter, and each deleted picture's
 * path (for a picture already in the store, its link) is handed to DeleteImgInf.
 */
public class GridImage2Adapter extends GridImageAdapter {

    public interface DeleteImgInf {
        void delete(String imgPath);
    }

    private final DeleteImgInf deleteImgInf;

    public GridImage2Adapter(List<LocalMedia> list, Context context, onAddPicClickListener addPicClickListener,
                             DeleteImgInf deleteImgInf) {
        super(context, addPicClickListener);
        this.list = list;
        this.deleteImgInf = deleteImgInf;
    }

    @Override
    protected void onDelete(LocalMedia media) {
        deleteImgInf.delete(media.getPath());
    }
}
