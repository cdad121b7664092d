package com.nd.hbs.en;

/**
 * Check/forcedupgrade 的返回值：val 为 1 时须强制升级，uri 为新版安装包的下载地址
 */
public class ValEn {

	private int val;

	private String uri;

	public int getVal() {
		return val;
	}

	public String getUri() {
		return uri;
	}
}
