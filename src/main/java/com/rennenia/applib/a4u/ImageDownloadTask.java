/*
 * Runs one picture download off the main thread. doInBackground fetches prefix + id, decodes it
 * and re-encodes it into the file that A4UService.getImageFile names for that id. Nothing is
 * handed back to the caller; readers pick the picture up from that file, and every failure is only
 * logged.
 */
package com.rennenia.applib.a4u;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the picture prefix + id and keeps it in the "apps4u" dir as pic&lt;id&gt;, in the given
 * format. A front-app banner (a full-screen photo, as JPEG) is kept at quality 80, an icon at 100.
 * A download that is no picture leaves the stored one as it was.
 */
public class ImageDownloadTask extends AsyncTask<Void, Void, Void> {
    private final Context context;
    private final String prefix;
    private final Bitmap.CompressFormat format;
    private final int id;
    private final boolean banner;

    public ImageDownloadTask(Context context, String prefix, Bitmap.CompressFormat format, int id) {
        this(context, prefix, format, id, false);
    }

    public ImageDownloadTask(Context context, String prefix, Bitmap.CompressFormat format, int id,
                             boolean banner) {
        // Holds the application context where one exists, so a task that outlives a screen does
        // not keep that activity reachable.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefix = prefix;
        this.format = format;
        this.id = id;
        this.banner = banner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            InputStream in = new URL(prefix + id).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // Opening the FileOutputStream empties the file, which is why it is opened only after
            // a successful decode.
            if (bitmap != null) {
                FileOutputStream out = new FileOutputStream(A4UService.getImageFile(context, id));
                // Quality only affects lossy formats such as JPEG; PNG ignores it.
                bitmap.compress(format, banner ? 80 : 100, out);
                out.close();
            }
        } catch (Exception e) {
            // Network, decode and file errors all end here; the task still completes normally with
            // null.
            Log.w("ImageDownloadTask", prefix + id + ": " + e);
        }
        return null;
    }
}
