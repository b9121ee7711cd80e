// Stand-in for the Bloomberg API (com.bloomberglp.blpapi), not the real library: it answers from a local data file
// (see Session and README.md).
package com.bloomberglp.blpapi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Element {
	final String name;
	Object value;
	final Map<String, Element> children = new LinkedHashMap<>();
	final List<Object> values = new ArrayList<>();

	Element(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	/** The child of that name, made on first use (as a request is filled in). */
	public Element getElement(String name) {
		return children.computeIfAbsent(name, n -> new Element(n, null));
	}

	public void appendValue(String value) {
		values.add(value);
	}

	public Iterator<Element> elementIterator() {
		return children.values().iterator();
	}

	public int numValues() {
		return values.size();
	}

	public Element getValueAsElement(int index) {
		return (Element) values.get(index);
	}

	public Datetime getElementAsDate(String name) {
		return new Datetime(String.valueOf(children.get(name).value));
	}

	public double getElementAsFloat64(String name) {
		return Double.parseDouble(String.valueOf(children.get(name).value));
	}

	public String getElementAsString(String name) {
		return String.valueOf(children.get(name).value);
	}

	Element add(String name, Object value) {
		Element e = new Element(name, value);
		children.put(name, e);
		return e;
	}
}
