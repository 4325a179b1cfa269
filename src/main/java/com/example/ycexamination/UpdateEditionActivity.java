/*
 * Asks whether to install a newer version named in the launching intent. If accepted, it starts
 * the download service with the update URL, binds to it to begin the download, then unbinds and
 * closes. Declining finishes at once. The dialog cannot be dismissed with back, so one of its
 * buttons has to be pressed.
 */
package com.example.ycexamination;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.example.application.BaseActivity;
import com.example.service.DownLoadService;

/**
 * 版本更新: 更新时启动并绑定下载服务, 开始下载后关闭
 */
public class UpdateEditionActivity extends BaseActivity {

	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			((DownLoadService.DownloadBinder) service).start();
			// Unbinding straight after start leaves the service running, because it was also
			// started with startService.
			unbindService(this);
			finish();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	@Override
	public void initView() {
		Intent intent = getIntent();
		final String url = intent.getStringExtra("url");
		new AlertDialog.Builder(this).setTitle("版本更新")
				.setMessage("发现新版本" + intent.getStringExtra("name") + "，是否更新？")
				.setCancelable(false)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent service = new Intent(UpdateEditionActivity.this,
								DownLoadService.class);
						service.putExtra("updateURL", url);
						// The service is started before binding so that it outlives this
						// activity's binding and finish.
						startService(service);
						// If binding fails, onServiceConnected never runs, so the activity
						// finishes here instead of staying open behind a closed dialog.
						if (!bindService(service, connection, BIND_AUTO_CREATE)) {
							finish();
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}

	@Override
	public void addOnClick() {
	}

}
