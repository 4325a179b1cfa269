/*
 * Downloads an update package, verifies it and opens the installer, while keeping a progress
 * notification up to date. onStart stores the download URL and the notification manager, and a
 * bound client then calls DownloadBinder.start(), which runs the download on a new thread. The
 * worker thread fills the shared counters, and the handlers apply the results on the thread that
 * created the service. The volatile cancelled flag is shared by the binder, the worker loop and
 * the lifecycle callbacks. A verified file leads to the completion notification and the installer;
 * cancellation, a signature mismatch or any failure only clears the progress notification.
 */
package com.example.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.example.utils.ConstantUtils;
import com.example.ycexamination.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

//下载服务
public class DownLoadService extends Service {

	/**
	 * Used as the context for toasts, notifications and pending intents.
	 */
	private Context mContext = this;

	// 通知栏中软件的标题
	private final String appTitle = "示例CMA题库";
	// download的文件名
	private final String apkName = "YCExamination.apk";
	// 更新服务器地址
	private String serverUrl = "";
	// 通知管理器

	private NotificationManager mNotificationManager;
	// 通知栏信息
	private Notification mNotification;

	/**
	 * One binder instance is returned to every client, so all clients control the same download.
	 */
	private DownloadBinder binder = new DownloadBinder();


	/**
	 * These values serve both as notification ids and as Handler what codes. NOTIFY_DOW_ID + 2,
	 * which is 2, is an extra code meaning only "clear the progress notification".
	 */
	private static final int NOTIFY_DOW_ID = 0;
	private static final int NOTIFY_OK_ID = 1;
/**
 * 文件总大小
 */
	private int fileSize;
	/**
	 * 每一次下载读取数据大小
	 */
	private int readSize;
	/**
	 * 总共已经下载的大小
	 */
	private int downSize;
	/**
	 * 进度表示
	 */
	private int progress;
	/**
	 * 下载标识
	 */
	private volatile boolean cancelled;
/**
 * file
 */
	private File downFile;

	/**
	 * Gives bound clients start, cancel and polling access to the shared download state.
	 */
	public class DownloadBinder extends Binder {
		/**
		 * Clears the flag before the worker starts. The worker sets it back to true once
		 * startDownload returns, so isCancelled also reads true whenever no download is running.
		 */
		public void start() {
			cancelled = false;
			new Thread() {
				@Override
				public void run() {
					createNotification(NOTIFY_DOW_ID);
					startDownload();
					cancelled = true;
				}
			}.start();
		}

		/**
		 * Returns the last percentage that sendMessage posted, which advances in steps of at least
		 * two.
		 */
		public int getProgress() {
			return progress;
		}

		/**
		 * The read loop checks the flag before each read, so it stops within one buffer and the
		 * partial file is deleted.
		 */
		public void cancel() {
			cancelled = true;
		}

		public boolean isCancelled() {
			return cancelled;
		}
	}

	/**
	 * This must run before start(), because the worker needs serverUrl and mNotificationManager. A
	 * null intent leaves both unchanged.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			serverUrl = intent.getStringExtra("updateURL");
			mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// Marks the service as idle until a client calls start().
			cancelled = true;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelled = true;
	}

	/**
	 * Builds the notification for the given tag and posts it under that tag as its id.
	 */
	private void createNotification(int tag) {
		switch (tag) {
		// 下载打开的通知栏
		case NOTIFY_DOW_ID:
			int icon = R.drawable.logo;
			CharSequence tickerText = appTitle + "开始下载";
			long when = System.currentTimeMillis();
			// An ongoing notification with a custom view. The handler later updates the rate text
			// and the progress bar inside this same contentView.
			mNotification = new Notification(icon, tickerText, when);
			// 放置在"正在运行"栏目中
			mNotification.flags = Notification.FLAG_ONGOING_EVENT;
			RemoteViews contentView = new RemoteViews(
					mContext.getPackageName(), R.layout.download_notification_layout);
			contentView.setTextViewText(R.id.fileName, "正在下载" + appTitle);
			mNotification.contentView = contentView;
			PendingIntent contentIntent = PendingIntent.getActivity(mContext,0,new Intent(), 0); 
            mNotification.contentIntent = contentIntent;
			break;
		// 下载完毕后变换通知形式
		case NOTIFY_OK_ID:
			icon = R.drawable.ic_launcher;
			tickerText = "下载完毕";
			when = System.currentTimeMillis();
			mNotification = new Notification(icon, tickerText, when);
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			
			// 点击安装PendingIntent
	         Intent intent = new Intent();
	         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	         intent.setAction(Intent.ACTION_VIEW);
	         String type = getMIMEType(downFile);
	         intent.setDataAndType(Uri.fromFile(downFile), type);
	         PendingIntent installIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
             // The Builder result replaces the Notification created just above, so the posted one
             // auto-cancels and installs the file when tapped.
             mNotification = new Notification.Builder(mContext).setSmallIcon(icon).setTicker(tickerText).setWhen(when).setAutoCancel(true).setContentTitle(appTitle).setContentText("已下载完毕").setContentIntent(installIntent).build();
            // stopSelf and the flag run here because this case is reached from the handler after a
            // verified download.
            stopSelf();
            cancelled = true;
			break;
		}
		mNotificationManager.notify(tag, mNotification);
	}

