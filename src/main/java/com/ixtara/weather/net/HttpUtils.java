/*
 * Sends string requests through the shared Volley queue taken from VolleySingleton. Each call
 * first cancels whatever is still queued under the same tag, then builds a MyStringRequest wired
 * to the listeners from the VolleyInterface and enqueues it. Every request gets a 30-second
 * timeout and no retries. The POST variants differ only in how the parameters are put on the wire.
 */
package com.ixtara.weather.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.UUID;

public class HttpUtils {

	/**
	 * Shared static reference that each call overwrites with the newest request, whatever its tag.
	 */
	public static MyStringRequest stringRequest;


	public static void doGet(Context context, String url, String tag, VolleyInterface vif){
		// Cancelling by tag first means a repeated call with the same tag replaces the pending
		// request instead of running alongside it.
		VolleySingleton.getInstance(context).getRequestQueue().cancelAll(tag);
		stringRequest = new MyStringRequest(Request.Method.GET, url, vif.loadingListener(), vif.errorListener());
		stringRequest.setTag(tag);
		// DefaultRetryPolicy(30000, 0, 0f) means a 30000 ms socket timeout, zero retries and no
		// backoff multiplier, so a timeout goes straight to the error listener.
		VolleySingleton.getInstance(context).getRequestQueue().add(stringRequest)
		.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 0f));
	}
	
	public static void doPost(Context context, String url, String tag, final Map<String, String> params, VolleyInterface vif){
		VolleySingleton.getInstance(context).getRequestQueue().cancelAll(tag);
		stringRequest = new MyStringRequest(Request.Method.POST, url, vif.loadingListener(), vif.errorListener()){
			// A random UUID after the dashes gives each request its own boundary, which is
			// unlikely to appear inside a field value.
			private final String BOUNDARY = "------" + UUID.randomUUID().toString();
			private final String NEW_LINE = "\r\n";
			private final String MULTIPART_FORM_DATA = "multipart/form-data";
			private String charSet = "utf-8";
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
			
			@Override
			public byte[] getBody() throws AuthFailureError {
				// With no params, the body falls back to Volley's default, which encodes
				// getParams().
				if (params == null || params.size() <= 0) {
					return super.getBody();
				} else {
					// Encode the params as multipart/form-data parts
					StringBuffer sb = new StringBuffer();
					// For a single param city=x, the body is the boundary line, a
					// Content-Disposition line naming "city", a blank line, then x.
					for (String key : params.keySet()) {
						String value = params.get(key);
						sb.append("--" + BOUNDARY);
						sb.append(NEW_LINE);
						sb.append("Content-Disposition: form-data; name=\"");
						sb.append(key);
						sb.append("\"");
						sb.append(NEW_LINE);
						sb.append(NEW_LINE);
						sb.append(value);
						sb.append(NEW_LINE);
					}
					// The closing delimiter is the boundary followed by "--", which ends the
					// multipart body.
					sb.append("--" + BOUNDARY + "--");
					sb.append(NEW_LINE);
					byte[] body;
					try {
						body = sb.toString().getBytes(charSet);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						// Falls back to the platform default charset only if UTF-8 is reported as
						// unsupported.
						body = sb.toString().getBytes();
					}
					return body;
				}
			}
			
			@Override
			public String getBodyContentType() {
				// The boundary sent in this header must match the one written in getBody, or the
				// server cannot split the parts.
				return MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY;
			}
			
		};
		stringRequest.setTag(tag);
		VolleySingleton.getInstance(context).getRequestQueue().add(stringRequest)
		.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 0f));
	}
	
	/**
	 * Sends params through Volley's default form body, which is URL-encoded, instead of multipart.
	 */
	public static void doPost2(Context context, String url, String tag, final Map<String, String> params, VolleyInterface vif){
		VolleySingleton.getInstance(context).getRequestQueue().cancelAll(tag);
		stringRequest = new MyStringRequest(Request.Method.POST, url, vif.loadingListener(), vif.errorListener()){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		stringRequest.setTag(tag);
		VolleySingleton.getInstance(context).getRequestQueue().add(stringRequest)
		.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 0f));
	}
	
}
