/*
 * File helpers: a byte-for-byte copy between two paths, and lookups of the external storage root
 * and of the app folder "citface" under it. Each storage helper first checks that external storage
 * is mounted; if it is not, the helper returns null or does nothing.
 */
package demo.test.activityGroup.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {

	private static void copyFile(File oldFile, File newFile, boolean override) {
		int byteread = 0;
		// A missing, non-regular or unreadable source, a missing destination folder, or an
		// existing destination without override all return silently with nothing copied.
		if (oldFile.exists() && oldFile.isFile() && oldFile.canRead()){
			File newParent = newFile.getParentFile();			
			if (!newParent.exists()){
				return;
			}
					
			
			if (newFile.exists() && !override) {
				return;
			}
			if (newFile.exists() && override) {
				newFile.delete();
			}
					
			try {	
				FileInputStream inStream = new FileInputStream(oldFile);
				FileOutputStream outStream = new FileOutputStream(newFile);
				byte[] buffer = new byte[2048];
				// Copies in 2048-byte chunks until read returns -1 at end of file.
				while ((byteread = inStream.read(buffer))> 0) {
					outStream.write(buffer, 0, byteread);
				}
				inStream.close();
				outStream.close();
			} catch (Exception e) {
				Log.e("readfile", e.getMessage());
			}
		}
	}

	public static void copyFile(String oldPath, String newPath, boolean override) {
		File oldFile = new File(oldPath);
		File newFile = new File(newPath);
		copyFile(oldFile, newFile, override);
	}
	
	public static boolean isExternalStorageMounted(){
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}
	
	public static String getExternalStoragePath(){
		return isExternalStorageMounted() ? android.os.Environment.getExternalStorageDirectory().getPath() : null; 
	}
	
	public static String getAppImageDir(){
		// Same folder that createAppImageDir makes, with a trailing slash so file names can be
		// appended directly.
		return isExternalStorageMounted() ? getExternalStoragePath() + "/citface/" : null; 		
	}
	
	public static void createAppImageDir(){
		if (isExternalStorageMounted()){
			File sdcardDir = Environment.getExternalStorageDirectory();
			File appPath = new File(sdcardDir.getPath() + "/citface/");
			if (!appPath.exists())
				appPath.mkdirs();
		}
	}
}
