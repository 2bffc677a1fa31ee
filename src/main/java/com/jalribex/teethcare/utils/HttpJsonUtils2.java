/*
 * Sends HTTP requests through OkHttp and turns each JSON response body into an object of the
 * requested class with Gson; it also downloads a URL to a local file asynchronously. The GET,
 * DELETE and two of the POST methods start a worker thread that performs the call and stores the
 * body in the shared static json_str, while the calling thread polls the volatile
 * isNetworkThreadFinished flag every 50 ms and then parses json_str. The other POST methods run
 * the call directly on the calling thread. Every request method is synchronized static, so calls
 * serialize on the class lock and do not overwrite each other's json_str or flag.
 */
package com.jalribex.teethcare.utils;

import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;

public class HttpJsonUtils2 {

	/**
	 * A NameValuePair that also carries a file and its media type; doPostFormEncoded_Sync checks
	 * for this type with instanceof and sends the file as a form part, using the value as the
	 * part's file name.
	 */
	public static class FileNameValuePair implements NameValuePair {

		private String	name;
		private String	value;
		private File	file;
		private String	mediaType;

		public FileNameValuePair(String name, String value, File file, String mediaType) {
			this.name = name;
			this.value = value;
			this.file = file;
			this.mediaType = mediaType;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getValue() {
			return value;
		}

		public File getFile() {
			return this.file;
		}

		public String getMediaType() {
			return mediaType;
		}
	}

	public static final int	CODE_SUCCESS			= 0;
	public static final int	CODE_FAIL				= 9;
	public static final int	CODE_ERROR				= 310;
	public static final int	CODE_INVALID_FORMAT		= 301;
	public static final int	CODE_ERR_VALIDATING_CODE	= 4;	// 验证码错误

	/**
	 * The base host comes from the "teethcare.server" system property, with the default host as
	 * fallback; it is read once, when the class is initialized, so setting the property later does
	 * not change these URLs.
	 */
	public static final String URL_OTA = System.getProperty("teethcare.server", "http://api.service-host.example") + "/device/firmware/update";
	// 提交反馈
	public static final String URL_FEEDBACK = System.getProperty("teethcare.server", "http://api.service-host.example") + "/intlsso/opinion/save";

	/**
	 * Holds the last response body; each request method resets it to "" first, so a failed request
	 * leaves "" behind, and Gson returns null when parsing an empty string.
	 */
	static String json_str = "";
	
	/**
	 * Volatile so the polling caller sees the worker's write; because the worker writes json_str
	 * before setting this to true, the caller that reads true also sees the new body.
	 */
	static volatile boolean isNetworkThreadFinished = true;

