/*
 * Starts an asynchronous OkHttp download of the gifUrl of the page held as the application's
 * common object, and hands the result to the given callback.
 */
package com.obtetro.sandboxdemo.tools;

import com.obtetro.sandboxdemo.SandBoxDemoApplication;
import com.obtetro.sandboxdemo.bean.PageBean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Describe:下载 gifUrl中文件
 */
public class GifDownLoadUtils {

	public static void downloadGifText(PageBean pageBean, Callback callback) {
		// If the common object is not a PageBean or has no gifUrl, no request is made and the
		// callback is never called.
		if (SandBoxDemoApplication.getInstance().getCommonObject() instanceof PageBean) {
			OkHttpClient client = new OkHttpClient();
			PageBean currentPage = (PageBean) SandBoxDemoApplication.getInstance().getCommonObject();
			if (currentPage != null && currentPage.getGifUrl() != null) {
				String url = currentPage.getGifUrl();
				Request request = new Request.Builder()
						.url(url)
						.build();
				try {
					final Call call = client.newCall(request);
					call.enqueue(callback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
