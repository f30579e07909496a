// Stand-in for the Baidu map SDK class (no key check, no key made): one installed offline map.
package com.baidu.mapapi;

import java.io.File;

public class MKOLUpdateElement {
	public int cityID;
	public String cityName;
	public int size; // bytes
	File file;
}
