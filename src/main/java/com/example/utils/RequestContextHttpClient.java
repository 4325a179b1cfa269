/*
 * Swaps in a per-request HttpContext at the one point where AsyncHttpClient builds each request,
 * and leaves the rest of the client unchanged.
 */
package com.example.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * An AsyncHttpClient for a screen that sends several requests at once. AsyncHttpClient runs all of
 * its requests in one shared HttpContext, where httpclient stores each request's connection and
 * reads it back while preparing the request, so one request could take up another's connection
 * after it was released and fail. Here each request runs in a context of its own over the shared
 * one, which keeps the client's cookies and credentials.
 */
public class RequestContextHttpClient extends AsyncHttpClient {

	/**
	 * A BasicHttpContext with a parent looks up missing attributes in httpContext but writes new
	 * ones, such as the connection, only to itself. Concurrent requests therefore cannot overwrite
	 * each other's entries.
	 */
	@Override
	protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
			HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
		return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
				responseHandler, context);
	}
}
