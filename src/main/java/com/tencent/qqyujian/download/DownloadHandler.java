/*
 * Downloads a package file to filePath/yujian.pak and can resume it across runs. The expected
 * total size is stored in d.cofig, and the bytes already on disk are measured from the file
 * itself. getHeaders asks the server for a byte range from that point. onContentLength or onRange
 * then sets the total, and onReceive sizes the buffer. receive fills the buffer and appends it to
 * the file. onComplete renames the finished file to yujian.apk. The activity's
 * downloadHandlerCallBack is called on progress, error, cancel and completion.
 */
package com.tencent.qqyujian.download;

import android.util.Log;

import com.tencent.qqyujian.DownloadActiviy;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class DownloadHandler implements HttpHandler
{
	public static final int MESSAGE_ID = 0x1000000;
	/**
	 * 1*1024*1000 is 1,024,000 bytes; receive writes the buffer to disk each time it fills to this
	 * size.
	 */
	public static final int BUFFER_SIZE=1*1024*1000;
	public static final int STATE_DEFAULT=0;
	public static final int STATE_ERROR=1;
	public static final int STATE_COMPLETE=2;
	public static final int STATE_NET_CHANGE=3;
	public static final int STATE_CANCEL=4;
	private String url=null;
	private String filePath=null;
	/**
	 * Bytes already written to yujian.pak; getDownloadSize adds the buffered bytes to this.
	 */
	private long length=0;
	/**
	 * Expected full size, from d.cofig or the server; 0 means it is not yet known.
	 */
	private long totalLenght=0;
	private int state=STATE_DEFAULT;
	private byte[] buffer=null;
	private int b_offset=0;
	/**
	 * Set by a closing write so later writeBufferToDisk calls skip writing until onReceive clears
	 * it.
	 */
	private boolean b_writeClose=false;
	public static final int NET_STATE_GPRS=0;
	public static final int NET_STATE_WIFI=1;
	public static final int NET_STATE_GONE=2;
	private int net_state=NET_STATE_GPRS;
	private int version=0;
	private DownloadActiviy acticity=null;
	public DownloadHandler(int net,String url,String filePath,DownloadActiviy acticity)
	{
		super();
		net_state=net;
		this.url=url;
		this.filePath=filePath;
		this.acticity=acticity;
		readConfigFile();
		getPakcageFileSize();
		Log.e("DownloadHandler",""+totalLenght+"/"+length);
	}
	/**
	 * Appends the first length bytes to yujian.pak, creating the file if needed. this.length grows
	 * only after write and flush succeed, so a failed write returns false and leaves the count as
	 * it was.
	 */
	private boolean diskWrite(byte[] buffer,int length)
	{
		boolean b_r=true;
		FileOutputStream fop=null;
		try
		{
			File ff=new File(filePath+"/yujian.pak");
			if(ff.exists())
			{
				fop=new FileOutputStream(ff,true);
			}
			else
			{
				fop=new FileOutputStream(ff);
			}
			fop.write(buffer,0,length);
			fop.flush();
			this.length+=length;
			Log.e("diskWrite","length="+this.length);
		}
		catch(Exception e)
		{
			b_r=false;
		}
		finally
		{
			if(fop!=null)
			{
				try
				{
					fop.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return b_r;
	}
	private void getPakcageFileSize()
	{
		File pak=new File(filePath+"/yujian.pak");
		if(pak.exists())
		{
			length=pak.length();
		}
		else
		{
			length=0;
		}
	}
	/**
	 * Reads an int then a long, the layout saveCofigFile writes. If the file is missing or short,
	 * the error is printed and totalLenght keeps 0, so getHeaders sends no range.
	 */
	private void readConfigFile()
	{
		FileInputStream fis=null;
		DataInputStream dis=null;
		try
		{
			fis=new FileInputStream(filePath+"/d.cofig");
			dis=new DataInputStream(fis);
			// the stored version is skipped
			dis.readInt();
			totalLenght=dis.readLong();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(dis!=null)
			{
				try
				{
					dis.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
			if(fis!=null)
			{
				try
				{
					fis.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	private void renamePakcage()
	{
		File pak=new File(filePath+"/yujian.pak");
		File file=new File(filePath+"/yujian.apk");
		if(file.exists())
		{
			// The old apk is removed first so the rename can take its name.
			file.delete();
		}
		pak.renameTo(file);
	}
	private void saveCofigFile()
	{
		FileOutputStream fos=null;
		DataOutputStream dos=null;
		try
		{
			fos=new FileOutputStream(filePath+"/d.cofig");
			dos=new DataOutputStream(fos);
			dos.writeInt(version);
			dos.writeLong(totalLenght);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(dos!=null)
			{
				try
				{
					dos.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
			if(fos!=null)
			{
				try
				{
					fos.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Synchronized so flushes from receive and onErrorConnector cannot interleave. b_offset is
	 * reset only when the write succeeds, so buffered bytes stay counted after a failure.
	 */
	private synchronized boolean writeBufferToDisk(boolean b_close)
	{
		boolean b_r=false;
		if(!b_writeClose)
		{
			b_writeClose=b_close;
			b_r=diskWrite(buffer,b_offset);
			if(b_r)
			{
				b_offset=0;
			}
		}
		return b_r;
	}
	public void deleteCofigFile()
	{
		File file=new File(filePath+"/d.cofig");
		if(file.exists())
		{
			file.delete();
		}
	}
	public void deletePak()
	{
		File pak=new File(filePath+"/yujian.pak");
		if(pak.exists())
		{
			pak.delete();
		}
		length=0;
	}
	/**
	 * Shown progress runs three times the real rate up to 60% of the total, then half the rate.
	 * For a total of 1000: 100 real bytes shows 300; 300 real bytes shows (300-200)*0.5+600 = 650;
	 * 1000 real bytes shows 1000.
	 */
	public long getCurrentLength()
	{
		long ld=getDownloadSize();
		float f1=((float)totalLenght)*0.6f; 
		float f2=ld*3;
		return f2<f1?(long)(f2):(long)((ld-f1/3)*0.5f+f1);
	}
	public long getDownloadSize()
	{
		return length+b_offset;
	}
	@Override
	public Header[] getHeaders()
	{
		Log.e("getHeaders",""+totalLenght);
		Header[] header=null;
		if(totalLenght==0L)
		{
			header=null;
		}
		else
		{
			// With 500 bytes on disk and a total of 2000, this sends "bytes=500-2000".
			header=new Header[]{ new BasicHeader("range","bytes="+length+"-"+totalLenght)};
			Log.e("range","bytes="+length+"-"+totalLenght);
		}
		return header;
	}
	public int getNetState()
	{
		return net_state;
	}
	public int getPercent()
	{
		return (int)(getCurrentLength()/(float)getTotalLength()*100);
	}
	@Override
	public int getState()
	{
		return state;
	}
	public long getTotalLength()
	{
		return totalLenght;
	}
	@Override
	public String getUrl()
	{
		return url;
	}
	@Override
	public void onCancelConnector()
	{
		if(state==STATE_DEFAULT)
		{
			state=STATE_CANCEL;
		}
		Log.e("DownloadHandler","onCancelConnector");
		acticity.downloadHandlerCallBack(this);
	}
	@Override
	public boolean onComplete()
	{
		// Finishes only when not cancelled, the total is known and the file holds at least the
		// total. The config is removed and the file renamed before the activity is told.
		if(state!=STATE_CANCEL&&totalLenght>0&&length>=totalLenght)
		{
			state=STATE_COMPLETE;
			deleteCofigFile();
			renamePakcage();
			acticity.downloadHandlerCallBack(this);
		}
		return false;
	}
	@Override
	public void onContentLength(int length) throws Exception
	{
		Log.e("DownloadHandler","onContentLength "+length);
		// A new content length starts over: the old config and partial file are dropped, then the
		// new total is saved.
		deleteCofigFile();
		deletePak();
		totalLenght=length;
		saveCofigFile();
	}
	@Override
	public void onErrorConnector()
	{
		if(state==STATE_DEFAULT)
		{
			state=STATE_ERROR;
		}
		writeBufferToDisk(true);
		acticity.downloadHandlerCallBack(this);
	}
	@Override
	public void onRange(int range)
	{
		Log.e("DownloadHandler","onRange "+range);
		if(totalLenght!=0)
		{
			// A total that differs from the stored one discards the partial file. When nothing was
			// stored (0), the bytes on disk are kept.
			if(totalLenght!=range)
			{
				deleteCofigFile();
				deletePak();
			}
		}
		totalLenght=range;
		saveCofigFile();
	}
	@Override
	public boolean onReceive()
	{
		// Re-measures the file so length matches the disk after any deletion. Returns false when
		// nothing is left, e.g. 2000 of 2000.
		getPakcageFileSize();
		buffer=new byte[BUFFER_SIZE];
		b_offset=0;
		b_writeClose=false;
		return length<totalLenght;
	}
	@Override
	public void receive(InputStream inputStream)throws Exception
	{
		Log.e("buffer_offset",""+b_offset);
		while(state==STATE_DEFAULT)
		{
			int rsize=BUFFER_SIZE-b_offset;
			int r=inputStream.read(buffer,b_offset,rsize);
			// Cancel is checked after the read, so bytes from that last read are never added to
			// b_offset and are dropped. Only earlier buffered bytes are flushed.
			if(state==STATE_CANCEL)
			{
				writeBufferToDisk(true);
				break;
			}
			if(r==-1)
			{
				if(!writeBufferToDisk(true))
				{
					throw new Exception();
				}
				break;
			}
			b_offset+=r;
			// Stops once disk plus buffered bytes reach the total, even if the stream has not
			// ended.
			if(getDownloadSize()>=totalLenght)
			{
				writeBufferToDisk(true);
				break;
			}
			if(b_offset==BUFFER_SIZE)
			{
				if(!writeBufferToDisk(false))
				{
					throw new Exception();
				}
			}
			// Called after every read so the activity can show progress.
			acticity.downloadHandlerCallBack(this);
		}
	}
	public void setNetState(int state)
	{
		net_state=state;
	}
	public void setState(int state)
	{
		this.state=state;
	}
	public void setURL(String url)
	{
		this.url=url;
	}
}
