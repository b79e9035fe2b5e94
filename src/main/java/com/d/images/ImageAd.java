/*
 * The bitmap field is written on the loading thread and read on the UI thread after post, which is
 * how run knows which part it plays. It is set only by a successful decode and never cleared.
 * Until then the view stays empty at its minimum size.
 */
package com.d.images;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Image ad: shows the picture at imageUrl, loaded in the background, and opens clickUrl in a
 * browser when tapped.
 */
public class ImageAd extends ImageView implements Runnable, View.OnClickListener {
    private final String imageUrl;
    private final String clickUrl;
    private final boolean debug;
    private Bitmap bitmap;

    public ImageAd(Context context, String imageUrl, String clickUrl, int width, int height,
                   int openMode, boolean debug) {
        super(context);
        this.imageUrl = imageUrl;
        this.clickUrl = clickUrl;
        this.debug = debug;
        setMinimumWidth(width);
        setMinimumHeight(height);
        // FIT_CENTER keeps the picture's aspect ratio inside the view.
        setScaleType(ScaleType.FIT_CENTER);
        setOnClickListener(this);
        // The thread starts as the last step of construction, after the size and the click
        // listener are set.
        new Thread(this).start();
    }

    /**
     * On the loading thread this downloads the picture and posts itself; on the UI thread it shows
     * the picture.
     */
    @Override
    public void run() {
        // Only a finished download sets bitmap, so this branch is the UI-thread call made by post.
        if (bitmap != null) {
            setImageBitmap(bitmap);
            return;
        }
        try {
            InputStream in = new URL(imageUrl).openStream();
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                // Closed even when decoding throws.
                in.close();
            }
            // decodeStream returns null for data it cannot decode; then nothing is posted, nothing
            // is logged, and the view stays empty.
            if (bitmap != null) {
                // Queues this same object on the view, so run is called again on the UI thread.
                post(this);
            }
        } catch (Exception e) {
            // Errors are logged only in debug mode, and the download is not retried.
            if (debug) {
                Log.e("Dalvavel", "Image ad not loaded: " + e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // With no click url, a tap does nothing.
        if (clickUrl != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
            // The view's context may not be an activity, so startActivity needs NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }
}
