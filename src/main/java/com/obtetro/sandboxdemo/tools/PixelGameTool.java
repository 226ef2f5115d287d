/*
 * Turns a bitmap into a grid of ColorBean squares for colouring and restores saved progress onto
 * that grid. setColorMapSparseIntArray must be called before setBitmapSource, because
 * setBitmapSource looks up a colour number for every pixel. setBitmapSource then decodes the
 * image, builds one ColorBean per pixel keyed by its row-major index, sizes the squares to the
 * device width, and finally calls getColorFromDataBase. That last step writes saved draw colours
 * into the beans in mColorBeanHashMap and appends saved filled squares to clickSquareList, so it
 * depends on both being freshly built.
 */
package com.obtetro.sandboxdemo.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;
import android.util.SparseIntArray;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obtetro.sandboxdemo.SandBoxDemoApplication;
import com.obtetro.sandboxdemo.activity.EditActivity;
import com.obtetro.sandboxdemo.bean.ColorBean;
import com.obtetro.sandboxdemo.bean.ThemeBean;
import com.obtetro.sandboxdemo.databaseAPI.dao.GreenDaoUtils;
import com.obtetro.sandboxdemo.databaseAPI.dao.UserColorProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PixelGameTool {

    private String bitmapFileName;
    private ArrayList clickSquareList;//所有已经填充颜色的方格
    private ArrayList<ColorBean> colorBeanArrayList;
    private SparseIntArray colorMapSparseIntArray;//像素颜色到颜色代号的映射
    /**
     * Gray level for each pixel, indexed like pixels as x + y * width.
     */
    private int[] grayLevelPixels;
    private EditActivity mActivity;
    private HashMap<Integer, ColorBean> mColorBeanHashMap;//key：Integer    value：ColorBean
    /**
     * setBitmapSource always sets this to 1.0.
     */
    private float minScale;//最小缩放比例
    private int[] pixels;
    private float squareSize;//每个小方块的边长
    private int width; //列数
    private int height; //行数

    /**
     * Restores progress for bitmapFileName. In theme mode it reads the ThemeBean of that name;
     * otherwise it reads the user work stored under the name plus finish. A missing record returns
     * without changes.
     */
    private void getColorFromDataBase() {
        try {
            if (SandBoxDemoApplication.getInstance().isTheme()) {
                ThemeBean themeBean = GreenDaoUtils.queryThemeBeanByName(bitmapFileName);
               if (themeBean == null) {
                    return;
                }
                HashMap<String,Integer> colorHashMap;
                ArrayList<Integer> clickSquareArrayList;
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                // colorJson maps a square index, stored as a string key, to its saved draw colour.
                // A key with no matching bean throws, and the catch below then stops the restore
                // partway.
                colorHashMap = mapper.readValue(themeBean.getColorJson(), HashMap.class);
                for (Map.Entry<String,Integer> entry : colorHashMap.entrySet()) {
                    mColorBeanHashMap.get(Integer.valueOf(entry.getKey())).setDrawColor(colorHashMap.get(entry.getKey()));
                }
                clickSquareArrayList = mapper.readValue(themeBean.getClickJson(), ArrayList.class);
                // Each restored square calls changeSaveState once when an EditActivity is
                // attached.
                for (int i = 0;i < clickSquareArrayList.size();i++) {
                    clickSquareList.add(clickSquareArrayList.get(i));
                    if (mActivity!=null){
                        mActivity.changeSaveState();
                    }
                }
            } else {
                if (GreenDaoUtils.findUserWork(bitmapFileName + "finish") == null) {
                    return;
                }
                UserColorProperty userColorProperty = GreenDaoUtils.findUserWork(bitmapFileName + "finish");
                HashMap<String, Integer> colorHashMap;
                ArrayList<Integer> clickSquareArrayList;
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                colorHashMap = mapper.readValue(userColorProperty.getColorJson(), HashMap.class);
                for (Map.Entry<String, Integer> entry : colorHashMap.entrySet()) {
                    mColorBeanHashMap.get(Integer.valueOf(entry.getKey())).setDrawColor(colorHashMap.get(entry.getKey()));
                }
                clickSquareArrayList = mapper.readValue(userColorProperty.getClickJson(), ArrayList.class);
                for (int i = 0; i < clickSquareArrayList.size(); i++) {
                    clickSquareList.add(clickSquareArrayList.get(i));
                    if (mActivity != null) {
                        mActivity.changeSaveState();
                    }
                }

            }

        } catch (Exception e) {
            // Every failure, including JSON parsing, is only logged, and any beans already updated
            // keep their new values.
            Log.d("cjy==", "" + e.getMessage());
        }
    }


    public String getBitmapFileName() {
        return bitmapFileName;
    }


    public ArrayList getClickSquareList() {
        return clickSquareList;
    }

    public ArrayList<ColorBean> getColorBeanArrayList() {
        return colorBeanArrayList;
    }

    public int getHeight() {
        return height;
    }

    public float getMinScale() {
        return minScale;
    }

    public float getSquareSize() {
        return squareSize;
    }

    public int getWidth() {
        return width;
    }

    public HashMap getmColorBeanHashMap() {
        return mColorBeanHashMap;
    }

    public void setColorMapSparseIntArray(SparseIntArray colorMapSparseIntArray) {
        this.colorMapSparseIntArray = colorMapSparseIntArray;
    }

    /**
     * Only an EditActivity context is kept for save-state callbacks. Each call rebuilds the bean
     * list, the map and the filled list from scratch.
     */
    public void setBitmapSource(String bitmapFileName,Context context) {
        if (context instanceof EditActivity){
            mActivity = (EditActivity) context;
        }
        colorBeanArrayList = new ArrayList<>();
        mColorBeanHashMap = new HashMap<>();
        clickSquareList = new ArrayList<>();
        this.bitmapFileName = bitmapFileName;

        // Tries three sources in turn: the online copy, then offlinework/ plus the name, then the
        // bare name as an offline file.
        Bitmap bitmap = BitmapTool.decodeOnlineFile(bitmapFileName,context,1);

        if (bitmap == null) {
            bitmap = BitmapTool.decodeOfflineFile("offlinework/"+bitmapFileName,context);
        }
        if (bitmap == null) {
            bitmap = BitmapTool.decodeOfflineFile(bitmapFileName, context);
        }
        this.grayLevelPixels = BitmapTool.generateGrayPixels(bitmap);
        pixels = BitmapTool.getPixelsFromBitmap(bitmap);
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        Log.d("cjy==original_width",width+"");
        Log.d("cjy==original_height",height+"");
        // Recycled only after the pixels, gray levels and size have been read from it.
        bitmap.recycle();
        // Squares fill the device width, so 1080 px over 40 columns gives 27 px squares.
        this.squareSize = (float) Utils.getDeviceWidth() / width;
        // Columns are the outer loop, so colorBeanArrayList is column-major while the map keys are
        // row-major; for a 3 x 2 grid the list holds indices 0, 3, 1, 4, 2, 5.
        for (int w = 0; w < width; w++) {
            for (int h = 0; h < height; h++) {
                int colorNumTop = -1;
                int colorNumLeft = -1;
                int colorNumBottom = -1;
                int colorNumRight = -1;
                // SparseIntArray.get returns 0 for a colour with no entry, so neighbour numbers
                // are gathered only for pixels whose colour number is 0.
                if (colorMapSparseIntArray.get(pixels[w + h * width]) == 0) {
                    // Left and right neighbours are checked only away from the first and last
                    // columns, and top and bottom only away from the first and last rows. A
                    // neighbour number is kept only if it is above 0, and -1 means none.
                    if (w>0&&w<width-1){
                        if (colorMapSparseIntArray.get(pixels[w+h*width-1])>0){
                            colorNumLeft = colorMapSparseIntArray.get(pixels[w+h*width-1]);
                        }
                    }
                    if (w>0&&w<width-1){
                        if (colorMapSparseIntArray.get(pixels[w+h*width+1])>0){
                            colorNumRight = colorMapSparseIntArray.get(pixels[w+h*width+1]);
                        }
                    }
                    if (h>0&&h<height-1){
                        if (colorMapSparseIntArray.get(pixels[w+h*width-width])>0){
                            colorNumTop = colorMapSparseIntArray.get(pixels[w+h*width-width]);
                        }
                    }
                    if (h>0&&h<height-1){
                        if (colorMapSparseIntArray.get(pixels[w+h*width+width])>0){
                            colorNumBottom = colorMapSparseIntArray.get(pixels[w+h*width+width]);
                        }
                    }
                }
                // The rect covers the square at column w, row h; with 27 px squares, pixel (2, 1)
                // spans x 54..81 and y 27..54.
                ColorBean colorBean = new ColorBean(colorMapSparseIntArray.get(pixels[w + h * width]), pixels[w + h * width], grayLevelPixels[w + h * width], w + h * width, 0, new RectF(w * squareSize, h * squareSize, w * squareSize + squareSize, h * squareSize + squareSize), w * squareSize, h * squareSize);
                if (colorNumLeft != -1){
                    colorBean.setColorNumLeft(colorNumLeft);
                }
                if (colorNumRight != -1) {
                    colorBean.setColorNumRight(colorNumRight);
                }
                if (colorNumBottom!=-1){
                    colorBean.setColorNumBottom(colorNumBottom);
                }
                if (colorNumTop!=-1){
                    colorBean.setColorNumTop(colorNumTop);
                }
                mColorBeanHashMap.put(w + h * width, colorBean);
                colorBeanArrayList.add(colorBean);
            }
        }
        this.minScale = 1.0f;

        // Runs last, once every index has a bean for it to update.
        getColorFromDataBase();

    }

}
