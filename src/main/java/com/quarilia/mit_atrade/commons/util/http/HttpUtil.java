/*
 * Both public methods follow the same path: encodeParams builds the parameter string, open makes a
 * connection with timeouts and caching off, the request is sent, and readBody accepts only status
 * 200 and reads the body as UTF-8. Any IOException on the way is wrapped in ApiException with the
 * original as cause. The connection is disconnected in finally on success and on failure.
 */
package com.quarilia.mit_atrade.commons.util.http;

import com.quarilia.mit_atrade.commons.exception.ApiException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * HTTP 请求工具类（java.net.HttpURLConnection，UTF-8）
 * <p>
 * post 以表单（application/x-www-form-urlencoded）方式提交参数；request 把参数拼在地址后面用 GET 请求，
 * 地址一般以 "?" 结尾（如 "/app/picture/list?"）。两者都返回响应正文，网络失败或 HTTP 状态不是 200 时抛出
 * ApiException(TYPE_NETWORK)。
 */
public final class HttpUtil
{

	private static final String CHARSET = "UTF-8";
	/** 连接超时（毫秒） */
	private static final int CONNECT_TIMEOUT = 15000;
	/** 读取超时（毫秒） */
	private static final int READ_TIMEOUT = 30000;

	private HttpUtil()
	{
	}

	/**
	 * 以表单方式 POST 参数，返回响应正文
	 *
	 * @param url    请求地址
	 * @param params 请求参数，可为 null
	 */
	public static String post(String url, Map<String, String> params) throws ApiException
	{
		HttpURLConnection conn = null;
		try
		{
			// The body is encoded first because its byte length is needed for
			// setFixedLengthStreamingMode.
			byte[] body = encodeParams(params).getBytes(CHARSET);
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			// This must be set before getOutputStream; it sends a Content-Length of exactly
			// body.length instead of buffering the stream.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try
			{
				out.write(body);
				out.flush();
			} finally
			{
				// Closed in finally so a failed write still releases the stream before the outer
				// catch wraps the error.
				out.close();
			}
			return readBody(conn, url);
		} catch (IOException e)
		{
			throw new ApiException(ApiException.TYPE_NETWORK, "网络请求失败：" + url, e);
		} finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	/**
	 * 把参数拼在地址后面以 GET 请求，返回响应正文
	 *
	 * @param url    请求地址，一般以 "?" 结尾
	 * @param params 请求参数，可为 null
	 */
	public static String request(String url, Map<String, String> params) throws ApiException
	{
		HttpURLConnection conn = null;
		try
		{
			String query = encodeParams(params);
			String fullUrl = url;
			if (query.length() > 0)
			{
				// For example "/app/picture/list?" plus "a=1" gives "/app/picture/list?a=1",
				// "/list?x=2" gives "/list?x=2&a=1", and "/list" gives "/list?a=1"; with no
				// parameters the URL is used unchanged.
				if (url.endsWith("?") || url.endsWith("&"))
				{
					fullUrl = url + query;
				} else
				{
					fullUrl = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
				}
			}
			conn = open(fullUrl);
			conn.setRequestMethod("GET");
			return readBody(conn, fullUrl);
		} catch (IOException e)
		{
			// The message names the URL without its query string.
			throw new ApiException(ApiException.TYPE_NETWORK, "网络请求失败：" + url, e);
		} finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection open(String url) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		// With caching off, every call goes to the server instead of a cached response.
		conn.setUseCaches(false);
		return conn;
	}

	/**
	 * 参数原样以 key=value&key=value 连接（不做 URL 编码，需要转义的字符由调用方处理，如 "+" 写作 "%2B"）；
	 * 值为 null 的参数按空串发送
	 */
	private static String encodeParams(Map<String, String> params)
	{
		StringBuilder sb = new StringBuilder();
		if (params != null)
		{
			for (Map.Entry<String, String> entry : params.entrySet())
			{
				if (sb.length() > 0)
				{
					sb.append('&');
				}
				// Keys follow the map's iteration order; for example {a=1, b=null} gives "a=1&b=".
				sb.append(entry.getKey()).append('=');
				if (entry.getValue() != null)
				{
					sb.append(entry.getValue());
				}
			}
		}
		return sb.toString();
	}

	private static String readBody(HttpURLConnection conn, String url) throws IOException, ApiException
	{
		// Any status other than 200 is rejected, including other 2xx codes such as 204; this
		// ApiException is not an IOException, so it passes the callers' catch unwrapped.
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK)
		{
			throw new ApiException(ApiException.TYPE_NETWORK, "HTTP " + code + "：" + url);
		}
		InputStream in = conn.getInputStream();
		try
		{
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] bytes = new byte[4096];
			int n;
			while ((n = in.read(bytes)) != -1)
			{
				buffer.write(bytes, 0, n);
			}
			// All bytes are collected before decoding, so a multi-byte UTF-8 character split
			// across two 4096-byte reads is still decoded correctly.
			return buffer.toString(CHARSET);
		} finally
		{
			in.close();
		}
	}
}
