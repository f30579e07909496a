// Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE (not served by Maven Central): posts a
// SOAP 1.1 envelope over HTTP and reads the reply into the envelope.
package org.ksoap2.transport;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
	// set by callers; this stand-in keeps no request/response dumps
	public boolean debug;
	private final String url;
	private final int timeout;
	private HttpURLConnection connection;

	public HttpTransportSE(String url) {
		this(url, 20000);
	}

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws Exception {
		byte[] request = envelope.toXml().getBytes("UTF-8");
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setFixedLengthStreamingMode(request.length);
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
		OutputStream out = connection.getOutputStream();
		out.write(request);
		out.close();
		// For an HTTP error status this throws IOException, so a SOAP Fault body is never parsed;
		// ksoap2 reads it into a SoapFault.
		InputStream in = connection.getInputStream();
		try {
			envelope.parse(in);
		} finally {
			in.close();
		}
	}

	public HttpURLConnection getConnection() {
		return connection;
	}
}
