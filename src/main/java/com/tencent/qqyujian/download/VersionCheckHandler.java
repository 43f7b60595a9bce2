/*
 * Fetches a small payload into memory and posts the result to an Android Handler. receive collects
 * the body into dat, reading up to the length given by onContentLength or onRange, or to the end
 * of the stream. onComplete parses dat as a Key and sends a message. onErrorConnector sends a
 * message marked as a network error instead.
 */
package com.tencent.qqyujian.download;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqyujian.Key;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.http.Header;

public class VersionCheckHandler
	implements HttpHandler
{
	public static final int STATE_DEFAULT = 0;
	public static final int STATE_FILE_ERROR = 1;
	public static final int STATE_NET_ERROR = 2;
	public static final int STATE_CANCEL = 3;
	public static final int STATE_COMPLETE = 4;
	private String url = "";
	private Handler handler = null;
	private byte[] dat = null;
	/**
	 * -1 means no length was given; receive then reads until the stream ends.
	 */
	private int expectedLength = -1;
	private int state = STATE_DEFAULT;
	private int version = 0;
	private Key key = null;

	public VersionCheckHandler(Handler handler)
	{
		this.handler = handler;
	}
	/**
	 * Any failure in Key.load leaves key null, so getKey returns null for a bad payload.
	 */
	private void parseKey()
	{
		try
		{
			ByteArrayInputStream in = new ByteArrayInputStream(dat);
			DataInputStream din = new DataInputStream(in);
			key = new Key();
			key.load(din);
			din.close();
			in.close();
		}
		catch (Exception e)
		{
			key = null;
		}
	}

	private void parseVersion()
	{
		try
		{
			ByteArrayInputStream in = new ByteArrayInputStream(dat);
			DataInputStream din = new DataInputStream(in);
			Properties prop = new Properties();
			prop.load(din);
			version = Integer.parseInt(prop.getProperty("version").trim());
			din.close();
			in.close();
		}
		catch (IOException e)
		{
		}
	}

	private void sendMessage()
	{
		Message msg = new Message();
		// The message carries this handler, so the receiver reads state, key and buffer through
		// the getters.
		msg.obj = this;
		handler.sendMessage(msg);
	}

	public byte[] getBuffer()
	{
		return dat;
	}
	public Header[] getHeaders()
	{
		return null;
	}

	public Key getKey()
	{
		return key;
	}

	public int getState()
	{
		return state;
	}

	public String getUrl()
	{
		return url;
	}

	public int getVersion()
	{
		return version;
	}

	public void onCancelConnector()
	{
	}

	public boolean onComplete()
	{
		// Runs only from DEFAULT, so a handler already marked as a network error does not also
		// report completion.
		if (state == STATE_DEFAULT)
		{
			state = STATE_COMPLETE;
			parseKey();
			sendMessage();
		}
		return false;
	}

	public void onContentLength(int length)
	{
		expectedLength = length;
		dat = new byte[0];
	}

	public void onErrorConnector()
	{
		state = STATE_NET_ERROR;
		sendMessage();
	}

	public void onRange(int range)
	{
		expectedLength = range;
		dat = new byte[0];
	}

	public boolean onReceive()
	{
		return true;
	}

	public void receive(InputStream stream)
		throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		// Never asks for more than remains. With 10000 expected, the reads request 4096, 4096,
		// then min(4096, 1808) = 1808. A read of -1 ends the loop early with whatever arrived.
		while (expectedLength < 0 || out.size() < expectedLength)
		{
			int n = chunk.length;
			if (expectedLength >= 0)
			{
				n = Math.min(n, expectedLength - out.size());
			}
			int r = stream.read(chunk, 0, n);
			if (r < 0)
			{
				break;
			}
			out.write(chunk, 0, r);
		}
		dat = out.toByteArray();
	}

	public void setUrl(String url)
	{
		this.url = url;
	}
}