	/**
	 * Despite its name, this method sends a multipart form: each pair becomes a form-data part,
	 * and FileNameValuePair entries become file parts. With null or empty params OkHttp refuses to
	 * build a multipart body with no parts; the worker catches that, and the method returns null.
	 */
	public synchronized static <T> T doPostFormEncoded_Sync(final String url, final List<NameValuePair> params, Class<T> cls) {
		// Must be cleared before the thread starts; otherwise the wait loop below could see the
		// previous true and return before this request runs.
		isNetworkThreadFinished = false;
		json_str = "";
		Thread thread = new Thread() {
			@Override
			public void run() {

				OkHttpClient client = new OkHttpClient();
				MediaType mediaType = MediaType.parse("multipart/form-data; boundary=---011000010111000001101001");
				MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder();
				requestBodyBuilder.setType(mediaType);
				if (params != null) {
					for (NameValuePair nameValuePair : params) {
						if (nameValuePair instanceof FileNameValuePair) {
							FileNameValuePair fileNameValuePair = (FileNameValuePair) nameValuePair;
							requestBodyBuilder.addFormDataPart(nameValuePair.getName(), nameValuePair.getValue(),
									RequestBody.create(MediaType.parse(fileNameValuePair.getMediaType()), fileNameValuePair.getFile()));
						} else {
							requestBodyBuilder.addFormDataPart(nameValuePair.getName(), nameValuePair.getValue());
						}
					}
				}

				Response response;
				try {
					// setType(FORM) replaces the type set earlier, so the built body is
					// multipart/form-data with the builder's own boundary.
					RequestBody body = requestBodyBuilder.setType(MultipartBody.FORM).build();
					Request request = new Request.Builder().url(url).post(body)
							.addHeader("content-type", "multipart/form-data; boundary=---011000010111000001101001").addHeader("cache-control", "no-cache")
							.build();

					// Copies the whole body into a buffer only for logging; for file parts this
					// reads each file once before it is sent.
					Buffer buffer = new Buffer();
					request.body().writeTo(buffer);
					Log.w("Request.Body", buffer.readUtf8());

					// Blocks the worker, not the caller. A non-2xx status closes the response and
					// throws, so json_str stays "".
					response = client.newCall(request).execute();
					if (!response.isSuccessful()) {
						response.close();
						throw new IOException("Unexpected code " + response);
					}

					json_str = response.body().string();
					Log.w("Response.Body", json_str);
					isNetworkThreadFinished = true;

				}
				catch (ClientProtocolException e) {
					e.printStackTrace();
					isNetworkThreadFinished = true;
				}
				catch (IOException e) {
					e.printStackTrace();
					isNetworkThreadFinished = true;
				}
				catch (Exception e) {
					e.printStackTrace();
					isNetworkThreadFinished = true;
				}

			}
		};
		thread.start();

		// Has no timeout and ignores interruption; the caller returns only after the worker sets
		// the flag on one of its paths.
		while (!isNetworkThreadFinished) {
			try {
				Thread.sleep(50);
			}
			catch (InterruptedException ie) {
			}
		}
		
		return new Gson().fromJson(json_str, cls);
	}

	/**
	 * Appends params as a query string. For example, [("a","1 2"),("b","x")] gives "?a=1%202&b=x".
	 * Null params add nothing, while an empty list adds a bare "?".
	 */
	public synchronized static <T> T doGetHttpRequest_Sync(final String url, final List<NameValuePair> params, Class<T> cls) {
		isNetworkThreadFinished = false;
		json_str = "";
		Thread thread = new Thread() {
			@Override
			public void run() {

				OkHttpClient client = new OkHttpClient();

				Response response;
				StringBuffer query = new StringBuffer();
				if (params != null) {

					query.append('?');
					for (int i = 0; i < params.size(); i++) {
						if (i != 0)
							query.append('&');
						query.append(Uri.encode(params.get(i).getName()));
						query.append('=');
						query.append(Uri.encode(params.get(i).getValue()));
					}
				}
				try {
					Request request = new Request.Builder().url(url + query.toString()).build();

					// Logs the full URL, including every query value.
					Log.e("Request.Url:", url + query.toString());

					response = client.newCall(request).execute();
					if (!response.isSuccessful()) {
						response.close();
						throw new IOException("Unexpected code " + response);
					}

					json_str = response.body().string();
					Log.w("Response.Body", json_str);
					isNetworkThreadFinished = true;

				}
				catch (ClientProtocolException e) {
					Log.e("Error:", e.getMessage());
					e.printStackTrace();
					isNetworkThreadFinished = true;
				}
				catch (IOException e) {

					Log.e("Error:", e.getMessage() + "a");
					e.printStackTrace();
					isNetworkThreadFinished = true;
				}
				catch (Exception e) {
					Log.e("Error:", e.getMessage() + "abc");
					e.printStackTrace();
					isNetworkThreadFinished = true;
				}

			}
		};

		thread.start();

		while (!isNetworkThreadFinished) {
			try {
				Thread.sleep(50);
			}
			catch (InterruptedException ie) {
			}
		}
		return new Gson().fromJson(json_str, cls);
	}

