/*
 * Parses the server's version file as Java properties into the version number and package URL;
 * both keys must be present, and surrounding spaces are trimmed.
 */
package com.tencent.qqyujian;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 更新服务器版本文件的内容：最新版本号（version=）和安装包地址（url=）。
 */
public class Key {

	public int version = 0;
	public String url = null;

	public void load(DataInputStream din) throws IOException {
		Properties prop = new Properties();
		prop.load(din);
		version = Integer.parseInt(prop.getProperty("version").trim());
		url = prop.getProperty("url").trim();
	}
}
