/*
 * Resolves the on-disk path of the pinyin table, unpacking it from the gzipped raw resource the
 * first time it is needed. Later calls find the file and only return its path. The method is
 * synchronized so two callers never unpack into the same file at once.
 */
package com.pelvivex;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import demo.test.activityGroup.R;

/**
 * The pinyin table ships gzipped as R.raw.pinyin (made from pinyin4j 2.5.1: first reading, no
 * tone, ü as v, space-padded 6-byte records for U+4E00..U+9FA5). It is unpacked once into the
 * files dir so RandomAccessFile can seek in it.
 */
public final class DbPath {
	public static synchronized String getDbPath(Context context) {
		File f = new File(context.getFilesDir(), "pinyin.dat");
		if (!f.exists()) {
			try {
				InputStream in = new GZIPInputStream(context.getResources().openRawResource(R.raw.pinyin));
				OutputStream out = new FileOutputStream(f);
				byte[] buf = new byte[8192];
				int n;
				// read returns -1 only at end of stream, so the loop copies the whole table in
				// chunks of up to 8 KB.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
			} catch (IOException e) {
				// a half-written table would give wrong readings; try again next time
				f.delete();
			}
		}
		return f.getPath();
	}
}
