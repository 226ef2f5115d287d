package com.obtetro.sandboxdemo.glideConfig;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obtetro.sandboxdemo.tools.BitmapTool;
import com.obtetro.sandboxdemo.tools.FileUtils;
import com.obtetro.sandboxdemo.tools.Utils;

/**
 * Renders the source as an enlarged grid of gray squares on white, and may save a copy of the
 * source under fileName the first time it is seen.
 */
public class GlideGrayTransform extends BitmapTransformation {

    private String fileName;
    private Context context;

    public GlideGrayTransform(Context context, String fileName) {
        super(context);
        this.fileName = fileName;
        this.context = context;
    }

    private Bitmap drawGrayGrid(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }

        int size = Math.min(source.getWidth() ,  source.getHeight());
        // Scale is derived from the source width so the drawn grid spans the device width minus
        // 30dp; e.g. a 1080px screen with 90px of margin and a 33px wide source gives 990 / 33 / 2
        // = 15. A source too wide for that keeps a scale of 1, one pixel per square.
        float scale = Math.max(1, (float) (Utils.getDeviceWidth() - Utils.dip2px(30)) / source.getWidth() / 2);
        // The scale is truncated to an int before multiplying.
        int width = size * (int) scale;
        int height = width;

        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        int w = source.getWidth() ;
        int h = source.getHeight();

        Canvas canvas = new Canvas(result);

        canvas.drawColor(Color.WHITE);


        // Indexed row-major as y * w + x, so the array must hold w * h entries.
        int[] colorInts = BitmapTool.generateGrayPixels(source);

        for (int xI = 0; xI < w; xI++) {
            for (int yI = 0; yI < h; yI++) {
                int pointInt = yI * w + xI;

                // Opaque white pixels are skipped and stay as the white background.
                if (colorInts[pointInt] != Color.WHITE) {
                    paint.setColor(colorInts[pointInt]);
                    paint.setAlpha(240);

                    int left = xI * (int)scale;
                    int top = yI * (int)scale;

                    int right = left + (int)scale;
                    int bottom = top + (int)scale;

                    canvas.drawRect(left, top, right, bottom, paint);
                }
            }
        }

        // The copy is only written when no file of that name exists yet, so later loads do not
        // overwrite it.
        if (!TextUtils.isEmpty(fileName)) {
            if (!FileUtils.isFileExist(context, fileName)) {
                Bitmap saved = source.copy(Bitmap.Config.ARGB_8888, true);
                BitmapTool.saveBitmap(context, fileName,  saved);
            }
        }

        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return drawGrayGrid(pool, toTransform);
    }

    @Override
    public String getId() {
        // The class name alone is the cache key, so instances with different file names share
        // cached results.
        return getClass().getName();
    }
}
