/*
 * Runs HTTP GET and multipart POST requests on new background threads using Commons HttpClient,
 * and reports each result through an AsyncRequest callback tagged with the caller's request
 * string. The shared mContextMap, checked and filled under mLockObj, holds one entry per URL in
 * flight; a second call for a URL already in flight is refused at once instead of sending. Each
 * worker removes the URL's entry before reporting, and its finally block reports failure only if
 * the entry is still there. The POST paths read the JSON fields "states" and "msg", send
 * session-expiry statuses to callBackTokenError, and can write or read an AES-encrypted copy of a
 * response in a file named by the MD5 of the URL and parameters. The _main variants post their
 * callbacks to the main looper, while http_get, http_post and http_post_file call back on the
 * worker thread.
 */
package com.sg.ralrotra.projectpai.content.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.core.lib.core.AsyncRequest;
import com.core.lib.core.MySecureProtocolSocketFactory;
import com.core.lib.core.RequestUtl;
import com.core.lib.utils.ClassUtil;
import com.core.lib.utils.main.AppManager;
import com.core.lib.utils.main.FileUtilBase;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.SdUtilBase;
import com.core.lib.utils.main.StringUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.utils.secure.EncodeAES;
import com.core.lib.utils.secure.EncodeMD5;
import com.lib.custom.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.json.JSONObject;

public class ApiClient_Entrance {
	/**
	 * Error code passed to RequestError when the server answers 200 but "states" is not "true";
	 * the raw response body goes along as the message.
	 */
	public static final int HTTP_GET_DATA_ERROR = 200;
	/**
	 * Error code used with HTTP_ERROR when the status is not 200, when an exception or
	 * OutOfMemoryError was caught, or when no cached copy can stand in.
	 */
	public static final int HTTP_EXCEPTION = 201;
	private static final String HTTP_ERROR = "http_error";

	/**
	 * Loaded by name in callBackTokenError, so the named class must exist at runtime and expose a
	 * static getInstance() and an instance method showDialogTokenLogin(String); it is public and
	 * not final, so callers can point it elsewhere.
	 */
	public static String CALL_BACK_CLASS_NAME = "com.sg.ralrotra.projectpai.content.zhihui.app.main.activity.MainTabActivity_Nav_Pai";

	public final static int RETRY_SLEEP_TIME = 1 * 1000;
	/**
	 * Marks requests in flight, keyed by full URL with the request tag as value; an entry present
	 * means no callback has yet been delivered for that URL, and clearRequestQuene empties it.
	 */
	public static ConcurrentHashMap<String, String> mContextMap = new ConcurrentHashMap<String, String>();
	/**
	 * Guards only the check-then-put when a request starts, so two callers cannot both start the
	 * same URL; workers remove entries without it and rely on the map's own thread safety.
	 */
	public static Object mLockObj = new Object();

