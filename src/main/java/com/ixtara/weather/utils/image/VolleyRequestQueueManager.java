/*
 * Keeps one RequestQueue from VolleySingleton, taken at class load, and adds requests to it;
 * cancelRequest cancels every request carrying the given tag.
 */
package com.ixtara.weather.utils.image;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ixtara.weather.application.WeatherApplication;
import com.ixtara.weather.net.VolleySingleton;

/**
 * 创建一个静态的RequestQueue 管理类
 */
public class VolleyRequestQueueManager {

	public static RequestQueue mRequestQueue = VolleySingleton.getInstance(WeatherApplication.getContext()).getRequestQueue();
	
	public static void addRequest(Request<?> request,Object tag){
		// A null tag leaves the request's existing tag unchanged.
		if(tag != null){
			request.setTag(tag);
		}
		mRequestQueue.add(request);
	}
	
	public static void cancelRequest(Object tag){
		mRequestQueue.cancelAll(tag);
	}
}
