/*
 * Replays a colouring as an animation on a SurfaceView. surfaceCreated resets the counters, fits
 * the drawing to the screen and starts a thread running run(). Every 20 ms that loop draws one
 * more clicked square in click order, holds the full picture for about a hundred passes, then
 * starts over. For a finished GIF with frame files in the cache, it instead cycles through frame
 * bitmaps, built ahead by a preload thread or on demand by the loop. The setters must be called
 * before the surface is created, because the loop reads their values. surfaceDestroyed clears a
 * volatile flag and joins the thread.
 */
package com.obtetro.sandboxdemo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obtetro.sandboxdemo.bean.ColorBean;
import com.obtetro.sandboxdemo.tools.GifUtils;
import com.obtetro.sandboxdemo.tools.SandboxSPF;
import com.obtetro.sandboxdemo.tools.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BackgroundSurfaceView extends SurfaceView implements Runnable, SurfaceHolder.Callback {

    private Context context;
    private int width;
    private int squareSize;
    private float scale;
    private int xOffset;
    private int yOffset;
    /**
     * Number of clicked squares drawn in the current replay pass. It climbs from 0 to the list
     * size, one per pass, and then the loop moves on to the hold phase.
     */
    private int videoIndex = 0;
    private int gifIndex = 0;
    private ArrayList<Integer> clickSquareList;
    private HashMap<Integer, ColorBean> mColorBeanHashMap;
    private ArrayList<ColorBean> mColorBeanArrayList;
    /**
     * Frame bitmaps keyed by the same index as gifFileList. Two threads fill it, so startPlayVideo
     * creates it as a synchronized map.
     */
    private Map<Integer, Bitmap> gifHashMap;
    private ArrayList<File> gifFileList;
    private int repeatCount;


    private SurfaceHolder mSurfaceHolder;
    private boolean isGif;
    private String gifFileName;
    private boolean isFinish;
    /**
     * Counts the passes spent holding the completed picture before the replay restarts.
     */
    private int continueCount;
    private Paint drawPaint;
    private Paint squareFillPaint;
    private boolean isDrawGrayBackground;
    /**
     * Written by the UI thread in the surface callbacks and read by the draw thread on every pass,
     * so it is volatile.
     */
    private volatile boolean isPlayVideo;
    private Thread drawThread;
    private int deviceWidth;

    public BackgroundSurfaceView(Context context) {
        this(context, null);
    }

    public BackgroundSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackgroundSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
    }

    public void drawOriginalBitmap(Canvas canvas) {
        // 绘制背景
        for (int i = 0; i < mColorBeanArrayList.size(); i++) {
            // A white gray colour marks a square with no background to draw; every other square is
            // drawn in its gray at low alpha.
            if (mColorBeanArrayList.get(i).getGrayColor() != Color.WHITE) {
                squareFillPaint.setColor(mColorBeanArrayList.get(i).getGrayColor());
                squareFillPaint.setAlpha(120);
                canvas.drawRect(mColorBeanArrayList.get(i).getColorRect(), squareFillPaint);
            }
        }
    }

    public void resetSavePosition() {
        // scale fits deviceWidth into the screen height less 280 dp and 80 dp. xOffset centres the
        // scaled width; yOffset centres it within the height less 280 dp, then moves it down 70
        // dp. At density 3 on a 1080x2160 screen: scale = (2160 - 840 - 240) / 1080 = 1.0, xOffset
        // = 0, and yOffset = (2160 - 840 - 1080) / 2 + 210 = 330.
        scale = (Utils.getDeviceHeight() - Utils.dip2px(280) - Utils.dip2px(80)) / (float) deviceWidth;
        xOffset = (int) ((Utils.getDeviceWidth() - deviceWidth * scale) / 2);
        yOffset = (int) ((Utils.getDeviceHeight() - Utils.dip2px(280) - deviceWidth * scale) / 2 + Utils.dip2px(70));
    }

    @Override
    public void run() {
        try {
            while (isPlayVideo) {
                // The whole surface is locked on each pass. If it cannot be locked, the null
                // canvas throws, and like any other exception this ends the loop through the outer
                // catch.
                Canvas localCanvas = mSurfaceHolder.lockCanvas(null);
                // 清除画面
                localCanvas.drawColor(Color.WHITE);
                // Translating before scaling keeps the offsets in screen pixels, while every
                // rectangle and bitmap below is drawn in drawing coordinates and then scaled.
                localCanvas.translate(xOffset, yOffset);
                localCanvas.scale(scale, scale);
                // With n clicked squares, this branch runs for videoIndex 0 to n. The pass at
                // videoIndex n shows all n squares, and only then does the index pass the list
                // size.
                if (this.videoIndex <= clickSquareList.size()) {
                    // 绘制背景
                    if (isDrawGrayBackground) {
                        drawOriginalBitmap(localCanvas);
                    }

                    // 绘制已点击区域
                    for (int i = 0; i < videoIndex; i++) {
                        // Each id in clickSquareList must be a key of mColorBeanHashMap; a missing
                        // one throws and stops the loop.
                        drawPaint.setColor(mColorBeanHashMap.get(clickSquareList.get(i)).getDrawColor());
                        localCanvas.drawRect(mColorBeanHashMap.get(clickSquareList.get(i)).getColorRect(), drawPaint);
                    }
                    videoIndex++;
                } else {
                    if (isGif && isFinish) {
                        if (gifFileList.size() > 0) {
                            // Reaching the end resets the index and draws no frame on that pass,
                            // leaving only the white clear.
                            if (gifIndex >= gifFileList.size()) {
                                gifIndex = 0;
                            } else {
                                Bitmap frameBitmap;
                                // A frame not yet built by the preload thread is built here and
                                // cached. Both threads may fill the same index of the
                                // synchronized cache.
                                if (gifHashMap.get(gifIndex) == null) {
                                    String[] framePixels = GifUtils.getPixelFromFile(gifFileList.get(gifIndex));
                                    frameBitmap = GifUtils.generateGifOtherFrame(framePixels, width, squareSize);
                                    gifHashMap.put(gifIndex, frameBitmap);
                                    localCanvas.drawBitmap(frameBitmap, 0, 0, null);
                                } else {
                                    frameBitmap = gifHashMap.get(gifIndex);
                                    localCanvas.drawBitmap(frameBitmap, 0, 0, null);
                                }

                                // repeatCount values 0, 1 and 2 each draw the same frame and count
                                // up; at 3 it resets and gifIndex advances. Each frame therefore
                                // lasts four passes.
                                if (repeatCount != 3) {
                                    repeatCount++;
                                } else {
                                    repeatCount = 0;
                                    gifIndex++;
                                }
                            }
                        } else {
                            // Without frame files, a finished GIF falls back to the same
                            // hold-and-restart cycle as the branch below. Once continueCount
                            // passes 100, after 101 held passes of at least 20 ms each, the replay
                            // restarts from an empty picture, and this pass shows only the gray
                            // background.
                            if (continueCount > 100) {
                                continueCount = 0;
                                videoIndex = 0;
                                // 绘制背景
                                if (isDrawGrayBackground) {
                                    drawOriginalBitmap(localCanvas);
                                }
                            } else {
                                // 绘制背景
                                if (isDrawGrayBackground) {
                                    drawOriginalBitmap(localCanvas);
                                }
                                for (int i = 0; i < clickSquareList.size(); i++) {
                                    drawPaint.setColor(mColorBeanHashMap.get(clickSquareList.get(i)).getDrawColor());
                                    localCanvas.drawRect(mColorBeanHashMap.get(clickSquareList.get(i)).getColorRect(), drawPaint);
                                }
                                continueCount++;
                            }
                        }
                    } else {
                        if (continueCount > 100) {
                            continueCount = 0;
                            videoIndex = 0;
                            // 绘制背景
                            if (isDrawGrayBackground) {
                                drawOriginalBitmap(localCanvas);
                            }
                        } else {
                            // 绘制背景
                            if (isDrawGrayBackground) {
                                drawOriginalBitmap(localCanvas);
                            }
                            for (int i = 0; i < clickSquareList.size(); i++) {
                                drawPaint.setColor(mColorBeanHashMap.get(clickSquareList.get(i)).getDrawColor());
                                localCanvas.drawRect(mColorBeanHashMap.get(clickSquareList.get(i)).getColorRect(), drawPaint);
                            }
                            continueCount++;
                        }
                    }
                }
                mSurfaceHolder.unlockCanvasAndPost(localCanvas);
                try {
                    // The 20 ms sleep paces the loop, so each pass takes that long plus the
                    // drawing time.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            recreateView();
        }
    }

    /**
     * 刷新SurfaceView
     */
    public void recreateView() {
        // Called from the draw thread when the loop fails; any exception that invalidate raises
        // there is ignored.
        try {
            invalidate();
        } catch (Exception e) {

        }
    }

    public void setClickSquareList(ArrayList<Integer> clickSquareList) {
        this.clickSquareList = clickSquareList;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setDrawGrayBackground(boolean drawGrayBackground) {
        isDrawGrayBackground = drawGrayBackground;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public void setGif(boolean gif) {
        isGif = gif;
    }

    public void setGifFileName(String gifFileName) {
        this.gifFileName = gifFileName;
    }

    public void setSquareSize(int squareSize) {
        this.squareSize = squareSize;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setmColorBeanArrayList(ArrayList<ColorBean> mColorBeanArrayList) {
        this.mColorBeanArrayList = mColorBeanArrayList;
    }

    public void setmColorBeanHashMap(HashMap<Integer, ColorBean> mColorBeanHashMap) {
        this.mColorBeanHashMap = mColorBeanHashMap;
    }

    public void startPlayVideo() {
        // Only a finished GIF loads frames, and the folder is the cache directory plus
        // gifFileName.
        if (isGif && isFinish) {
            gifFileList = new ArrayList<>();
            File gifFolder = new File(context.getCacheDir().getAbsolutePath() + "/" + gifFileName);
            if (gifFolder.exists() && gifFolder.isDirectory()) {
                if (gifFolder.listFiles() != null && gifFolder.listFiles().length > 0) {
                    File[] files = gifFolder.listFiles();
                    // Files are sorted by path name, so the frame order follows the lexicographic
                    // order of the file names.
                    Arrays.sort(files);
                    // The map is created only when frame files exist. run reads it only when
                    // gifFileList is non-empty, and that can only happen after this line.
                    gifHashMap = Collections.synchronizedMap(new HashMap<Integer, Bitmap>());
                    for (int i = 0; i < files.length; i++) {
                        // Names starting with "._" are skipped, so gifFileList indexes only the
                        // frames that are used.
                        if (!files[i].getName().startsWith("._")) {
                            gifFileList.add(files[i]);
                        }
                    }
                    // The preload thread builds every frame, in list order, into the shared map.
                    // The draw loop can show a frame before this thread reaches it by building
                    // that frame itself.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < gifFileList.size(); i++) {
                                String[] framePixels = GifUtils.getPixelFromFile(gifFileList.get(i));
                                Bitmap frameBitmap = GifUtils.generateGifOtherFrame(framePixels, width, squareSize);
                                gifHashMap.put(i, frameBitmap);
                            }
                        }
                    }).start();
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Frame loading starts before the draw thread, so gifFileList is in place when run reads
        // it.
        startPlayVideo();
        isPlayVideo = true;
        repeatCount = 0;
        videoIndex = 0;
        gifIndex = 0;
        drawPaint = new Paint();
        drawPaint.setStyle(Paint.Style.FILL);
        squareFillPaint = new Paint();
        squareFillPaint.setStyle(Paint.Style.FILL);
        // The drawing is laid out at full device width, and resetSavePosition reads deviceWidth, so
        // deviceWidth must be set first.
        deviceWidth = Utils.getDeviceWidth();
        resetSavePosition();
        // The saved preference replaces any value given earlier through setDrawGrayBackground.
        isDrawGrayBackground = SandboxSPF.getInstance().isDrawBackground();
        // The thread starts last, after every field the loop reads has been set.
        drawThread = new Thread(this);
        drawThread.start();
    }

    /**
     * Size changes are ignored here; scale and offsets come from the device's display size, not
     * from the surface.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("cjy==", "surface==destroy");
        isPlayVideo = false;
        // The draw loop ends before the surface goes, so a quick re-create never runs two loops.
        try {
            drawThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
