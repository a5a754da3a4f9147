/*
 * Holds a single string, CodeMsg, with accessors and a toString that shows it inside single
 * quotes.
 */
package com.garvavia.cbs.bean;

public class CodeLoginBean {
	private String CodeMsg;

	public String getCodeMsg() {
		return CodeMsg;
	}

	public void setCodeMsg(String CodeMsg) {
		this.CodeMsg = CodeMsg;
	}

	@Override
	public String toString() {
		return "CodeLoginBean{" +
				"CodeMsg='" + CodeMsg + '\'' +
				'}';
	}
}
