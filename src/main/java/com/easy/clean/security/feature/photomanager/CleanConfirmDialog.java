package com.easy.clean.security.feature.photomanager;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.junk.FileSizeUtils;
import app.junk.PhotoItem;

import com.easy.antivirus.clean.security.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks before deleting the selected similar or blurry photos. On confirm the photos leave both
 * scanners' results and move to the recycle bin (PhotoRecycler), then the page hears the freed
 * size. Shares the confirm layout of the recycle bin.
 */
public class CleanConfirmDialog extends Dialog {

    private final List<PhotoItem> photos;
    private CleanListener listener;

    public CleanConfirmDialog(Context context, int themeResId, List<PhotoItem> photos) {
        super(context, themeResId);
        this.photos = new ArrayList<>(photos);
    }

    public void setListener(CleanListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c7);
        TextView summaryText = (TextView) findViewById(R.id.a09);
        Button cancelButton = (Button) findViewById(R.id.dn);
        Button confirmButton = (Button) findViewById(R.id.ds);
        summaryText.setText(getContext().getString(R.string.mo, photos.size(),
                FileSizeUtils.formatSize(getTotalSize())));
        confirmButton.setText(R.string.hr);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCanceled();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                long size = getTotalSize();
                PhotoManager.getInstance().getBlurryDetector().removePhotos(photos);
                PhotoManager.getInstance().getSimilarDetector().removePhotos(photos);
                PhotoRecycler.getInstance(getContext()).moveToRecycler(photos);
                if (listener != null) {
                    // The dialog shows no result of its own, so the page shows its freed-size tip.
                    listener.onDeleted(size, false);
                }
            }
        });
    }

    private long getTotalSize() {
        long size = 0;
        for (PhotoItem photo : photos) {
            size += photo.getSize();
        }
        return size;
    }

    public interface CleanListener {
        void onDeleted(long deletedSize, boolean allDeleted);

        void onCanceled();
    }
}
