/*
 * Wraps one OkHttp client to run blocking HTTP calls: a GET that returns the whole body as text,
 * and a download that returns the raw body. The make…Service methods throw IOException, while the
 * makeServiceCall… wrappers catch it, print it and return null, so callers must handle null.
 * execute() is synchronous, so these calls must stay off the main thread.
 */
package com.dalrirex.checkstatusapp.Util;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class ServiceHandler {

	OkHttpClient client;

	static String response = null;

	/**
	 * Method codes checked by the calls below; a code a method does not handle makes it return
	 * null.
	 */
	public final static int GET = 1;
	public final static int POST = 2;
	public final static int DOWNLOAD = 3;

	public ServiceHandler() {

		client = new OkHttpClient.Builder().build();
	}

	public String makeCallService(String url, int method) throws IOException {
		if(method == GET){
			Request request = new Request.Builder()
					.url(url)
					.build();
			// string() reads the full body into memory and closes it.
			return client.newCall(request).execute().body().string();
		}

		return null;
	}
	public ResponseBody makeCallServiceToDownload(String url, int method) throws IOException {
		if(method == DOWNLOAD){
			Request request = new Request.Builder()
					.url(url)
					.addHeader("Content-Type","application/json")
					.build();
			// The body is returned unread; the caller must read and close it to release the
			// connection.
			return client.newCall(request).execute().body();
		}

		return null;
	}

	public String makeServiceCall(String url, int method) {
		String response = null;

		try {
			response = makeCallService(url,method);
		} catch (IOException e) {

			e.printStackTrace();
		}


		return response;

	}
	public ResponseBody makeServiceCallToDownload(String url, int method) {
		ResponseBody response = null;
		if(method == DOWNLOAD) {
			try {
				response = makeCallServiceToDownload(url, method);
			} catch (IOException e) {

				e.printStackTrace();
			}

		}

		return response;
	}

}
