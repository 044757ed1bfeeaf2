/*
 * Loads build settings from the KodConfig.xml asset into one static instance and exposes them
 * through static getters. loadConfig must run after ApplicationContext.initialize, because parsing
 * reads assets through the stored context. Before it runs, every getter returns 0, an empty string
 * or false. Known elements fill typed fields, and every other element name goes into a string map
 * that getIntValue, getStringValue and getBoolValue read.
 */
package com.JalreVex.Android;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class KodConfig {

	/**
	 * loadConfig sets this before parsing starts, so it is non-null even if parsing stops
	 * part-way. Fields read before the failure keep their values.
	 */
	private static KodConfig kodConfig;
	private int publisher;
	private String serverIP;
	private int serverPort;
	private int revision;
	private int channelId;
	private boolean hasAdditionalSplashScreen = false;
	/**
	 * Element names that match no typed field are stored here, each mapped to the text that
	 * follows its start tag.
	 */
	private HashMap<String, String> otherSetting = new HashMap<String, String>();

	private void loadFromXML() throws Exception {

        String filePath = "KodConfig.xml";
        AssetManager am = ApplicationContext.getContext().getAssets();
        InputStream is = am.open(filePath);
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
        	switch (eventType) {
        		case XmlPullParser.START_TAG:
        			if(parser.getName().equals("Publisher"))
        			{
        				// parser.next() moves onto the element's text. The name maps to a fixed
        				// integer code, and a name not in the list leaves publisher at 0 on a
        				// fresh instance.
        				parser.next();
        				String publisherName = parser.getText();
        				if(publisherName.equals("Local"))
        					publisher = 0;
        				else if(publisherName.equals("JalreVex"))
        					publisher = 1;
        				else if(publisherName.equals("TianYi"))
        					publisher = 2;
        				else if(publisherName.equals("KunLun91"))
        					publisher = 3;
        				else if(publisherName.equals("Qihoo"))
        					publisher = 6;
        				else if(publisherName.equals("UC"))
        					publisher = 7;
        				else if(publisherName.equals("DK"))
        					publisher = 8;
        				else if(publisherName.equals("DownJoy"))
        					publisher = 9;
        				else if(publisherName.equals("Mi"))
        					publisher = 10;
        				else if(publisherName.equals("NM"))
        					publisher = 11;
        				else if(publisherName.equals("WDJ"))
        					publisher = 12;
        				else if(publisherName.equals("Android91"))
        					publisher = 13;
        				else if(publisherName.equals("XXWan"))
        					publisher = 14;
        				else if(publisherName.equals("KS"))
        					publisher = 15;
        				else if(publisherName.equals("KW"))
        					publisher = 16;
        				else if(publisherName.equals("AZ"))
        					publisher = 17;
        				else if(publisherName.equals("KL"))
        					publisher = 19;
        				else if(publisherName.equals("XXWanM"))
        					publisher = 20;
        				else if(publisherName.equals("Lemon"))
        					publisher = 24;
        				else if(publisherName.equals("KR"))
        					publisher = 25;
        				else if(publisherName.equals("LJIOS"))
        					publisher = 28;
        			} else if(parser.getName().equals("ServerIP"))
        			{
        				parser.next();
        				serverIP = parser.getText();
        			} else if(parser.getName().equals("ServerPort"))
        			{
        				parser.next();
        				// parseInt throws on non-numeric text, which aborts the rest of the parse.
        				// loadConfig catches the exception.
        				serverPort = Integer.parseInt(parser.getText());
        			} else if(parser.getName().equals("Revision"))
        			{
        				parser.next();
        				revision = Integer.parseInt(parser.getText());
        			} else if(parser.getName().equals("ChannelId"))
        			{
        				parser.next();
        				channelId = Integer.parseInt(parser.getText());
        			} else if(parser.getName().equals("HasAdditionalSplashScreen"))
        			{
        				parser.next();
        				hasAdditionalSplashScreen = Boolean.parseBoolean(parser.getText());
        			} else if(!otherSetting.containsKey(parser.getName()))
        			{
        				String key = parser.getName();
        				parser.next();
        				String val = parser.getText();
        				otherSetting.put(key, val);
        			}
        		break;
        	}
        }
        is.close();

        // getBoolValue reads the static kodConfig, which already points at this instance because
        // loadConfig assigns it first. A getManifestMeta element with the text true turns on the
        // manifest override.
        if(getBoolValue("getManifestMeta"))
        {
        	getManifestMeta();
        }

    }

	private void getManifestMeta()
	{
		// Replaces the XML channel id with the KOD_CHANNEL_ID manifest value. If the key is
		// missing, the null makes parseInt throw, and loadConfig catches it.
		String val = ApplicationContext.getManifestMeta(ApplicationContext.getContext(), "KOD_CHANNEL_ID");
		channelId = Integer.parseInt(val);
		Log.d("JALREVEX", "channelId = " + channelId);

	}

	public static void loadConfig()
	{
		kodConfig = new KodConfig();
		try {
			kodConfig.loadFromXML();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int getPublisher()
	{
		return kodConfig != null ? kodConfig.publisher : 0;
	}

	public static String getServerIP()
	{
		return kodConfig != null ? kodConfig.serverIP : "";
	}

	public static int getServerPort()
	{
		return kodConfig != null ? kodConfig.serverPort : 0;
	}

	public static int getRevision()
	{
		return kodConfig != null ? kodConfig.revision : 0;
	}

	public static int getChannelId()
	{
		return kodConfig != null ? kodConfig.channelId : 0;
	}

	public static boolean hasAdditionalSplashScreen()
	{
		return kodConfig != null ? kodConfig.hasAdditionalSplashScreen : false;
	}


	/**
	 * Copies the splash.png asset into app-private storage, overwriting any earlier copy. It
	 * returns the absolute path even when the copy failed, since errors are only printed.
	 */
	public static String getAdditionalSplashPath() {

		String logoFileName = "splash.png";

		InputStream istr = null;
		OutputStream logo = null;

		try {
			istr = ApplicationContext.getContext().getAssets().open(logoFileName);
			logo = ApplicationContext.getContext().openFileOutput(logoFileName, Context.MODE_PRIVATE);
			byte[] buffer = new byte[1024];
			int len = 0;
			int totalLen = 0;
			while ((len = istr.read(buffer)) != -1) {
				totalLen += len;
				logo.write(buffer, 0, len);
			}

			Log.d("test", totalLen + "");

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (istr != null)
				try {
					istr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (logo != null)
				try {
					logo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

		return ApplicationContext.getContext().getFileStreamPath(logoFileName).getAbsolutePath();
	}

	public static int getIntValue(String key)
	{
		// Returns 0 when no config is loaded or the key is absent. A value that is present but not
		// numeric makes parseInt throw to the caller.
		return kodConfig != null && kodConfig.otherSetting.containsKey(key) ? Integer.parseInt(kodConfig.otherSetting.get(key)) : 0;
	}

	public static String getStringValue(String key)
	{
		return kodConfig == null ? "" : !kodConfig.otherSetting.containsKey(key) ? "" : kodConfig.otherSetting.get(key);
	}

	public static boolean getBoolValue(String key)
	{
		// parseBoolean is true only for the text true, in any letter case, so a value like yes
		// reads as false.
		return kodConfig != null && kodConfig.otherSetting.containsKey(key) ? Boolean.parseBoolean(kodConfig.otherSetting.get(key)) : false;
	}

}
