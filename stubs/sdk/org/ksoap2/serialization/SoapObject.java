// Stand-in for ksoap2's org.ksoap2.serialization.SoapObject (not served by Maven Central): a call
// (namespace, method name) and its arguments in order.
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {
	final String namespace, name;
	final ArrayList<String> names = new ArrayList<String>();
	final ArrayList<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}
}
