/*
 * Turns one character into a lowercase romanization string. ASCII letters become their lowercase
 * form and the ideographic zero becomes "ling". Other characters in the numeric range are read as
 * fixed six-byte records from the database file that DbPath names. The method returns null when no
 * branch matches or when the file can't be opened or read.
 */
package com.pelvivex;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public abstract class PinyinHelper {
    public static String toPinyin(Context context, char c) {
        String result = null;
        RandomAccessFile raf = null;
        if (c >= 'A' && c <= 'Z') {
            // Adding 32 maps 'A'..'Z' onto 'a'..'z', so 'B' (66) becomes 'b' (98).
            result = String.valueOf((char) (c + 32));
        } else if (c >= 'a' && c <= 'z') {
            result = String.valueOf(c);
        } else if (c == '〇') {
            result = "ling";
        } else if (c >= 4 && c <= 40869) {
        	try {
		    	raf = new RandomAccessFile(DbPath.getDbPath(context), "r");
		    	// every character from U+4E00 on has a fixed 6-byte record
		    	long offset = (c - 19968) * 6;
		        raf.seek(offset);
		        byte[] buf = new byte[6];
		        // A short read leaves the rest of the buffer as zero bytes, and trim below removes
		        // them.
		        raf.read(buf);
		        // The default platform charset decodes the record, and trim drops surrounding
		        // whitespace and control characters, zero bytes included.
		        result = new String(buf);
		        result = result.trim();
        	}
        	catch (FileNotFoundException e) {
        	}
        	catch (IOException e) {
        	}
            finally {
            	// raf stays null if opening failed. Every error is swallowed, so result is still
            	// null in that case.
            	if (raf != null) {
            		try {
                		raf.close();
            		}
            		catch (IOException e) {
            		}
        		}
        	}
        }
        return result;
    }
}
