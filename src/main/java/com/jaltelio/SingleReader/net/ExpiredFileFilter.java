/*
 * Accepts files last modified more than 172800000 ms (48 hours) ago, so they can be deleted.
 */
package com.jaltelio.SingleReader.net;

import java.io.File;
import java.io.FileFilter;

/**
 * 清除磁盘过期数据过滤器
 */
final class ExpiredFileFilter implements FileFilter
{
	public final boolean accept(File file)
	{
		// 如果文件最后一次更新时间还超过2天，则表示可以删除了
		return ((file.lastModified() + 172800000) < System.currentTimeMillis());
	}
}
