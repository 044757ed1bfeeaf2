/*
 * An IntentService that downloads one file per intent to savePath and reports through the intent's
 * ResultReceiver using the four result codes. A first GET reads the length. An existing file that
 * is too large or has the wrong MD5 is reset, and a matching one is reported complete at once. A
 * second GET then streams the file after a free-space check for apk or patch URLs, sending
 * progress per chunk while a Timer works out the speed. A final MD5 check decides between success
 * and DOWNLOAD_EXCEPTION. onDestroy sets canceled, which stops the loop.
 */
package com.ss1.game;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.torberio.game.proxy.XMUtils;
import com.torberio.game.proxy.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * download update package service,support downloading speed
 */
public class AbcDownloadService extends IntentService {

	/**
	 * These are sent as the ResultReceiver resultCode, so the receiver must switch on the same
	 * values.
	 */
	public static final int DOWNLOAD_PROGRESS = 8344;

	public static final int DOWNLOAD_COMPLETE = 8345;

	public static final int DOWNLOAD_EXCEPTION = 8346;

	public static final int NOSPACE_EXCEPTION = 8347;

	/**
	 * Written by onDestroy on the main thread and read by the worker loop; volatile makes the
	 * change visible between the two.
	 */
	private volatile boolean canceled = false;

	/**
	 * Bytes written in this download so far. The timer keeps the previous second's value in
	 * lastTotal, so the difference is bytes per second.
	 */
	private volatile long total = 0;

	private volatile long lastTotal = 0;

	private volatile String currentSpeed = "";
	// 下载速度定时器
	volatile Timer timer = new Timer();

