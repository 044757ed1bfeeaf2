/*
 * Downloads a replacement APK over HTTP and hands it to the system installer, driving a chain of
 * dialogs on the UI thread. update posts the creation of a SelfUpdater to the UI thread and sends
 * a PauseGameRequest. The constructor shows the notice dialog, which leads to the storage check,
 * then the download thread, then installation through mHandler. The download thread shares
 * mProgress and mDownloadDialog with the UI thread, and reports back only through handler messages
 * or Runnables posted to the activity. Each cancel button and the finished download send a
 * ResumeGameRequest.
 */
package com.JalreVex.Android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SelfUpdater {
    /**
     * Message codes that mHandler handles: progress changed, download complete and download
     * failed.
     */
    private static final int DOWNLOADING = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private static final int DOWNLOAD_ERROR = 3;

    private Activity mActivity;
    private ProgressDialog mDownloadDialog;

    private String mApkUrl;
    private String mSavePath;
    private String mSaveFile;
    private int mProgress;
    private boolean mCancelUpdate = false;

    private boolean mCancelable;
    private String mNoStorageMsg;
    private String mUpdateMsg;
    private String mErrorMsg;
    private String mUpdatingMsg;
    private String mRetryText;
    private String mUpdateText;
    private String mCancelText;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object. update
     * builds it inside a UI-thread Runnable, so these cases run on the UI thread and can touch
     * dialogs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOADING:
                    mDownloadDialog.setProgress(mProgress);
                    break;
                case DOWNLOAD_FINISH:
                    // Installs first, then dismisses the progress dialog and sends a
                    // ResumeGameRequest.
                    installApk();
                    mDownloadDialog.dismiss();
                    new ResumeGameRequest().send();
                    break;
                case DOWNLOAD_ERROR:
                	// Only closes the progress dialog. The retry prompt comes from
                	// showErrorDialog, which the download thread calls right after sending this.
                	mDownloadDialog.dismiss();
                	break;
                default:
                    break;
            }
        }
    };

    /**
     * The caller supplies all message and button strings. cancelable decides whether the user is
     * asked before downloading and whether the later dialogs offer a cancel button.
     */
    public static void update(final String apkUrl, final boolean cancelable, final String noStorageMsg, final String updateMsg,
    		final String errorMsg, final String updatingMsg, final String retryText, final String updateText, final String cancelText) {
	    Log.v("SelUpdater", String.format("update %s, %b", apkUrl, cancelable));
	    class RunnableExt implements Runnable
	    {
	    	String apkUrl;
	    	boolean cancelable;
	    	String noStorageMsg;
            String updateMsg;
            String errorMsg;
            String updatingMsg;
            String retryText;
            String updateText;
            String cancelText;

	    	RunnableExt(String url, boolean canCancel, String noStorage, String update, String error, String updating, String retry, String updateLabel, String cancel)
	    	{
	    		apkUrl = url;
	    		cancelable = canCancel;
	    		noStorageMsg = noStorage;
                updateMsg = update;
                errorMsg = error;
                updatingMsg = updating;
                retryText = retry;
                updateText = updateLabel;
                cancelText = cancel;
	    	}
	    	public void run()
	    	{
	    		new SelfUpdater(UnityPlayer.currentActivity, apkUrl, cancelable, noStorageMsg, updateMsg,
                        errorMsg, updatingMsg, retryText, updateText, cancelText);
	    	}
	    }

	    UnityPlayer.currentActivity.runOnUiThread(new RunnableExt(apkUrl, cancelable, noStorageMsg, updateMsg,
                errorMsg, updatingMsg, retryText, updateText, cancelText));

        // Sent from the calling thread once the Runnable is posted.
        new PauseGameRequest().send();
    }

    public SelfUpdater(Activity activity, String apkUrl, boolean cancelable, String noStorageMsg, String updateMsg,
            String errorMsg, String updatingMsg, String retryText, String updateText, String cancelText) {
        mActivity = activity;
        mApkUrl = apkUrl;
        mSavePath = Device.getExternalStoragePath();
        // The file name is the package name plus .apk, such as com.example.game.apk, saved in the
        // directory Device reports.
        mSaveFile = activity.getApplicationInfo().packageName + ".apk"; // apkName

        mCancelable = cancelable;
        mNoStorageMsg = noStorageMsg;
        mUpdateMsg = updateMsg;
        mErrorMsg = errorMsg;
        mUpdatingMsg = updatingMsg;
        mRetryText = retryText;
        mUpdateText = updateText;
        mCancelText = cancelText;

        // Constructing the object starts the dialog flow, so nothing else needs to be called.
        showNoticeDialog();
    }

    /**
     * When external storage is not writable, shows a non-cancelable prompt whose retry button
     * calls this method again. The prompt repeats until storage becomes writable or the user picks
     * cancel, where that is offered.
     */
    private void tryDownloading()
    {
        if (!Device.IsExternalStorageWriteable())
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage(mNoStorageMsg);
            builder.setCancelable(false);

            builder.setPositiveButton(mRetryText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    tryDownloading();
                }
            });

            if(mCancelable) {
                builder.setNegativeButton(mCancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        new ResumeGameRequest().send();
                    }
                });
            }

            builder.show();
        } else {
            startDownload();
        }
    }


    private void showNoticeDialog() {

        // A non-cancelable update skips the question and goes straight to the storage check.
        if(mCancelable) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage(mUpdateMsg);
            builder.setCancelable(false);

            builder.setPositiveButton(mUpdateText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    tryDownloading();
                }
            });
            builder.setNegativeButton(mCancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    new ResumeGameRequest().send();
                }
            });

            builder.show();
        } else {
            tryDownloading();
        }
    }

    private void startDownload() {

    	// A spinner shows while the thread connects. showDownloadDialog replaces it with a
    	// percentage bar once the stream is open.
    	mDownloadDialog = new ProgressDialog(mActivity);
        mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDownloadDialog.setMessage(mUpdatingMsg);
        mDownloadDialog.setCancelable(false);

        mDownloadDialog.show();

        new DownloadApkThread().start();
    }

    /**
     * Called from the download thread, so the work is posted to the UI thread. It dismisses the
     * spinner before creating a horizontal bar that runs from 0 to 100.
     */
    private void showDownloadDialog() {


        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {


            	if (mDownloadDialog != null)
                	mDownloadDialog.dismiss();

            	mDownloadDialog = new ProgressDialog(mActivity);
                mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mDownloadDialog.setMessage(mUpdatingMsg);
                // 设置最大进度
                mDownloadDialog.setMax(100);
                mDownloadDialog.setIndeterminate(false);
                mDownloadDialog.setCancelable(false);
                mDownloadDialog.show();
            }
        });

    }

    /**
     * Called from the download thread's catch block, so the dialog is built on the UI thread.
     * Retry restarts at the storage check.
     */
    private void showErrorDialog() {
       mActivity.runOnUiThread( new Runnable() {
		    @Override
		    public void run() {
		    	 AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		         builder.setMessage(mErrorMsg);
		         builder.setCancelable(false);
		         builder.setPositiveButton(mRetryText, new DialogInterface.OnClickListener() {
		             @Override
		             public void onClick(DialogInterface dialog, int which) {
		                 dialog.dismiss();
		                 tryDownloading();
		             }
		         });

                if(mCancelable)
                {
                    builder.setNegativeButton(mCancelText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            new ResumeGameRequest().send();
                        }
                    });
                }

		         builder.show();
		    }
	  });
    }

    private class DownloadApkThread extends Thread {
        @Override
        public void run() {
            try {
                    URL url = new URL(mApkUrl);
                    // 创建连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    // 创建输入流
                    InputStream is = conn.getInputStream();

                    // mkdir creates only the last directory level.
                    File file = new File(mSavePath);
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        file.mkdir();
                    }

                    File apkFile = new File(mSavePath, mSaveFile);
                    // Deletes any earlier download so the new file starts empty.
                    if(apkFile.exists())
                    	apkFile.delete();

                    FileOutputStream fos = new FileOutputStream(apkFile);

                    int count = 0;
                    // 缓存
                    byte buf[] = new byte[1024];
                    // 写入到文件中
                    mProgress = 0;
                    int oldProgress = mProgress;
                    showDownloadDialog();
                    do {
                        int numread = is.read(buf);
                        count += numread;

                        // Progress is bytes read against the reported length. For example, 500,000
                        // of 2,000,000 bytes gives 0.25 × 100 = 25.
                        mProgress = (int) (((float) count / length) * 100);

                        // A message goes out only when the whole-number percentage changes, not on
                        // every 1 KB read.
                        if(oldProgress != mProgress)
                        	// 更新mProgress
                        	mHandler.sendEmptyMessage(DOWNLOADING);

                        oldProgress = mProgress;

                        // 下载完成
                        if (numread <= 0)
                        {
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        // 写入文件
                        fos.write(buf, 0, numread);
                    } while (!mCancelUpdate);
                    fos.close();
                    is.close();
            } catch (Exception e) {
                e.printStackTrace();

                mHandler.sendEmptyMessage(DOWNLOAD_ERROR);

            	//下载失败
            	showErrorDialog();
            }
        }
    }

    /**
     * Opens the file with ACTION_VIEW and the package-archive MIME type, which starts the system
     * installer. The method returns quietly if the file is missing.
     */
    private void installApk() {
    	Log.v("SelfUpdater", String.format("Install APK %s, %s", mSavePath, mSaveFile));
    	File apkFile = new File(mSavePath, mSaveFile);
        if (!apkFile.exists())
            return;

        // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
        mActivity.startActivity(i);
    }
}
