/*
 * Helpers for template bookkeeping, GIF assembly and date handling, working mostly through the
 * singletons SandBoxRewardSPF, SandboxSPF and SandBoxDemoApplication. Template names are stored as
 * one space-separated string and split on spaces when read back, so no name can itself contain a
 * space. The online record grows by appending only names not seen before, while the offline reward
 * record is drawn once and then reused. The date helpers build a new SimpleDateFormat on each
 * call, using the default locale and time zone, and report parse failures as 0, false or an empty
 * string.
 */
package com.obtetro.sandboxdemo.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.obtetro.sandboxdemo.SandBoxDemoApplication;
import com.obtetro.sandboxdemo.bean.PageBean;
import com.obtetro.sandboxdemo.bean.UserOfflineWork;
import com.obtetro.sandboxdemo.util.MyLg;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Describe:通用方法类
 */
public class CommonUtils {

    /**
     * 记录线上页面的模板名称，已有记录时只记录新增的模板
     *
     * @param templateBeanArrayList
     */
    public static void chooseOnlineFileName(ArrayList<PageBean> templateBeanArrayList) {
        // An empty record means nothing has been stored yet, so every current name is written, and
        // each name with a non-empty gifUrl is passed to setGifFileName.
        if (TextUtils.isEmpty(SandBoxRewardSPF.getInstance().getOnLineFileName())) {
            //没有记录过线上模板，记录全部模板名称
            StringBuilder templateFileName = new StringBuilder();
            for (int i = 0; i < templateBeanArrayList.size(); i++) {
                templateFileName.append(templateBeanArrayList.get(i).getName() + " ");
                if (templateBeanArrayList.get(i).getGifUrl() != null && !TextUtils.isEmpty(templateBeanArrayList.get(i).getGifUrl())) {
                    SandboxSPF.getInstance().setGifFileName(templateBeanArrayList.get(i).getName() + " ");
                }
            }

            //记录到SPF当中
            SandBoxRewardSPF.getInstance().setOnLineFileName(templateFileName.toString());

        } else {
            //说明已经记录过模板
            String[] saveResultPageName = SandBoxRewardSPF.getInstance().getOnLineFileName().trim().split(" ");
            // New templates are detected only by a change in count: a record of a b checked
            // against a list of a and c is left as it is.
            if (saveResultPageName.length == templateBeanArrayList.size()) {
                //说明没有新增模板，不需要任何动作
            } else {
                //说明有新增模板文件
                ArrayList<String> savedNames = new ArrayList<>();
                ArrayList<PageBean> arrayListResultTemplate = new ArrayList<>();
                for (int j = 0; j < saveResultPageName.length; j++) {
                    savedNames.add(saveResultPageName[j]);
                }
                //找出新增的模板
                for (int i = 0; i < templateBeanArrayList.size(); i++) {
                    // Matching is exact and case-sensitive against the split record.
                    if (savedNames.contains(templateBeanArrayList.get(i).getName())) {
                        //说明已经存在
                    } else {
                        //说明不存在，即为新增加的文件
                        arrayListResultTemplate.add(templateBeanArrayList.get(i));
                    }
                }
                //重新设置模板文件
                StringBuilder strBuilder = new StringBuilder();
                for (int i = 0; i < arrayListResultTemplate.size(); i++) {
                    strBuilder.append(arrayListResultTemplate.get(i).getName() + " ");
                    if (arrayListResultTemplate.get(i).getGifUrl() != null && !TextUtils.isEmpty(arrayListResultTemplate.get(i).getGifUrl())) {
                        SandboxSPF.getInstance().setGifFileName(arrayListResultTemplate.get(i).getName() + " ");
                    }
                }
                // setOnLineFileName appends, so the new names join the old record.
                SandBoxRewardSPF.getInstance().setOnLineFileName(strBuilder.toString());
            }
        }

    }