	/**
	 * Builds a new client on every call: browser-compatible cookie handling, the default retry
	 * handler, 30 second connect and read timeouts and UTF-8 content charset.
	 */
	public static HttpClient getHttpClient() {
		new HttpClient();

		ProtocolSocketFactory fcty = new MySecureProtocolSocketFactory();
		// Protocol.registerProtocol is process-wide in Commons HttpClient, so every https URL used
		// by any HttpClient goes through this socket factory from here on, not only this client's.
		Protocol.registerProtocol("https", new Protocol("https", fcty, 443));

		HttpClient httpClient = new HttpClient();
		httpClient.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		// 设置 HttpClient 接收 Cookie,用与浏览器一样的策略
		httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler());
		// 设置 默认的超时重试处理策略
		httpClient.getHttpConnectionManager().getParams()
				.setConnectionTimeout(30000);
		// 设置 连接超时 时间
		httpClient.getHttpConnectionManager().getParams()
				.setSoTimeout(30000);
		// 设置 读数据超时 时间
		httpClient.getParams().setContentCharset("UTF-8");
		return httpClient;
	}

	/**
	 * Creates a GET with a 30 second read timeout and keep-alive, Cookie and User-Agent headers;
	 * both GET paths in this class pass null as the cookie.
	 */
	public static GetMethod getHttpGet(String url, String cookie,
			String userAgent) {
		GetMethod httpGet = new GetMethod(url);
		httpGet.getParams().setSoTimeout(30000);
		httpGet.setRequestHeader("Connection", "Keep-Alive");// 维持长连接
		httpGet.setRequestHeader("Cookie", cookie);
		httpGet.setRequestHeader("User-Agent", userAgent);
		return httpGet;
	}

	/**
	 * Same header setup as getHttpGet but for a POST; the POST paths in this class pass an empty
	 * cookie string.
	 */
	public static PostMethod getHttpPost(String url, String cookie,
			String userAgent) {
		PostMethod httpPost = new PostMethod(url);
		httpPost.getParams().setSoTimeout(30000);
		httpPost.setRequestHeader("Connection", "Keep-Alive");// 维持长连接
		httpPost.setRequestHeader("Cookie", cookie);
		httpPost.setRequestHeader("User-Agent", userAgent);
		return httpPost;
	}

	/**
	 * 获取文件mimeType
	 * 
	 * @param fileUrl
	 * @return
	 * @throws IOException
	 */
	public static String getMimeType(String fileUrl) throws IOException {
		// Looks up the type by the file name's extension through the JDK file name map, e.g.
		// "photo.jpg" gives "image/jpeg"; an unknown extension yields null.
		FileNameMap fileNameMap = URLConnection.getFileNameMap();
		return fileNameMap.getContentTypeFor(fileUrl);
	}

	/**
	 * Logs the URL and response only when UtilityBase.DEBUG is set.
	 */
	public static void getCustomLogString(String url, String responseBody) {
		if (UtilityBase.DEBUG) {
			LogUtilBase.LogD(null, "url==>>" + url
					+ "\n\rapiClient responseBody===>" + responseBody);

		}
	}

	/**
	 * get请求
	 * 
	 * @param url
	 * @param params
	 * @param callBackRequest
	 * @param request
	 */
	public static void http_get(final String url,
			HashMap<String, String> params, final AsyncRequest callBackRequest,
			final String request) {
		// The URL with its query string is the key for duplicate checks, so the same path with
		// different params counts as a different request.
		String formatUrl = UtilityBase.connectParamsUrl(url, params);
		http_get(formatUrl, callBackRequest, request);
	}

	/**
	 * get请求
	 * 
	 * @param url
	 * @param callBackRequest
	 * @param request
	 */
	public static void http_get_main(final String url,
			final AsyncRequest callBackRequest, final String request) {
		// The check and the put must happen under one lock, or two callers could both see the URL
		// absent and start two threads.
		synchronized (mLockObj) {
			if (mContextMap.containsKey(url)) { // 避免重复请求
				// A duplicate is refused synchronously on the caller's thread with code 0 and an
				// empty message; the request already in flight still completes normally.
				if (callBackRequest != null)
					callBackRequest.RequestError(request, 0, "");
			} else {
				LogUtilBase.LogD(null,
						"ApiClient_Entrance http_get==>request url==>" + url);
				// Stored before the thread starts so the worker's later containsKey checks find
				// it.
				mContextMap.put(url, request);
				new Thread(new Runnable() {
					public void run() {
						HttpClient httpClient = null;
						GetMethod httpGet = null;
						String responseBody = "";
						boolean isException = false;
						int statusCode = 0;
						try {
							httpClient = getHttpClient();
							httpGet = getHttpGet(url, null,
									RequestUtl.getUserAgent());
							// Only 200 counts as success; any other status, such as 404 or 500,
							// leaves the try without a callback and is handled in finally.
							statusCode = httpClient.executeMethod(httpGet);
							if (statusCode == HttpStatus.SC_OK) {
								responseBody = httpGet
										.getResponseBodyAsString();
								// Strips every control character, line breaks and tabs included,
								// e.g. "{\n\"a\":1}" becomes "{\"a\":1}".
								responseBody = responseBody.replaceAll(
										"\\p{Cntrl}", "");
								getCustomLogString(url, responseBody);
								// If the entry is gone, clearRequestQuene ran while the request
								// was in flight, and the result is dropped without any callback.
								if (mContextMap.containsKey(url)) {
									mContextMap.remove(url);
									final String finalResponseBody = responseBody;
									// Posting to the main looper makes RequestComplete run on the
									// UI thread, unlike http_get, which calls it on the worker.
									new Handler(Looper.getMainLooper()).post(new Runnable() {

										@Override
										public void run() {
											if (callBackRequest != null)
												callBackRequest
														.RequestComplete(
																request,
																finalResponseBody);
										}
									});
								}
							}
						} catch (Exception e) {
							LogUtilBase.LogD(null,
									Log.getStackTraceString(e));
							isException = true;
						} catch (OutOfMemoryError e) {
							LogUtilBase.LogD(null,
									Log.getStackTraceString(e));
							isException = true;
						} finally {
							// statusCode stays 0 when executeMethod throws, so an exception before
							// a response also enters this branch.
							if (statusCode != HttpStatus.SC_OK || isException) {
								// The entry is still present only if no success was delivered,
								// which keeps the error callback from following a success
								// callback.
								if (mContextMap.containsKey(url)) {
									mContextMap.remove(url);
									// The activity is fetched on the worker thread; the error
									// callback and the check-network toast then run together on
									// the main thread.
									final Activity context = AppManager
											.getAppManager().currentActivity();
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											@Override
											public void run() {
												if (callBackRequest != null)
													callBackRequest
															.RequestError(
																	request,
																	HTTP_EXCEPTION,
																	HTTP_ERROR);
												if (context != null)
													UIHelper.showToast(context,
															R.string.lib_check_network);
											}
										});
								} else
									return;
							}
							// Returns the connection to the client's connection manager after the
							// body has been read.
							if (httpGet != null)
								httpGet.releaseConnection();
						}
					}
				}).start();
			}
		}
	}

	/**
	 * get请求
	 *
	 * @param url
	 * @param callBackRequest
	 * @param request
	 */
	public static void http_get(final String url,
			final AsyncRequest callBackRequest, final String request) {
		// Same flow as http_get_main, except RequestComplete and RequestError are called directly
		// on the worker thread and only the toast is moved to the UI thread.
		synchronized (mLockObj) {
			if (mContextMap.containsKey(url)) { // 避免重复请求
				if (callBackRequest != null)
					callBackRequest.RequestError(request, 0, "");
			} else {

				LogUtilBase.LogD(null,
						"ApiClient_Entrance http_get==>request url==>" + url);
				mContextMap.put(url, request);
				new Thread(new Runnable() {
					public void run() {
						HttpClient httpClient = null;
						GetMethod httpGet = null;
						String responseBody = "";
						boolean isException = false;
						int statusCode = 0;
						try {
							httpClient = getHttpClient();
							httpGet = getHttpGet(url, null,
									RequestUtl.getUserAgent());
							statusCode = httpClient.executeMethod(httpGet);
							if (statusCode == HttpStatus.SC_OK) {
								responseBody = httpGet
										.getResponseBodyAsString();
								responseBody = responseBody.replaceAll(
										"\\p{Cntrl}", "");
								getCustomLogString(url, responseBody);
								if (mContextMap.containsKey(url)) {
									mContextMap.remove(url);
									// Called on the background thread, so a callback that touches
									// views must switch threads itself.
									if (callBackRequest != null)
										callBackRequest.RequestComplete(request,
												responseBody);
								}
							}
						} catch (Exception e) {
							LogUtilBase.LogD(null,
									Log.getStackTraceString(e));
							isException = true;
						} catch (OutOfMemoryError e) {
							LogUtilBase.LogD(null,
									Log.getStackTraceString(e));
							isException = true;
						} finally {
							if (statusCode != HttpStatus.SC_OK || isException) {
								if (mContextMap.containsKey(url)) {
									mContextMap.remove(url);
									// The error callback runs on the worker before the toast is
									// queued on the activity's UI thread.
									if (callBackRequest != null)
										callBackRequest.RequestError(request,
												HTTP_EXCEPTION, HTTP_ERROR);
									final Activity context = AppManager
											.getAppManager().currentActivity();
									if (context != null) {
										context.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												UIHelper.showToast(context,
														R.string.lib_check_network);
											}
										});
									}
								} else
									return;
							}
							if (httpGet != null)
								httpGet.releaseConnection();
						}
					}
				}).start();
			}
		}
	}

	/**
	 * post请求上传文件
	 * 
	 * @param url
	 * @param params
	 * @param files
	 * @param callBackRequest
	 * @param request
	 * @param needCacheResponeData
	 *            是否需要缓存
	 */
	public static void http_post(final String url,
			final Map<String, Object> params, final Map<String, File> files,
			final AsyncRequest callBackRequest, final String request,
			final boolean needToast, final boolean needSuccessToast,
			final boolean needCacheResponeData) {
		synchronized (mLockObj) {
			if (mContextMap.containsKey(url)) { // 避免重复请求
				if (callBackRequest != null)
					callBackRequest.RequestError(request, 0, "");
			} else {
				LogUtilBase.LogD(null,
						"ApiClient_Entrance http_post==>request url==>" + url);
				LogUtilBase.LogD(null,
						"ApiClient_Entrance http_post==>request params==>"
								+ params);
				mContextMap.put(url, request);
				new Thread(new Runnable() {
					public void run() {
						HttpClient httpClient = null;
						PostMethod httpPost = null;
						int statusCode = 0;
						boolean isException = false;
						// The parts array holds strings first and files after, e.g. two params and
						// one file give three slots in that order.
						int fileSize = files == null ? 0 : files.size();
						int paramsSize = params == null ? 0 : params.size();
						Part[] parts = new Part[fileSize + paramsSize];
						int partIndex = 0;
						if (params != null && params.size() > 0) {
							for (String key : params.keySet()) {
								// Each value is turned into text with String.valueOf, so a
								// JSONObject value is sent as its JSON text and a null value as
								// "null".
								parts[partIndex++] = new StringPart(key,
										String.valueOf(params.get(key)),
										"UTF-8");
							}
						}
						if (files != null && files.size() > 0) {
							for (String key : files.keySet()) {
								try {
									File file = files.get(key);
									String fileName = file.getName();
									FilePart part = new FilePart(key, file);
									// The part's content type comes from the file name's extension
									// through getMimeType.
									part.setContentType(getMimeType(fileName));
									parts[partIndex++] = part;
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}

							}
						}
						String responseBody = "";
						try {
							httpClient = getHttpClient();
							// An empty cookie is sent; cookies the server sets are not carried
							// between calls, since each request uses a new client.
							httpPost = getHttpPost(url, "",
									RequestUtl.getUserAgent());
							// The body is multipart/form-data built from every part, using the
							// method's params for charset and boundary settings.
							MultipartRequestEntity mre = new MultipartRequestEntity(
									parts, httpPost.getParams());
							httpPost.setRequestEntity(mre);
							statusCode = httpClient.executeMethod(httpPost);
							if (statusCode == HttpStatus.SC_OK) {
								responseBody = httpPost
										.getResponseBodyAsString();
								responseBody = responseBody.replaceAll(
										"\\p{Cntrl}", "");
								getCustomLogString(url, responseBody);
								if (mContextMap.containsKey(url)) {
									mContextMap.remove(url);// 移出请求
									// The body must be a JSON object; a parse failure goes to the
									// catch block.
									JSONObject json = new JSONObject(
											responseBody);
									boolean flagToast = false;
									// optString returns "" when a field is missing, so a reply
									// without "states" never counts as success.
									String status = json.optString("states");
									final String message = json
											.optString("msg");
									// 登陆过期,Session丢失
									if (message.equals("登录已过期，请重新登录")
											|| status.equals("105")
											|| status.equals("108")
											|| status.equals("1009")
											|| status.equals("1010")
											|| status.equals("1013")) {
										// Reached when "msg" equals the fixed login-expired text
										// or "states" is one of the listed codes;
										// callBackTokenError then runs on the main thread, and the
										// flag suppresses the normal message toast.
										flagToast = true;
										final String finalStatus = status;
										new Handler(Looper.getMainLooper()).post(new Runnable() {

											@Override
											public void run() {
												callBackTokenError(finalStatus);
											}
										});
									}
									// && binds tighter than ||, so this reads (needToast and
									// states is not "true") or needSuccessToast; e.g. needToast
									// false, needSuccessToast true and states "0" still shows the
									// message.
									if (!flagToast
											&& (needToast
													&& !status
															.equals("true") || needSuccessToast)) {
										final String toastMessage = json
												.optString("msg");
										if (!StringUtilBase
												.stringIsEmpty(toastMessage)) {
											final Activity activity = AppManager
													.getAppManager()
													.currentActivity();
											// The toast is skipped when no activity is current or
											// "msg" is empty.
											if (activity != null)
												activity.runOnUiThread(new Runnable() {
													public void run() {
														UIHelper.showToast(
																activity,
																toastMessage);
													}
												});
										}
									}

									// Success means "states" is exactly the string "true";
									// anything else, the session-expiry codes included, also goes
									// to RequestError with HTTP_GET_DATA_ERROR and the raw body.
									if (callBackRequest != null)// 请求结果回调
										if (status.equals("true")) {
											callBackRequest.RequestComplete(
													request, responseBody);
											Activity context = AppManager
													.getAppManager()
													.currentActivity();
											// Written after RequestComplete returns, and only when
											// caching was asked for and an activity is current,
											// since the cache path is resolved from that context.
											saveCache(context,
													needCacheResponeData && context != null, url,
													params, responseBody);
										} else
											callBackRequest.RequestError(
													request, HTTP_GET_DATA_ERROR,
													responseBody);
								}
							}
						} catch (Exception e) {
							LogUtilBase.LogD(null,
									Log.getStackTraceString(e));
							isException = true;
						} catch (OutOfMemoryError e) {
							LogUtilBase.LogD(null,
									Log.getStackTraceString(e));
							isException = true;
						} finally {
							LogUtilBase.LogD(null, "statusCode==>>"
									+ statusCode);
							// On this failure branch a response with "states" other than "true"
							// never arrives here, because its status was 200; only transport
							// failures, non-200 statuses and caught errors do.
							if (statusCode != HttpStatus.SC_OK || isException) {
								if (mContextMap.containsKey(url)) {
									mContextMap.remove(url);
									final Activity context = AppManager
											.getAppManager().currentActivity();
									if (context != null) {
										context.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												UIHelper.showToast(context,
														R.string.lib_check_network);
											}
										});
									}
									// With caching on, a stored copy of an earlier successful
									// reply is delivered through RequestComplete in place of an
									// error.
									if (callBackRequest != null)
										if (needCacheResponeData) {
											// Passing needCacheResponeData && context != null
											// means a missing activity turns the lookup off, so
											// getCache returns "" and the caller gets
											// RequestError.
											String cacheData = getCache(
													context,
													needCacheResponeData && context != null, url,
													params);
											if (TextUtils.isEmpty(cacheData))
												callBackRequest.RequestError(
														request,
														HTTP_EXCEPTION,
														HTTP_ERROR);
											else
												callBackRequest
														.RequestComplete(
																request,
																cacheData);
										} else {
											callBackRequest.RequestError(
													request, HTTP_EXCEPTION,
													HTTP_ERROR);
										}
								} else
									return;
							}
							// Releases the connection whether the request succeeded or failed
							// through a caught error.
							if (httpPost != null)
								httpPost.releaseConnection();
						}
					}
				}).start();

			}
		}
	}

	/**
	 * post请求上传文件
	 * 
	 * @param url
	 * @param params
	 * @param fileList
	 * @param callBackRequest
	 * @param request
	 * @param needCacheResponeData
	 *            是否需要缓存
	 */
	public static void http_post_file(final String url,
			final Map<String, Object> params,
			final ArrayList<Map<String, File>> fileList,
			final AsyncRequest callBackRequest, final String request,
			final boolean needToast, final boolean needSuccessToast,
			final boolean needCacheResponeData) {
		// Same as http_post, except files come as a list of maps, so several parts can share one
		// field name.
		synchronized (mLockObj) {
			if (mContextMap.containsKey(url)) { // 避免重复请求
				if (callBackRequest != null)
					callBackRequest.RequestError(request, 0, "");
			} else {

				LogUtilBase.LogD(null,
						"ApiClient_Entrance http_post==>request url==>" + url);
				LogUtilBase.LogD(null,
						"ApiClient_Entrance http_post==>request params==>"
								+ params);
				mContextMap.put(url, request);
				new Thread(new Runnable() {
					public void run() {
						HttpClient httpClient = null;
						PostMethod httpPost = null;
						int statusCode = 0;
						boolean isException = false;
						// Counts entries across all maps to size the array, e.g. [{a: f1, b: f2},
						// {c: f3}] plus one param gives four slots.
						int fileSize = 0;
						if (fileList != null && fileList.size() > 0) {
							// 循环遍历文件集合
							Iterator mapIterator = fileList.iterator();
							while (mapIterator.hasNext()) {
								Map fileMap = (Map) mapIterator.next();
								fileSize += fileMap.size();
							}
						}
						int paramsSize = params == null ? 0 : params.size();
						Part[] parts = new Part[fileSize + paramsSize];
						int partIndex = 0;
						if (params != null && params.size() > 0) {
							for (String key : params.keySet()) {
								parts[partIndex++] = new StringPart(key,
										String.valueOf(params.get(key)),
										"UTF-8");
							}
						}
						if (fileList != null && fileList.size() > 0) {
							// 循环遍历文件集合
							Iterator mapIterator = fileList.iterator();
							while (mapIterator.hasNext()) {
								Map fileMap = (Map) mapIterator.next();
								// The maps are raw, so each key is cast to String and each value
								// to File when the part is built.
								for (Object key : fileMap.keySet()) {
									try {
										File file = (File) fileMap.get(key);
										String fileName = file.getName();
										FilePart part = new FilePart(
												(String) key, file);
										part.setContentType(getMimeType(fileName));
										parts[partIndex++] = part;
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
						String responseBody = "";
						try {
							httpClient = getHttpClient();
							httpPost = getHttpPost(url, "",
									RequestUtl.getUserAgent());
							MultipartRequestEntity mre = new MultipartRequestEntity(
									parts, httpPost.getParams());
							httpPost.setRequestEntity(mre);
							statusCode = httpClient.executeMethod(httpPost);
							if (statusCode == HttpStatus.SC_OK) {
								responseBody = httpPost
										.getResponseBodyAsString();
								responseBody = responseBody.replaceAll(
										"\\p{Cntrl}", "");
								getCustomLogString(url, responseBody);
								if (mContextMap.containsKey(url)) {
									mContextMap.remove(url);// 移出请求
									JSONObject json = new JSONObject(
											responseBody);
									boolean flagToast = false;
									String status = json.optString("states");
									String message = json.optString("msg");
									// 登陆过期,Session丢失
									if (message.equals("登录已过期，请重新登录")
											|| status.equals("105")
											|| status.equals("108")
											|| status.equals("1009")
											|| status.equals("1010")
											|| status.equals("1013")) {
										flagToast = true;
										final String finalStatus = status;
										new Handler(Looper.getMainLooper()).post(new Runnable() {

											@Override
											public void run() {
												callBackTokenError(finalStatus);
											}
										});
									}
									if (!flagToast
											&& (needToast
													&& !status
															.equals("true") || needSuccessToast)) {
										final String resultMessage = json
												.optString("msg");
										if (!StringUtilBase
												.stringIsEmpty(resultMessage)) {
											final Activity toastActivity = AppManager
													.getAppManager()
													.currentActivity();
											if (toastActivity != null)
												toastActivity
														.runOnUiThread(new Runnable() {
															@Override
															public void run() {
																UIHelper.showToast(
																		toastActivity,
																		resultMessage);
															}
														});
										}
									}
									// Same result rule as http_post: only "states" equal to "true"
									// reaches RequestComplete and the cache.
									if (callBackRequest != null)// 请求结果回调
										if (status.equals("true")) {
											callBackRequest.RequestComplete(
													request, responseBody);
											Activity context = AppManager
													.getAppManager()
													.currentActivity();
											saveCache(context,
													needCacheResponeData && context != null, url,
													params, responseBody);
										} else
											callBackRequest.RequestError(
													request, HTTP_GET_DATA_ERROR,
													responseBody);
								}
							}
						} catch (Exception e) {
							LogUtilBase.LogD(null,
									Log.getStackTraceString(e));
							isException = true;
						} catch (OutOfMemoryError e) {
							LogUtilBase.LogD(null,
									Log.getStackTraceString(e));
							isException = true;
						} finally {
							LogUtilBase.LogD(null, "statusCode==>>"
									+ statusCode);
							// Network failures get the check-network toast and, with caching on,
							// fall back to the stored reply the same way as in http_post.
							if (statusCode != HttpStatus.SC_OK || isException) {
								if (mContextMap.containsKey(url)) {
									mContextMap.remove(url);
									final Activity context = AppManager
											.getAppManager().currentActivity();
									if (context != null) {
										context.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												UIHelper.showToast(context,
														R.string.lib_check_network);
											}
										});
									}
									if (callBackRequest != null)
										if (needCacheResponeData) {
											String cacheData = getCache(
													context,
													needCacheResponeData && context != null, url,
													params);
											if (TextUtils.isEmpty(cacheData))
												callBackRequest.RequestError(
														request,
														HTTP_EXCEPTION,
														HTTP_ERROR);
											else
												callBackRequest
														.RequestComplete(
																request,
																cacheData);
										} else {
											callBackRequest.RequestError(
													request, HTTP_EXCEPTION,
													HTTP_ERROR);
										}
								} else
									return;
							}
							if (httpPost != null)
								httpPost.releaseConnection();
						}
					}
				}).start();

			}
		}
	}

	/**
	 * post请求上传文件(在UI线程回调)
	 * 
	 * @param url
	 * @param params
	 * @param files
	 * @param callBackRequest
	 * @param request
	 * @param needToast
	 *            是否toast提示错误
	 * @param needSuccessToast
	 *            是否toast提示成功
	 * @param needCacheResponeData
	 *            是否需要缓存
	 */
	public static void http_post_main(final String url,
			final Map<String, Object> params, final Map<String, File> files,
			final AsyncRequest callBackRequest, final String request,
			final boolean needToast, final boolean needSuccessToast,
			final boolean needCacheResponeData) {
		// Same request building as http_post, but all JSON handling, toasts, cache writes and
		// callbacks run together in one main-thread runnable.
		synchronized (mLockObj) {
			if (mContextMap.containsKey(url)) { // 避免重复请求
				if (callBackRequest != null)
					callBackRequest.RequestError(request, 0, "");
			} else {
				LogUtilBase.LogD(null,
						"ApiClient_Entrance http_post==>request url==>" + url);
				LogUtilBase.LogD(null,
						"ApiClient_Entrance http_post==>request params==>"
								+ params);
				mContextMap.put(url, request);
				new Thread(new Runnable() {
					public void run() {
						HttpClient httpClient = null;
						PostMethod httpPost = null;
						int statusCode = 0;
						boolean isException = false;
						int fileSize = files == null ? 0 : files.size();
						int paramsSize = params == null ? 0 : params.size();
						Part[] parts = new Part[fileSize + paramsSize];
						int partIndex = 0;
						// No size check here; an empty map adds no parts, the same result as the
						// guarded loops in http_post.
						if (params != null) {
							for (String key : params.keySet()) {
								parts[partIndex++] = new StringPart(key,
										String.valueOf(params.get(key)),
										"UTF-8");
							}
						}
						if (files != null) {
							for (String key : files.keySet()) {
								try {
									File file = files.get(key);
									String fileName = file.getName();
									FilePart part = new FilePart(key, file);
									part.setContentType(getMimeType(fileName));
									parts[partIndex++] = part;
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}

							}
						}
						String responseBody = "";
						try {
							httpClient = getHttpClient();
							httpPost = getHttpPost(url, "",
									RequestUtl.getUserAgent());
							MultipartRequestEntity mre = new MultipartRequestEntity(
									parts, httpPost.getParams());
							httpPost.setRequestEntity(mre);
							statusCode = httpClient.executeMethod(httpPost);
							// Fetched once after the response arrives and reused by the toast, the
							// cache write and the failure path's lookup, so a screen change while
							// waiting is not seen.
							final Activity activity = AppManager
									.getAppManager().currentActivity();
							if (statusCode == HttpStatus.SC_OK) {
								responseBody = httpPost
										.getResponseBodyAsString();
								responseBody = responseBody.replaceAll(
										"\\p{Cntrl}", "");
								getCustomLogString(url, responseBody);
								if (mContextMap.containsKey(url)) {
									mContextMap.remove(url);
									JSONObject json = new JSONObject(
											responseBody);
									final String status = json
											.optString("states");
									final String message = json
											.optString("msg");
									final String finalResponseBody = responseBody;
									// Values the runnable needs are final copies, since it runs
									// later on the main thread after the worker has moved on.
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										@Override
										public void run() {
											// Session-expiry detection and toast rules are the
											// same as in http_post, but evaluated on the main
											// thread.
											boolean flagToast = false;
											// 登陆过期,Session丢失
											if (message.equals("登录已过期，请重新登录")
													|| status.equals("105")
													|| status.equals("108")
													|| status.equals("1009")
													|| status.equals("1010")
													|| status.equals("1013")) {
												flagToast = true;
												// Called directly here because this runnable is
												// already on the main looper.
												callBackTokenError(status);
											}
											if (!flagToast
													&& (needToast
															&& !status
																	.equals("true") || needSuccessToast)) {
												if (!StringUtilBase
														.stringIsEmpty(message) && activity != null)
													UIHelper.showToast(
															activity, message);
											}
											if (status.equals("true")) {
												if (callBackRequest != null) {
													callBackRequest
															.RequestComplete(
																	request,
																	finalResponseBody);
													// The cache file is written on the main thread,
													// after RequestComplete returns.
													saveCache(activity,
															needCacheResponeData && activity != null,
															url, params,
															finalResponseBody);
												}
											} else {
												if (callBackRequest != null)
													callBackRequest
															.RequestError(
																	request,
																	HTTP_GET_DATA_ERROR,
																	finalResponseBody);
											}
										}
									});
								}
							}
						} catch (Exception e) {
							LogUtilBase.LogD(null,
									Log.getStackTraceString(e));
							isException = true;
						} catch (OutOfMemoryError e) {
							LogUtilBase.LogD(null,
									Log.getStackTraceString(e));
							isException = true;
						} finally {
							if (statusCode != HttpStatus.SC_OK || isException) {
								if (mContextMap.containsKey(url)) {
									mContextMap.remove(url);
									final Activity activity = AppManager
											.getAppManager().currentActivity();
										// The cache read in getCache also happens on this
										// main-thread runnable, before the fallback callback.
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											public void run() {
												if (activity != null)
													UIHelper.showToast(activity,
															R.string.lib_check_network);
												if (callBackRequest != null)
													if (needCacheResponeData) {
														String cacheData = getCache(
																activity,
																needCacheResponeData && activity != null,
																url, params);
														if (TextUtils
																.isEmpty(cacheData))
															callBackRequest
																	.RequestError(
																			request,
																			HTTP_EXCEPTION,
																			HTTP_ERROR);
														else
															callBackRequest
																	.RequestComplete(
																			request,
																			cacheData);
													} else {
														callBackRequest
																.RequestError(
																		request,
																		HTTP_EXCEPTION,
																		HTTP_ERROR);
													}
											}
										});

								} else
									return;
							}
							if (httpPost != null)
								httpPost.releaseConnection();
						}
					}
				}).start();
			}
		}
	}

	/**
	 * 请求服务器
	 * 
	 * @param url
	 * @param params
	 * @param files
	 * @param callBackRequest
	 * @param request
	 * @param needToast
	 *            是否显示错误提示
	 */
	public static void http_post_main(final String url,
			final Map<String, Object> params, final Map<String, File> files,
			final AsyncRequest callBackRequest, final String request,
			final boolean needToast) {
		// needSuccessToast defaults to false, and caching is then turned off by the seven-argument
		// overload.
		http_post_main(url, params, files, callBackRequest, request, needToast,
				false);
	}

	/**
	 * 请求服务器
	 * 
	 * @param url
	 * @param params
	 * @param files
	 * @param callBackRequest
	 * @param request
	 * @param needToast
	 *            是否显示错误提示
	 */
	public static void http_post(final String url,
			final Map<String, Object> params, final Map<String, File> files,
			final AsyncRequest callBackRequest, final String request,
			final boolean needToast) {
		// Defaults needSuccessToast to false; the chain ends in the full http_post with caching
		// off.
		http_post(url, params, files, callBackRequest, request, needToast, false);
	}

	/**
	 * 请求服务器
	 * 
	 * @param url
	 * @param params
	 * @param files
	 * @param callBackRequest
	 * @param request
	 * @param needToast
	 *            是否显示错误提示
	 * @param needSuccessToast
	 *            是否显示成功提示
	 */
	public static void http_post(final String url,
			final Map<String, Object> params, final Map<String, File> files,
			final AsyncRequest callBackRequest, final String request,
			final boolean needToast, final boolean needSuccessToast) {
		// Defaults needCacheResponeData to false, so no response is saved or read back.
		http_post(url, params, files, callBackRequest, request, needToast,
				needSuccessToast, false);
	}

	/**
	 * 请求服务器
	 * 
	 * @param url
	 * @param params
	 * @param files
	 * @param callBackRequest
	 * @param request
	 * @param needToast
	 *            是否显示错误提示
	 * @param needSuccessToast
	 *            是否显示成功提示
	 */
	public static void http_post_main(final String url,
			final Map<String, Object> params, final Map<String, File> files,
			final AsyncRequest callBackRequest, final String request,
			final boolean needToast, final boolean needSuccessToast) {
		// Defaults needCacheResponeData to false and keeps callbacks on the main thread.
		http_post_main(url, params, files, callBackRequest, request, needToast,
				needSuccessToast, false);
	}

	/**
	 * 清空请求队列
	 */
	public static void clearRequestQuene() {
		// Requests already running still finish their HTTP exchange but deliver no callback, and
		// the same URLs can be started again at once.
		mContextMap.clear();
	}

	/**
	 * The cache key is the URL followed by the params' text; when an "ht" entry exists, only its
	 * JSON text is used and the other params are ignored.
	 */
	private static void saveCache(Context context, boolean needCache,
			String url, Map<String, Object> params, String result) {
		if (needCache) {
			String paramsString = params.toString();
			if (params.containsKey("ht")) {
				// The "ht" value must be a JSONObject, or this cast throws.
				JSONObject json = (JSONObject) params.get("ht");
				try {
					// Copying through the JSON text lets RefreshTime be removed without changing
					// the caller's map.
					json = new JSONObject(json.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!json.isNull("RefreshTime"))
					json.remove("RefreshTime");
				paramsString = json.toString();
			}
			// The body is AES-encrypted as text before its bytes are written.
			byte[] jsonBytes = EncodeAES.encrypt(result).getBytes();
			String tag = String.format("%s%s", url, paramsString);
			// Hashing gives a fixed-length file name however long the URL and params are.
			String md5 = EncodeMD5.getMd5(tag);
			String cachePath = SdUtilBase.getCacheDataPath(context, md5);
			FileUtilBase.saveFile(cachePath, jsonBytes, false);
		}
	}

	/**
	 * Must derive the tag exactly as saveCache does, or lookups miss the saved file; returns ""
	 * when needCache is false.
	 */
	public static String getCache(Context context, boolean needCache,
			String url, Map<String, Object> params) {
		String result = "";
		if (needCache) {
			String paramsString = params.toString();
			if (params.containsKey("ht")) { // the key saveCache stores under
				JSONObject json = (JSONObject) params.get("ht");
				try {
					json = new JSONObject(json.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!json.isNull("RefreshTime"))
					json.remove("RefreshTime");
				paramsString = json.toString();
			}
			String tag = String.format("%s%s", url, paramsString);
			String md5 = EncodeMD5.getMd5(tag);
			String cachePath = SdUtilBase.getCacheDataPath(context, md5);
			// The file's text is the AES text written by saveCache, and it is decrypted back to
			// the response body.
			String encryptedText = StringUtilBase.getJsonDataTxt(cachePath);
			result = EncodeAES.decrypt(encryptedText);
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public static void callBackTokenError(String status) {
		try {
			// Each step can fail at runtime (class not found, no getInstance, no matching method),
			// and every such exception is printed and ignored, so a token error can pass without a
			// dialog.
			Class<?> clazz = Class.forName(CALL_BACK_CLASS_NAME);
			// invoke(null) calls getInstance without a receiver, which works only if it is static.
			Object instance = clazz.getMethod("getInstance").invoke(null);
			// The status string is the single argument handed to showDialogTokenLogin through
			// ClassUtil.readObjMethod.
			ClassUtil.readObjMethod(instance, "showDialogTokenLogin",
					new Class[] { String.class }, new Object[] { status });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
