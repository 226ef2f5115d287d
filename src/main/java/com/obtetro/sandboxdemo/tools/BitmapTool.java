/*
 * Decodes bitmaps from app-private files, assets, drawables and arbitrary streams, shrinking them
 * by a sample size where asked, and analyses or converts their pixels. The sampling decoders take
 * two passes: a bounds-only decode reads the width, that width divided by the target gives the
 * sample size, and a second decode loads the shrunken image. The pixel helpers read the whole
 * bitmap into a row-major ARGB int array and then count its colors, return it, or rewrite it in
 * gray. saveBitmap writes a PNG to the private files directory, the same place decodeOnlineFile
 * reads from.
 */
package com.obtetro.sandboxdemo.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.SparseIntArray;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapTool {

    /**
     * decode a file from the app's private files directory
     *
     * @param srcName image file name
     */
    public static Bitmap decodeOnlineFile(String srcName, Context context, int inSampleSize) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;

        // Zero becomes 1, which is full size; any other value goes to the decoder as given, so 2
        // halves both width and height.
        if (inSampleSize != 0) {
            options.inSampleSize = inSampleSize;
        } else {
            options.inSampleSize = 1;
        }
        InputStream is = null;
        try {
            is = context.openFileInput(srcName);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            if (is != null) {
                is.close();
            }
            // Returns null on any exception, such as a missing file; a stream that cannot be
            // decoded also yields null from decodeStream.
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public static Bitmap decodeOfflineFile(String strName, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // Assets are always decoded at full size.
        options.inSampleSize = 1;

        InputStream is = null;
        try {
            is = context.getAssets().open(strName);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);

            if (is != null) {
                is.close();
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap decodeResource(Context context, String srcName, int sw) {
        // getIdentifier returns 0 when no drawable has this name.
        int res = context.getResources().getIdentifier(srcName, "drawable", context.getPackageName());
        Bitmap bitmap = null;
        //只是解析图片的大小信息
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeResource(context.getResources(), res, option);
        //计算缩小比例
        int scale = option.outWidth / sw;
        // The scale comes from integer division: a 1000-pixel-wide image with sw 300 gives 3, an
        // sw wider than the image gives 0, which the decoder treats as 1, and sw 0 throws
        // ArithmeticException.
        option.inSampleSize = scale;
        //将整张的图片缩小后的载入内存
        option.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeResource(context.getResources(), res, option);
        return bitmap;
    }

    /**
     * decode sample
     *
     * @param is sample input stream
     * @param sw target width
     */
    public static Bitmap decodeSampleStream(InputStream is, int sw) {
        Bitmap bitmap = null;
        //只是解析图片的大小信息
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        // The bounds pass reads from a marked buffer, so the second pass starts again from the
        // first byte.
        is = new BufferedInputStream(is);
        is.mark(Integer.MAX_VALUE);
        bitmap = BitmapFactory.decodeStream(is, null, option);
        //计算缩小比例
        int scale = option.outWidth / sw;
        option.inSampleSize = scale;
        //将整张的图片缩小后的载入内存
        option.inJustDecodeBounds = false;
        try {
            is.reset();
        } catch (IOException e) {
            // If the marked buffer cannot be rewound, no bitmap is produced.
            return null;
        }
        bitmap = BitmapFactory.decodeStream(is, null, option);
        return bitmap;
    }

    /**
     * Counts how often each ARGB value occurs, skipping fully transparent zero, pure white, and
     * any pixel whose three channels are all at least 250, whatever its alpha.
     */
    public static SparseIntArray getColorFromBitmap(Bitmap bmp) {
        SparseIntArray sparseArray = new SparseIntArray();
        int pixels[] = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());

        for (int i = 0; i < pixels.length; i++) {
            //遍历时忽略透明色和边线颜色
            if (pixels[i] == 0 || pixels[i] == Color.WHITE) {
                continue;
            }
            //遍历时忽略白色
            if (Color.red(pixels[i]) >= 250 && Color.green(pixels[i]) >= 250 && Color.blue(pixels[i]) >= 250) {
                continue;
            }

            // get returns 0 for an absent key, so the first sighting of a color stores 1.
            sparseArray.put(pixels[i], sparseArray.get(pixels[i]) + 1);
        }

        return sparseArray;
    }

    /**
     * The pixel at (x, y) lands at index y * width + x.
     */
    public static int[] getPixelsFromBitmap(Bitmap bmp) {
        int pixels[] = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        return pixels;
    }

    /**
     * Returns a new array and leaves the bitmap unchanged; every output pixel is opaque, so the
     * source alpha is lost.
     */
    public static int[] generateGrayPixels(Bitmap bitmap) {
        // 这里先获取bitmap像素矩阵
        int[] pix = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pix, 0, bitmap.getWidth(), 0, 0,
                bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pix.length; i++) {
            if (Color.red(pix[i]) >= 250 && Color.green(pix[i]) >= 250 && Color.blue(pix[i]) >= 250) {
                //白色背景像素不要处理
                pix[i] = Color.WHITE;
            } else {
                int gray = calculateGrayLevel(pix[i]);
                pix[i] = Color.argb(255, gray, gray, gray);
            }
        }
        return pix;
    }

    public static int calculateGrayLevel(int color) {
        int R = Color.red(color);
        int G = Color.green(color);
        int B = Color.blue(color);
        // The weights sum to 256, and adding 128 rounds before the shift divides by 256; the color
        // 100, 100, 100 gives (25600 + 128) >> 8 = 100.
        return (77 * R + 150 * G + 29 * B + 128) >> 8;
    }

    public static void saveBitmap(Context context, String fileName, Bitmap bitmap) {
        // An existing file is removed first; openFileOutput then writes into the same files
        // directory.
        if (FileUtils.isFileExist(context, fileName)) {
            File deleteFile = new File(context.getFilesDir().getAbsolutePath() + "/" + fileName);
            deleteFile.delete();
        }
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            bos = new BufferedOutputStream(fos);
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            if (fos != null) {
                fos.close();
            }
            if (bos != null) {
                bos.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
