/*
 * Stand-in for the ksoap2 library's SoapObject, which no package registry here serves. It is
 * either an outgoing request (an operation with its parameters) or an element read from a reply:
 * its child elements in document order, each a String (an element holding only text) or a
 * SoapObject. An element with neither text nor children is a SoapObject with no properties, whose
 * toString is "anyType{}".
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	final String namespace;
	final String name;
	final List<String> names = new ArrayList<String>();
	final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(PropertyInfo pi) {
		return addProperty(pi.name, pi.value);
	}

	SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	/** Throws IndexOutOfBoundsException past the last property, as callers rely on. */
	public Object getProperty(int index) {
		return values.get(index);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("anyType{");
		for (int i = 0; i < names.size(); i++) {
			sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		}
		return sb.append('}').toString();
	}
}
