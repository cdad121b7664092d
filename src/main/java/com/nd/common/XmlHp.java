/*
 * Parses a whole XML stream with a default DOM builder and returns its root element; builder and
 * parse errors go to the caller.
 */
package com.nd.common;

import org.w3c.dom.Element;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * XML 工具类
 */
public class XmlHp {

	/**
	 * 解析输入流，返回文档根元素
	 */
	public static Element getElement(InputStream is) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement();
	}
}
