/*
 * Checks the server for a newer build for this channel, offers it in a dialog, then downloads and
 * opens the package. checkForUpdate parses the reply, stores the new version's code, name, URL and
 * description in fields, reports through the listener and posts showUpdateDialog to the main
 * looper. The accept button runs downloadAndInstall on a new thread, which reads those same
 * fields. The decline button records the version code as ignored. The listener must be set before
 * checkForUpdate, and the context must be an Activity for the dialog cast.
 */
package com.jaltelio.SingleReader.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.jaltelio.SingleReader.db.ReaderDatabase;
import com.jaltelio.SingleReader.db.SettingUtils;
import com.jaltelio.SingleReader.ui.BaseApplication;
import com.jaltelio.SingleReader.util.StoragePaths;

import java.io.File;

import org.json.JSONObject;

/**
 * 版本更新管理
 *
 * checkForUpdate runs on a worker thread; the offer dialog is shown on the UI thread.
 */
public final class UpdateManager
{
	/** 为true时，用户拒绝过的版本不再提示 */
	public boolean skipReminder = false;

	private Context context;
	private String channel;
	private UpdateListener listener;
	/**
	 * Bound to the main looper, so the dialog is built on the UI thread whichever thread runs the
	 * check.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private int newVersionCode;
	private String newVersionName;
	private String downloadUrl;
	private String description;

	public UpdateManager(Context context, String channel)
	{
		this.context = context;
		this.channel = channel;
	}

	public final void setListener(UpdateListener listener)
	{
		this.listener = listener;
	}

	private ReaderDatabase getSettingsStore()
	{
		// Settings live in the application's database, so the context's application must be a
		// BaseApplication.
		return ((BaseApplication) context.getApplicationContext()).getCache();
	}

	/**
	 * 检查更新
	 */
	public final void checkForUpdate()
	{
		JSONObject json = null;
		String result = NetworkUtil.fetchString(context, "http://3g.reader.example/api/version.ashx?channel=" + channel);
		if (result != null && result.length() > 0)
		{
			try
			{
				json = new JSONObject(result);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// 无法连接服务器
		if (json == null)
		{
			listener.onCheckResult(-1);
			return;
		}

		int currentVersionCode = 0;
		try
		{
			// Example: with installed version code 12, a reply with VersionCode 13 offers version
			// 13, and VersionCode 12 or lower reports 0. A missing key or a failed package lookup
			// lands in the catch and reports -1.
			currentVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			// A reply other than 0 means the server holds no version for this channel.
			if (json.getInt("Result") != 0 || json.getInt("VersionCode") <= currentVersionCode)
			{
				listener.onCheckResult(0);
				return;
			}
			newVersionCode = json.getInt("VersionCode");
			newVersionName = json.getString("VersionName");
			downloadUrl = json.getString("Url");
			description = json.optString("Description", "");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			listener.onCheckResult(-1);
			return;
		}

		// 启动时检查，用户已拒绝过的版本不再提示
		if (skipReminder)
		{
			// The stored value is the last version code the user declined; "0" stands in when
			// nothing has been declined.
			String ignored = SettingUtils.getSettingOrDefault(getSettingsStore(), "SettingIgnoreVersion", "0");
			if (ignored.equals(String.valueOf(newVersionCode)))
			{
				listener.onCancel();
				return;
			}
		}

		listener.onCheckResult(1);
		handler.post(new Runnable()
		{
			public void run()
			{
				showUpdateDialog();
			}
		});
	}

	/**
	 * 提示用户下载新版本
	 */
	private void showUpdateDialog()
	{
		// A dialog cannot be shown on a closing window.
		if (((Activity) context).isFinishing())
			return;
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage("新版本: " + newVersionName + "\n" + description + "\n是否现在下载更新？")
				.setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						new Thread(new Runnable()
						{
							public void run()
							{
								downloadAndInstall();
							}
						}).start();
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						getSettingsStore().putSetting("SettingIgnoreVersion", String.valueOf(newVersionCode));
						listener.onCancel();
					}
				})
				.show();
	}

	/**
	 * 下载新版本并启动安装
	 */
	private void downloadAndInstall()
	{
		String tempDir = StoragePaths.getTempDir();
		File folder = new File(tempDir);
		if (!folder.exists())
			folder.mkdirs();
		// The file name is the URL's last path segment appended directly to the temp dir, so a URL
		// ending in /r13.apk gives tempDir + "r13.apk".
		String filePath = tempDir + downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
		NetworkUtil.downloadFile(context, downloadUrl, filePath);

		// downloadFile reports nothing, so success is known only by the file.
		File file = new File(filePath);
		if (file.exists())
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		// Reached whether or not a file was written, so the listener hears of the end even when
		// nothing is installed.
		listener.onDownloadFinished();
	}
}
