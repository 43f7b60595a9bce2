/*
 * Holds an asset's file descriptor with the byte offset and length of its data inside it.
 */
package com.tencent.qqyujian;

import java.io.FileDescriptor;

public class AssetFD {
	public long offset;
	public long len;
	public FileDescriptor descriptor;

	public AssetFD(FileDescriptor descriptor, long offset, long len) {
		this.descriptor = descriptor;
		this.offset = offset;
		this.len = len;
	}
}
