/*
 * A server answer whose entity is a list of SubListEntity. Unlike PublicEntity it is not
 * Serializable, so it cannot be put into an Intent as a Serializable extra. SubAdapter treats a
 * null entity as an empty list.
 */
package com.example.entity;

import java.util.List;

/**
 * A server answer whose entity is a list: subjects, module tags, exam dates or the
 * per-point condition of a practice.
 */
public class SubAllEntity {
	private boolean success;
	private String message;
	private List<SubListEntity> entity;

	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public List<SubListEntity> getEntity() {
		return entity;
	}
	public void setEntity(List<SubListEntity> entity) {
		this.entity = entity;
	}
}
