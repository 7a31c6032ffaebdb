/*
 * A GridView that measures to the full height of all its rows instead of scrolling, by passing a
 * very large AT_MOST height to the normal measure.
 */
package com.easy.clean.security.feature.photomanager.similarphoto;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class DuplicatePhotoGridView extends GridView {

    public DuplicatePhotoGridView(Context context) {
        this(context, null);
    }

    public DuplicatePhotoGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public DuplicatePhotoGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec packs the mode into the top two bits, so the size is shifted right by two to
        // fit in the remaining bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
