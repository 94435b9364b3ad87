package com.cyvofen.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    public static boolean equals(String str1, String str2) {
        // Null-safe comparison: two nulls count as equal, and a null against any string is false.
        return str1 == null ? str2 == null : str1.equals(str2);
    }

	/**
	 * 
	 * Print the long datatype in MegaByte and bytes.
	 * 
	 * @param bytes
	 * @return the bytes datatype as MB and bytes.
	 */
	public static String printBytes(long bytes) {
		// Integer division drops the remainder, e.g. 1572864 bytes gives "1 MB, 1572864 bytes".
		return (bytes / Util.ONE_MB) + " MB, " + (bytes) + " bytes";
	}
	
	/**
	 * Test if the name of the directory is directory where 
	 * the Camera App. stores the images.
	 * 
	 * @param directoryName name of directory
	 * @return true if the name of directory matches with the Camera App. directory name
	 * in the mobile phone flash memory or SD card.
	 */
	public static boolean isDirectorieWithCameraImages(String directoryName) {
		// Case-sensitive match: only "Camera" and "CAMERA" pass, so "camera" falls through to the
		// DCIM name test. A null name returns false.
		return "Camera".equals(directoryName) || "CAMERA".equals(directoryName) ||
				isDCIMSubdirectorieName(directoryName);
	}
	
	/**
     * Test if the directory name is ok. It is ok if it is a sub- directory
     * name of the standard DCIM directory.
     * 
     * @param directoryName the directory name to test if it is useful, e.g. 100ANDRO
     * @return true if the directoryName is a possible directory.
     */
    private static boolean isDCIMSubdirectorieName(String directoryName) {
        if (directoryName == null) {
            return false;
        } else {
            // Regular expression test for symbols like: 100ANDRO
            // A number between 100 and 999 followed by five alphanumeric
            // characters, 8 characters in total (including the number)
            String exp = "[1-9][0-9][0-9]\\p{Alnum}\\p{Alnum}\\p{Alnum}\\p{Alnum}\\p{Alnum}";
            // matches() needs the whole name to fit the pattern, so "100ANDRO" passes but
            // "100ANDROID" and "099ANDRO" do not.
            Pattern pattern = Pattern.compile(exp);
            // Match the test text with the regular expression.
            Matcher matcher = pattern.matcher(directoryName);
            // Is it match?
            return matcher.matches();
        }
    }
}
