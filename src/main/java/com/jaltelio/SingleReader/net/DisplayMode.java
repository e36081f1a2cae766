package com.jaltelio.SingleReader.net;

/**
 *显示模式 
 */
public enum DisplayMode {

	/** 不使用异步任务 */
	NO_ASYNC_TASK,
	/** 使用异步任务，但在完成下载之前，不使用Downloaded drawable */
	NO_DOWNLOADED_DRAWABLE,
	/** 正確結果*/
	CORRECT;
}
