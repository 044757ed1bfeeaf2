/*
 * Reads a manifest meta-data value, falling back to the caller's default.
 */
package com.JalreVex.Android;

public class GetMetadataValueUtils {

	static public String getMetaDataValue(String key, String defaultValue) {
		String value = ApplicationContext.getManifestMeta(ApplicationContext.getContext(), key);
		// Only null falls back; an empty value is returned as is.
		return value != null ? value : defaultValue;
	}
}
