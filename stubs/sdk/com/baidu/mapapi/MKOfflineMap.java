// Stand-in for the Baidu map SDK class (no key check, no key made). Offline map packages are the
// files named <cityID>_<cityName>.dat in PACKAGE_DIR on external storage.
package com.baidu.mapapi;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MKOfflineMap {
	public static final String PACKAGE_DIR = "BaiduMapSdk/vmp";
	public static final int TYPE_NEW_OFFLINE = 6;
	private static final Pattern NAME = Pattern.compile("(\\d+)_(.+)\\.dat");
	private final ArrayList<MKOLUpdateElement> installed = new ArrayList<MKOLUpdateElement>();
	private MKOfflineMapListener listener;

	public boolean init(BMapManager manager, MKOfflineMapListener listener) {
		this.listener = listener;
		return manager != null;
	}

	// Lists the packages found; the listener hears how many (TYPE_NEW_OFFLINE) when there are any.
	public int scan() {
		installed.clear();
		File[] files = new File(Environment.getExternalStorageDirectory(), PACKAGE_DIR).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			Matcher m = NAME.matcher(files[i].getName());
			if (m.matches()) {
				MKOLUpdateElement e = new MKOLUpdateElement();
				e.cityID = Integer.parseInt(m.group(1));
				e.cityName = m.group(2);
				e.size = (int) files[i].length();
				e.file = files[i];
				installed.add(e);
			}
		}
		if (!installed.isEmpty())
			listener.onGetOfflineMapState(TYPE_NEW_OFFLINE, installed.size());
		return installed.size();
	}

	// Lets go of the listener and the package list.
	public void destroy() {
		listener = null;
		installed.clear();
	}

	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		return new ArrayList<MKOLUpdateElement>(installed);
	}

	public boolean remove(int cityID) {
		for (MKOLUpdateElement e : installed)
			if (e.cityID == cityID) {
				installed.remove(e);
				return e.file.delete();
			}
		return false;
	}
}
