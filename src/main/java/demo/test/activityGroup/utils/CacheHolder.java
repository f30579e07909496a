/*
 * Holds one static map shared by all instances, which is replaced each time an instance is
 * constructed.
 */
package demo.test.activityGroup.utils;

import java.util.HashMap;

public class CacheHolder {
	private static HashMap cache;

	// Each new instance replaces the shared map.
	public CacheHolder() {
		cache = new HashMap();
	}
}
