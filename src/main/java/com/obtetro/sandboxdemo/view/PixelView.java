/*
 * Renders a grid coloring picture into an off-screen square bitmap and draws it through a
 * pan-and-zoom matrix that is pushed back to cover a fixed area after each move. Cells are
 * addressed by index width*row+column in mColorBeanHashMap, and clickSquareList records cell
 * indices in the order they were filled. That list drives three outputs: an MP4 built frame by
 * frame in MediaVideoGenerator's callback, an on-screen replay run by MyTimerTask, and a saved
 * thumbnail plus JSON state written to the database. The host must call setWidth, setHeight,
 * setMinScale, the map, list and click-list setters and generateCanvas before drawing or
 * exporting, because those paths read these fields without setting them.
 */
package com.obtetro.sandboxdemo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obtetro.gpmedialibrary.IMediaVideoListener;
import com.obtetro.gpmedialibrary.MediaVideoGenerator;
import com.obtetro.sandboxdemo.SandBoxDemoApplication;
import com.obtetro.sandboxdemo.activity.EditActivity;
import com.obtetro.sandboxdemo.bean.ColorBean;
import com.obtetro.sandboxdemo.bean.ThemeBean;
import com.obtetro.sandboxdemo.constants.FilePathConstants;
import com.obtetro.sandboxdemo.databaseAPI.dao.GreenDaoUtils;
import com.obtetro.sandboxdemo.databaseAPI.dao.UserColorProperty;
import com.obtetro.sandboxdemo.tools.BitmapTool;
import com.obtetro.sandboxdemo.tools.GifUtils;
import com.obtetro.sandboxdemo.tools.SandboxSPF;
import com.obtetro.sandboxdemo.tools.Utils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

/**
 * Cell rectangles come from each bean's getColorRect on screen, and from width*videoSquareSize
 * cells in the 400x400 video, so one bean list feeds both sizes.
 */
@SuppressLint("AppCompatCustomView")
public class PixelView extends ImageView {
    private EditActivity mActivity;

    // 画笔
    private Paint squareFillPaint, drawPaint, clearPaint, refreshPaint, videoPaint;
    // Canvas
    private Canvas pixelCanvas;
    // 点击的颜色序号
    private int clickNum = -1;
    // 颜色list
    private ArrayList<ColorBean> mColorBeanArrayList;
    // 全部颜色的那个大图
    private Bitmap pixelBitmap;
    // 手指点过的方格
    private ArrayList<Integer> clickSquareList;
    // 长度
    private int height;

    //宽度
    private int width;
    //拖动偏移量
    private float xOffset, yOffset;

    /**
     * Cell size handed to GifUtils for on-screen GIF frames; setSquareSize stores it from an int.
     */
    private float squareSize;
    /**
     * When true, fillColorToSameArea erases the touched cell instead of redrawing its color.
     */
    private boolean isClearColor;
    private int newColor;
    //位置矩阵
    private Matrix drawMatrix;
    /**
     * Area the zoomed picture must keep covering; set by resetPosition, or created lazily in
     * checkBorderWhenTranslate.
     */
    private RectF localRectF;

    /**
     * Read by resetPosition, so it must be set before generateCanvas or reset run.
     */
    private float minScale;

    /**
     * GIF frames are used in the export and in the timer replay only when both isFinish and isGif
     * are true.
     */
    private boolean isFinish;
    private boolean isGif;
    /**
     * Adds a translucent gray hint layer under every video frame that clears the canvas.
     */
    private boolean isDrawGrayBackground;

    /**
     * Keyed by width*row+column; the export, thumbnail and finishAllColor look up each index in
     * it.
     */
    private HashMap<Integer, ColorBean> mColorBeanHashMap;
    /**
     * Soft caches of decoded GIF frames keyed by frame index from 0: gifHashMap at squareSize for
     * the screen, videoGifHashMap at videoSquareSize for the video.
     */
    private HashMap<Integer, SoftReference<Bitmap>> gifHashMap;
    /**
     * Wrapped in a synchronized map because the preload thread and the encoder callback both write
     * to it.
     */
    private Map<Integer, SoftReference<Bitmap>> videoGifHashMap;
    /**
     * Base name of the MP4 file and of the saved thumbnail (with "finish" appended).
     */
    private String bitmapFileName;
    /**
     * Name of a directory under the cache dir holding the GIF frame files.
     */
    private String gifFileName;
    private Bitmap albumBitmap;
    //前端生成gif
    private ArrayList<File> gifFileList;
    /**
     * Captured once in the constructor; pixelBitmap is deviceWidth by deviceWidth.
     */
    private int deviceWidth;
    /**
     * videoIndex steps MyTimerTask through clickSquareList; recordIndex counts cells replayed in
     * the export and then the hold frames after them.
     */
    private int videoIndex = 0, recordIndex = 0;
    private int gifIndex = 0;
    /**
     * recordGifIndex is the GIF frame shown in the video; videoRepeatCount counts restarts of the
     * GIF, capped at 4.
     */
    private int recordGifIndex= 0;
    private int videoRepeatCount = 0;
    /**
     * Video cell rectangles keyed by cell index, filled once by image2Mp4 while empty.
     */
    private SparseArray<RectF> rectSparseArray;

    private SparseIntArray colorMapSparseIntArray;

    private Bitmap videoBitmap;

    /**
     * Pixel size of one cell in the 400-pixel video; setWidth sets it to 400/width, e.g. width 50
     * gives 8.
     */
    private float videoSquareSize = 10f;
    private int videoWidth, videoHeight; // 视频宽高
    
    private MediaVideoGenerator mediaVideoGenerator;
    private Image2VideoThread image2VideoThread;
    /**
     * Counts frames of the finished picture shown at the start of the video, up to 50.
     */
    private int drawFinishTemplateCount;
    /**
     * logoList holds resource names; logoBitmapList holds those logos already scaled to 400x400,
     * and the video falls back to decoding by name when it is empty.
     */
    private ArrayList<Bitmap> logoBitmapList;
    private ArrayList<String> logoList;
    private int logoIndex = 0;
    /**
     * perFileNum counts the four video frames given to each GIF frame; perLogoCount the three
     * frames given to each logo.
     */
    private int perFileNum = 0;
    private int perLogoCount = 0;
    /**
     * Number of frames that show the first logo before the logos start cycling, capped at 8.
     */
    private int logoRepeatCount = 0;
    /**
     * Step added to recordIndex per replay frame; above 1 it skips cells so long replays fit the
     * frame budget.
     */
    private int jumpframe = 1;

