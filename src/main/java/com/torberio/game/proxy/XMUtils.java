package com.torberio.game.proxy;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.JalreVex.Android.ApplicationContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class XMUtils {

	/** The channel settings: the application's meta-data in the manifest. */
	public static String getXMConfig(Context context, String key) {
		return ApplicationContext.getManifestMeta(context, key);
	}

	public static String getMD5HexOfFile(String path) throws IOException {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(path);
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;)
				md5.update(buffer, 0, n);
		} finally {
			in.close();
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : md5.digest())
			hex.append(String.format("%02x", b));
		return hex.toString();
	}

	/** Lets other apps, the package installer among them, read the downloaded file. */
	public static void modifyPermission(File file) {
		file.setReadable(true, false);
	}

	/** Free space of the external storage, in KB. */
	public static long readAvailSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1024;
	}
}
