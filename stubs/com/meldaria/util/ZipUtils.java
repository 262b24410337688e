// Stand-in for the maker's utility library: zip entry helpers.
package com.meldaria.util;

import java.util.zip.ZipEntry;

import org.apache.commons.io.FilenameUtils;

public class ZipUtils {

	/** The entry's file name without its folders. */
	public static String getFileNameFromZip(ZipEntry entry) {
		return FilenameUtils.getName(entry.getName());
	}
}
