/*
 * Lazily created single instance that wraps a private SharedPreferences file holding reward and
 * online file names. The offline and online reward names each hold one value that its setter
 * replaces. The have-reward and on-line names accumulate instead: their setters append the new
 * name to the stored string with no separator. Each getter returns an empty string when nothing is
 * stored.
 */
package com.obtetro.sandboxdemo.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtetro.sandboxdemo.SandBoxDemoApplication;

public class SandBoxRewardSPF {

    private static SandBoxRewardSPF instance = null;

    private String SANDBOX_REWARD_SPF_NAME = "Sandbox_REWARD_SPF";
    private SharedPreferences sharedPreferences;
    private String HAVE_REWARD_FILE_NAME = "have_reward_file_name";
    private String REWARD_OFFLINE_FILE_NAME = "offline_reward_file_name";
    private String REWARD_ON_LINE_FILE_NAME = "online_reward_file_name";
    private String ON_LINE_FILE_NAME = "on_line_file_name_new";

    /**
     * The application instance must exist before the first getInstance call.
     */
    private SandBoxRewardSPF() {
        sharedPreferences = SandBoxDemoApplication.getInstance().getSharedPreferences(SANDBOX_REWARD_SPF_NAME, Context.MODE_PRIVATE);
    }

    public static SandBoxRewardSPF getInstance() {

        if (instance == null) {
            instance = new SandBoxRewardSPF();
        }

        return instance;
    }

    /**
     * Appends rather than replaces, so a stored a.png plus b.png becomes a.pngb.png.
     */
    public void setHaveRewardFileName(String fileName) {
        StringBuilder builder = new StringBuilder(getHaveRewardFileName());
        builder.append(fileName);
        // apply writes to disk asynchronously, but the next get sees the new value at once.
        sharedPreferences.edit().putString(HAVE_REWARD_FILE_NAME, builder.toString()).apply();
    }

    public String getHaveRewardFileName() {
        return sharedPreferences.getString(HAVE_REWARD_FILE_NAME, "");
    }

    public void setOfflineRewardFileName(String fileName){
        sharedPreferences.edit().putString(REWARD_OFFLINE_FILE_NAME,fileName).apply();
    }

    public String getOfflineRewardFileName(){
        return sharedPreferences.getString(REWARD_OFFLINE_FILE_NAME,"");
    }

    public void setOnlineRewardFileName(String fileName){
        sharedPreferences.edit().putString(REWARD_ON_LINE_FILE_NAME,fileName).apply();
    }

    public String getOnlineRewardFileName(){
        return sharedPreferences.getString(REWARD_ON_LINE_FILE_NAME,"");
    }

    public void setOnLineFileName(String fileName){
        StringBuilder builder = new StringBuilder(getOnLineFileName());
        builder.append(fileName);
        sharedPreferences.edit().putString(ON_LINE_FILE_NAME,builder.toString()).apply();
    }
    public String getOnLineFileName() {
        return sharedPreferences.getString(ON_LINE_FILE_NAME, "");
    }
}
