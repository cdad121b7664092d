/*
 * Reads a three-level tree of named nodes from the bundled asset city.xml and answers lookups by
 * name. The context constructor opens the asset, parses it with a DOM builder into the provinces
 * list, then closes the stream. getInstance keeps one such instance in a static field, so the
 * asset is parsed once. Nodes made while parsing use the no-arg constructor and carry only their
 * name, their parent's name and their own child list. getCitys and getCountys walk that list by
 * name and return the matched node's live child list, or null when nothing matches.
 */
package com.nd.common;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CityTreeNode {

	private String nodeCode;
	private String nodeName;
	private String parentName;
	private List<CityTreeNode> nodes = new ArrayList<CityTreeNode>();
    private List<CityTreeNode> provinces = new ArrayList<CityTreeNode>();

	/**
	 * Holds the instance that getInstance returns; once it is set, later calls ignore their
	 * context argument.
	 */
	private static CityTreeNode node;

	public String getNodeCode() {
		return nodeCode;
	}

	public String getNodeName() {
		return nodeName;
	}

	public String getParentName() {
		return parentName;
	}

	public CityTreeNode() {
	}

	/**
	 * Parse errors are caught inside parserXml and only printed, so the object keeps whatever
	 * top-level nodes were added before the failure; if the asset fails to open, provinces stays
	 * empty.
	 */
	public CityTreeNode(Context context) {
		InputStream is = null;
		try {
			is = context.getAssets()
					.open("city.xml");
			parserXml(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// is stays null when open threw, so close runs only on a stream that actually opened.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public List<CityTreeNode> getNodes() {
		return nodes;
	}

	/**
	 * 单例创建实例方法
	 * 
	 * @param context
	 * @return CityTreeNode
	 */
	public static CityTreeNode getInstance(Context context) {
		if (node == null) {
			node = new CityTreeNode(context);
		}
		return node;
	}

	public List<CityTreeNode> getProvinces() {
		return provinces;
	}

	/**
	 * Returns the child list of the first top-level node whose name equals provinceName, or null
	 * if none does; provinceName must not be null because equals is called on it, and the list
	 * returned is the one held inside the cached tree.
	 */
	public List<CityTreeNode> getCitys(String provinceName) {
		List<CityTreeNode> nodes = null;
		for (CityTreeNode tmpCityTreeNode : provinces) {
			String nodeName = tmpCityTreeNode.nodeName;
			if (provinceName.equals(nodeName)) {
				nodes = tmpCityTreeNode.getNodes();
				break;
			}
		}
		return nodes;
	}

	/**
	 * Returns the child list of the first second-level match under a matching top-level name, or
	 * null if no pair matches; both names must not be null.
	 */
	public List<CityTreeNode> getCountys(String provinceName, String cityName) {
		for (CityTreeNode tmpCityTreeNode : provinces) {
			String nodeName = tmpCityTreeNode.nodeName;
			if (provinceName.equals(nodeName)) {
				List<CityTreeNode> cnodes = tmpCityTreeNode.nodes;
				for (CityTreeNode tmpCityTreeNode2 : cnodes) {
					nodeName = tmpCityTreeNode2.nodeName;
					if (cityName.equals(nodeName)) {
						return tmpCityTreeNode2.getNodes();
					}
				}
				// 未找到城市时继续查找同名的其他省份
			}
		}
		return null;
	}

	private void parserXml(InputStream is) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document document = db.parse(is);
			// These are the document's own children, so the XML root element becomes the single
			// top-level entry, its element children the second level and their element children
			// the third.
			NodeList provinces = document.getChildNodes();

			for (int i = 0; i < provinces.getLength(); i++) {
				Node province = provinces.item(i);
				// Skips text, comment and other non-element children, such as the whitespace
				// between tags.
				if (province.getNodeType() == Node.ELEMENT_NODE) {
					CityTreeNode node = new CityTreeNode();
					// Every element must carry a name attribute, because getNamedItem returns null
					// for a missing one and the getNodeValue call then throws a
					// NullPointerException that none of the catches below handle.
					node.nodeName = province.getAttributes().getNamedItem(
							"name").getNodeValue();

					NodeList citys = province.getChildNodes();
					for (int j = 0; j < citys.getLength(); j++) {
						Node city = citys.item(j);
						if (city.getNodeType() == Node.ELEMENT_NODE) {
							CityTreeNode cNode = new CityTreeNode();
							// Only the parent's name is stored, not a reference, so a child cannot
							// walk back up the tree.
							cNode.parentName = node.nodeName;
							cNode.nodeName = city.getAttributes().getNamedItem(
									"name").getNodeValue();
							NodeList countys = city.getChildNodes();
							for (int k = 0; k < countys.getLength(); k++) {
								Node county = countys.item(k);
								if (county.getNodeType() == Node.ELEMENT_NODE) {
									CityTreeNode mNode = new CityTreeNode();
									mNode.parentName = cNode.nodeName;
									mNode.nodeName = county.getAttributes()
											.getNamedItem("name").getNodeValue();
									cNode.nodes.add(mNode);
								}
							}
							node.nodes.add(cNode);
						}
					}
					// Adds to the instance's field, not to the local NodeList that shadows its
					// name.
					this.provinces.add(node);
				}
			}
		} catch (FileNotFoundException e) {
			System.out.println(e.getMessage());
		} catch (ParserConfigurationException e) {
			System.out.println(e.getMessage());
		} catch (SAXException e) {
			System.out.println(e.getMessage());
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}

}
