/*
 * Static helpers with no shared state: wrappers for toasts and the progress dialog, whole-string
 * checks for email and mobile input, a directory resolver that falls back to private storage, and
 * a chmod run as a separate process.
 */
package com.example.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.example.application.YCApplication;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens: messages, the progress dialog, input checks and files.
 */
public class ConstantUtils {

	public static void showMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	// 显示加载框，对话框由调用者创建
	public static void showProgressDialog(ProgressDialog progressDialog) {
		progressDialog.setMessage("正在加载...");
		// Touches outside the dialog do not close it. The back key still can, since cancelable
		// keeps its default.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public static void exitProgressDialog(ProgressDialog progressDialog) {
		// Null-safe and does nothing when the dialog is already hidden, so it can run on every
		// exit path.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public static boolean isEmail(String email) {
		// Pattern.matches needs the whole string to match. The value needs a local part, an @ and
		// a domain with at least one dot segment after it, so a value with no dot after the @
		// fails.
		return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	// 11 位手机号，以 13 到 19 开头
	public static boolean isMobile(String mobile) {
		// Digits only: a leading plus, a country code, spaces, or a tenth or twelfth digit make it
		// fail.
		return Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	/**
	 * The path of the directory called name: in the app's folder on external storage when that is
	 * mounted, otherwise in the app's private files. It is created when missing.
	 */
	public static String getDirPath(String name) {
		File root;
		// Checked on every call, so the returned path can differ between calls if storage is
		// mounted or removed.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			root = new File(Environment.getExternalStorageDirectory(), "YCExamination");
		} else {
			root = YCApplication.getInstance().getFilesDir();
		}
		File dir = new File(root, name);
		// mkdirs also creates missing parents and does nothing when the directory already exists.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	// 修改文件权限，如 chmod("644", path)
	public static void chmod(String permission, String path) {
		try {
			// The arguments go in an array, so no shell parses the path and spaces need no
			// quoting, and waitFor blocks until chmod ends. Any exception is caught and dropped,
			// so the call returns normally whether or not the mode changed.
			Runtime.getRuntime().exec(new String[] { "chmod", permission, path }).waitFor();
		} catch (Exception e) {
		}
	}

}
