/*
 * A name-value pair with plain getters and setters; HospConditionListAdapter shows the name of
 * each entry.
 */
package com.nd.hbs.en;

/**
 * 检索条件(下拉菜单选项)
 */
public class SearchConticonEn {
	/**
	 * 显示名称
	 */
	private String name;
	/**
	 * 检索值
	 */
	private String value;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
