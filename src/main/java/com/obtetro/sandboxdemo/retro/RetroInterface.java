/*
 * Builds one Retrofit client with a Gson converter on first use and keeps the generated AppApi
 * proxy in a static field. Both endpoints take the language as the lang query parameter and return
 * a Call for the caller to execute.
 */
package com.obtetro.sandboxdemo.retro;

import android.content.Context;

import com.obtetro.sandboxdemo.bean.CategoryTagBean;
import com.obtetro.sandboxdemo.bean.UserOnlineWork;

import colorpixel.poke.freeart.R;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit access to the content server; the base URL is the string resource server_url.
 */
public class RetroInterface {

    private static AppApi sAppApi;

    /**
     * Synchronized so that concurrent first calls create just one instance. The context is read
     * only on the first call, so the base URL is fixed from then on; Retrofit requires it to end
     * with "/", and relative paths such as api/images resolve against it.
     */
    public static synchronized AppApi getAppApi(Context context) {
        if (sAppApi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            sAppApi = retrofit.create(AppApi.class);
        }
        return sAppApi;
    }

    public interface AppApi {
        @GET("api/categories")
        Call<CategoryTagBean> getCategories(@Query("lang") String lang);

        @GET("api/images")
        Call<UserOnlineWork> getImages(@Query("lang") String lang);
    }
}
