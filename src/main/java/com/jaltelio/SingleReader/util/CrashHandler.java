/*
 * Process-wide handler for uncaught exceptions: install saves the current default handler and
 * registers this instance in its place. On a crash it collects the app version, the readable
 * fields declared on Build and the cause chain with a timestamp into deviceInfo. It then posts a
 * notification that opens CrashActivity with that report and device details as extras, and passes
 * the exception on to the saved handler. install must run before any crash, because context is
 * used during collection.
 */
package com.jaltelio.SingleReader.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jaltelio.SingleReader.B1343635.R;
import com.jaltelio.SingleReader.ui.BaseApplication;
import com.jaltelio.SingleReader.ui.CrashActivity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.Properties;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    
    private Context context;  
    private Thread.UncaughtExceptionHandler defaultHandler;                     // 系统默认的UncaughtException处理类  
    private Properties deviceInfo = new Properties();                           // 设备信息，用于错误报告
    
    public final void install(Context ctx) {  
        context = ctx;  
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();           // 获取系统默认的UncaughtException处理器  
        Thread.setDefaultUncaughtExceptionHandler(this);                        // 设置该CrashHandler为程序的默认处理器  
    }
    
    @Override  
    public final void uncaughtException(Thread thread, Throwable ex) {
    	// Collection and notification sit inside a try, so a failure there only prints a stack
    	// trace and the saved handler below is still called.
    	if (ex != null){
    		try {
    			// 收集设备参数信息  	
    			try {
    				PackageManager pm = context.getPackageManager();
    				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
    				if (pi != null) {
    					deviceInfo.put("versionName", pi.versionName == null ? "not set" : pi.versionName);
    					deviceInfo.put("versionCode", String.valueOf(pi.versionCode));
    				}
    			} catch (PackageManager.NameNotFoundException e) {
    				e.printStackTrace();
    			}
    			// field.get(null) reads static fields; any field whose read or toString throws is
    			// skipped after printing a trace.
    			Field[] fields = Build.class.getDeclaredFields();
    			for (Field field : fields) {
    				try {
    					field.setAccessible(true);
    					deviceInfo.put(field.getName(), field.get(null).toString());
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    			}
    			
    			Date d = new Date(System.currentTimeMillis());
    			String stacktrace = "";
    			StringWriter sw = new StringWriter();
    			PrintWriter pw = new PrintWriter(sw);
    			Throwable cause = ex;
    			ex.printStackTrace();
    			// Prints each throwable in the cause chain into the same writer, in order.
    			while (cause != null) {
    				cause.printStackTrace(pw);
    				cause = cause.getCause();
    			}
    			// The report starts with the crash time formatted for the device locale, followed
    			// by the traces.
    			stacktrace += d.toLocaleString() + sw.toString();
    			pw.close();
    			deviceInfo.put("STACK_TRACE", stacktrace);
				
				showCrashNotification(this.context);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    	// Passing the exception on lets the platform's own crash handling, such as ending the
    	// process, still run; when no handler was saved, the method just returns.
    	if(defaultHandler!=null){
    		 defaultHandler.uncaughtException(thread, ex);  
    	}
    }
    
    // 显示出错提示
    private void showCrashNotification(Context context) {
    	NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    	// The ticker and title tell the user the app hit a problem and ask for a tap to send an
    	// error report; the small icon is then replaced with the app's own icon.
    	Notification n = new Notification(android.R.drawable.stat_sys_warning, "墨页遇到问题，需要关闭，点击发送错误报告", System.currentTimeMillis());
    	n.icon = R.drawable.icon;
    	n.flags = Notification.FLAG_AUTO_CANCEL;
    	Intent i = new Intent(context, CrashActivity.class);
    	
    	// deviceInfo is written as key:value lines ending in CRLF; Properties has no defined
    	// iteration order, so the line order can vary.
    	StringBuffer sb = new StringBuffer();
    	for (Object o : deviceInfo.keySet()) {
    		sb.append(o.toString() + ":" + deviceInfo.get(o) + "\r\n");
    	}
    	// The application context is cast to BaseApplication, whose device fields are sent with
    	// the report.
    	BaseApplication app = (BaseApplication)context.getApplicationContext();
    	i.putExtra("content", sb.toString());
    	i.putExtra("imei", app.deviceId);
    	i.putExtra("phonemodel", app.deviceModel);
    	i.putExtra("sdk", app.osVersion);
    	i.putExtra("version", app.versionName);
    	// FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with request code
    	// 0, so the newest report is the one sent.
    	n.setLatestEventInfo(context, "墨页遇到问题", "点击发送错误报告", PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT));
    	// With the fixed id 999, a later crash notification replaces an earlier one instead of
    	// stacking.
    	nm.notify(999, n);
    }
}
