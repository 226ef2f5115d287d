/*
 * Shows a numbered pixel-art picture on a SurfaceView and lets the user fill its cells by tapping,
 * by long-press sweeping, and by pinching and dragging to zoom and pan. setColorMapSparseIntArray
 * and setColorBlockBeanArrayList have to be called before setBitmapResource. setBitmapResource
 * decodes the picture, builds one ColorBean per pixel, restores saved fills from the database,
 * counts progress per number and paints the offscreen mBitmap. A render thread started in
 * surfaceCreated draws mBitmap through drawMatrix and overlays the cell numbers each frame.
 * onTouchEvent either edits drawMatrix or calls fillColorToSameArea, which repaints single cells
 * in mBitmap, updates perColorPaintCount and reports to the hosting EditActivity. Fills are logged
 * in order in clickSquareList, which image2Mp4 and startPlayVideo replay.
 */
package com.obtetro.sandboxdemo.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import colorpixel.poke.freeart.R;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obtetro.gpmedialibrary.IMediaVideoListener;
import com.obtetro.gpmedialibrary.MediaVideoGenerator;
import com.obtetro.sandboxdemo.activity.EditActivity;
import com.obtetro.sandboxdemo.bean.ColorBean;
import com.obtetro.sandboxdemo.bean.ColorBlockBean;
import com.obtetro.sandboxdemo.constants.FilePathConstants;
import com.obtetro.sandboxdemo.databaseAPI.dao.GreenDaoUtils;
import com.obtetro.sandboxdemo.databaseAPI.dao.UserColorProperty;
import com.obtetro.sandboxdemo.tools.BitmapTool;
import com.obtetro.sandboxdemo.tools.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;


/**
 * Renders a pixel-by-number canvas. Cell i of the source image is keyed as y*width+x in
 * mColorBeanHashMap, and its square sits at (x*initSquareSize, y*initSquareSize) in mBitmap.
 * drawMatrix maps mBitmap coordinates to screen coordinates and is changed by pinch and drag.
 */
public class PixelSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {



    /**
     * The hosting activity. The constructor casts the context to EditActivity, so the view can
     * only be created inside one. Finish state, counts, save state and sweep mode are all reported
     * to it.
     */
    private EditActivity mActivity;

    /**
     * Finger spacing in the current and the previous pinch event. Their ratio is the zoom step
     * applied on each move.
     */
    private float distance;
    private float preDistance;
    /**
     * Current touch point and the last anchor, in screen pixels. Drags and sweeps measure from the
     * anchor and move it forward after each applied step.
     */
    private float newX,newY;
    private float oldX,oldY;
    private float currentScale;
    /**
     * Transform used to draw the logo in the video's closing frames. setBitmapResource creates it
     * as an identity matrix.
     */
    private Matrix logoMatrix;


    /**
     * Gray and original pixels of the source image, read with the same y*width+x index as the cell
     * keys.
     */
    private int[] grayPixel;
    private int[] originalPixel;
    /**
     * Entry i describes color number i+1. Its block count becomes that number's total in
     * perColorTotalCount.
     */
    private ArrayList<ColorBlockBean> colorBlockBeanArrayList;

    /**
     * Source image height in pixels, which is also the grid's row count.
     */
    private int height;

    /**
     * Set once changeAlphaThread has been started. surfaceCreated resets it together with a fresh
     * thread object.
     */
    private boolean isAlphaThread;
    /**
     * Cell rectangles in video coordinates, 5 pixels per cell. They are rebuilt in each recording
     * frame and read back to draw the replayed fills.
     */
    private SparseArray<Rect> rectSparseArray;
    private Paint.FontMetricsInt fontMetrics;

    /**
     * Maps an original ARGB color to its number. A result of 0 means no number: such cells get no
     * text and stay out of progress counts.
     */
    private SparseIntArray colorMapSparseIntArray;
    


    /**
     * Drag offset since the last anchor, in screen pixels, which is posted onto drawMatrix.
     */
    private float translationX;
    private float translationY;


    /**
     * Offscreen image drawn into by the UI thread during fills, by ChangeAlphaThread through
     * drawPixelRect, and by the replay timer's thread. The render thread reads it every frame.
     */
    private Bitmap mBitmap;
    private Canvas mBitmapCanvas;
    private Paint squareFillPaint;
    private ChangeAlphaThread changeAlphaThread;
    private Paint squareStrokePaint;
    private Paint textPaint;
    private Paint drawPaint;
    private Paint clearPaint;
    private HashMap<Integer, ColorBean> mColorBeanHashMap;
    private Paint shadePaint;
    /**
     * The same ColorBean objects as mColorBeanHashMap, in column-major order (x outer, y inner),
     * for loops that visit every cell.
     */
    private ArrayList<ColorBean> mColorBeanArrayList;
    private boolean isClearColor;
    /**
     * Set while pinching or dragging and cleared on lift. It is volatile because ChangeAlphaThread
     * polls it from its own thread.
     */
    private volatile boolean isScaling;
    private  Matrix drawMatrix;
    /**
     * Life flag for the render loop and the alpha loop. It is volatile so both loops see the write
     * made in surfaceDestroyed.
     */
    private volatile boolean mIsDrawing;
    private  SurfaceHolder surfaceHolder;
    private  Canvas surfaceCanvas;
    private  int width;
    /**
     * Cell edge in mBitmap pixels, fixed at load. squareSize holds this value times the current
     * zoom.
     */
    private int initSquareSize;

    /**
     * Color that taps put into cells. A cell whose number differs from clickNum gets a
     * half-transparent copy of it instead.
     */
    private int newColor = Color.RED;
    /**
     * Outline colors for cells: the first for cells whose gray is not white, the second for white
     * ones.
     */
    private int squareTextBorderColor = getResources().getColor(R.color.square_text_border_color);
    private int squareNoTextBorderColor = getResources().getColor(R.color.square_no_text_border_color);

    /**
     * Screen point midway between the two fingers, taken when the pinch starts. Zoom steps are
     * centered there for the whole pinch.
     */
    private PointF mid = new PointF();
    /**
     * -1 idle, 0 one finger down but not yet dragging, 1 pinching, 2 dragging. Only a lift while
     * it is still 0 counts as a tap.
     */
    private int actionMode = -1;