	/**
	 * Works the same way as doGetHttpRequest_Sync, including the query-string rules, but sends the
	 * request as DELETE.
	 */
	public synchronized static <T> T doDeleteHttpRequest_Sync(final String url, final List<NameValuePair> params, Class<T> cls) {
		isNetworkThreadFinished = false;
		json_str = "";
		Thread thread = new Thread() {
			@Override
			public void run() {

				OkHttpClient client = new OkHttpClient();

				Response response;
				StringBuffer query = new StringBuffer();
				if (params != null) {

					query.append('?');
					for (int i = 0; i < params.size(); i++) {
						if (i != 0)
							query.append('&');
						query.append(Uri.encode(params.get(i).getName()));
						query.append('=');
						query.append(Uri.encode(params.get(i).getValue()));
					}
				}
				try {
					Request request = new Request.Builder().url(url + query.toString()).delete().build();

					Log.e("Request.Url:", url + query.toString());

					response = client.newCall(request).execute();
					if (!response.isSuccessful()) {
						response.close();
						throw new IOException("Unexpected code " + response);
					}

					json_str = response.body().string();
					Log.w("Response.Body", json_str);
					isNetworkThreadFinished = true;

				}
				catch (ClientProtocolException e) {
					Log.e("Error:", e.getMessage());
					e.printStackTrace();
					isNetworkThreadFinished = true;
				}
				catch (IOException e) {
					Log.e("Error:", e.getMessage() + "a");
					e.printStackTrace();
					isNetworkThreadFinished = true;
				}
				catch (Exception e) {
					Log.e("Error:", e.getMessage() + "abc");
					e.printStackTrace();
					isNetworkThreadFinished = true;
				}
			}
		};

		thread.start();

		while (!isNetworkThreadFinished) {
			try {
				Thread.sleep(50);
			}
			catch (InterruptedException ie) {
			}
		}
		return new Gson().fromJson(json_str, cls);

	}

	/**
	 * Reports true with the body's Content-Length after the whole file is written, or false on
	 * error; the length is -1 when the server sends none and 0 when the call itself fails.
	 */
	public static interface downloadCallback {

		void downloadOver(boolean result, long contentLength);
	}

