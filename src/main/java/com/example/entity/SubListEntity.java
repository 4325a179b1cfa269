/*
 * One entry whose meaning depends on the request, so most fields stay null or 0 in any one use.
 * SubAdapter reads subjectName and childSubjectList, and TimeAdapter reads examTime. Unlike
 * SubEntity, it is not Serializable.
 */
package com.example.entity;

import java.util.List;

/**
 * An entry of SubAllEntity's list: a subject with its child subjects, a module tag, an exam
 * date, or a point's condition with its child points.
 */
public class SubListEntity {
	private int subjectId;
	private String subjectName;
	/**
	 * Null for a subject without children; SubAdapter then shows no children.
	 */
	private List<SubEntity> childSubjectList;
	private int moduleTag;
	private String examTime;
	private String name;
	/**
	 * qstCount and cusRightQstNum are ints, 0 when absent, so any ratio taken from them needs a
	 * guard for a qstCount of 0.
	 */
	private int qstCount;
	private int cusRightQstNum;
	/**
	 * Nests the same type, so a point tree can be walked recursively to any depth.
	 */
	private List<SubListEntity> examPointSon;

	public int getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}
	public String getSubjectName() {
		return subjectName;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	public List<SubEntity> getChildSubjectList() {
		return childSubjectList;
	}
	public void setChildSubjectList(List<SubEntity> childSubjectList) {
		this.childSubjectList = childSubjectList;
	}
	public int getModuleTag() {
		return moduleTag;
	}
	public void setModuleTag(int moduleTag) {
		this.moduleTag = moduleTag;
	}
	public String getExamTime() {
		return examTime;
	}
	public void setExamTime(String examTime) {
		this.examTime = examTime;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getQstCount() {
		return qstCount;
	}
	public void setQstCount(int qstCount) {
		this.qstCount = qstCount;
	}
	public int getCusRightQstNum() {
		return cusRightQstNum;
	}
	public void setCusRightQstNum(int cusRightQstNum) {
		this.cusRightQstNum = cusRightQstNum;
	}
	public List<SubListEntity> getExamPointSon() {
		return examPointSon;
	}
	public void setExamPointSon(List<SubListEntity> examPointSon) {
		this.examPointSon = examPointSon;
	}
}
