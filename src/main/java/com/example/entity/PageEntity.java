/*
 * Two paging counts of a list answer: the number of pages and the number of results. Both are ints
 * and stay 0 when the server omits them.
 */
package com.example.entity;

import java.io.Serializable;

/**
 * Paging of a list answer.
 */
public class PageEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int totalPageSize;
	private int totalResultSize;

	public int getTotalPageSize() {
		return totalPageSize;
	}
	public void setTotalPageSize(int totalPageSize) {
		this.totalPageSize = totalPageSize;
	}
	public int getTotalResultSize() {
		return totalResultSize;
	}
	public void setTotalResultSize(int totalResultSize) {
		this.totalResultSize = totalResultSize;
	}
}