    /**
     * 挑选模板，把vixel模板放在第一页
     *
     * @param templateBeanArrayList
     */
    public static void chooseVixelGifTemplate(List<PageBean> templateBeanArrayList) {
        // Collects the templates that have a voxel URL; with none, the list stays as it is.
        ArrayList<PageBean> voxelTemplates = new ArrayList<>();
        for (int i = 0; i < templateBeanArrayList.size(); i++) {
            if (templateBeanArrayList.get(i).getVoxelUrl() != null && !TextUtils.isEmpty(templateBeanArrayList.get(i).getVoxelUrl())) {
                voxelTemplates.add(templateBeanArrayList.get(i));
            }
        }
        if (voxelTemplates.isEmpty()) {
            return;
        }
        // Moves the first voxel template to the front: for the list A, B, V with V at index 2, add
        // gives V, A, B, V and removing index 3 leaves V, A, B. If V is already first, the list
        // ends unchanged, but the promote flag and name are still set.
        for (int i = 0; i < templateBeanArrayList.size(); i++) {
            if (templateBeanArrayList.get(i).getName().equalsIgnoreCase(voxelTemplates.get(0).getName())) {
                templateBeanArrayList.add(0, templateBeanArrayList.get(i));
                templateBeanArrayList.remove(i + 1);
                //设置当前随机的广告，模板能切换过来
                SandBoxDemoApplication.getInstance().setHaveVixelPromote(true);
                SandboxSPF.getInstance().setShowPromoteGifFileName(voxelTemplates.get(0).getName());
            }
        }

    }

    public static final String Date_yyyyMMddHHmmss = "yyyy-MM-dd HH:mm:ss";

