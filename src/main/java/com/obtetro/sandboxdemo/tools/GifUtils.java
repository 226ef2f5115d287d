/*
 * Builds animated GIFs in memory, either from text files that hold a grid of colours or from named
 * resources, and draws those grids as bitmaps. The file path reads hex tokens with
 * getPixelFromFile and draws each grid with generateGifOtherFrame. It caches each drawn frame
 * under a name made from the file name, grid width and cell size, so later calls can decode the
 * saved frame instead of drawing it again. Both encoders loop forever and return the bytes only
 * after finish writes the GIF trailer.
 */
package com.obtetro.sandboxdemo.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.obtetro.sandboxdemo.SandBoxDemoApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

public class GifUtils {

    public static byte[] createGif(Context context, int numColumns, int cellSize,
                                         File[] files, int delayTime){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.start(byteArrayOutputStream);
        encoder.setRepeat(0);
        encoder.setDelay(delayTime);
        // Sorts the caller's array in place by path, which sets the frame order; for example,
        // b.txt, a.txt becomes a.txt, b.txt.
        Arrays.sort(files);

        String[] pixels;
        Bitmap frame;
        int gridWidth;

        if (cellSize == -1) {
            // A cellSize of -1 asks for a size taken from the screen: with a 1080 px width, a 90
            // px margin and 4 columns, (1080 - 90) / 4 / 2 = 123.75, which truncates to 123.
            cellSize = (int) ((Utils.getDeviceWidth() - Utils.dip2px(30)) / (float) numColumns / 2.0f);
        }

        for ( int i = 0; i < files.length; i++ ) {
            pixels = getPixelFromFile(files[i]);
            // A file that cannot be read gives no frame.
            if (pixels == null) {
                continue;
            }
            // Assumes a square grid, so 100 tokens give width 10; the root is truncated, so 99
            // tokens give 9.
            gridWidth = (int) Math.sqrt(pixels.length);

            // The cache key joins name, width and cell size, so a.txt with width 10 and cell 20
            // becomes a.txt1020; a hit decodes the saved bitmap and skips drawing.
            if (FileUtils.isFileExist(context, files[i].getName() + gridWidth + cellSize )) {
                encoder.addFrame(BitmapTool.decodeOnlineFile(files[i].getName() + gridWidth + cellSize, context, 0));
                continue;
            }

            // Names starting with ._ get no frame drawn or saved here.
            if (files[i].getName().startsWith("._")) {
                continue;
            }

            frame = generateGifOtherFrame(pixels, gridWidth, cellSize);
            encoder.addFrame(frame);

            // Without a context, the frame is saved through the application instance.
            if (context != null) {
                BitmapTool.saveBitmap(context,files[i].getName() + gridWidth + cellSize, frame);
            } else {
                BitmapTool.saveBitmap(SandBoxDemoApplication.getInstance(),files[i].getName() + gridWidth + cellSize, frame);
            }

        }

        encoder.finish();

        return byteArrayOutputStream.toByteArray();

    }
    
    public static byte[] createGif(Context context, List<String> filenames,
                                         int delayTime){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.start(byteArrayOutputStream);
        encoder.setRepeat(0);
        encoder.setDelay(delayTime);

        Bitmap frame;

        for ( int i = 0;i < filenames.size();i++ ) {
            // Frames follow list order; BitmapTool decodes each name, with 30 dp converted to
            // pixels as its third argument.
            frame = BitmapTool.decodeResource(context, filenames.get(i), Utils.dip2px(30));
            encoder.addFrame(frame);
        }

        encoder.finish();

        return byteArrayOutputStream.toByteArray();

    }

    /**
     * Draws each hex colour as a filled square cellSize pixels wide,
     * row-major over a white background. With width 10 and cell 20, entry 23 fills x 60..80, y
     * 40..60.
     */
    public static Bitmap generateGifOtherFrame(String[] pixels, int width, int cellSize) {

        Bitmap bm = Bitmap.createBitmap(width * cellSize, width * cellSize, Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        Canvas canvas = new Canvas(bm);
        canvas.drawColor(Color.WHITE);

        // A null token array leaves the bitmap plain white.
        if (pixels != null) {
            for (int i = 0; i < pixels.length; i++) {
                // Color.parseColor accepts #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException on anything else, which ends the drawing.
                paint.setColor(Color.parseColor("#" + pixels[i]));
                int h = i / width;
                int w = i % width;
                float left = w * cellSize;
                float top = h * cellSize;
                float right = left + cellSize;
                float bottom = top + cellSize;
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }

        return bm;

    }

    public static String[]  getPixelFromFile(File file) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            StringBuilder builder = new StringBuilder();
            String copyLine = "";

            String line = reader.readLine();

            while (line != null) {
                // Lines under 8 characters are kept as they are. Longer lines have their first six
                // characters moved to the end, so 11223344 becomes 44112233, which parseColor
                // reads with the leading pair as alpha.
                if (line.length() < 8) {

                    builder.append(line + " ");

                } else {
                    copyLine = line.substring(6) + line.substring(0, 6) + " ";

                    builder.append(copyLine);

                }

                line = reader.readLine();
            }

            String info = builder.toString().trim();

            // Tokens from all lines are joined with single spaces and then split again, giving one
            // token per line in file order.
            String[] strings = info.split(" ");

            if (reader != null) {
                reader.close();
            }

            return strings;
        } catch (Exception e) {
            // Any read failure returns null, which createGif treats as a file with no frame.
            return null;
        }

    }


}
