/*
 * Groups content items into one page block with a style number, which defaults to 1.
 */
package com.nd.hbs.information;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面大块实体类，可以实现每大块都有不同的类型展现
 */
public class PageEn {
	private int style=1;
	private List<ContentEn> content=new ArrayList<ContentEn>();
	public int getStyle() {
		return style;
	}
	public void setStyle(int style) {
		this.style = style;
	}
	public List<ContentEn> getContent() {
		return content;
	}
	/**
	 * Despite the set prefix this appends one item to the current list; setContent instead
	 * replaces the list reference.
	 */
	public void setContentEn(ContentEn content) {
		this.content.add(content);
	}
	public void setContent(List<ContentEn> content) {
		this.content = content;
	}
}
