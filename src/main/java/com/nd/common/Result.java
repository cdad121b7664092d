/*
 * Holds the outcome of one operation: a numeric code, a message, a typed payload t, a Boolean flag
 * r, and uri and parameter strings, set and read through plain accessors with no checks.
 */
package com.nd.common;

public class Result<T> {
	private int code;
	private String msg;
	private T t;
	private String uri;
	private String parameter;
	public String getParameter() {
		return parameter;
	}
	public void setParameter(String parameter) {
		this.parameter = parameter;
	}
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
	public void setT(T t) {
		this.t = t;
	}
	public T getT() {
		return t;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getMsg() {
		return msg;
	}
	/**
	 * r is a Boolean object, so it is null until setR is called, and unboxing getR() into a
	 * boolean before that throws a NullPointerException.
	 */
	private Boolean r;
	public void setR(Boolean r) {
		this.r = r;
	}
	public Boolean getR() {
		return r;
	}
	public void setcode(int code){
		this.code =code;
	}
	public int getcode(){
  		return code;
	}
}
