/*
 * Small replacement for ksoap2's SoapSerializationEnvelope (not served here). It writes the
 * request object as a SOAP 1.1 body and reads the answer's body back into SoapObject and
 * SoapPrimitive values.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** .NET services want the request's properties in the method's namespace. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The first property of the answer, as ksoap2 gives it. */
	public Object getResponse() throws IOException {
		if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).getPropertyCount() == 0) {
			return null;
		}
		return ((SoapObject) bodyIn).getProperty(0);
	}

	public String writeRequest() {
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>")
				.append('<').append(request.getName()).append(" xmlns=\"")
				.append(escape(request.getNamespace())).append("\">");
		for (int i = 0; i < request.names.size(); i++) {
			String name = request.names.get(i);
			String element = dotNet ? name : name + " xmlns=\"\"";
			xml.append('<').append(element).append('>')
					.append(escape(String.valueOf(request.values.get(i))))
					.append("</").append(name).append('>');
		}
		return xml.append("</").append(request.getName()).append("></soap:Body></soap:Envelope>")
				.toString();
	}

	/** Reads the Body of an answer; a Fault is thrown as an IOException with its text. */
	public void readBody(Element body) throws IOException {
		Element answer = firstElement(body);
		if (answer == null) {
			throw new IOException("Empty SOAP body");
		}
		if ("Fault".equals(localName(answer))) {
			throw new IOException("SOAP fault: " + answer.getTextContent().trim());
		}
		bodyIn = read(answer);
	}

	private Object read(Element element) {
		if (firstElement(element) == null) {
			return new SoapPrimitive(element.getTextContent());
		}
		SoapObject object = new SoapObject(element.getNamespaceURI(), localName(element));
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child instanceof Element) {
				object.addProperty(localName(child), read((Element) child));
			}
		}
		return object;
	}

	static Element firstElement(Node parent) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				return (Element) child;
			}
		}
		return null;
	}

	static String localName(Node node) {
		return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}
}
