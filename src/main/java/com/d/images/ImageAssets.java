/*
 * Draws a drawable in code, so no resource file is needed.
 */
package com.d.images;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Images the SDK draws itself.
 */
public class ImageAssets {

    /**
     * A dark round button with a white cross.
     */
    public static Drawable createCloseButtonDrawable() {
        // A 60x60 bitmap; the circle is centred at 30,30 with radius 29, one pixel short of the
        // edge so the anti-aliased rim is not cut off.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Alpha 0xCC of 0xFF makes the black about 80 percent opaque.
        paint.setColor(0xCC000000);
        canvas.drawCircle(30, 30, 29, paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(6);
        // Both diagonals run from 18 to 42, 12 pixels either side of the centre.
        canvas.drawLine(18, 18, 42, 42, paint);
        canvas.drawLine(42, 18, 18, 42, paint);
        return new BitmapDrawable(bitmap);
    }
}
