package com.tencent.qqyujian.download;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.apache.http.Header;

/**
 * Runs one HttpHandler on its own thread: sends its headers, reports the length of the answer,
 * hands it the stream while it asks for data, then reports completion, an error or a cancel.
 */
public class HttpConnector implements Runnable
{
	private final HttpHandler handler;
	private volatile boolean cancelled = false;

	public HttpConnector(HttpHandler handler)
	{
		this.handler = handler;
	}

	public void start()
	{
		new Thread(this).start();
	}

	public void cancel()
	{
		cancelled = true;
	}

	public void run()
	{
		HttpURLConnection conn = null;
		try
		{
			Header[] sent;
			do
			{
				if (conn != null)
				{
					conn.disconnect();
				}
				sent = handler.getHeaders();
				conn = (HttpURLConnection) new URL(handler.getUrl()).openConnection();
				if (sent != null)
				{
					for (Header h : sent)
					{
						conn.setRequestProperty(h.getName(), h.getValue());
					}
				}
				int code = conn.getResponseCode();
				if (code == HttpURLConnection.HTTP_PARTIAL)
				{
					String range = conn.getHeaderField("Content-Range");
					handler.onRange(Integer.parseInt(range.substring(range.lastIndexOf('/') + 1).trim()));
				}
				else if (code == HttpURLConnection.HTTP_OK)
				{
					handler.onContentLength(conn.getContentLength());
				}
				else
				{
					throw new IOException("HTTP " + code);
				}
				// a handler that threw its part away after onRange asks again from where it now stands
			} while (sent != null && !headersEqual(sent, handler.getHeaders()));
			EndWatchingStream in = new EndWatchingStream(conn.getInputStream());
			if (!cancelled && handler.onReceive())
			{
				handler.receive(in);
			}
			in.close();
			if (cancelled)
			{
				handler.onCancelConnector();
			}
			else if (in.ended && in.count < conn.getContentLengthLong())
			{
				throw new IOException("answer cut off after " + in.count + " bytes");
			}
			else
			{
				handler.onComplete();
			}
		}
		catch (Exception e)
		{
			handler.onErrorConnector();
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	/** Notes whether the answer ended, and after how many bytes. */
	private static class EndWatchingStream extends FilterInputStream
	{
		long count = 0;
		boolean ended = false;

		EndWatchingStream(InputStream in)
		{
			super(in);
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException
		{
			int r = super.read(b, off, len);
			if (r < 0)
			{
				ended = true;
			}
			else
			{
				count += r;
			}
			return r;
		}
	}

	private static boolean headersEqual(Header[] a, Header[] b)
	{
		return b != null && Arrays.toString(a).equals(Arrays.toString(b));
	}
}
