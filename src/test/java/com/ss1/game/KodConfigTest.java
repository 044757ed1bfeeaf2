/*
 * Tests KodConfig after a normal launch. It covers loadConfig's fixed settings, the channel id
 * taken from the manifest, the typed lookups and their defaults for missing keys, and the splash
 * image copied into the app's files directory.
 */
package com.ss1.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.JalreVex.Android.ApplicationContext;
import com.JalreVex.Android.KodConfig;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;

public class KodConfigTest extends GameTestBase {

	@Test
	public void loadConfigReadsTheAssetAndTheManifestChannel() {
		startGame();
		KodConfig.loadConfig();

		assertEquals(1, KodConfig.getPublisher());
		assertEquals("127.0.0.1", KodConfig.getServerIP());
		assertEquals(9001, KodConfig.getServerPort());
		assertEquals(1, KodConfig.getRevision());
		assertEquals(20101, KodConfig.getChannelId()); // getManifestMeta: KOD_CHANNEL_ID, not the asset's 20000
		assertTrue(KodConfig.hasAdditionalSplashScreen());
		// The same entry read as int and as string gives 3 and "3".
		assertEquals(3, KodConfig.getIntValue("ResVersion"));
		assertEquals("3", KodConfig.getStringValue("ResVersion"));
		assertTrue(KodConfig.getBoolValue("getManifestMeta"));
		// Missing keys give defaults instead of throwing: 0, an empty string and false.
		assertEquals(0, KodConfig.getIntValue("NoSuchKey"));
		assertEquals("", KodConfig.getStringValue("NoSuchKey"));
		assertFalse(KodConfig.getBoolValue("NoSuchKey"));
	}

	@Test
	public void splashIsCopiedIntoTheFilesDir() throws Exception {
		startGame();
		// The path must be <filesDir>/splash.png, holding the same bytes as the splash.png asset.
		File splash = new File(KodConfig.getAdditionalSplashPath());

		assertEquals(new File(ApplicationContext.getContext().getFilesDir(), "splash.png"), splash);
		try (InputStream asset = ApplicationContext.getContext().getAssets().open("splash.png")) {
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(splash.toPath()));
		}
	}
}