	/*
	 * 开始下载
	 */
	private void startDownload() {
		
		//定义输入流与输出流
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		// The counters are reset so that a second start begins from zero and old progress doesn't
		// hold back sendMessage's threshold.
		fileSize = 0;
		readSize = 0;
		downSize = 0;
		progress = 0;

		try {
			String first = serverUrl.split("://")[1];
			String url = "https://" + first;
			URL myURL = new URL(url);
			URLConnection conn = myURL.openConnection();
			conn.connect();
			// This is -1 when the length is unknown. sendMessage then computes negative
			// percentages and posts no progress.
			fileSize = conn.getContentLength();
			inputStream = conn.getInputStream();
			if (inputStream == null) {
				throw new RuntimeException("stream is null");
			}
			String downOutDir = ConstantUtils.getDirPath("download")
					+ File.separator;
			//判断外部存储
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// With mounted storage the File is only created here, and FileOutputStream creates
				// it on disk.
				downFile = new File(downOutDir + apkName);
			} else {
				String dirFinal = downOutDir + apkName;
				downFile = new File(dirFinal);
				downFile.createNewFile();
				// Otherwise the file is created up front, and mode "644" is passed to
				// ConstantUtils.chmod for its path.
				ConstantUtils.chmod("644", dirFinal);
			}
			//定义输出流
			outputStream = new FileOutputStream(downFile);
			//buffer
			byte[] buffer = new byte[1048576];
			// Ends on cancellation or when read returns -1 at end of stream. readSize keeps the
			// size of the last chunk, which the rate text shows.
			while (!cancelled && (readSize = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, readSize);
				downSize += readSize;
				// Each chunk may post a progress message, and sendMessage decides whether it does.
				sendMessage(NOTIFY_DOW_ID);
			}
			// A cancelled or unverified file is deleted and the progress notification is cleared.
			// Only a verified file moves on to the install step.
			if (cancelled) {
				handler.sendEmptyMessage(NOTIFY_DOW_ID+2);
				downFile.delete();
			} else if (isSignedLikeThisApp(downFile)) {
				handler.sendEmptyMessage(NOTIFY_OK_ID);
			} else {
				downFile.delete();
				handler.sendEmptyMessage(NOTIFY_DOW_ID+2);
			}
		} catch (MalformedURLException e) {
			failureHandler.sendEmptyMessage(0);
		} catch (IOException e) {
			failureHandler.sendEmptyMessage(1);
		} catch (Exception e) {
			failureHandler.sendEmptyMessage(0);
		} finally {
			// Both streams are closed whatever the outcome, and close errors are only printed.
			try {
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Accepts the file only if it parses as a package with this app's package name and carries
	 * exactly the signatures of the installed app.
	 */
	private boolean isSignedLikeThisApp(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares count and order, so the same signatures in a different order
			// do not match.
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The worker thread posts failures here so that the toast shows on the handler's thread. Every
	 * case then clears the progress notification.
	 */
	private Handler failureHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(mContext, "服务器连接失败，请稍后再试！", Toast.LENGTH_SHORT)
						.show();
				break;

			case 1:

				Toast.makeText(mContext, "服务器端文件不存在，下载失败！", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			handler.sendEmptyMessage(NOTIFY_DOW_ID + 2);
		}
	};
	/**
	 * 该函数使用Handler来更新视图的的状态
	 */
	private Handler handler = new Handler() {
		// Runs on the thread that created the service and turns the worker's codes into
		// notification changes.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOTIFY_DOW_ID:
				RemoteViews contentView = mNotification.contentView;
				// readSize is clamped because, by the time this runs, the worker may already have
				// set it to -1 at end of stream.
				contentView.setTextViewText(R.id.rate, (readSize < 0 ? 0
						: readSize) + "b/s   " + msg.arg1 + "%");
				// The bar's maximum is 100, to match the percentage in arg1.
				contentView.setProgressBar(R.id.progress, 100, msg.arg1, false);
				mNotificationManager.notify(NOTIFY_DOW_ID, mNotification);
				break;
			case NOTIFY_OK_ID:
				// Removes the progress notification, posts the completion one and then opens the
				// file.
				mNotificationManager.cancel(NOTIFY_DOW_ID);
				createNotification(NOTIFY_OK_ID);
				openFile(downFile);
				break;
				
				
			// Code 2 only removes the progress notification.
			case NOTIFY_DOW_ID+2:
				mNotificationManager.cancel(NOTIFY_DOW_ID);
				break;
			}
		}
	};

	/*
	 * 在下载的时候发在消息，该消息用于更新进度条
	 */
	public void sendMessage(final int flag) {
		// Runs on the worker thread. For example, 3 MiB of 10 MiB gives 30, which is posted only
		// if 30 > progress + 1, so from 10, 11 is skipped and 12 is posted. From a progress of 99,
		// a final 100 is not posted.
		int res = (int) (((double)downSize / fileSize) * 100);
		if (res > progress + 1) {
			progress = res;
			Message msg = handler.obtainMessage();
			msg.what = flag;
			msg.arg1 = progress;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 根据URL下载的apk的路径 打开文件 跳出对话框 提示安装
	 */
	private void openFile(File file) {
		// Removes the completion notification that was just posted, then starts the viewer for the
		// file.
		mNotificationManager.cancel(NOTIFY_OK_ID);
		Intent intent = new Intent();
		// NEW_TASK is required because the activity is started from a Service context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
         
		String type = getMIMEType(file);
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(intent);
	}

	/**
	 * 根据文件后缀名获得对应的MIME类型。
	 * 
	 * @param file
	 */
	private String getMIMEType(File file) {
		String type = "";
		String fName = file.getName();
		// Takes the lowercased text after the last dot: "YCExamination.apk" gives "apk". A name
		// with no dot uses the whole name.
		String end = fName
				.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}
		if (end.equals("apk")) {
		} else {
			type += "/*";
		}
		return type;
	}
}
