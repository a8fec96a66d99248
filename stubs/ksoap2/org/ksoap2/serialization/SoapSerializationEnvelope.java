/*
 * Stand-in for the ksoap2 library's SoapSerializationEnvelope, which no package registry here
 * serves. It holds the outgoing request and the reply that HttpTransportSE reads.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** Writes the parameters in the operation's namespace, as ASP.NET services expect. */
	public boolean dotNet;
	public Object bodyOut;
	/** The first element of the reply's Body, e.g. a SoapObject for LoginResponse. */
	public Object bodyIn;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The operation's result: the first child of the response element, or null if it has none. */
	public Object getResponse() {
		if (bodyIn instanceof SoapObject && !((SoapObject) bodyIn).values.isEmpty()) {
			return ((SoapObject) bodyIn).values.get(0);
		}
		return null;
	}

	/** The SOAP 1.1 request: the operation element with one child element per parameter. */
	public byte[] writeRequest() {
		SoapObject op = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		sb.append('<').append(op.name).append(" xmlns=\"").append(escape(op.namespace)).append("\">");
		for (int i = 0; i < op.names.size(); i++) {
			Object value = op.values.get(i);
			sb.append('<').append(op.names.get(i)).append(dotNet ? "" : " xmlns=\"\"").append('>');
			sb.append(value == null ? "" : escape(value.toString()));
			sb.append("</").append(op.names.get(i)).append('>');
		}
		sb.append("</").append(op.name).append("></soap:Body></soap:Envelope>");
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** Reads a reply into bodyIn. A SOAP fault, or a reply without a Body, throws. */
	public void parseResponse(InputStream in) throws IOException {
		Element body;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element root = f.newDocumentBuilder().parse(in).getDocumentElement();
			body = firstChild(firstChild(root, "Body"), null);
		} catch (Exception e) {
			throw new IOException("Unreadable SOAP reply: " + e.getMessage(), e);
		}
		if (body == null) throw new IOException("SOAP reply without a Body element");
		if (body.getLocalName().equals("Fault")) {
			Element reason = firstChild(body, "faultstring");
			throw new IOException("SOAP fault: " + (reason == null ? "" : reason.getTextContent()));
		}
		bodyIn = read(body);
	}

	private static Object read(Element e) {
		SoapObject so = new SoapObject(e.getNamespaceURI(), e.getLocalName());
		for (Element c = firstChild(e, null); c != null; c = nextSibling(c)) {
			so.addProperty(c.getLocalName(), read(c));
		}
		if (so.names.isEmpty() && !e.getTextContent().isEmpty()) return e.getTextContent();
		return so;
	}

	private static Element firstChild(Element parent, String localName) {
		if (parent == null) return null;
		Node n = parent.getFirstChild();
		while (n != null && !(n instanceof Element && (localName == null || localName.equals(n.getLocalName())))) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static Element nextSibling(Element e) {
		Node n = e.getNextSibling();
		while (n != null && !(n instanceof Element)) n = n.getNextSibling();
		return (Element) n;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
