/*
 * Runs the client update on screen. It fetches the server's version file through an HttpConnector
 * and compares it with the installed version code. When the server version is newer, it downloads
 * the package with a DownloadHandler on a second connector. Both background jobs report through
 * mHandler, which moves each result onto the main thread. A finished download opens the system
 * installer, and a failure offers retry or cancel.
 */
package com.tencent.qqyujian;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.qqyujian.download.DownloadHandler;
import com.tencent.qqyujian.download.HttpConnector;
import com.tencent.qqyujian.download.VersionCheckHandler;

import java.io.File;

/**
 * 客户端更新：检查版本，有新版本时下载安装包（可断点续传），下载完交给安装程序。
 */
public class DownloadActiviy extends Activity {

	private ProgressBar mProgressBar;
	private TextView mTextView;
	private HttpConnector mConnector = null;
	private DownloadHandler mDownloadHandler = null;

	/**
	 * Messages whose obj is a VersionCheckHandler carry the version check result; all others are
	 * treated as download updates, with the state in what and the percent in arg1.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj instanceof VersionCheckHandler) {
				onVersionChecked((VersionCheckHandler) msg.obj);
			} else {
				onDownloadChanged(msg.what, msg.arg1);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_view);
		mProgressBar = (ProgressBar) findViewById(R.id.download_progress_progressBar);
		mTextView = (TextView) findViewById(R.id.download_progress_textView);
		checkVersion();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Marks the download cancelled and flags the current connector, which then reports a
		// cancel instead of completion; either may still be null if the screen closes before that
		// step began.
		if (mDownloadHandler != null) {
			mDownloadHandler.setState(DownloadHandler.STATE_CANCEL);
		}
		if (mConnector != null) {
			mConnector.cancel();
		}
	}

	private void checkVersion() {
		mTextView.setText(R.string.version_check_tip);
		VersionCheckHandler check = new VersionCheckHandler(mHandler);
		// The version file URL comes from update_url in the channel properties shipped in assets.
		check.setUrl(((GameApplication) getApplication()).getProperty("update_url"));
		mConnector = new HttpConnector(check);
		mConnector.start();
	}

	private void onVersionChecked(VersionCheckHandler check) {
		Key key = check.getKey();
		// A check that did not complete, or completed without a parsed Key, is shown as a network
		// error.
		if (check.getState() != VersionCheckHandler.STATE_COMPLETE || key == null) {
			showError();
			return;
		}
		// Stays 0 if the own package cannot be looked up, so any server version above 0 then
		// starts a download.
		int installed = 0;
		try {
			installed = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e) {
			Log.e("DownloadActiviy", "no package info: " + e);
		}
		// Example: server version 12 against installed 11 downloads; 11 or below means the client
		// is current and the screen closes.
		if (key.version <= installed) {
			finish();
			return;
		}
		// The qqyujian folder on external storage is created before the download writes into it;
		// mkdirs returning false for an existing folder is harmless.
		File dir = new File(Environment.getExternalStorageDirectory(), "qqyujian");
		dir.mkdirs();
		mDownloadHandler = new DownloadHandler(getNetState(), key.url, dir.getAbsolutePath(), this);
		mConnector = new HttpConnector(mDownloadHandler);
		mConnector.start();
	}

	private int getNetState() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return DownloadHandler.NET_STATE_GONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? DownloadHandler.NET_STATE_WIFI : DownloadHandler.NET_STATE_GPRS;
	}

	/** 下载线程的回调：记下此刻的状态和进度，转到主线程处理 */
	public void downloadHandlerCallBack(DownloadHandler handler) {
		mHandler.sendMessage(mHandler.obtainMessage(handler.getState(), handler.getPercent(), 0, handler));
	}

	private void onDownloadChanged(int state, int percent) {
		switch (state) {
			case DownloadHandler.STATE_COMPLETE: {
				mProgressBar.setProgress(100);
				// The installer is pointed at yujian.apk in the same qqyujian folder that was
				// given to the DownloadHandler.
				File apk = new File(new File(Environment.getExternalStorageDirectory(), "qqyujian"), "yujian.apk");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
				break;
			}
			case DownloadHandler.STATE_ERROR:
				showError();
				break;
			case DownloadHandler.STATE_DEFAULT:
				// Example: percent 42 sets the bar to 42 and shows the download tip followed by
				// 42%; states not listed here change nothing.
				mProgressBar.setProgress(percent);
				mTextView.setText(getString(R.string.download_tip) + percent + "%");
				break;
		}
	}

	private void showError() {
		mTextView.setText(R.string.login_net_error);
		new AlertDialog.Builder(this).setMessage(R.string.login_net_error).setCancelable(false)
				.setPositiveButton("重试", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Retry starts over from the version check rather than resuming the
						// download.
						checkVersion();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}
}