    /**
     * Identity matrix, so logos are drawn at the top-left of the 400x400 frame.
     */
    private Matrix logoMatrix;

    public PixelView(Context context) {
        this(context, null);
    }

    public PixelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PixelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The cast means this view can only be created with an EditActivity context; any other
        // context throws ClassCastException.
        mActivity = (EditActivity) context;
        deviceWidth = Utils.getDeviceWidth();
        initPaint();
    }


    /**
     * Resets every export counter, prepares GIF frames and the video cell table, then starts
     * encoding on a new thread; width, height, clickSquareList and mColorBeanHashMap must already
     * be set.
     */
    public void image2Mp4() {
        perFileNum = 0;
        drawFinishTemplateCount = 0;
        recordGifIndex = 0;
        videoIndex = 0;
        videoRepeatCount = 0;
        gifIndex = 0;
        recordIndex = 0;
        logoIndex = 0;
        perLogoCount = 0;
        logoRepeatCount = 0;
        jumpframe = 1;
        if (isGif && isFinish) {
            gifFileList = new ArrayList<>();
            // Frame files are read from the cache directory named by gifFileName.
            File file = new File(mActivity.getCacheDir().getAbsolutePath() + "/" + gifFileName);
            if (file.exists() && file.isDirectory() && file.listFiles()!=null && file.listFiles().length > 0) {
                File[] files = file.listFiles();
                // File.compareTo sorts by path string, so frames follow lexical name order; "f10"
                // sorts before "f2".
                Arrays.sort(files);
                gifHashMap = new HashMap<>();
                // New caches each export, so frames decoded for an earlier export are not reused.
                videoGifHashMap = Collections.synchronizedMap(new HashMap<Integer, SoftReference<Bitmap>>());
                for (int i = 0; i < files.length; i++) {
                    // Files whose names start with "._" are left out of the frame list.
                    if(!files[i].getName().startsWith("._")) {
                        gifFileList.add(files[i]);
                    }
                }
                // Preloads scaled GIF frames in the background. The frame callback also decodes
                // any index that is not cached yet, so the export does not wait for this thread;
                // both put into the synchronized cache.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Decodes all frames in order; the encoder may reach a frame first and
                        // decode it itself, which just replaces the cache entry.
                        for (int i = 0; i < gifFileList.size(); i++) {
                            Bitmap bitmap = GifUtils.generateGifOtherFrame(GifUtils.getPixelFromFile(gifFileList.get(i)), width, (int) videoSquareSize);
                            videoGifHashMap.put(i,new SoftReference<Bitmap>(bitmap));
                        }
                    }
                }).start();

            }
        }
        // Built only while empty; setWidth creates a fresh array, so the table follows the latest
        // width.
        if (rectSparseArray != null && rectSparseArray.size() <= 0) {
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    // Example: width 40 gives 10-pixel cells, so column 3, row 2 is index 83 with
                    // rect (30,20,40,30).
                    rectSparseArray.put(width * j + i, new RectF(videoSquareSize * i, videoSquareSize * j, videoSquareSize * i + videoSquareSize, videoSquareSize * j + videoSquareSize));
                }
            }
        }
        // 生成视频 代码
        image2VideoThread = new Image2VideoThread();
        // Encoding runs off the UI thread; the frame callback reads this view's fields from that
        // thread.
        image2VideoThread.start();
    }

    /**
     * Deletes any old output, sizes the video from the cell and GIF counts, then hands control to
     * the generator, which calls onFrameGenerate once per frame.
     */
    class Image2VideoThread extends Thread {
        public void run() {
            // Output is bitmapFileName plus ".mp4" under VIDEO_SAVE_PATH on external storage.
            String fileName = bitmapFileName + ".mp4";
            final File out = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + FilePathConstants.VIDEO_SAVE_PATH, fileName);
            mediaVideoGenerator = new MediaVideoGenerator(new IMediaVideoListener() {
                @Override
                public void onProgressChange(String op) {
                }

                @Override
                public void onError(String error) {
                    // saveVideoSuccess is called on error as well, then the partial output file is
                    // deleted.
                    Log.d("cjy==video","error"+error);
                    if (mActivity != null) {
                        mActivity.saveVideoSuccess();
                        if(out != null) {
                            out.delete();
                        }
                    }
                }

                @Override
                public void onSuccess() {
                    // Both calls are skipped once release has cleared mActivity.
                    Log.d("cjy==video","success");
                    if (mActivity != null) {
                        mActivity.showNewRateUsPopupWindow();
                        mActivity.saveVideoSuccess();
                    }
                }

                // Each call picks a phase from the counters: 50 frames of the finished picture,
                // then the cell-by-cell replay, then a hold of the complete picture, then GIF
                // frames looped or logo frames.
                @Override
                public void onFrameGenerate(Canvas canvas) {
                    // Phase one draws every cell whose color is neither white nor transparent,
                    // leaving unfilled cells as background.
                    if (drawFinishTemplateCount < 50){
                        canvas.drawColor(Color.WHITE);
                        if (isDrawGrayBackground) {
                            drawOriginalBitmap(canvas);
                        }
                        for (int i = 0; i < width; i++) {
                            for (int j = 0; j < height; j++) {
                                ColorBean bean = mColorBeanHashMap.get(width*j + i);
                                if (bean != null && bean.getDrawColor() != Color.WHITE && bean.getDrawColor() != Color.TRANSPARENT) {
                                    videoPaint.setColor(bean.getDrawColor());
                                    canvas.drawRect(videoSquareSize * i,videoSquareSize * j,videoSquareSize * i + videoSquareSize, videoSquareSize * j + videoSquareSize, videoPaint);
                                }
                            }
                        }
                        drawFinishTemplateCount++;
                    }else if (recordIndex <= clickSquareList.size()) {
                        // Replay phase: frame n shows the first recordIndex recorded cells; with
                        // 10 cells and step 1, recordIndex runs 0 to 10, giving 11 frames.
                        canvas.drawColor(Color.WHITE);
                        if (isDrawGrayBackground) {
                            drawOriginalBitmap(canvas);
                        }
                        // Cells are painted in record order, so a cell recorded twice shows its
                        // color from the latest entry.
                        for (int i = 0; i < recordIndex; i++) {
                            videoPaint.setColor(mColorBeanHashMap.get(clickSquareList.get(i)).getDrawColor());
                            canvas.drawRect(rectSparseArray.get(clickSquareList.get(i)),videoPaint);
                        }
                        // With step 4 and 10 cells, recordIndex goes 0, 4, 8, 12, and 12 falls
                        // through to the hold phase, which draws all cells.
                        recordIndex+=jumpframe;
                        //再36张
                    }else if (recordIndex < clickSquareList.size()+36) {
                        canvas.drawColor(Color.WHITE);
                        if (isDrawGrayBackground) {
                            drawOriginalBitmap(canvas);
                        }
                        if (mediaVideoGenerator != null){
                            mediaVideoGenerator.setUs(27777);//1000000  /  36 = 27777
                        }
                        for (int i = 0; i < clickSquareList.size(); i++) {
                            videoPaint.setColor(mColorBeanHashMap.get(clickSquareList.get(i)).getDrawColor());
                            canvas.drawRect(rectSparseArray.get(clickSquareList.get(i)),videoPaint);
                        }
                        recordIndex++;
                    }else {// 循环GIF帧
                        // Final phase, taken when GIF frames exist; otherwise the logo sequence
                        // follows the hold directly.
                        if (gifFileList!=null&&gifFileList.size()>0) {
                            if (mediaVideoGenerator != null){
                                mediaVideoGenerator.setUs(27777);//1000000  /  36 = 27777
                            }
                            canvas.drawColor(Color.WHITE);
                            // Each GIF frame fills four video frames, as perFileNum goes 0 to 3
                            // before recordGifIndex advances.
                            if (recordGifIndex < gifFileList.size() && videoRepeatCount < 4) {
                                Bitmap mGifBitmap = null;

                                // Uses the cached frame if its soft reference still holds a
                                // bitmap, else decodes and caches it.
                                if(videoGifHashMap.get(recordGifIndex)!=null && videoGifHashMap.get(recordGifIndex).get()!=null) {
                                    mGifBitmap = videoGifHashMap.get(recordGifIndex).get();
                                } else {
                                    mGifBitmap = GifUtils.generateGifOtherFrame(GifUtils.getPixelFromFile(gifFileList.get(recordGifIndex)), width, (int) videoSquareSize);
                                    videoGifHashMap.put(recordGifIndex,new SoftReference<Bitmap>(mGifBitmap));
                                }
                                canvas.drawBitmap(mGifBitmap, 0,0,null);
                                if (perFileNum == 3) {
                                    perFileNum = 0;
                                    recordGifIndex++;
                                } else {
                                    perFileNum++;
                                }
                            } else {
                                // 如果gif播放完了，再重头开始播写GIF
                                if (videoRepeatCount < 4) {
                                    // Restarting the loop draws frame 0 once and moves straight to
                                    // index 1, so later passes give frame 0 one video frame;
                                    // perFileNum carries over.
                                    videoRepeatCount++;
                                    recordGifIndex = 0;
                                    Bitmap mGifBitmap = null;
                                    if(videoGifHashMap.get(recordGifIndex)!=null && videoGifHashMap.get(recordGifIndex).get()!=null) {
                                        mGifBitmap= videoGifHashMap.get(recordGifIndex).get();
                                    } else {
                                        mGifBitmap = GifUtils.generateGifOtherFrame(GifUtils.getPixelFromFile(gifFileList.get(recordGifIndex)), width, (int) videoSquareSize);
                                        videoGifHashMap.put(recordGifIndex,new SoftReference<Bitmap>(mGifBitmap));
                                    }
                                    canvas.drawBitmap(mGifBitmap, 0, 0, null);
                                    recordGifIndex++;
                                } else {
                                    // After four restarts, the first eight frames show the first
                                    // logo; logoIndex is set to 1 so the cycle after them starts
                                    // at the second logo.
                                    if (logoRepeatCount < 8) {
                                        logoRepeatCount++;
                                        logoIndex = 1;
                                        canvas.drawColor(Color.WHITE);
                                        if (mediaVideoGenerator != null) {
                                            mediaVideoGenerator.setUs(27777);//1000000  /  36 = 27777
                                        }
                                        if (logoBitmapList.size() > 0) {
                                            canvas.drawBitmap(logoBitmapList.get(0), logoMatrix, null);
                                        } else {
                                            // Fallback when no prescaled logos exist: decode the
                                            // first logo by name and scale it to fit.
                                            Bitmap bitmap = BitmapTool.decodeResource(mActivity, logoList.get(0), videoWidth);
                                            if (bitmap != null) {
                                                Bitmap scaledLogo = null;
                                                // Wider logos are scaled down with
                                                // createScaledBitmap; others are scaled up by a
                                                // matrix, e.g. 200x200 scaled by 2 to 400x400.
                                                if (bitmap.getWidth() > videoWidth) {
                                                    scaledLogo = Bitmap.createScaledBitmap(bitmap, videoWidth, videoHeight, true);
                                                } else {
                                                    Matrix matrix = new Matrix();
                                                    matrix.postScale(videoWidth / (float) bitmap.getWidth(), videoHeight / (float) bitmap.getHeight());
                                                    scaledLogo = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                                }
                                                canvas.drawBitmap(scaledLogo, logoMatrix, null);
                                            }
                                        }
                                    } else {
                                        canvas.drawColor(Color.WHITE);
                                        if (mediaVideoGenerator != null) {
                                            mediaVideoGenerator.setUs(27777);//1000000  /  36 = 27777
                                        }
                                        if (logoBitmapList.size() > 0) {
                                            // Each logo is shown for three frames (perLogoCount 0
                                            // to 2) until logoIndex reaches the list's last index;
                                            // from then the entry at index 4 is drawn for all
                                            // remaining frames.
                                            if (logoIndex < ( logoBitmapList.size() - 1)) {
                                                canvas.drawBitmap(logoBitmapList.get(logoIndex), logoMatrix, null);

                                                if (perLogoCount == 2) {
                                                    perLogoCount = 0;
                                                    logoIndex++;
                                                } else {
                                                    perLogoCount++;
                                                }
                                            } else {
                                                canvas.drawBitmap(logoBitmapList.get(4), logoMatrix, null);
                                            }
                                        } else {
                                            Bitmap bitmap = BitmapTool.decodeResource(mActivity, logoList.get(logoIndex), videoWidth);
                                            if (bitmap != null) {
                                                Bitmap scaledLogo = null;
                                                if (bitmap.getWidth() > videoWidth) {
                                                    scaledLogo = Bitmap.createScaledBitmap(bitmap, videoWidth, videoHeight, true);
                                                } else {
                                                    Matrix matrix = new Matrix();
                                                    matrix.postScale(videoWidth / (float) bitmap.getWidth(), videoHeight / (float) bitmap.getHeight());
                                                    scaledLogo = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                                }
                                                // The decoded logo is appended, so once the list is
                                                // non-empty the following frames take the list
                                                // branch.
                                                logoBitmapList.add(scaledLogo);
                                                canvas.drawBitmap(scaledLogo, logoMatrix, null);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Same logo sequence as above, used when there are no GIF frames.
                            if (logoRepeatCount < 8) {
                                logoRepeatCount++;
                                logoIndex = 1;
                                canvas.drawColor(Color.WHITE);
                                if (mediaVideoGenerator != null) {
                                    mediaVideoGenerator.setUs(27777);//1000000  /  36 = 27777
                                }
                                if (logoBitmapList.size() > 0) {
                                    canvas.drawBitmap(logoBitmapList.get(0), logoMatrix, null);
                                } else {
                                    Bitmap bitmap = BitmapTool.decodeResource(mActivity, logoList.get(0), videoWidth);
                                    if (bitmap != null) {
                                        Bitmap scaledLogo = null;
                                        if (bitmap.getWidth() > videoWidth) {
                                            scaledLogo = Bitmap.createScaledBitmap(bitmap, videoWidth, videoHeight, true);
                                        } else {
                                            Matrix matrix = new Matrix();
                                            matrix.postScale(videoWidth / (float) bitmap.getWidth(), videoHeight / (float) bitmap.getHeight());
                                            scaledLogo = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                        }
                                        canvas.drawBitmap(scaledLogo, logoMatrix, null);
                                    }
                                }
                            } else {
                                canvas.drawColor(Color.WHITE);
                                if (mediaVideoGenerator != null) {
                                    mediaVideoGenerator.setUs(27777);//1000000  /  36 = 27777
                                }
                                if (logoBitmapList.size() > 0) {
                                    if (logoIndex < logoBitmapList.size() - 1) {
                                        canvas.drawBitmap(logoBitmapList.get(logoIndex), logoMatrix, null);
                                        if (perLogoCount == 2) {
                                            perLogoCount = 0;
                                            logoIndex++;
                                        } else {
                                            perLogoCount++;
                                        }
                                    } else {
                                        canvas.drawBitmap(logoBitmapList.get(4), logoMatrix, null);
                                    }
                                } else {
                                    Bitmap bitmap = BitmapTool.decodeResource(mActivity, logoList.get(logoIndex), videoWidth);
                                    if (bitmap != null) {
                                        Bitmap scaledLogo = null;
                                        if (bitmap.getWidth() > videoWidth) {
                                            scaledLogo = Bitmap.createScaledBitmap(bitmap, videoWidth, videoHeight, true);
                                        } else {
                                            Matrix matrix = new Matrix();
                                            matrix.postScale(videoWidth / (float) bitmap.getWidth(), videoHeight / (float) bitmap.getHeight());
                                            scaledLogo = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                        }
                                        logoBitmapList.add(scaledLogo);
                                        canvas.drawBitmap(scaledLogo, logoMatrix, null);
                                    }
                                }
                            }
                        }
                    }
                }
            }, 2);

            // Any earlier file with the same name is removed before encoding.
            if (out.exists()) {
                out.delete();
            }
            // 36 frames per second, matching the 1000000/36 value passed to setUs in the later
            // phases.
            mediaVideoGenerator.setFrameRate(36);
            // Length in seconds: 5 plus (GIF frames*12 + recorded cells)/36 in integer math, e.g.
            // 3 frames and 100 cells give 5 + 136/36 = 8.
            float totalTime  = 5;
            if (gifFileList != null && gifFileList.size() > 0) {
                totalTime = totalTime +  (gifFileList.size() * 12 + clickSquareList.size())/ 36 ;
            }else {
                totalTime = totalTime + clickSquareList.size() / 36;
            }

            // Frame budget; above 2000 the replay is thinned.
            float totalFrame = totalTime * 36;

            if (totalFrame > 2000) {
                // Example: 10000 cells and no GIF give 282 s and 10152 frames, so jumpframe =
                // (int)(5.076*4) = 20.
                jumpframe = (int) (totalFrame / 2000 * 4);
                if (gifFileList != null && gifFileList.size() > 0) {
                    totalTime = 5 + (gifFileList.size() * 12 + clickSquareList.size() / jumpframe) / 36;
                } else {
                    // Continuing the example: 10000/20/36 = 13 in integer math, so the video lasts
                    // 18 s.
                    totalTime = 5 + clickSquareList.size() / jumpframe / 36;
                }
            }
            // Short replays start with setUs(13888), half of the 27777 set in the hold and GIF
            // phases.
            if (clickSquareList.size() < 500) {
                if (mediaVideoGenerator != null) {
                    mediaVideoGenerator.setUs(13888);
                }
            }
            // The 400x400 size matches videoWidth and videoHeight and the 400/width cell size from
            // setWidth.
            mediaVideoGenerator.generateVideo(totalTime, 400, 400, out.getAbsolutePath());
        }
    }

    /**
     * Returns completion rounded up to a tens bucket as text; a cell counts toward the total when
     * colorNum is nonzero and as done when drawColor equals originalColor.
     */
    public String getPaintCompletion() {
        String scheduleString = "0%";
        int sumColorNum = 0, sumDrawColorNum = 0;
        if (mColorBeanArrayList != null && mColorBeanArrayList.size() > 0) {
            for (int i = 0; i < mColorBeanArrayList.size(); i++) {
                ColorBean squareBean = mColorBeanArrayList.get(i);
                if (squareBean != null) {
                    if (squareBean.getColorNum() != 0) {
                        sumColorNum++;
                    }
                    if (squareBean.getDrawColor() == squareBean.getOriginalColor()) {
                        sumDrawColorNum++;
                    }
                }
            }
        }
        // No counted cells, or no list, gives "0%".
        if (sumColorNum > 0) {
            // Done cells are not limited to nonzero colorNum, so the ratio can pass 100 and then
            // lands in "100%"; 37 of 50 is 74, giving "80%".
            float schedule  = (float)sumDrawColorNum / (float)sumColorNum * 100f;
            // Any value up to 10 percent, including 0, reports "10%".
            if (schedule <= 10.0f) {
                scheduleString = "10%";
            } else if (schedule <= 20.0f) {
                scheduleString = "20%";
            } else if (schedule <= 30.0f) {
                scheduleString = "30%";
            } else if (schedule <= 40.0f) {
                scheduleString = "40%";
            } else if (schedule <= 50.0f) {
                scheduleString = "50%";
            } else if (schedule <= 60.0f) {
                scheduleString = "60%";
            } else if (schedule <= 70.0f) {
                scheduleString = "70%";
            } else if (schedule <= 80.0f) {
                scheduleString = "80%";
            } else if (schedule <= 90.0f) {
                scheduleString = "90%";
            } else {
                scheduleString = "100%";
            }

        }
        return scheduleString;
    }

    /**
     * @param newScale 位置矩阵的变换比例。
     * @param pivotX   中心点的横坐标
     * @param pivotY   中心点的纵坐标。
     */
    public void setScale(float newScale, float pivotX, float pivotY) {
        // Scales around the pivot in screen coordinates, then re-clamps so the picture still
        // covers the target area.
        drawMatrix.postScale(newScale, newScale, pivotX, pivotY);
        checkBorderWhenTranslate();
        invalidate();
    }

    /**
     * @param dx 位置矩阵的水平方向的变量。
     * @param dy 位置矩阵的垂直反向的变量
     */
    public void setTranslation(float dx, float dy) {
        // Offsets accumulate on the existing matrix before the clamp corrects them.
        drawMatrix.postTranslate(dx, dy);
        checkBorderWhenTranslate();
        invalidate();
    }

    /**
     * 移动结束后让图画贴边
     */
    private void checkBorderWhenTranslate() {
        // Created lazily so clamping works even if resetPosition has not run yet.
        if (null == localRectF) {
            localRectF = new RectF(xOffset, yOffset, xOffset + Utils.getDeviceWidth(), yOffset + Utils.getDeviceWidth());
        }

        float deltaX = 0f;
        float deltaY = 0f;

        // Where the deviceWidth square bitmap lands on screen under the current matrix.
        RectF matrixRectF = getMatrixRectF(drawMatrix);

        // Example: picture top at 120 and area top at 100 gives deltaY -20, moving the picture up
        // flush.
        if (matrixRectF.top > localRectF.top) {
            deltaY = -(matrixRectF.top - localRectF.top);
        }

        // Checked after the top test, so when the picture is shorter than the area the bottom edge
        // wins.
        if (matrixRectF.bottom < localRectF.bottom) {

            deltaY = localRectF.bottom - matrixRectF.bottom;
        }

        if (matrixRectF.left > localRectF.left) {
            deltaX = -(matrixRectF.left - localRectF.left);
        }

        // Likewise the right edge wins over the left when the picture is narrower than the area.
        if (matrixRectF.right < localRectF.right) {

            deltaX = localRectF.right - matrixRectF.right;
        }

        // Both corrections are applied as one translation after the matrix was already moved or
        // scaled.
        drawMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * @param matrix 输入的矩阵
     * @return 返回矩阵所对应矩形
     */
    private RectF getMatrixRectF(Matrix matrix) {
        // The source rectangle is the full pixelBitmap, whose side is the device width.
        RectF rectF = new RectF();

        rectF.set(0, 0, Utils.getDeviceWidth(), Utils.getDeviceWidth());

        matrix.mapRect(rectF);


        return rectF;
    }

    /**
     * Reads the X scale entry from the matrix's nine values.
     */
    private float getScaleMatrixScaleX(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Resets the matrix to a fit for saving: scale so the picture's side equals device height
     * minus 360 dp, then centered horizontally and placed 70 dp below the vertical center of the
     * space above 280 dp.
     */
    public void resetSavePosition() {
        drawMatrix.reset();
        float scale = (float) (Utils.getDeviceHeight() - Utils.dip2px(280) - Utils.dip2px(80)) / (float) deviceWidth;
        drawMatrix.postScale(scale, scale);
        drawMatrix.postTranslate((Utils.getDeviceWidth() - (deviceWidth * scale)) / 2, (Utils.getDeviceHeight() - Utils.dip2px(280) - (deviceWidth * scale)) / 2 + Utils.dip2px(70));
    }

    public void resetPosition() {
        int yOffsetTop;
        int currentDeviceWidth = Utils.getDeviceWidth();
        // Top margin grows with screen width: 32 dp up to 400 dp wide, 50 dp up to 720 dp, 90 dp
        // beyond.
        if (currentDeviceWidth <= Utils.dip2px(400)) {
            yOffsetTop = Utils.dip2px(32);
        } else if (currentDeviceWidth <= Utils.dip2px(720)) {
            yOffsetTop = Utils.dip2px(50);
        } else {
            yOffsetTop = Utils.dip2px(90);
        }
        // Subscribed users get no top margin.
        if (SandboxSPF.getInstance().isUserSubscription()) {
            yOffsetTop = 0;
        }
        drawMatrix.reset();

        // Centers the scaled picture horizontally.
        xOffset = (deviceWidth - deviceWidth * minScale) / 2;
        yOffset = (Utils.getDeviceHeight() - Utils.dip2px(182) - deviceWidth - yOffsetTop) / 2 + Utils.dip2px(60);

        // The clamp area stays at full device width even though the picture is scaled by minScale.
        localRectF = new RectF(xOffset, yOffset, xOffset + Utils.getDeviceWidth(), yOffset + Utils.getDeviceWidth());

        // Scale first, then translate, so the offsets are in screen pixels and not scaled.
        drawMatrix.postScale(minScale, minScale);
        drawMatrix.postTranslate(xOffset, yOffset);
    }

    public int getClickNum() {
        return clickNum;
    }

    public void setClickNum(int clickNum) {
        this.clickNum = clickNum;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    /**
     * The caller's matrix is used as is, so later pans and zooms change the caller's object too.
     */
    public void setDrawMatrix(Matrix drawMatrix) {
        this.drawMatrix = drawMatrix;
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

    public void setmColorBeanHashMap(HashMap<Integer, ColorBean> mColorBeanHashMap) {
        this.mColorBeanHashMap = mColorBeanHashMap;
    }

    public void setBitmapFileName(String bitmapFileName) {
        this.bitmapFileName = bitmapFileName;
    }

    public void startPlayVideo() {

    }


    /**
     * 对外
     */
    public Bitmap getAlbumBitmap() {
        // A new ARGB_4444 bitmap each call, with recorded cells replayed on white; only the latest
        // one is kept for release to recycle.
        albumBitmap = Bitmap.createBitmap(Utils.getDeviceWidth(), Utils.getDeviceWidth(), Bitmap.Config.ARGB_4444);
        Canvas cacheCanvas = new Canvas(albumBitmap);
        cacheCanvas.drawColor(Color.WHITE);
        for (int i = 0; i < clickSquareList.size(); i++) {
            ColorBean colorBean = mColorBeanHashMap.get(clickSquareList.get(i));
            if (colorBean != null) {
                drawPaint.setColor(colorBean.getDrawColor());
                cacheCanvas.drawRect(colorBean.getColorRect(), drawPaint);
            }

        }

        return albumBitmap;
    }

    public void setClickSquareList(ArrayList<Integer> clickSquareList) {
        this.clickSquareList = clickSquareList;
    }

    public ArrayList<Integer> getClickSquareList() {
        return clickSquareList;
    }

    public void setmColorBeanArrayList(ArrayList<ColorBean> mColorBeanArrayList) {
        this.mColorBeanArrayList = mColorBeanArrayList;
    }


    /**
     * Draws the gray hint of every cell that is not white at alpha 120 onto a video frame.
     */
    public void drawOriginalBitmap(Canvas canvas) {
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                ColorBean bean = mColorBeanHashMap.get(width*j + i);
                if (bean != null && bean.getGrayColor()!= Color.WHITE) {
                    videoPaint.setColor(bean.getGrayColor());
                    // Set after setColor because setColor also replaces the paint's alpha.
                    videoPaint.setAlpha(120);
                    canvas.drawRect(i * videoSquareSize, j * videoSquareSize, i * videoSquareSize + videoSquareSize, j * videoSquareSize + videoSquareSize, videoPaint);
                }
            }
        }
    }

    /**
     * Rebuilds the whole off-screen picture from the bean list; does nothing before generateCanvas
     * and does not invalidate.
     */
    public void drawPixel() {
        if (pixelCanvas != null) {
            pixelCanvas.drawColor(Color.WHITE);
             int size = mColorBeanArrayList.size();
            for (int i = 0; i < size; i++) {
                ColorBean bean = mColorBeanArrayList.get(i);
                // Each cell is cleared to white first so the gray hint or color does not blend
                // with what was there before.
                clearRect(bean);
                if (bean.getDrawColor() != Color.WHITE && bean.getDrawColor() != Color.TRANSPARENT) {
                    drawColorRect(bean);
                } else{
                    drawGrayRect(bean);
                    }

            }
        }
    }

    public void fillColorToSameArea(int position) {
        // Paint mode: record the cell if it matches the selected number and is not transparent,
        // then redraw it.
        if (!isClearColor) {
            ColorBean currentBean = mColorBeanHashMap.get(position);
            if (currentBean != null) {
                // Only matching cells go into the replay list; a cell can be added more than once.
                if (clickNum == mColorBeanHashMap.get(position).getColorNum()) {
                    if (mColorBeanHashMap.get(position).getDrawColor()!=Color.TRANSPARENT) {
                        clickSquareList.add(position);
                    }
                }

                // A white cell with a number shows its gray hint; every other case draws the
                // cell's own color.
                if (mColorBeanHashMap.get(position).getDrawColor()==Color.WHITE && mColorBeanHashMap.get(position).getColorNum()!=0){
                    clearRect(mColorBeanHashMap.get(position));
                    drawGrayRect(mColorBeanHashMap.get(position));
                }  else{
                    drawColorRect(mColorBeanHashMap.get(position));
                }
            }

        } else {
            // Erase mode: cells numbered 0 turn white, numbered cells go back to their gray hint;
            // the cell must be in the map here.
            if (mColorBeanHashMap.get(position).getColorNum() == 0) {
                clearRect(mColorBeanHashMap.get(position));
            } else {
                clearRect(mColorBeanHashMap.get(position));
                drawGrayRect(mColorBeanHashMap.get(position));
            }

        }
    }

    private void clearRect(ColorBean bean) {
        if (pixelCanvas == null) {
            return;
        }
        // Color and style are set again each time because clearPaint is shared.
        clearPaint.setColor(Color.WHITE);
        clearPaint.setStyle(Paint.Style.FILL);
        pixelCanvas.drawRect(bean.getColorRect(), clearPaint);
    }

    private void drawColorRect(ColorBean bean) {
        if (bean.getDrawColor() != Color.TRANSPARENT && pixelCanvas != null) {
            // Cleared first so the new color replaces the cell instead of blending with any gray
            // under it.
            clearRect(bean);
            drawPaint.setColor(bean.getDrawColor());
            pixelCanvas.drawRect(bean.getColorRect(), drawPaint);
        }
    }

    private void  drawGrayRect(ColorBean bean){
        if (bean.getGrayColor()!=Color.WHITE && bean.getGrayColor()!= Color.TRANSPARENT && pixelCanvas != null) {
            squareFillPaint.setColor(bean.getGrayColor());
            // Alpha 120 over the white cell gives the faint hint look; set after setColor for the
            // same reason as in drawOriginalBitmap.
            squareFillPaint.setAlpha(120);
            pixelCanvas.drawRect(bean.getColorRect(), squareFillPaint);
        }
    }
    /**
     * Fills every cell with its original color and records numbered cells column by column; every
     * index up to width*height must be in the map.
     */
    public void finishAllColor() {
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                int position = width*j + i;
                ColorBean bean = mColorBeanHashMap.get(position);
                bean.setDrawColor(bean.getOriginalColor());
                // Cells numbered 0 are colored but not recorded, so the replay skips them.
                if (mColorBeanHashMap.get(position).getColorNum() != 0) {
                    clickSquareList.add(position);
                }
                drawColorRect(mColorBeanHashMap.get(position));
            }
        }
        invalidate();
    }


    /**
     * All paints fill solid shapes; drawMatrix starts as identity until resetPosition or
     * setDrawMatrix.
     */
    public void initPaint() {
        squareFillPaint = new Paint();
        squareFillPaint.setStyle(Paint.Style.FILL);

        videoPaint = new Paint();
        videoPaint.setStyle(Paint.Style.FILL);

        drawPaint = new Paint();
        drawPaint.setStyle(Paint.Style.FILL);

        clearPaint = new Paint();
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setColor(Color.WHITE);

        refreshPaint = new Paint();
        refreshPaint.setStyle(Paint.Style.FILL);

        drawMatrix = new Matrix();

    }

    /**
     * Whitens the picture and restores the default position without redrawing cells.
     */
    public void reset() {
        if (pixelCanvas != null) {
            pixelCanvas.drawColor(Color.WHITE);
        }
        resetPosition();
        invalidate();
    }


    /**
     * If allocation runs out of memory, pixelBitmap and pixelCanvas stay unset. onDraw, drawPixel,
     * reset and the cell drawing helpers check for that case.
     */
    public void generateCanvas() {

        try {
            // RGB_565 holds no alpha, so cleared cells are solid white.
            pixelBitmap = Bitmap.createBitmap(deviceWidth, deviceWidth, Bitmap.Config.RGB_565);
            pixelCanvas = new Canvas(pixelBitmap);
            // Needs minScale set, since resetPosition scales by it.
            resetPosition();
        } catch (OutOfMemoryError error) {

        }


    }

    public void setWidth(int width) {
        this.width = width;
        // Also fixes the video to 400x400 and resets the logo lists and cell rect table.
        videoSquareSize = 400f / width;
        videoWidth = 400;
        videoHeight = 400;
        logoMatrix = new Matrix();
        logoList = new ArrayList<>();
        logoBitmapList = new ArrayList<>();
        rectSparseArray = new SparseArray<>();
        logoList.add("logomovie1");
        logoList.add("logomovie2");
        logoList.add("logomovie3");
        logoList.add("logomovie4");
        logoList.add("logomovie5");
        logoList.add("logomovie6");
        logoList.add("logomovie7");
        logoList.add("logomovie8");
        logoList.add("logomovie9");
        logoList.add("logomovie10");
        // Each logo is decoded and scaled to 400x400 here, and any that fails to decode is left
        // out of logoBitmapList.
        for (int i = 0; i < logoList.size(); i++) {
            Bitmap bitmap = BitmapTool.decodeResource(mActivity, logoList.get(i), videoWidth);
            if (bitmap != null) {
                Bitmap scaledLogo = null;
                if (bitmap.getWidth() > videoWidth) {
                    scaledLogo = Bitmap.createScaledBitmap(bitmap, videoWidth, videoHeight, true);
                } else {
                    Matrix matrix = new Matrix();
                    matrix.postScale(videoWidth / (float) bitmap.getWidth(), videoHeight / (float) bitmap.getHeight());
                    scaledLogo = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                logoBitmapList.add(scaledLogo);
            }
        }
    }

    public void setHeight(int height) {
        this.height = height;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing of the picture is drawn until generateCanvas has succeeded.
        if (drawMatrix != null && pixelBitmap != null){
            canvas.drawBitmap(pixelBitmap, drawMatrix, null);
        }
    }

    public void setNewColor(int newColor) {
        this.newColor = newColor;
    }

    public void setClearColor(boolean clearColor) {
        isClearColor = clearColor;
    }

    public void setGifFileName(String gifFileName) {
        this.gifFileName = gifFileName;
    }


    public void release() {
        Log.d("cjy==release","release");
        // Whitens the picture, recycles it and clears the canvas so later drawing helpers return
        // early.
        if (pixelBitmap != null && !pixelBitmap.isRecycled()) {
            pixelCanvas.drawColor(Color.WHITE);
            pixelBitmap.recycle();
            pixelCanvas = null;
        }
        for (int i = 0; i < logoBitmapList.size(); i++) {
            if (logoBitmapList.get(i) != null && !logoBitmapList.get(i).isRecycled()) {
                logoBitmapList.get(i).recycle();
            }
        }
        // Frame keys run from 0 upward, so counting to size reaches each cached frame.
        if (videoGifHashMap != null && videoGifHashMap.size() > 0) {
            for (int i = 0; i < videoGifHashMap.size(); i++) {
                if (videoGifHashMap.get(i) != null && videoGifHashMap.get(i).get() != null && !videoGifHashMap.get(i).get().isRecycled()) {
                    videoGifHashMap.get(i).get().recycle();
                }
            }
        }
        if (gifHashMap != null && gifHashMap.size() > 0) {
            for (int i = 0; i < gifHashMap.size(); i++) {
                if (gifHashMap.get(i) != null && gifHashMap.get(i).get() != null && !gifHashMap.get(i).get().isRecycled()) {
                    gifHashMap.get(i).get().recycle();
                }
            }
        }
        try {
            if (albumBitmap != null && !albumBitmap.isRecycled()) {
                albumBitmap.recycle();
            }
            // With the activity cleared, the encoder callbacks skip their activity calls.
            mActivity = null;
        } catch (Exception ex) {
            Log.d("cjy==recycler", ex.getMessage());
        }

    }

    public void setSquareSize(int squareSize) {
        this.squareSize = squareSize;
    }

    public void saveBitmapToDatabase() {
        try {
            // Thumbnail cell size is half of (device width minus 30 dp) divided by width; 990 px
            // over 40 cells gives 24, then 12.
            int saveBitmapWidth = (Utils.getDeviceWidth()-Utils.dip2px(30)) / width;
            saveBitmapWidth = saveBitmapWidth / 2;

            int saveBitmapHeight = saveBitmapWidth;

            // If the cell size comes out 0, this throws and the catch below ends the save with
            // nothing written.
            Bitmap bitmap = Bitmap.createBitmap( saveBitmapWidth*width, saveBitmapHeight*height, Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(bitmap);
            bitmapCanvas.drawColor(Color.WHITE);
            Paint p = new Paint();
            p.setStyle(Paint.Style.FILL);
            for (int j = 0; j < width; j++) {
                for (int m = 0; m < height; m++) {
                    // Unfilled transparent cells are shown as their gray hint at alpha 240; other
                    // cells keep their drawn color.
                    if (mColorBeanHashMap.get(m*width+j).getDrawColor() == Color.TRANSPARENT){
                        p.setColor(mColorBeanHashMap.get(m*width+j).getGrayColor());
                        p.setAlpha(240);
                    } else{
                        p.setColor(mColorBeanHashMap.get(m*width+j).getDrawColor());
                    }
                    bitmapCanvas.drawRect(j * saveBitmapWidth, m * saveBitmapHeight,
                            j * saveBitmapWidth + saveBitmapWidth, m * saveBitmapHeight + saveBitmapHeight, p);
                }
            }
            // The thumbnail is stored under bitmapFileName plus "finish" and then recycled.
            BitmapTool.saveBitmap(mActivity, bitmapFileName + "finish", bitmap);
            if (bitmap != null && bitmap != pixelBitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            // Maps each bean's index to its drawn color; serialized as JSON together with the
            // click order.
            HashMap<Integer, Integer> colorMap = new HashMap<>();
            for (int i = 0; i < mColorBeanArrayList.size(); i++) {
                colorMap.put(mColorBeanArrayList.get(i).getIndex(), mColorBeanArrayList.get(i).getDrawColor());
            }
            String colorJson = objectMapper.writeValueAsString(colorMap);

            boolean buy = SandBoxDemoApplication.getInstance().isForSale();
            String owner = SandBoxDemoApplication.getInstance().getOwner();
            String id = SandBoxDemoApplication.getInstance().getId();
            if (id == null) {
                id = "";
            }
            // The activity receives the same id and owner written to the record; a null id becomes
            // an empty string.
            mActivity.setIdAndOwner(id, owner);// 赋值
            String clickJson = objectMapper.writeValueAsString(clickSquareList);
            if (!SandBoxDemoApplication.getInstance().isTheme()) {
                // The first constructor argument is false when the file name contains "or8", true
                // otherwise.
                if (bitmapFileName.contains("or8")) {
                    UserColorProperty userColorProperty = new UserColorProperty(false, bitmapFileName + "finish", colorJson, buy, owner, id, clickJson);
                    GreenDaoUtils.insertUserPage(userColorProperty);
                } else {
                    UserColorProperty userColorProperty = new UserColorProperty(true, bitmapFileName + "finish", colorJson, buy, owner, id, clickJson);
                    GreenDaoUtils.insertUserPage(userColorProperty);
                }
            } else {
                ThemeBean themeBean = SandBoxDemoApplication.getInstance().getThemeBean();
                if (themeBean != null) {
                    themeBean.setClickJson(clickJson);
                    themeBean.setColorJson(colorJson);
                    // Theme records are marked finished only when the completion text is "100%".
                    if (!getPaintCompletion().equalsIgnoreCase("100%")) {
                        themeBean.setIsFinish(false);
                    } else {
                        themeBean.setIsFinish(true);
                    }
                    GreenDaoUtils.updateThemeBean(themeBean);
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Replays the picture on screen one step per run: one recorded cell each run, then looping GIF
     * frames, or cancels itself when there are no GIF frames.
     */
    public class MyTimerTask extends TimerTask {
        int repeatCount;
        /**
         * Resets the shared indices, so each new task starts the replay from the first cell.
         */
        public MyTimerTask() {
            videoIndex = 0;
            gifIndex = 0;
            repeatCount  = 0;
        }

        @Override
        public void run() {
            if (videoIndex <= (clickSquareList.size()-1)) {
                int key = clickSquareList.get(videoIndex);
                drawPaint.setColor(mColorBeanHashMap.get(key).getDrawColor());


                // If the canvas is missing, this run only creates it; the cell is not drawn, yet
                // the index still advances.
                if (pixelCanvas == null) {
                    if (pixelBitmap != null) {
                        pixelCanvas = new Canvas(pixelBitmap);
                    } else {
                        pixelBitmap = Bitmap.createBitmap(deviceWidth, deviceWidth, Bitmap.Config.RGB_565);
                        pixelCanvas = new Canvas(pixelBitmap);
                    }
                } else {
                    pixelCanvas.drawRect(mColorBeanHashMap.get(key).getColorRect(), drawPaint);

                }
                // postInvalidate because runs happen on the timer's thread.
                postInvalidate();
                videoIndex++;
            } else {
                if (isGif && isFinish) {
                    // Past the last frame the index wraps to 0, and that run draws nothing.
                    if (gifIndex >= gifFileList.size()) {
                        gifIndex = 0;
                    } else {
                        Bitmap mGifBitmap = null;
                        // Cached frame if still held, else decode at squareSize and cache it.
                        if(gifHashMap.get(gifIndex)!=null && gifHashMap.get(gifIndex).get()!=null) {// 缓存
                            mGifBitmap= gifHashMap.get(gifIndex).get();
                        } else {
                            mGifBitmap = GifUtils.generateGifOtherFrame(GifUtils.getPixelFromFile(gifFileList.get(gifIndex)), width, (int) squareSize);
                            gifHashMap.put(gifIndex,new SoftReference<Bitmap>(mGifBitmap));
                        }
                        if (pixelCanvas != null) {
                            pixelCanvas.drawColor(Color.WHITE);
                            // A null decode draws nothing and retries the decode into the cache
                            // for the next pass.
                            if (mGifBitmap != null) {
                                pixelCanvas.drawBitmap(mGifBitmap, 0, 0, null);
                            } else {
                                mGifBitmap = GifUtils.generateGifOtherFrame(GifUtils.getPixelFromFile(gifFileList.get(gifIndex)), width, (int) squareSize);
                                gifHashMap.put(gifIndex, new SoftReference<Bitmap>(mGifBitmap));
                            }
                            // Each GIF frame is held for four runs before advancing.
                            if (repeatCount == 3) {
                                gifIndex++;
                                repeatCount = 0;
                            } else {
                                repeatCount++;
                            }
                            postInvalidate();
                        }
                    }
                } else {
                    // Without GIF frames the replay ends here; exceptions from cancel are ignored.
                    try {
                        cancel();
                    } catch (Exception ex) {

                    }

                }
            }
        }
    }

    public void setColorMapSparseIntArray(SparseIntArray colorMapSparseIntArray) {
        this.colorMapSparseIntArray = colorMapSparseIntArray;
    }
}