    private long lastDownTime;
    /**
     * Once true it stays true until the finger lifts, turning moves into a sweep fill.
     */
    private boolean isLongPress = false;





    public PixelSurfaceView(Context context) {
        this(context, null);
    }

    public PixelSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Full constructor that the two shorter ones chain to. It builds the paints and collections,
     * then registers the view as holder callback so that surfaceCreated starts rendering.
     */
    public PixelSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivity = (EditActivity)context;

        initComponent();
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);


    }


    /**
     * Creates the paints once per view, along with the empty cell, progress and click collections
     * that setBitmapResource fills.
     */
    private void initComponent() {
        squareFillPaint = new Paint();
        squareFillPaint.setStyle(Paint.Style.FILL);

        squareStrokePaint = new Paint();
        squareStrokePaint.setStyle(Paint.Style.STROKE);
        squareStrokePaint.setColor(Color.BLACK);

        shadePaint = new Paint();
        shadePaint.setStyle(Paint.Style.FILL);
        shadePaint.setColor(Color.GRAY);
        // The shade starts at alpha 155 out of 255; changeTextAlpha can later rescale it by zoom.
        shadePaint.setAlpha(155);

        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);

        drawPaint = new Paint();
        drawPaint.setStyle(Paint.Style.FILL);

        clearPaint = new Paint();
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setColor(Color.WHITE);


        drawMatrix = new Matrix();


        mColorBeanHashMap = new HashMap<>();
        perColorTotalCount = new HashMap<>();
        perColorPaintCount = new HashMap<>();
        mColorBeanArrayList = new ArrayList<>();
        clickSquareList = new ArrayList<>();



    }






    /**
     * Repaints every non-white gray cell at alpha 120 over white, dropping all fills from the
     * image without touching the cell data. It then returns the view to the fitted position set by
     * resetSavePosition.
     */
    public void drawOriginalBitmap() {
        mBitmapCanvas.drawColor(Color.WHITE);
        for (int i = 0; i < mColorBeanArrayList.size(); i++) {
            if (mColorBeanArrayList.get(i).getGrayColor() != Color.WHITE) {
                squareFillPaint.setColor(mColorBeanArrayList.get(i).getGrayColor());
                squareFillPaint.setAlpha(120);
                mBitmapCanvas.drawRect(mColorBeanArrayList.get(i).getColorRect(), squareFillPaint);
            }
        }

        resetSavePosition();
    }








    /**
     * Draws each visible cell's number at screen coordinates, so the text stays sharp at any zoom.
     * From drawMatrix's translation it gets the first visible column and row and the screen offset
     * of that cell's edge, then walks only the visible cells. Example: squareSize 40 and x
     * translation -95 give startX 2 and fillStartX -15, so column 2's center is drawn at -15 + 20
     * = 5.
     */
    private void calculateAndFill(Canvas canvas){
        int tempTranslationX = (int)getScaleMatrixTransX(drawMatrix);
        int tempTranslationY = (int)getScaleMatrixTransY(drawMatrix);
        Log.v("shapeIndex2",tempTranslationX+" "+ tempTranslationY);

        int startX = 0;
        int endX = 0;
        int startY = 0;
        int endY = 0;
        float fillStartX;
        float fillStartY;
        if(tempTranslationX<=0){
            startX = Math.abs(tempTranslationX)/squareSize;
            fillStartX = tempTranslationX%squareSize;
            // Adds the columns that fit in the rest of the screen after the partly shown first
            // cell, plus one for a partial cell at the right edge, capped at the grid width.
            endX = (int) (startX + (Utils.getDeviceWidth()-(squareSize-Math.abs(fillStartX)))/squareSize+1);
            if(endX>= width)
                endX = width;
        }else {
            // When the image starts right of the screen edge, column 0 is first and its left edge
            // is the translation itself.
            startX = 0;
            fillStartX = tempTranslationX;
            endX = (Utils.getDeviceWidth()-Math.abs(tempTranslationX))/squareSize+startX+1;
            if(endX>= width)
                endX = width;

        }

        if(tempTranslationY<0){
            startY = Math.abs(tempTranslationY)/squareSize;
            fillStartY = tempTranslationY%squareSize;
            endY = (int) (startY + (Utils.getDeviceHeight()-(squareSize-Math.abs(fillStartY)))/squareSize);
            if(endY>= height)
                endY = height;
        }else {
            startY = 0;
            fillStartY = tempTranslationY;
            endY = (Utils.getDeviceHeight()-Math.abs(tempTranslationY))/squareSize+startY;
        }

        // Text height follows the zoomed cell size, at half a cell.
        textPaint.setTextSize(squareSize/2);

        Log.v("shapeIndex1",startX+" "+endX+" "+fillStartX+" "+squareSize);
        Log.v("shapeIndex",startY+" "+endY+" "+fillStartY+" "+squareSize);
        for (int i = startY;i<endY;i++){
            for (int j = startX;j<endX;j++){
                int index = width*i+j;
                Log.v("indexing",index+"");
                ColorBean tempBean = mColorBeanHashMap.get(index);
                // Cells with no number, or with number 0, get no text.
                if(tempBean!=null&&tempBean.getColorNum()!=0){
                    drawRectText2(canvas,tempBean,fillStartX+(j-startX)*squareSize+squareSize/2,fillStartY+(i-startY)*squareSize+squareSize/2);

                }
            }
        }


    }




    /**
     * Started once on the first pinch. While isScaling is set, it keeps rebuilding mBitmap so the
     * offscreen image follows the current zoom, until the surface is gone. It rebuilds at most
     * once a frame; drawPixelRect takes the view's lock, as the draw loop and the UI thread's
     * paints do.
     */
    class ChangeAlphaThread extends Thread{
        @Override
        public void run() {
            super.run();
            while (mIsDrawing){
                if(isScaling){
                    // The outer lock is the thread object itself; the view's lock is taken by
                    // drawPixelRect.
                    synchronized (ChangeAlphaThread.this){
                        drawPixelRect();
                    }

                }
                try {
                    Thread.sleep(16);
                } catch (InterruptedException e) {
                    // An interrupt ends the thread.
                    return;
                }
            }
        }
    }


    /**
     * Paints a cell's own fill. White and transparent mean unfilled and are skipped, so the gray
     * beneath stays visible.
     */
    private void drawColorRect(ColorBean colorBean,Canvas canvas){
        if(colorBean.getDrawColor() != Color.WHITE && colorBean.getDrawColor() !=Color.TRANSPARENT){
            drawPaint.setColor(colorBean.getDrawColor());
            canvas.drawRect(colorBean.getColorRect(),drawPaint);
        }

    }


    /**
     * Paints a cell's gray hint at alpha 120. When currentScale exceeds 0.4, changeFillPaintAlpha
     * replaces that alpha with one based on zoom.
     */
    private void drawGrayRect(ColorBean colorBean,Canvas canvas){

        if(colorBean.getGrayColor() != Color.WHITE && colorBean.getGrayColor() !=Color.TRANSPARENT){
            squareFillPaint.setColor(colorBean.getGrayColor());
            squareFillPaint.setAlpha(120);
            if(currentScale >0.4){
                changeFillPaintAlpha();
            }
            canvas.drawRect(colorBean.getColorRect(),squareFillPaint);
        }

    }

    /**
     * Rebuilds mBitmap from the cells: the gray of each numbered cell, then its draw color. The
     * numbers are drawn over it on the surface, at screen coordinates, by calculateAndFill.
     */
    private synchronized void drawPixelRect(){
        mBitmapCanvas.drawColor(Color.WHITE);
        for (int i = 0; i < mColorBeanArrayList.size(); i++) {
            drawGrayRect(mColorBeanArrayList.get(i), mBitmapCanvas);
            drawColorRect(mColorBeanArrayList.get(i), mBitmapCanvas);
        }
    }


    /**
     * Lays the translucent gray shade over a cell in mBitmap. Erasing uses it to mark cells of the
     * selected number.
     */
    private void drawRectShade(ColorBean colorBean){
        mBitmapCanvas.drawRect(colorBean.getColorRect(),shadePaint);
    }

    /**
     * Draws a cell's number centered in its rect in mBitmap. The baseline centers the text box
     * vertically: for a cell from 0 to 16 with font top -12 and bottom 4, it is (16 + 0 - 4 + 12)
     * / 2 = 12.
     */
    private void drawRectText(ColorBean colorBean){
        if(colorMapSparseIntArray.get(colorBean.getOriginalColor())==0)
            return;
        fontMetrics = textPaint.getFontMetricsInt();

        float baseLine = (colorBean.getColorRect().bottom + colorBean.getColorRect().top - fontMetrics.bottom - fontMetrics.top)/2;

        textPaint.setTextAlign(Paint.Align.CENTER);

        mBitmapCanvas.drawText(String.valueOf(colorMapSparseIntArray.get(colorBean.getOriginalColor())),colorBean.getColorRect().centerX(),baseLine,textPaint);
    }

    /**
     * Screen-space variant used by calculateAndFill. x and y are the cell's center on screen, and
     * y is used as the baseline itself.
     */
    private void drawRectText2(Canvas canvas,ColorBean colorBean,float x,float y){
        if(colorMapSparseIntArray.get(colorBean.getOriginalColor())==0)
            return;
        fontMetrics = textPaint.getFontMetricsInt();

        textPaint.setTextAlign(Paint.Align.CENTER);

        canvas.drawText(String.valueOf(colorMapSparseIntArray.get(colorBean.getOriginalColor())),x,y,textPaint);
    }

    /**
     * Same as the first overload, but on a given canvas. Below currentScale 0.7 it also fades text
     * and shade with changeTextAlpha.
     */
    private void drawRectText(ColorBean colorBean,Canvas canvas){
        if(colorMapSparseIntArray.get(colorBean.getOriginalColor())==0)
            return;

        if(currentScale<0.7){
            changeTextAlpha();
        }

        fontMetrics = textPaint.getFontMetricsInt();

        float baseLine = (colorBean.getColorRect().bottom + colorBean.getColorRect().top - fontMetrics.bottom - fontMetrics.top)/2;

        textPaint.setTextAlign(Paint.Align.CENTER);

        canvas.drawText(String.valueOf(colorMapSparseIntArray.get(colorBean.getOriginalColor())),colorBean.getColorRect().centerX(),baseLine,textPaint);
    }

    /**
     * Strokes a cell's outline in mBitmap, choosing the color by whether its gray is white.
     */
    private void drawRectBorder(ColorBean colorBean){
        if(colorBean.getGrayColor()!=Color.WHITE){
            squareStrokePaint.setColor(squareTextBorderColor);
        }else {
            squareStrokePaint.setColor(squareNoTextBorderColor);
        }
        mBitmapCanvas.drawRect(colorBean.getColorRect(),squareStrokePaint);
    }



    //位置恢复

    private void resetSavePosition(){
        // Fits mBitmap's height into the screen height less 280 dp, centers it horizontally and
        // places its top 15 dp down. The scale is posted before the translation, so the offsets
        // stay in screen pixels. Example: a 1080x1920 screen where 280 dp is 840 px and a 720 px
        // square bitmap give scale 1.5 and x offset 0.
        drawMatrix.reset();
        float scale = ((float) Utils.getDeviceHeight()-Utils.dip2px(280))/(float) mBitmap.getHeight();

        drawMatrix.postScale(scale,scale);
        drawMatrix.postTranslate((Utils.getDeviceWidth() - (float) mBitmap.getWidth()*scale)/2, Utils.dip2px(15));


    }



    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mIsDrawing = true;
        changeAlphaThread = new ChangeAlphaThread();
        isAlphaThread = false;
        new Thread(this).start();

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag ends the while loops in run() and in ChangeAlphaThread.
        synchronized (this){
            // Because this takes the view's lock, it waits for any frame in progress to be posted
            // before the flag changes.
            mIsDrawing = false;
        }

    }

    @Override
    public void run() {
        try {
            // The lock is taken per frame, so surfaceDestroyed can take it and clear the flag.
            while (mIsDrawing){
                synchronized (this){
                    // The flag is checked again under the lock, since surfaceDestroyed may clear
                    // it between the loop test and here. Nothing is drawn until setBitmapResource
                    // has created mBitmap.
                    if(mIsDrawing && mBitmap!=null){
                        surfaceCanvas = surfaceHolder.lockCanvas(null);
                        surfaceCanvas.drawColor(Color.WHITE);
                        surfaceCanvas.drawBitmap(mBitmap,drawMatrix,null);
                        //调用绘图方法

                        calculateAndFill(surfaceCanvas);

                        surfaceHolder.unlockCanvasAndPost(surfaceCanvas);
                    }



                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // An exception ends the loop; the canvas locked for the failed frame is posted back.
            surfaceHolder.unlockCanvasAndPost(surfaceCanvas);
        }

    }









    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()&MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                actionMode = 0;
                oldX = event.getX();
                oldY = event.getY();
                lastDownTime = event.getDownTime();
                break;
            // A second finger switches to pinch mode and records the finger spacing and the center
            // point.
            case MotionEvent.ACTION_POINTER_DOWN:
                actionMode = 1;
                preDistance = getDistance(event);
                midPoint(mid,event);
                break;
            case MotionEvent.ACTION_UP:
                // A lift fills the touched cell only if no drag, pinch or pointer lift came first.
                // It always ends sweep mode and scaling.
                if(actionMode == 2 || actionMode ==1 || actionMode == -1){

                }else {

                    changeClickXAndY((int)oldX,(int)oldY);

                }
                actionMode =-1;
                isLongPress = false;
                mActivity.shouldShowSweepMode(false);
                isScaling = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the gesture: the remaining finger neither drags
                // nor taps until a new down.
                actionMode = -1;
                isScaling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if(actionMode == 1){
                    // getDistance reads two pointers, so moves with fewer are ignored.
                    if(event.getPointerCount()<2)
                        return false;
                    distance = getDistance(event);
                    // Example: fingers 200 px apart before and 220 px now give a step of 1.1.
                    float scale = distance/preDistance;

                    // A step that would leave the range minScale to maxScale is dropped whole, and
                    // preDistance is kept, so the next move measures from the last applied
                    // spacing.
                    if(checkMaxAndMin(scale)){
                        return false;
                    }

                    drawMatrix.postScale(scale,scale,mid.x,mid.y);//放大缩小

                    // Keeps squareSize, which calculateAndFill uses, in step with the zoom. The
                    // cast truncates: 16 * 1.55 = 24.8 gives 24.
                    squareSize = (int)(initSquareSize * getScaleMatrixScaleX(drawMatrix));

                    Log.d("cjy==squareSize",""+squareSize);


                    // Each surface's alpha thread can only be started once, so the flag, set here
                    // with the start, guards a second start.
                    if(!isAlphaThread) {
                        isAlphaThread = true;
                        changeAlphaThread.start();
                    }
                    preDistance = distance;
                    isScaling = true;

                }else if(actionMode == 0||actionMode == 2){

                   newX = event.getX();
                   newY = event.getY();

                    if(!isLongPress)
                        isLongPress = isLongPressed(oldX,oldY,event.getX(),event.getY(),lastDownTime,event.getEventTime(),600);


                   // A long press that did not begin as a drag sweeps: each move fills the cell
                   // under the previous anchor, then moves the anchor.
                   if(isLongPress&&actionMode!=2){
                       //进行一次连涂

                       mActivity.shouldShowSweepMode(true);
                       changeClickXAndY((int)oldX,(int)oldY);


                       oldX=newX;
                       oldY=newY;
                   }else {
                       isScaling = true;
                       translationX = newX- oldX;//在当前的位置的基础上进行移动
                       translationY = newY- oldY;

                       if (actionMode == 2){
                           drawMatrix.postTranslate(translationX,translationY);//平移

                           oldX=newX;
                           oldY=newY;

                       }else if(Math.abs(translationX)>=40||Math.abs(translationY)>=40){
                           actionMode = 2;
                           drawMatrix.postTranslate(translationX,translationY);//平移

                           oldX=newX;
                           oldY=newY;
                       }
                   }
                }

                break;
        }

        return true;
    }

    /**
     * Converts a screen point to mBitmap pixels by undoing drawMatrix's translation and scale,
     * then fills there. Example: scale 2, translation (100, 30) and touch (300, 230) give the
     * bitmap point (100, 100).
     */
    private void changeClickXAndY(int oldX,int oldY){
        float x,y,scaleX,scaleY;
        scaleX = getScaleMatrixScaleX(drawMatrix);
        scaleY = getScaleMatrixScaleY(drawMatrix);

        x =( oldX-getScaleMatrixTransX(drawMatrix))/ scaleX;
        y =( oldY-getScaleMatrixTransY(drawMatrix))/ scaleY;

        clickX = (int) x;
        clickY = (int) y;
        fillColorToSameArea(clickX,clickY);

    }




    /**
     * The same inverse mapping for one axis, used to measure finger movement in bitmap pixels.
     */
    private int getTrueClickX(float startX){
        return (int) ((startX-getScaleMatrixTransX(drawMatrix))/getScaleMatrixScaleX(drawMatrix));
    }

    private int getTrueClickY(float startY){
        return (int) ((startY-getScaleMatrixTransY(drawMatrix))/getScaleMatrixScaleY(drawMatrix));
    }







    private void midPoint(PointF point,MotionEvent event){
        float x = event.getX(0)+event.getX(1);
        float y = event.getY(0)+event.getY(1);
        point.set(x/2,y/2);
    }

    /**
     * Spacing between the first two pointers.
     */
    private float getDistance(MotionEvent event){
        float x = event.getX(1)-event.getX(0);
        float y = event.getY(1)-event.getY(0);
        return (float) Math.sqrt(x*x+y*y);
    }

    /**
     * Reads one entry of the 3x3 matrix. Only scales and translations are posted to drawMatrix, so
     * MSCALE_X is the zoom factor.
     */
    private float getScaleMatrixScaleX(Matrix matrix){
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private float getScaleMatrixScaleY(Matrix matrix){
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_Y];
    }

    private float getScaleMatrixTransX(Matrix matrix){
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    private float getScaleMatrixTransY(Matrix matrix){
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MTRANS_Y];
    }


    public void setNewColor(int newColor) {
        this.newColor = newColor;
        drawPaint.setColor(newColor);
    }

    /**
     * True once the finger has stayed within 10 bitmap pixels of its down point on both axes for
     * at least longPressTime ms. Because distance is in bitmap pixels, the allowed screen movement
     * grows with zoom: at scale 3 it is about 30 screen pixels.
     */
    private boolean isLongPressed(float lastX, float lastY, float thisX,
                                  float thisY, long lastDownTime, long thisEventTime,
                                  long longPressTime) {
        float offsetX = Math.abs(getTrueClickX(thisX)-getTrueClickX(lastX));
        float offsetY = Math.abs(getTrueClickY(thisY)-getTrueClickY(lastY));
        long intervalTime = thisEventTime - lastDownTime;
        if (offsetX <= 10 && offsetY <= 10 && intervalTime >= longPressTime) {
            return true;
        }
        return false;
    }



    /**
     * Loads the picture, trying the online file first and then the offlinework folder, and builds
     * the grid from it. The cell list is appended to here and not cleared.
     */
    public void setBitmapResource(String fileName) {
        this.bitmapFileName = fileName;

        Bitmap sourceBitmap = BitmapTool.decodeOnlineFile(fileName,mActivity,1);
        if(sourceBitmap==null){
            sourceBitmap = BitmapTool.decodeOfflineFile("offlinework/"+fileName,mActivity);
        }

        grayPixel = BitmapTool.generateGrayPixels(sourceBitmap);
        originalPixel = BitmapTool.getPixelsFromBitmap(sourceBitmap);

        width = sourceBitmap.getWidth();//得到宽度
        height = sourceBitmap.getHeight();//得到高度
        // One cell per source pixel, at the largest whole cell size that fits the screen width.
        // Example: a 1080 px screen and a 64 px wide image give 16 px cells and a 1024 px wide
        // mBitmap.
        squareSize = Utils.getDeviceWidth()/width;
        initSquareSize = squareSize;

        Log.d("cjy==squareSize",""+squareSize);

            mBitmap = Bitmap.createBitmap(width*squareSize,height*squareSize, Bitmap.Config.ARGB_8888);


        // Integer division: a 64-wide image allows zoom up to 7x.
        maxScale = width/9;
        Log.d("cjy==maxScale",""+maxScale);

        // Needs mBitmap's width, so it follows the bitmap's creation.
        resetEditPosition();


        mBitmapCanvas = new Canvas(mBitmap);
        mBitmapCanvas.drawColor(Color.WHITE);
        textSize = squareSize/2;
        textPaint.setTextSize(textSize);




        // The decoded bitmap is recycled once grayPixel and originalPixel have been read from it.
        sourceBitmap.recycle();

        for (int i = 0;i<width;i++){
            for (int j = 0;j<height;j++){
                int index = j*width+i;//求出当前的index
                // Each cell starts with a transparent draw color, meaning unfilled. Its number
                // comes from colorMapSparseIntArray, and its rect spans its square in mBitmap.
                ColorBean tempBean = new ColorBean(colorMapSparseIntArray.get(originalPixel[index]),originalPixel[index],grayPixel[index],index,Color.TRANSPARENT,new RectF(i* squareSize,j* squareSize,i* squareSize + squareSize,j* squareSize + squareSize),i*squareSize,j*squareSize);
                mColorBeanHashMap.put(index, tempBean);
                mColorBeanArrayList.add(tempBean);
            }
        }
        // Saved fills have to be applied before counting, because calculateGrayLevelTotalCount
        // counts cells that are already drawn. The finish flags are then pushed to the activity
        // and mBitmap is painted.
        getColorFromDataBase();

        calculateGrayLevelTotalCount();

        changePerColorNum();




        drawPixelRect();


        logoMatrix = new Matrix();

        logoList = new ArrayList<>();
        logoBitmapList = new ArrayList<>();
        rectSparseArray = new SparseArray<>();



        logoList.add("logomovie1");


        // Video frames are square at 5 px per cell of the image width, matching the 5-pixel rects
        // used in onFrameGenerate.
        videoWidth = width * 5;
        videoHeight = width * 5;

        Bitmap tempLogo;
        for (int i = 0;i<logoList.size();i++){
            tempLogo = BitmapTool.decodeResource(mActivity,logoList.get(i),videoWidth);
            // Only logos wider than the video are scaled to the frame size and kept in
            // logoBitmapList.
            if(tempLogo!=null&&tempLogo.getWidth()>videoWidth){
                tempLogo = Bitmap.createScaledBitmap(tempLogo,videoWidth,videoHeight,true);
                logoBitmapList.add(tempLogo);

            }
        }
    }


    private synchronized void fillColorToSameArea(int bitmapX,int bitmapY){
        // Maps bitmap pixels to a cell index by the cell size in mBitmap, which zooming does not
        // change. With initSquareSize 16, the point (40, 70) maps to row 4, column 2, giving index
        // 4*width+2.
        int index = (bitmapY/ initSquareSize)*width+bitmapX/ initSquareSize;


        // Points outside mBitmap are ignored.
        if(bitmapX>=mBitmap.getWidth()||bitmapY>=mBitmap.getHeight()||bitmapX<0||bitmapY<0)
            return;

        // While sweeping, only cells carrying the selected number are painted.
        if(isLongPress){
            if(index>grayPixel.length||clickNum != mColorBeanHashMap.get(index).getColorNum())
                return;
        }

        // Paints unless the cell already holds newColor, or holds its faint copy while the
        // selected number is not the cell's own.
        if(mColorBeanHashMap.get(index).getDrawColor()!=newColor &&
                ((mColorBeanHashMap.get(index).getDrawColor()!=transColorToHalfTransparent(newColor)||clickNum==colorMapSparseIntArray.get(originalPixel[index]))))
        {   //如果哈希表当前位置没有显示颜色（灰色用另一个画笔）

            // Wrong number: the cell gets the faint copy of newColor with its number and outline
            // redrawn. A visible fill that counted for the cell's number is taken out of the count
            // first.
            if(clickNum != mColorBeanHashMap.get(index).getColorNum()&&mColorBeanHashMap.get(index).getColorNum()!=0){
                //如果当前序号不等于选择序号
                if(mColorBeanHashMap.get(index).getDrawColor()!=Color.TRANSPARENT&&mColorBeanHashMap.get(index).getDrawColor()!=Color.WHITE&&mColorBeanHashMap.get(index).getColorNum()==colorMapSparseIntArray.get(mColorBeanHashMap.get(index).getOriginalColor()))
                {   //如果下面有色块，并且颜色相同
                    // Counts never go below zero.
                    if(perColorPaintCount.get(mColorBeanHashMap.get(index).getColorNum()).intValue()>0){
                            perColorPaintCount.put(mColorBeanHashMap.get(index).getColorNum(),perColorPaintCount.get(mColorBeanHashMap.get(index).getColorNum()).intValue()-1);
                            changeNum(mColorBeanHashMap.get(index).getColorNum());
                            setCount();
                    }
                }

                mColorBeanHashMap.get(index).setDrawColor(transColorToHalfTransparent(newColor));
                drawPaint.setColor(transColorToHalfTransparent(newColor));
                // Changes go straight into mBitmap cell by cell; the render thread shows them on
                // its next frame.
                mBitmapCanvas.drawRect(mColorBeanHashMap.get(index).getColorRect(),drawPaint);
                drawRectText(mColorBeanHashMap.get(index));//重绘字体
                drawRectBorder(mColorBeanHashMap.get(index));

            }else {//如果下面没有颜色/填充了颜色
                    // Right number or unnumbered cell: it gets full newColor. A numbered cell adds
                    // one to its number's progress, reports it, is logged in clickSquareList for
                    // replay and marks the work as changed.
                    mColorBeanHashMap.get(index).setDrawColor(newColor);
                    if(mColorBeanHashMap.get(index).getColorNum()!=0){
                        perColorPaintCount.put(mColorBeanHashMap.get(index).getColorNum(),perColorPaintCount.get(mColorBeanHashMap.get(index).getColorNum()).intValue()+1);

                        changeNum(mColorBeanHashMap.get(index).getColorNum());
                        setCount();
                        clickSquareList.add(index);
                        mActivity.changeSaveState();
                    }


                drawPaint.setColor(newColor);
                mBitmapCanvas.drawRect(mColorBeanHashMap.get(index).getColorRect(),drawPaint);

                drawRectBorder(mColorBeanHashMap.get(index));


            }
        }else if(isClearColor){
            // Erase mode, reached when the cell already shows newColor (or its faint copy on
            // another number). The cell turns white, its counted fill is removed, and its text,
            // outline and, for the selected number, shade are redrawn.
            if(mColorBeanHashMap.get(index).getDrawColor()==Color.WHITE)
                return;
            mColorBeanHashMap.get(index).setDrawColor(Color.WHITE);
            if(mColorBeanHashMap.get(index).getColorNum()!=0){
                if(perColorPaintCount.get(mColorBeanHashMap.get(index).getColorNum()).intValue()>0){
                    perColorPaintCount.put(mColorBeanHashMap.get(index).getColorNum(),perColorPaintCount.get(mColorBeanHashMap.get(index).getColorNum()).intValue()-1);
                    changeNum(mColorBeanHashMap.get(index).getColorNum());
                    setCount();
                }
            }

            if(mColorBeanHashMap.get(index).getColorNum()!=0){
                if(mColorBeanHashMap.get(index).getColorNum()==clickNum){
                    clearRect(mColorBeanHashMap.get(index));
                    drawRectText(mColorBeanHashMap.get(index));
                    drawRectShade(mColorBeanHashMap.get(index));
                    drawRectBorder(mColorBeanHashMap.get(index));
                }else {
                    clearRect(mColorBeanHashMap.get(index));
                    drawRectText(mColorBeanHashMap.get(index));
                    drawRectBorder(mColorBeanHashMap.get(index));
                }
            }else {
                clearRect(mColorBeanHashMap.get(index));
                squareStrokePaint.setColor(squareNoTextBorderColor);
                mBitmapCanvas.drawRect(mColorBeanHashMap.get(index).getColorRect(),squareStrokePaint);

            }

        }

    }


    /**
     * Keeps the RGB and sets alpha to 50 of 255, about 20 percent. This faint copy marks a cell
     * painted while a different number was selected.
     */
    private int transColorToHalfTransparent(int color){
        return Color.argb(50,Color.red(color),Color.green(color),Color.blue(color));
    }

    private void clearRect(ColorBean colorBean){
        clearPaint.setColor(Color.WHITE);
        clearPaint.setStyle(Paint.Style.FILL);
        mBitmapCanvas.drawRect(colorBean.getColorRect(),clearPaint);

    }




    /**
     * Sets the zoom floor to the fit-to-width scale and applies it. The translate is posted before
     * the scale, so its offset is scaled too: 15 dp down becomes 15 dp times minScale. The
     * horizontal term is 0, because the scaled width equals the screen width.
     */
    private void resetEditPosition(){
        minScale = (float) Utils.getDeviceWidth() /(float)mBitmap.getWidth();
        drawMatrix.postTranslate((Utils.getDeviceWidth()-(float)mBitmap.getWidth() * minScale)/2, Utils.dip2px(15));
        drawMatrix.postScale(minScale,minScale);


    }


    /**
     * True when the step would take the zoom above maxScale or below minScale. Example: zoom 6.8
     * and step 1.1 give 7.48, over a maxScale of 7, so the step is rejected.
     */
    private boolean checkMaxAndMin(float scale){
        return getScaleMatrixScaleX(drawMatrix)*scale>maxScale||getScaleMatrixScaleX(drawMatrix)*scale<minScale;

    }


    /**
     * Fades the gray linearly from alpha 120 at minScale toward 0 at scale 1. With minScale 0.5
     * and zoom 0.75, the alpha is 120 - 2 * 0.25 * 120 = 60.
     */
    private void changeFillPaintAlpha(){
        float scaleX = getScaleMatrixScaleX(drawMatrix);
        squareFillPaint.setAlpha((int) ((120-(1/(1-minScale))*(scaleX-minScale)*120)));
    }

    /**
     * Fades text in from alpha 0 at minScale to 255 at scale 1, and the shade from 0 to 155 on the
     * same line.
     */
    private void changeTextAlpha(){
        float scaleX = getScaleMatrixScaleX(drawMatrix);
        textPaint.setAlpha((int) ((1/(1-minScale))*(scaleX-minScale)*255));
        shadePaint.setAlpha((int) ((1/(1-minScale))*(scaleX-minScale)*155));
    }

    /**
     * Outline alpha runs from 0 at minScale to 255 at scale 1.
     */
    private void changeBorderPaintAlpha(){
        float scaleX = getScaleMatrixScaleX(drawMatrix);
        squareStrokePaint.setAlpha((int) ((1/(1-minScale))*(scaleX-minScale)*255));
    }


    /**
     * Sets up progress. Number i+1 gets its total from block entry i and a paint count of 0; then
     * each cell holding a visible fill on a nonzero number adds one. Example: blocks of 30 and 12
     * give totals {1: 30, 2: 12}.
     */
    public void calculateGrayLevelTotalCount(){
        //遍历统计每一个颜色的像素个数，如果没有进行过填色，则数值为0
        for (int i = 0;i<colorBlockBeanArrayList.size();i++){
            perColorTotalCount.put((i+1),colorBlockBeanArrayList.get(i).getBlockCount());
            perColorPaintCount.put(i+1,0);//初始化进度表的所有位置
        }

        for(int i=0;i<width;i++){
            for(int j= 0;j<height;j++){
                int index = j*width+i;
                if(mColorBeanHashMap.get(index).getDrawColor() != Color.TRANSPARENT&& mColorBeanHashMap.get(index).getDrawColor()!=Color.WHITE &&mColorBeanHashMap.get(index).getColorNum()==colorMapSparseIntArray.get(mColorBeanHashMap.get(index).getOriginalColor())){

                    if(mColorBeanHashMap.get(index).getColorNum()!=0){
                        perColorPaintCount.put(mColorBeanHashMap.get(index).getColorNum(),perColorPaintCount.get(mColorBeanHashMap.get(index).getColorNum()).intValue()+1);
                    }

                }
            }
        }

    }

    /**
     * Has to be set before setBitmapResource, whose calculateGrayLevelTotalCount reads it.
     */
    public void setColorBlockBeanArrayList(ArrayList<ColorBlockBean> colorBlockBeanArrayList){
        this.colorBlockBeanArrayList = colorBlockBeanArrayList;

    }

    /**
     * Has to be set before setBitmapResource, which looks up every pixel's number in it.
     */
    public void setColorMapSparseIntArray(SparseIntArray colorMapSparseIntArray){
        this.colorMapSparseIntArray = colorMapSparseIntArray;
    }

    /**
     * A number counts as finished when its paint count equals its total. Objects.equals compares
     * the Integer values, and a missing total counts as unfinished.
     */
    private void changePerColorNum(){
        //遍历修改每种颜色的完成状态
        for(int i = 0;i<perColorPaintCount.size();i++){
            if(Objects.equals(perColorPaintCount.get(i+1),perColorTotalCount.get(i+1))){
                mActivity.changeFinishState(i+1,true);
            }else {
                mActivity.changeFinishState(i+1,false);
            }
        }
    }



    //切换当前选中的颜色序号
    public void setClickNum(int clickNum) {
        this.clickNum = clickNum;
        drawPixelRect();
        changeNum(clickNum);
        setCount();
    }



    /**
     * Cell indexes in the order they received numbered fills, after any restored from the
     * database. The replay and the video both follow it.
     */
    private ArrayList<Integer> clickSquareList;
    private boolean canvasChanged=false;
    /**
     * Cell edge on screen at the current zoom, updated during pinches; it starts equal to
     * initSquareSize.
     */
    private int squareSize;



    /**
     * Builds an MP4 that replays the fills in click order. Each frame adds one more cell, then 60
     * frames show the logo. The length is clicks/24 + 2.5 s at 24 fps, using integer division: 100
     * clicks give 4 + 2.5 = 6.5 s. Finish style 2 ends the encoding after that many frames.
     */
    public void image2Mp4(){
        mActivity.showProgressBar();
        mediaVideoGenerator = new MediaVideoGenerator(new IMediaVideoListener() {
            @Override
            public void onFrameGenerate(Canvas canvas) {
                // Phase one: frame k shows all gray cells at 5 px plus the first k fills in click
                // order, so frame 0 has no fills.
                if (recordIndex <= clickSquareList.size() - 1) {
                    canvas.drawColor(Color.WHITE);
                    for (int i = 0;i<width;i++){
                        for (int j = 0;j<height;j++){
                            int index =j*width+i;//求出当前的index
                            if(mColorBeanHashMap.get(index).getGrayColor()!=Color.WHITE) {
                                squareFillPaint.setColor(mColorBeanHashMap.get(index).getGrayColor());
                                squareFillPaint.setAlpha(120);
                                rectSparseArray.put(j*width+i,new Rect(i*5,j*5,i*5+5,j*5+5));
                                canvas.drawRect(rectSparseArray.get(j*width+i),squareFillPaint);

                            }
                        }
                    }




                    for (int i = 0;i<recordIndex;i++){
                        // The current fill color is drawn at each step, so a cell filled twice
                        // shows its final color both times.
                        squareFillPaint.setColor(mColorBeanHashMap.get(clickSquareList.get(i)).getDrawColor());
                        canvas.drawRect(rectSparseArray.get(clickSquareList.get(i)),squareFillPaint);
                    }

                    recordIndex++;
                } else {

                    // Phase two: white frames with the logo for 60 frames, then plain white.
                    canvas.drawColor(Color.WHITE);
                    if (logoIndex < 60) {
                        canvas.drawBitmap(logoBitmapList.get(0), logoMatrix, null);
                        logoIndex++;
                    }
                }
            }



            @Override
            public void onProgressChange(String progress) {

            }

            @Override
            public void onSuccess() {
                Log.d("cjy==","success");
                mActivity.saveVideoSuccess();
            }

            @Override
            public void onError(String error) {
                Log.d("cjy==","error"+error);
            }
        }, 2);


        File file= new File(Environment.getExternalStorageDirectory().getAbsolutePath() + FilePathConstants.VIDEO_SAVE_PATH,bitmapFileName+".mp4");

        // A video already saved under the picture's name is replaced.
        if(file.exists()){
            file.delete();
        }

        recordIndex = 0;
        logoIndex = 0;

        mediaVideoGenerator.setFrameRate(24);
        mediaVideoGenerator.generateVideo(clickSquareList.size()/24 + 2.5f,videoWidth,videoHeight,file.getAbsolutePath());


        // Asks the media scanner to index the file.
        mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));


    }

    /**
     * Replays fills into mBitmap on a timer thread, one cell every 20 ms after a 1 ms delay. The
     * task keeps a reference to its Timer so it can cancel it.
     */
    public void startPlayVideo(boolean saveVideo){
        MyTimerTask myTimerTask = new MyTimerTask(saveVideo);
        Timer timer = new Timer();
        myTimerTask.timer = timer;
        timer.schedule(myTimerTask,1,20);
    }

    class MyTimerTask extends TimerTask{
        boolean saveVideo;
        Timer timer;

        public MyTimerTask(boolean save){
            saveVideo = save;
        }
        @Override
        public void run() {
            // With no recorded fills, the first run finds videoIndex equal to the size and cancels
            // at once.
            if(videoIndex<=clickSquareList.size()-1){
                int index = clickSquareList.get(videoIndex);
                drawPaint.setColor(mColorBeanHashMap.get(index).getDrawColor());
                mBitmapCanvas.drawRect(mColorBeanHashMap.get(index).getColorRect(),drawPaint);


                videoIndex++;
            }

            // When the last cell is reached, the task resets its position for the next replay and
            // cancels itself and its timer, whose thread then ends.
            if(videoIndex==clickSquareList.size()){
                videoIndex = 0;
                cancel();
                timer.cancel();
            }

        }
    }



    private int videoWidth;
    private int videoHeight;
    /**
     * Replay position shared by runs of MyTimerTask; it goes back to 0 when a replay finishes.
     */
    private int videoIndex = 0;
    /**
     * Frame counter for the recording phase of image2Mp4; it is reset before each encoding.
     */
    private int recordIndex= 0;

    private MediaVideoGenerator mediaVideoGenerator;

    private  ArrayList<String> logoList;
    private  ArrayList<Bitmap> logoBitmapList;

    /**
     * Selected color number, starting at 1, the first key in the progress maps.
     */
    private int clickNum = 1;
    /**
     * Both maps are keyed by color number from 1. Totals come from the block list, and paint
     * counts from filled cells.
     */
    private HashMap<Integer, Integer> perColorTotalCount;
    private HashMap<Integer, Integer> perColorPaintCount;
    private int textSize;
    private int clickX;
    private int clickY;
    private int preSquareSize;
    private int curSquareSize;
    private String bitmapFileName;

    /**
     * Reports one number's finished state, using the same equality test as changePerColorNum.
     */
    private void changeNum(int clickNum){
        if(Objects.equals(perColorPaintCount.get(clickNum),perColorTotalCount.get(clickNum))){
            mActivity.changeFinishState(clickNum,true);
        }else {
            mActivity.changeFinishState(clickNum,false);
        }
    }

    /**
     * Sends the selected number's painted and total counts to the activity.
     */
    private void setCount(){
        mActivity.setFinishCount(perColorPaintCount.get(clickNum),perColorTotalCount.get(clickNum));
    }


    /**
     * Counts logo frames so the logo is drawn only in the first 60 frames after the fills.
     */
    private int logoIndex = 0;

    /**
     * Zoom bounds for drawMatrix: fit-to-width from resetEditPosition, and width/9 from
     * setBitmapResource.
     */
    private  float minScale;
    private  float maxScale;















    /**
     * Restores a saved work stored under the file name plus "finish". It holds a JSON object
     * mapping cell index strings to fill colors and a JSON array of filled indexes. Unknown
     * properties are ignored, and a failure is logged, keeping any fills already applied.
     */
    private void getColorFromDataBase(){
        if(GreenDaoUtils.findUserWork(bitmapFileName+"finish")==null){
            return;
        }else {
            UserColorProperty userColorProperty = GreenDaoUtils.findUserWork(bitmapFileName+"finish");
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,false);

            try {
                HashMap<String,Integer> mapColor;
                mapColor = objectMapper.readValue(userColorProperty.getColorJson(),HashMap.class);
                int tempIndex;
                int tempColor;
                for (Map.Entry<String,Integer> entry : mapColor.entrySet()){
                    String key = entry.getKey();
                    int value = entry.getValue();
                    // JSON object keys are strings, so each one is parsed back to an int cell
                    // index.
                    tempIndex = Integer.valueOf(key);
                    tempColor = value;
                    mColorBeanHashMap.get(tempIndex).setDrawColor(tempColor);
                }
                ArrayList<Integer> readClickSquareList = new ArrayList<>();
                readClickSquareList = objectMapper.readValue(userColorProperty.getClickJson(),ArrayList.class);
                for (int i = 0;i<readClickSquareList.size();i++){
                    // Restored indexes come first in clickSquareList, so a replay shows earlier
                    // sessions' fills before new ones. The save state is reported once per entry.
                    clickSquareList.add(readClickSquareList.get(i));
                    mActivity.changeSaveState();
                }
            }catch (Exception e){
                Log.d("cjy==",e.getMessage()+"");
            }
        }
    }

}
