/*
 * Tests SelfUpdater and AbcDownloadService, both fetching from GameTestBase's local server.
 * SelfUpdater sends Unity a pause, asks first when the update is cancelable, saves the APK, starts
 * its install and then sends a resume. A failed download offers retry and never resumes. The
 * service tests run the IntentService on the test thread and record every receiver callback, in
 * order, in codes and results.
 */
package com.ss1.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;

import com.JalreVex.Android.SelfUpdater;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

public class UpdateTest extends GameTestBase {
	/**
	 * 20 × 1024 bytes of 'x', served as both game.apk and res.zip; those 20480 bytes are the 20
	 * that the no-space case reports as needSize, in KB.
	 */
	private final byte[] data = new byte[20 * 1024];
	/**
	 * Result codes and bundles from the receiver, one entry per callback, so index i of both lists
	 * is the same callback.
	 */
	private final List<Integer> codes = new ArrayList<>();
	private final List<Bundle> results = new ArrayList<>();

	@Before
	public void serveFiles() {
		Arrays.fill(data, (byte) 'x');
		served.put("game.apk", data);
		served.put("res.zip", data);
		// Mounted is the state Device.IsExternalStorageWriteable accepts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static void update(String url) {
		// Cancelable, so the "Update now?" notice comes before the download.
		update(url, true);
	}

	private static void update(String url, boolean cancelable) {
		SelfUpdater.update(url, cancelable, "No storage", "Update now?", "Download failed", "Updating", "Retry", "Update", "Cancel");
	}

	@Test
	public void updateDownloadsTheApkAndStartsItsInstall() throws Exception {
		Activity activity = startGame().get();
		update(serverUrl() + "/files/game.apk");
		// The pause request goes out within the update call, before any dialog or looper run.
		assertTrue(logs("Unity").contains("JalreVexAndroid.PauseGameRequest([])"));
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Update now?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(AlertDialog.BUTTON_POSITIVE);
		idleUntil(() -> logs("Unity").contains("JalreVexAndroid.ResumeGameRequest([])"));

		// The install is an ACTION_VIEW of the saved file, typed as an Android package archive.
		Intent install = shadowOf(activity).getNextStartedActivity();
		// The APK is saved at the root of external storage under a name other than the URL's file
		// name.
		File apk = new File(Environment.getExternalStorageDirectory(), "com.sydelia.p2606.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + apk, install.getDataString());
		assertArrayEquals(data, Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void mandatoryUpdateDownloadsWithoutTheNotice() throws Exception {
		startGame();
		update(serverUrl() + "/files/game.apk", false);
		idleUntil(() -> logs("Unity").contains("JalreVexAndroid.ResumeGameRequest([])"));
		// No shown dialog carries the notice, yet the download runs and Unity is resumed.
		assertFalse(ShadowAlertDialog.getShownDialogs().stream()
				.anyMatch(d -> "Update now?".equals(shadowOf((AlertDialog) d).getMessage())));
	}

	@Test
	public void failedDownloadShowsTheErrorDialogWithRetry() throws Exception {
		startGame();
		// missing.apk is not in served, so the server answers 404.
		update(serverUrl() + "/files/missing.apk");
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		click(AlertDialog.BUTTON_POSITIVE);
		idleUntil(() -> "Download failed".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Retry", error.getButton(AlertDialog.BUTTON_POSITIVE).getText());

		// Retry downloads again; the new failure shows a fresh dialog, and Unity is never resumed.
		click(AlertDialog.BUTTON_POSITIVE);
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != error
				&& "Download failed".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertNotSame(error, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(logs("Unity").contains("JalreVexAndroid.ResumeGameRequest([])"));
	}

	private static File file(String name) {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
	}

	private Intent intent(String name, String md5) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// With no Handler, the ResultReceiver calls onReceiveResult straight from send, on the
		// service's own thread.
		return new Intent(context, AbcDownloadService.class).putExtra("url", serverUrl() + "/files/" + name)
				.putExtra("savePath", file(name).getPath()).putExtra("fileMd5", md5)
				.putExtra("receiver", new ResultReceiver(null) {
					@Override
					protected void onReceiveResult(int resultCode, Bundle resultData) {
						codes.add(resultCode);
						results.add(resultData);
					}
				});
	}

	private AbcDownloadService download(String name, String md5) throws Exception {
		Intent intent = intent(name, md5);
		// The manifest must declare the service for this intent.
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0));
		// handleIntent runs onHandleIntent once on this thread, so all callbacks are in by the
		// time it returns.
		return Robolectric.buildIntentService(AbcDownloadService.class, intent).create().handleIntent().get();
	}

	private String md5() throws Exception {
		// Lowercase hex MD5 of data; BigInteger drops leading zero bytes, which %032x pads back to
		// 32 digits.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
	}

	@Test
	public void serviceDownloadsWithProgressAndChecksTheMd5() throws Exception {
		AbcDownloadService service = download("res.zip", md5());

		assertArrayEquals(data, Files.readAllBytes(file("res.zip").toPath()));
		// Callback order: progress with a speed first, 100% in the second-to-last callback, then
		// one COMPLETE with complete=1.
		assertEquals(AbcDownloadService.DOWNLOAD_PROGRESS, (int) codes.get(0));
		assertNotNull(results.get(0).getString("speed"));
		assertEquals(100, results.get(codes.size() - 2).getInt("progress"));
		assertEquals(AbcDownloadService.DOWNLOAD_COMPLETE, (int) codes.get(codes.size() - 1));
		assertEquals(1, results.get(codes.size() - 1).getInt("complete"));

		// the same service downloads the next intent from the start
		file("res.zip").delete();
		codes.clear();
		results.clear();
		// The first progress of the new download is at most 5%, so the earlier 100% does not
		// linger.
		service.onHandleIntent(intent("res.zip", md5()));
		assertTrue(results.get(0).getInt("progress") <= 5);
		assertEquals(AbcDownloadService.DOWNLOAD_COMPLETE, (int) codes.get(codes.size() - 1));
	}

	@Test
	public void serviceBranchesForAFinishedFileAWrongMd5AndTooLittleSpace() throws Exception {
		File save = file("res.zip");
		// A file already saved with the right MD5 gives a lone COMPLETE, with no progress.
		Files.write(save.toPath(), data);
		download("res.zip", md5());
		assertEquals(Arrays.asList(AbcDownloadService.DOWNLOAD_COMPLETE), codes);

		codes.clear();
		// A wrong MD5 ends in DOWNLOAD_EXCEPTION and the file is deleted.
		download("res.zip", "0123456789abcdef0123456789abcdef");
		assertEquals(AbcDownloadService.DOWNLOAD_EXCEPTION, (int) codes.get(codes.size() - 1));
		assertFalse(save.exists());

		codes.clear();
		// A single available block leaves far less room than the 20 KB file.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 1, 1);
		download("game.apk", md5());
		// The lone callback is NOSPACE_EXCEPTION, with no progress callback before it.
		assertEquals(Arrays.asList(AbcDownloadService.NOSPACE_EXCEPTION), codes);
		assertEquals(20, results.get(results.size() - 1).getLong("needSize"));
	}
}
