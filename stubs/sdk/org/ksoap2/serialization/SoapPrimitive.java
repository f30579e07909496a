// Stand-in for ksoap2's org.ksoap2.serialization.SoapPrimitive (not served by Maven Central): a
// simple value of a SOAP reply.
package org.ksoap2.serialization;

public class SoapPrimitive {
	final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	public String toString() {
		return value;
	}
}
