/*
 * Plain data read in two roles. SubAdapter shows subjectName for a child subject, and TimeAdapter
 * shows the first ten characters of examTime for a date; the field of the other role stays null.
 */
package com.example.entity;

import java.io.Serializable;

/**
 * A child subject, or an exam date in chineseDateList.
 */
public class SubEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int subjectId;
	private String subjectName;
	private String examTime;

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
	public String getExamTime() {
		return examTime;
	}
	public void setExamTime(String examTime) {
		this.examTime = examTime;
	}
}
