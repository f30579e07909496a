// Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope (not served by Maven
// Central): writes the request SoapObject as a SOAP 1.1 envelope and reads the reply's return value.
package org.ksoap2.serialization;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	// .NET services want the arguments in the method's namespace too
	public boolean dotNet;
	private Object response;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public Object getResponse() {
		return response;
	}

	public String toXml() {
		SoapObject call = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"")
				.append(ENV).append("\"><v:Body><n0:").append(call.name).append(" xmlns:n0=\"")
				.append(escape(call.namespace)).append("\">");
		for (int i = 0; i < call.names.size(); i++) {
			String tag = (dotNet ? "n0:" : "") + call.names.get(i);
			Object value = call.values.get(i);
			// Each argument is written as untyped text, whereas ksoap2 by default adds an xsi type
			// attribute.
			sb.append('<').append(tag).append('>').append(value == null ? "" : escape(value.toString()))
					.append("</").append(tag).append('>');
		}
		return sb.append("</n0:").append(call.name).append("></v:Body></v:Envelope>").toString();
	}

	// the reply's Body holds the method's response element, whose first child is the return value
	public void parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Node body = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0);
		// The response is always a SoapPrimitive of the text, whereas ksoap2 gives a SoapObject
		// for a complex value.
		response = new SoapPrimitive(firstElement(firstElement(body)).getTextContent());
	}

	private static Element firstElement(Node parent) {
		Node n = parent.getFirstChild();
		while (!(n instanceof Element)) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
