/*
 * Plain data for a paper: id, name, level, replyTime and subjectId. All are ints except name, and
 * each stays at 0 or null when an answer omits it. Serializable, so it can be carried inside
 * UserMessageEntity through an Intent.
 */
package com.example.entity;

import java.io.Serializable;

/**
 * A paper: in the phase-test and past-paper lists, and as the paper of an answer.
 */
public class PaperEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private int level;
	private int replyTime;
	private int subjectId;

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
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getReplyTime() {
		return replyTime;
	}
	public void setReplyTime(int replyTime) {
		this.replyTime = replyTime;
	}
	public int getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}
}
