/*
 * Static HTTP helpers built on the Apache HttpClient. fetchText, postForm and downloadFile get
 * their client from createHttpClient, which sets 30-second connect and read timeouts and, on some
 * mobile APNs, a proxy chosen by getProxyHost. GET and POST requests carry the cookie from
 * CookieHolder when one is set. fetchString returns a body as text, postForm sends URL-encoded
 * form data and returns the reply, and downloadFile streams a body into a file. These helpers
 * print failures and return null or an empty string, or delete the target file, rather than
 * throwing.
 */
package com.jaltelio.SingleReader.net;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.jaltelio.SingleReader.util.CookieHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * 网络工具类
 * 
 */
public final class NetworkUtil
{

	/**
	 * 获取网络上的字符串
	 * 
	 * @param context
	 * @param url 请求路径
	 * @return
	 */
	public static String fetchString(Context context, String url)
	{
		// The body is decoded as UTF-8; the result is null on a non-200 status or any failure.
		return fetchText(context, url, "UTF-8");
	}

	/**
	 * 通过post请求提交数据，并返回结果
	 * 
	 * @param url
	 * @return
	 */
	public static String postForm(Context context, String url, ArrayList params)
	{
		// The result starts as an empty string, so any failure returns "" rather than null.
		HttpClient client = createHttpClient(context);
		String result = "";
		HttpPost request = createPostRequest(url);
		try
		{
			// 提交表单数据
			UrlEncodedFormEntity uefEntity = new UrlEncodedFormEntity(params, "UTF-8");
			request.setEntity(uefEntity);

			// The status code is not checked: the body is returned whatever the status.
			HttpResponse response = client.execute(request);
			HttpEntity httpEntity = response.getEntity();
			// EntityUtils picks the charset from the response's Content-Type, falling back to the
			// library default when none is given.
			result = EntityUtils.toString(httpEntity);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	public static HttpGet createGetRequest(final String url)
	{
		final HttpGet getRequest = new HttpGet(url);
		// The header is added only for a non-null, non-empty cookie, so a request without a stored
		// cookie carries none.
		String cookie = CookieHolder.getCookie();
		if (cookie != null && cookie.length() > 0) {
			getRequest.addHeader("Cookie", cookie);
		}
		return getRequest;
	}

	/**
	 * 从网络上下载文件
	 * 
	 * @param context
	 * @param url 请求路径
	 * @param filePath 下载文件存储位置
	 */
	public static void downloadFile(Context context, String url, String filePath)
	{
		HttpClient client = createHttpClient(context);
		HttpGet getRequest = createGetRequest(url);
		try
		{
			HttpResponse response = client.execute(getRequest);
			// Only a 200 response writes a file; any other status returns quietly and leaves
			// whatever is at filePath untouched.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				HttpEntity entity = response.getEntity();
				if (entity != null)
				{
					InputStream stream = entity.getContent();
					if (stream != null)
					{
						File f = new File(filePath);
						// If opening the file throws, the outer catch deletes the path.
						FileOutputStream out = new FileOutputStream(f);
						
						int c = 0;
						// Copies 1 KB at a time until read signals end of stream.
						byte[] buffer = new byte[1024];
						try
						{
							while( (c = stream.read(buffer)) > 0 )
							{
								out.write(buffer, 0, c);
							}
						}
						finally
						{
							out.close();
							stream.close();
						}
					}
					else
					{
						// Caught by the outer handler, which deletes the target path.
						throw (new RuntimeException("stream is null"));
					}
				}
			}
		}
		catch (Exception e)
		{
			// All failures are swallowed, so callers learn of success only by checking the file;
			// a partly written file is deleted for that.
			e.printStackTrace();
			new File(filePath).delete();
		}
	}

	/**
	 * 检测网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context)
	{
		try
		{
			// True only when an active network exists and reports itself available; any exception
			// gives false.
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isAvailable())
			{
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	private static String fetchText(Context context, String url, String charset)
	{
		// Stays null for a non-200 status or any exception.
		String result = null;
		HttpClient client = createHttpClient(context);
		HttpGet getRequest = createGetRequest(url);
		try
		{
			HttpResponse response = client.execute(getRequest);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				final HttpEntity entity = response.getEntity();
				InputStream inputStream = entity.getContent();
				StringBuilder builder = new StringBuilder();
				BufferedReader reader;
				Charset cs;
				// A null or empty charset falls back to UTF-8; an unknown name throws, is caught
				// and leaves null.
				if (charset == null || charset.length() == 0)
				{
					cs = Charset.forName("UTF-8");
				}
				else
				{
					cs = Charset.forName(charset);
				}
				reader = new BufferedReader(new InputStreamReader(inputStream, cs));
				// readLine drops line endings, so lines are joined with no separator: a body
				// "a\nb" comes back as "ab".
				String line = reader.readLine();
				while (line != null)
				{
					builder.append(line);
					line = reader.readLine();
				}
				inputStream.close();
				result = builder.toString();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	public static HttpPost createPostRequest(final String url)
	{
		final HttpPost postRequest = new HttpPost(url);
		String cookie = CookieHolder.getCookie();
		if (cookie != null && cookie.length() > 0) {
			postRequest.addHeader("Cookie", cookie);
		}
		return postRequest;
	}

	public static DefaultHttpClient createHttpClient(Context context)
	{
		// 30000 ms, or 30 s, applies both to connecting and to waiting on reads.
		final DefaultHttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Integer.valueOf(30000));
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Integer.valueOf(30000));

		// The proxy is left unset when getProxyHost returns null, which includes every network not
		// of type MOBILE.
		HttpHost host = getProxyHost(context);
		if (host != null) client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, host);

		return client;
	}

	private static HttpHost getProxyHost(Context context)
	{
		HttpHost proxy = null;
		try
		{
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// No active or available network means no proxy.
			if (info == null || !info.isAvailable()) return proxy;

			String typeName = info.getTypeName();
			String extraInfo = info.getExtraInfo();

			// 通过 ETHERNET 和 WIFI 上网时, 不使用代理
			if (typeName.equalsIgnoreCase("MOBILE"))
			{
				if (extraInfo != null)
				{
					// Matched in lower case, so "CMWAP" also matches; all three prefixes select
					// the same fixed proxy on port 80.
					if (extraInfo.toLowerCase().startsWith("cmwap") || extraInfo.toLowerCase().startsWith("uniwap") || extraInfo.toLowerCase().startsWith("3gwap"))
					{
						proxy = new HttpHost("10.0.0.172", 80);
					}
					else if (extraInfo.startsWith("#777"))
					{
						// 对于 #777 类型的APN, 需要从系统配置里获得代理服务器
						Uri uri = Uri.parse("content://telephony/carriers/preferapn");
						// For #777, the preferred APN row in the telephony carriers provider is
						// read, and its user column decides the proxy.
						ContentResolver resolver = context.getContentResolver();

						Cursor c = resolver.query(uri, null, null, null, null);
						if (c.getCount() > 0)
						{
							c.moveToFirst();
							String user = c.getString(c.getColumnIndex("user"));
							if (user != null && !user.equals(""))
							{
								// A user starting with ctwap (case-sensitive) or wap in any case
								// selects the same proxy on port 80; ctnet, card or any other
								// value leaves the proxy null.
								if (user.startsWith("ctwap"))
								{
									proxy = new HttpHost("10.0.0.200", 80);
								}
								else if (user.toLowerCase().startsWith("wap"))
								{
									proxy = new HttpHost("10.0.0.200", 80);
								}
								else if (!user.startsWith("ctnet"))
								{
									if (user.toLowerCase().startsWith("card"))
									{
										proxy = null;
									}
								}
							}
						}
						c.close();
					}
				}
			}
			else if (typeName.equalsIgnoreCase("WIFI") || typeName.equalsIgnoreCase("WI FI"))
			{
				// Covers both the "WIFI" and "WI FI" spellings; the proxy stays null, as in every
				// non-mobile case.
				proxy = null;
			}
		}
		catch (Exception e)
		{
			// On any exception the proxy is returned as it stood when the failure happened.
			e.printStackTrace();
		}
		return proxy;
	}

}
