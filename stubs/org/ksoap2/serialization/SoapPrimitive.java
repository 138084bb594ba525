/*
 * Small replacement for ksoap2's SoapPrimitive (not served here): the text of a simple element.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {
	private final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