	/**
	 * Builds the multipart text by hand and runs it on the calling thread without touching
	 * isNetworkThreadFinished. Each pair ("id","7") adds
	 * "-----011000010111000001101001\r\nContent-Disposition: form-data; name=\"id\"\r\n\r\n7\r\n",
	 * which is "--" followed by the boundary. Null params throw a NullPointerException outside any
	 * try block.
	 */
	public synchronized static <T> T doPostFormMultipart_Sync(final String url, final List<NameValuePair> params, Class<T> cls) {
		json_str = "";
		OkHttpClient client = new OkHttpClient();

		MediaType mediaType = MediaType.parse("multipart/form-data; boundary=---011000010111000001101001");
		
		String postBodyTest = "";
		for (NameValuePair nameValuePair : params) {
			postBodyTest +=
					String.format("-----011000010111000001101001\r\nContent-Disposition: form-data; name=\"%s\"\r\n\r\n%s\r\n",
							nameValuePair.getName(), nameValuePair.getValue());
		}
		// The closing delimiter is the boundary line followed by "--", which ends the multipart
		// body.
		postBodyTest += "-----011000010111000001101001--";
		RequestBody body = RequestBody.create(mediaType, postBodyTest);
		Request request = null;
		
		Buffer buffer = new Buffer();
		try {
			body.writeTo(buffer);
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		Log.w("Request.body", buffer.readUtf8());

		request = new Request.Builder().url(url).post(body)
				.addHeader("content-type", "multipart/form-data; boundary=---011000010111000001101001").addHeader("cache-control", "no-cache").build();

		try {
			Response response = client.newCall(request).execute();
			{
				// A non-2xx response is closed and json_str stays "", but the header loop below
				// still runs and logs every response header.
				if (response.isSuccessful()) {
					try {
						json_str = response.body().string();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				} else
					response.close();
				
				for (int i = 0; i < response.headers().size(); i++) {
					Log.w("HeaderName=" + response.headers().name(i) + ":", "" + response.headers().value(i));
					
				}
				Log.w("Response.body", json_str);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return new Gson().fromJson(json_str, cls);
	}


	/**
	 * Sends the pairs percent-encoded as name=value joined by '&'. For example, ("a","1") and
	 * ("b","x&y") give "a=1&b=x%26y". The body has no media type, so the content-type header alone
	 * declares the form encoding.
	 */
	public synchronized static <T> T doPostUrlEncoded(final String url, final List<NameValuePair> params, Class<T> cls) {
		isNetworkThreadFinished = false;
		json_str = "";
		Thread thread = new Thread() {
			@Override
			public void run() {

				OkHttpClient client = new OkHttpClient();

				String postBody = "";
				if (params != null) {
					boolean first = true;
					for (NameValuePair nameValuePair : params) {
						if (first) {
							first = false;
							postBody += Uri.encode(nameValuePair.getName()) + "=" + Uri.encode(nameValuePair.getValue());
						} else {
							postBody += "&" + Uri.encode(nameValuePair.getName()) + "=" + Uri.encode(nameValuePair.getValue());
						}
					}
				}
				// 执行post请求
				try {
					RequestBody body = RequestBody.create(null, postBody);
					Request request = new Request.Builder().url(url).post(body).addHeader("content-type", "application/x-www-form-urlencoded").build();
					
					Buffer buffer = new Buffer();
					request.body().writeTo(buffer);
					Log.w("Request.Body", buffer.readUtf8());


					
					Response response = client.newCall(request).execute();
					if (!response.isSuccessful()) {
						response.close();
						throw new IOException("Unexpected code " + response);
					}

					json_str = response.body().string();
					Log.w("Response.Body", json_str);
				}
				catch (ClientProtocolException e) {
					Log.e("Error:", e.getMessage());
					e.printStackTrace();
					isNetworkThreadFinished = true;

				}
				catch (IOException e) {
					Log.e("Error:", e.getMessage());
					e.printStackTrace();
					isNetworkThreadFinished = true;
				}
				catch (Exception e) {

					Log.e("Error:", e.getMessage() + "abc");
					e.printStackTrace();

					isNetworkThreadFinished = true;
				}
				// Reached after the try on success and after each catch, so the caller's loop ends
				// in both cases.
				isNetworkThreadFinished = true;

			}
		};
		thread.start();

		while (!isNetworkThreadFinished) {
			try {
				Thread.sleep(50);
			}
			catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}
		return new Gson().fromJson(json_str, cls);
	}

	/**
	 * Runs on the calling thread and uses cookie as a one-element in/out slot: a non-empty
	 * cookie[0] is sent as the Cookie header. Any Set-Cookie headers in the reply replace
	 * cookie[0], even on a non-2xx status, because cookies are parsed before the status check. A
	 * null or empty cookie array throws inside the try, is caught, and the method returns null.
	 */
	public synchronized static <T> T doPostFormUrlEncodedConsistedCookie(final String url, final List<NameValuePair> params, Class<T> cls, String[] cookie) {
		Log.e("Url:", url);
		json_str = "";

		OkHttpClient client = new OkHttpClient();

		String postBody = "";
		if (params != null) {
			boolean first = true;
			for (NameValuePair nameValuePair : params) {
				if (first) {
					first = false;
					postBody += Uri.encode(nameValuePair.getName()) + "=" + Uri.encode(nameValuePair.getValue());
				} else {
					postBody += "&" + Uri.encode(nameValuePair.getName()) + "=" + Uri.encode(nameValuePair.getValue());
				}
			}
		}
		// 执行post请求
		try {
			RequestBody body = RequestBody.create(null, postBody);
			Request.Builder builder = new Request.Builder().url(url).post(body).addHeader("content-type", "application/x-www-form-urlencoded");
			if (cookie[0] != null && !cookie[0].equals("")) {
				builder.header("Cookie", cookie[0]);
			}

			Request request = builder.build();
			Buffer buffer = new Buffer();
			request.body().writeTo(buffer);
			Log.w("Request.Body", buffer.readUtf8());

			Response response = client.newCall(request).execute();
			// Parses cookies against the request URL so that their domain and path rules are
			// checked against the host that sent them.
			List<Cookie> cookies = Cookie.parseAll(request.url(), response.headers());
			if (!cookies.isEmpty())
				cookie[0] = cookieHeader(cookies);
			
			if (!response.isSuccessful()) {
				response.close();
				throw new IOException("Unexpected code " + response);
			}

			json_str = response.body().string();

			Log.w("Response.Body", json_str);
		}
		catch (ClientProtocolException e) {
			Log.e("Error:", e.getMessage());
			e.printStackTrace();
			isNetworkThreadFinished = true;

		}
		catch (IOException e) {
			Log.e("Error:", e.getMessage());
			e.printStackTrace();
			isNetworkThreadFinished = true;
		}
		catch (Exception e) {

			Log.e("Error:", e.getMessage() + "abc");
			e.printStackTrace();
			isNetworkThreadFinished = true;
		}

		return new Gson().fromJson(json_str, cls);
	}

	/**
	 * Builds the parts with OkHttp's MultipartBody.Builder on the calling thread. The builder
	 * keeps its default type, which OkHttp sets to multipart/mixed. Empty params make build()
	 * throw outside any try block.
	 */
	public synchronized static <T> T doPostFormMultipartConsistedCookie(final String url, final List<NameValuePair> params, Class<T> cls, String cookie) {
		json_str = "";

		OkHttpClient client = new OkHttpClient();

		MultipartBody.Builder fileBuilder = new MultipartBody.Builder();
		for (NameValuePair nameValuePair : params) {

			fileBuilder.addFormDataPart(nameValuePair.getName(), nameValuePair.getValue());
		}
		MultipartBody fileBody = fileBuilder.build();

		Request request = null;

		Buffer buffer = new Buffer();
		try {
			fileBody.writeTo(buffer);
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		Log.w("Request.body", buffer.readUtf8());

		// No content-type header is added here; OkHttp takes it from the body's type and generated
		// boundary.
		request = new Request.Builder().url(url).post(fileBody).addHeader("cache-control", "no-cache").build();

		// 执行post请求
		try {
			Response response = client.newCall(request).execute();
			if (response.isSuccessful()) {
				try {
					json_str = response.body().string();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			} else
				response.close();
			Log.w("Response.body", json_str);
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		return new Gson().fromJson(json_str, cls);
	}

	/**
	 * Returns an HTTP "Cookie" header value for {@code cookies}.
	 */
	private static String cookieHeader(List<Cookie> cookies) {
		// Joins name=value pairs with "; ", so cookies a=1 and b=2 give "a=1; b=2"; an empty list
		// gives "".
		StringBuilder cookieHeader = new StringBuilder();
		for (int i = 0, size = cookies.size(); i < size; i++) {
			if (i > 0) {
				cookieHeader.append("; ");
			}
			Cookie cookie = cookies.get(i);
			cookieHeader.append(cookie.name()).append('=').append(cookie.value());
		}
		return cookieHeader.toString();
	}

	/**
	 * Returns at once. The callback runs later on an OkHttp thread, so any UI work in downloadOver
	 * must switch threads itself.
	 */
	public static void downloadFile(String url, final String localPath, final downloadCallback callback) {

		Request.Builder builder = new Request.Builder();

		builder.url(url);

		Request request = builder.build();

		Call call = new OkHttpClient().newCall(request);




		call.enqueue(new Callback() {

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				int len = 0;
				boolean result;
				InputStream ins = null;
				RandomAccessFile file = null;
				byte[] b = new byte[2048];
				// Read before streaming starts so that the same length is reported on both the
				// success and error paths.
				long length = response.body().contentLength();
				try {
					ins = response.body().byteStream();
					file = new RandomAccessFile(new File(localPath), "rw");
					// Truncates an existing file first so that a shorter download leaves no old
					// bytes at the end.
					file.setLength(0);
					// Copies the body in 2048-byte chunks until read returns -1 at end of stream.
					while( (len = ins.read(b)) != -1 ){
						file.write(b, 0, len);
					}
					result = true;
					ins.close();
					file.close();
					callback.downloadOver(result,length);
				}
				catch (Exception e) {
					result = false;
					// Closes whichever stream was opened before the failure; a failure while
					// closing propagates from onResponse without calling the callback.
					if(ins!=null)
						ins.close();
					if(file!=null)
						file.close();
					e.printStackTrace();
					callback.downloadOver(result, length);
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {

				// Called for connection-level failures before any response arrives, so no file is
				// created or changed.
				callback.downloadOver(false,0);
			}
		});

	}

}
