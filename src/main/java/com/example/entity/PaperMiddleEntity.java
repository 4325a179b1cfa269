/*
 * One section of a paper, holding only its questions as QstMiddleEntity items in the order they
 * arrive. The list is null when the answer has none.
 */
package com.example.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A section of a paper and its questions.
 */
public class PaperMiddleEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<QstMiddleEntity> qstMiddleList;

	public List<QstMiddleEntity> getQstMiddleList() {
		return qstMiddleList;
	}
	public void setQstMiddleList(List<QstMiddleEntity> qstMiddleList) {
		this.qstMiddleList = qstMiddleList;
	}
}
