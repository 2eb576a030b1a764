/*
 * Read-only view over a DOM element: parse returns the root, and navigation looks only at direct
 * child elements, skipping text and comment nodes. Attribute names may carry a leading "@",
 * stripped before lookup.
 */
package com.brirazo.clstype;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XML元素的读取封装,属性名以"@"开头(如"@id")
 *
 */
public class JXMLDat {
	
	private final Element element;
	
	public JXMLDat(Element element) {
		this.element = element;
	}
	
	/**
	 * 解析XML文本,返回根元素
	 */
	public static JXMLDat parse(String xml) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Leading whitespace is trimmed because the parser rejects anything before an XML
			// declaration.
			byte[] bytes = xml.trim().getBytes(StandardCharsets.UTF_8);
			Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(bytes)).getDocumentElement();
			return new JXMLDat(root);
		} catch (Exception e) {
			throw new IllegalArgumentException("XML解析失败", e);
		}
	}
	
	public final String getName() {
		return element.getTagName();
	}
	
	/**
	 * 第一个指定名称的子元素,没有则为null
	 */
	public final JXMLDat getNode(String name) {
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getNodeName())) {
				return new JXMLDat((Element) n);
			}
		}
		return null;
	}
	
	/**
	 * 名称匹配正则的子元素(按文档顺序)
	 */
	public final List<JXMLDat> listNodes(String regex) {
		List<JXMLDat> nodes = new ArrayList<>();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			// matches needs the whole tag name to fit the pattern, so "item" does not select
			// "items".
			if (n instanceof Element && n.getNodeName().matches(regex)) {
				nodes.add(new JXMLDat((Element) n));
			}
		}
		return nodes;
	}
	
	/**
	 * 属性值("@name"),不存在为null
	 */
	public final String strAttr(String name) {
		String attr = name.startsWith("@") ? name.substring(1) : name;
		// hasAttribute is checked first because getAttribute returns an empty string for a missing
		// attribute, which would hide its absence.
		return element.hasAttribute(attr) ? element.getAttribute(attr) : null;
	}
	
	/**
	 * 属性值为"true"、"1"或"yes"时为true,不存在为false
	 */
	public final boolean boolAttr(String name) {
		String value = strAttr(name);
		return value != null && ("true".equalsIgnoreCase(value) || "1".equals(value) || "yes".equalsIgnoreCase(value));
	}
}
