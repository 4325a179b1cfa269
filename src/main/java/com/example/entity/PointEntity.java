/*
 * A tree node for knowledge points. Each node has an id, a name and needPay, and examPointSon
 * nests further PointEntity nodes to any depth; examPointSon is null or empty at a leaf. needPay
 * is kept as a string.
 */
package com.example.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A knowledge point; examPointSon holds its child points.
 */
public class PointEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String needPay;
	private List<PointEntity> examPointSon;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNeedPay() {
		return needPay;
	}
	public void setNeedPay(String needPay) {
		this.needPay = needPay;
	}
	public List<PointEntity> getExamPointSon() {
		return examPointSon;
	}
	public void setExamPointSon(List<PointEntity> examPointSon) {
		this.examPointSon = examPointSon;
	}
}
