/*
 * One answer option of a question, kept as two strings: optOrder, the option's letter, and
 * optContent, its text. Serializable, so it travels inside the question entities that hold it.
 */
package com.example.entity;

import java.io.Serializable;

/**
 * An option of a question: its letter and its text.
 */
public class OptionEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String optOrder;
	private String optContent;

	public String getOptOrder() {
		return optOrder;
	}
	public void setOptOrder(String optOrder) {
		this.optOrder = optOrder;
	}
	public String getOptContent() {
		return optContent;
	}
	public void setOptContent(String optContent) {
		this.optContent = optContent;
	}
}