	public AbcDownloadService() {
		super("XMDownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// IntentService reuses one instance for queued intents, so the counters are reset here, or
		// they would carry over from the previous download.
		currentSpeed = "正在启动下载";
		total = 0;
		lastTotal = 0;
		String urlToDownload = intent.getStringExtra("url");
		String savePath = intent.getStringExtra("savePath");
		String fileMd5 = intent.getStringExtra("fileMd5");
		LogUtils.i("SavePath =" + savePath);
		LogUtils.i("DownLoadUrl =" + urlToDownload);
		// A receiver is required, because every result path calls receiver.send on it.
		ResultReceiver receiver = intent.getParcelableExtra("receiver");
		try {
			// 判断sdcard文件路径是否存在
			File saveFile = new File(savePath);
			if (!saveFile.exists())
				saveFile.createNewFile();
			long size = saveFile.length();
			// 获取服务器上文件大小以判断是否继续下载
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(urlToDownload);
			HttpResponse response = client.execute(request);
			// 获取下载文件总长度
			long contentLength = response.getEntity().getContentLength();
			// This is in KB by integer division, for example 5,000,000 bytes gives 4882, to match
			// the KB figure from readAvailSize.
			long contentSize = contentLength / 1024;
			LogUtils.i("Download FileLength = " + contentLength);

			// If the server gives no length, getContentLength is negative, so any local file
			// counts as larger and is reset. A smaller local file is kept here but is overwritten
			// below.
			if (size > contentLength
					|| (size == contentLength && !XMUtils
							.getMD5HexOfFile(savePath).equals(fileMd5))) {// 说明下载是错误数据
				saveFile.delete();
				saveFile.createNewFile();
				size = saveFile.length();
			} else if (size == contentLength
					&& XMUtils.getMD5HexOfFile(savePath).equals(fileMd5)) { // 如果下载本地已完成
				XMUtils.modifyPermission(saveFile);
				receiver.send(DOWNLOAD_COMPLETE, new Bundle());
				return;
			}
			request.releaseConnection(); // the client has one connection: free it for the download
			// The second GET has no Range header, so the full file is fetched again.
			response = client.execute(request);
			InputStream is = response.getEntity().getContent();
			if (is == null) {
				Bundle resultData = new Bundle();
				resultData.putSerializable("exception", new Exception());
				receiver.send(DOWNLOAD_EXCEPTION, resultData);
				return;
			}
			// 如果是apk包大小要跟手机可用空间对比一下
			long availSize = XMUtils.readAvailSize();
			LogUtils.i("Phone availSize(KB) = " + availSize);
			LogUtils.i("DownFileSize(KB) = " + contentSize);
			// The space check covers only URLs ending in "apk" or "patch"; any other file goes
			// straight to download.
			if (urlToDownload.endsWith("apk")) {
				if (availSize <= contentSize) {
					// 空间不足以完成更新
					Bundle b = new Bundle();
					b.putLong("needSize", contentSize);
					receiver.send(NOSPACE_EXCEPTION, b);
					return;
				}
			} else if (urlToDownload.endsWith("patch")) {
				// 如果是补丁包,对比方法
				PackageInfo packageInfo = null;
				try {
					packageInfo = getPackageManager().getPackageInfo(
							getPackageName(), 0);
					String oldApkPath = packageInfo.applicationInfo.sourceDir;
					long oldApkFileSize = new File(oldApkPath).length();
					// A patch needs room for itself plus the installed APK. For example, 2 MB + 30
					// MB = 33,554,432 bytes, which needs 32768 KB.
					long downPatchTotalFileSize = (contentLength + oldApkFileSize) / 1024;
					LogUtils.i("downPatchTotalFileSize(KB) = "
							+ downPatchTotalFileSize);
					if (availSize <= downPatchTotalFileSize) {
						// 空间不足以完成更新
						Bundle b = new Bundle();
						b.putLong("needSize", downPatchTotalFileSize);
						receiver.send(NOSPACE_EXCEPTION, b);
						return;
					}
				} catch (Exception e) {
					Bundle resultData = new Bundle();
					resultData.putSerializable("exception", new Exception());
					receiver.send(DOWNLOAD_EXCEPTION, resultData);
					return;
				}
			}
			InputStream input = new BufferedInputStream(is);
			// Opened without append, so writing starts at byte 0 and replaces any earlier partial
			// content.
			FileOutputStream fos = new FileOutputStream(saveFile);
			byte[] data = new byte[1024];
			timer.cancel(); // the last download cancelled its timer: each download gets a new one
			timer = new Timer();
			// 定义一个定时任务，每隔一秒取网络流量差，算出下载速度
			timer.schedule(new TimerTask() {
				public void run() {
					// For example, a difference of 3,145,728 bytes is 3072 KB/s, which is at least
					// 1024, so the text becomes "3.00 M/S".
					long speed = (total - lastTotal) / 1024;
					currentSpeed = speed + " KB/S";
					if (speed >= 1024) {
						DecimalFormat fnum = new DecimalFormat("##0.00");
						currentSpeed = fnum.format((float) speed / 1024)
								+ " M/S";
					}
					lastTotal = total;
				}
			}, 1000, 1000);
			while (true) {
				int count = input.read(data);
				if (count == -1)
					break;
				// Checked after each read. A cancelled download closes its streams and sends no
				// result.
				if (canceled) {
					timer.cancel();
					fos.close();
					input.close();
					return;
				}
				total += count;
				// publishing the progress....
				Bundle resultData = new Bundle();
				// For example, 512,000 of 1,024,000 bytes gives 50. A contentLength of 0 would
				// throw ArithmeticException, which the IOException handler does not catch.
				resultData.putInt("progress", (int) (total * 100 / contentLength));
				if (currentSpeed != null || !"".equals(currentSpeed)) {
					resultData.putString("speed", currentSpeed);
				}
				receiver.send(DOWNLOAD_PROGRESS, resultData);
				// Each chunk of up to 1024 bytes sends its own progress message before it is
				// written.
				fos.write(data, 0, count);
			}
			timer.cancel();
			fos.close();
			input.close();
			LogUtils.i("downLoad Complete");
			// A hash mismatch after a full download deletes the file, so the next attempt starts
			// from nothing.
			if (!XMUtils.getMD5HexOfFile(savePath).equals(fileMd5)) {
				saveFile.delete();
				Bundle resultData = new Bundle();
				resultData.putSerializable("exception", new Exception());
				receiver.send(DOWNLOAD_EXCEPTION, resultData);
				return;
			}
			// 写完成之后，再修改一下文件权限
			XMUtils.modifyPermission(saveFile);
		} catch (IOException e) {
			timer.cancel();
			if (!canceled) {// 如果是线程取消里面再报错就别弹框交互了
				Bundle resultData = new Bundle();
				resultData.putSerializable("exception", e);
				receiver.send(DOWNLOAD_EXCEPTION, resultData);
				LogUtils.i("download update package failed", e);
			}
			return;
		}
		// A fresh download ends with progress 100 and then COMPLETE carrying "complete"=1. The
		// already-downloaded path sends COMPLETE with an empty Bundle, so receivers should not
		// require that key.
		if (!canceled) {
			// Update the progress bar
			Bundle resultData = new Bundle();
			resultData.putInt("progress", 100);
			receiver.send(DOWNLOAD_PROGRESS, resultData);
			// when the download is completed
			Bundle finalResult = new Bundle();
			finalResult.putInt("complete", 1);
			receiver.send(DOWNLOAD_COMPLETE, finalResult);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		canceled = true;
		timer.cancel();
		LogUtils.d("download service on destory");
	}

}
