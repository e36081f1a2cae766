package com.jaltelio.SingleReader.net;

/**
 * 版本更新回调
 */
public interface UpdateListener
{
	/** 用户取消了更新 */
	public void onCancel();

	/**
	 * 检查结果: -1 无法连接服务器, 0 已经是最新版本, 1 有新版本
	 */
	public void onCheckResult(int result);

	/** 新版本下载完成 */
	public void onDownloadFinished();
}