    /**
     * Parses with the yyyy-MM-dd HH:mm:ss pattern in the default time zone and returns 0 when the
     * text does not match.
     */
    public static long transDateToMillisecond(String dateString) {
        SimpleDateFormat df = new SimpleDateFormat(Date_yyyyMMddHHmmss);
        try {
            Date date = df.parse(dateString);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
    /**
     * 挑选离线奖励的模板，随机挑选80%的离线模板作为奖励模板
     *
     * @param offlineRewardBeanArrayList
     * @return
     */
    public static ArrayList<String> chooseOfflineRewardTemplate(ArrayList<UserOfflineWork> offlineRewardBeanArrayList) {
        // The reward list is filled either by a fresh draw or from the saved record; the argument
        // is read only when a fresh draw happens.
        ArrayList<String> offlineRewardArrayList = new ArrayList<String>();
        if (TextUtils.isEmpty(SandBoxRewardSPF.getInstance().getOfflineRewardFileName())) { //说明没有存储过离线奖励的模板
            StringBuilder offlineRecordName = new StringBuilder();
            int allOfflineRewardCount = offlineRewardBeanArrayList.size();//所有的离线奖励的个数
            ArrayList<String> offlineIsForSaleArray = new ArrayList<>();//可以出售的离线奖励

            for (int i = 0; i < allOfflineRewardCount; i++) {
                if (offlineRewardBeanArrayList.get(i).getIsforsale()) {
                    offlineIsForSaleArray.add(offlineRewardBeanArrayList.get(i).getFilename());
                }
            }
            // The count is truncated toward zero: 7 for-sale names give (int) 5.6 = 5, while 1
            // gives 0, so nothing is drawn, the stored record stays empty and the next call draws
            // again.
            int offlineRewardCount = (int) (offlineIsForSaleArray.size() * 0.8);
            for (int i = 0; i < offlineRewardCount; i++) {
                // Redraws on duplicates by stepping i back, so it ends after exactly
                // offlineRewardCount distinct picks.
                int rand = (int) (Math.random() * offlineIsForSaleArray.size());
                if (offlineRewardArrayList.contains(offlineIsForSaleArray.get(rand))) {
                    //不将原先的文件补加进去
                    i--;
                } else {
                    //补加新的文件
                    offlineRewardArrayList.add(offlineIsForSaleArray.get(rand));
                    offlineRecordName.append(offlineIsForSaleArray.get(rand) + " ");
                }

            }
            //记录到SPF当中
            SandBoxRewardSPF.getInstance().setOfflineRewardFileName(offlineRecordName.toString());
        } else {
            //已经保存过离线奖励模板了，不需要重新随机挑选，避免与离线的奖励模板发生冲突
            String[] splitArray = SandBoxRewardSPF.getInstance().getOfflineRewardFileName().trim().split(" ");
            // The saved names are returned as the rewards.
            ArrayList<String> savedNameArray = new ArrayList<>();
            for (int i = 0; i < splitArray.length; i++) {
                savedNameArray.add(splitArray[i]);
            }
            offlineRewardArrayList.addAll(savedNameArray);
        }
        return offlineRewardArrayList;

    }

    /**
     * 初始化gif bytes,
     *
     * @param context
     * @param fileName
     */
    public static void initGifBytes(Context context, String fileName) {
        // Builds a GIF from the frame files in the cache subdirectory named fileName and stores
        // its bytes in the application's map under that name; an empty name, or a missing or empty
        // directory, leaves the map untouched.
        HashMap<String, byte[]> gifMap = SandBoxDemoApplication.getInstance().getGifFinishBytesHashMap();
        if (!TextUtils.isEmpty(fileName)) {
            File frameDir = new File(context.getCacheDir().getAbsolutePath() + "/" + fileName);
            if (frameDir != null && frameDir.exists()) {
                File[] files = frameDir.listFiles();
                if (files != null && files.length > 0) {
                    byte[] bytes = GifUtils.createGif(context, 100, -1, frameDir.listFiles(), 100);
                    gifMap.put(fileName, bytes);
                }
            }
        }
    }

    public static String getIdByFileName(String fileName) {
        // Takes the first five characters; a shorter name throws StringIndexOutOfBoundsException.
        return fileName.substring(0, 5);
    }

    public static String getLanguage() {
        Configuration config = SandBoxDemoApplication.getInstance().getResources().getConfiguration();
        Locale locale = config.locale;
        // Only the language code is returned, such as en, without a region.
        return locale.getLanguage();
    }


    /**
     * 初始化gif的水印动画
     */
    public static byte[] initGifMark(Context context) {

        // The frame names go to createGif in this order, ani_1 through ani_8.
        ArrayList<String> urlArray = new ArrayList<>();
        urlArray.add("ani_1");
        urlArray.add("ani_2");
        urlArray.add("ani_3");
        urlArray.add("ani_4");
        urlArray.add("ani_5");
        urlArray.add("ani_6");
        urlArray.add("ani_7");
        urlArray.add("ani_8");

        byte[] markByte = GifUtils.createGif(context, urlArray, 200);
        // The bytes are both cached on the application and returned to the caller.
        SandBoxDemoApplication.getInstance().setGifMarkBytes(markByte);
        return markByte;
    }

    /**
     * 把毫秒值格式化为yyyy-MM-dd日期
     *
     * @param time
     * @return
     */
    public static String getCurData(long time) {
        // Formats in the default time zone, so the same millisecond value can print as different
        // days on devices in different zones.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = new Date(time);
            return sdf.format(date);
        } catch (Exception e) {
            Log.d("cjy==time", e.getMessage() + "");
            return "";
        }
    }

    /**
     * 获取结束时间的毫秒值
     *
     * @return
     */
    public static long getEndCurMillis() {
        String endTime = SandboxSPF.getInstance().getEndTime();
        // Returns midnight at the start of the stored day in the default time zone, or 0 when the
        // stored text cannot be parsed.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = format.parse(endTime);
            return date.getTime();
        } catch (Exception e) {
            Log.d("cjy==time", e.getMessage() + "");
            return 0;
        }
    }
    /**判断某个时间有没有经过了另一个事件
     *
     * @param start
     * @param end
     * @param mFormat
     * @return
     */
    public static  boolean hasTimepassed(String start, String end, String mFormat) {
        // Both strings are parsed with the same pattern; equal times count as passed, and a
        // ParseException gives false. With the pattern HH:mm, a start of 09:00 and an end of 08:30
        // give false.
        SimpleDateFormat sdf = new SimpleDateFormat(mFormat, Locale.getDefault());

        Date startDate = null;
        Date endDate = null;
        try {
            startDate = sdf.parse(start);
            endDate = sdf.parse(end);
            long startTime = startDate.getTime();
            long endTime = endDate.getTime();
            MyLg.e("TAG",endTime +"  "+startTime);
            return endTime - startTime >= 0;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 格式化单个日期
     * @param date
     * @param mFormat
     * @return 获取mFormat格式日期
     */
    public static  String formateDate(String mFormat, Date date) {
        // The pattern is compiled before the try, so an invalid pattern throws to the caller; only
        // formatting errors return an empty string.
        SimpleDateFormat dateFormat = new SimpleDateFormat(mFormat, Locale.getDefault());
        try {
            return dateFormat.format(date);
        } catch (Exception e) {
            MyLg.e("TAG", "ParseException - dateFormat");
        }
        return "";
    }
}
