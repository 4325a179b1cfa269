/*
 * Wraps one server answer as success, message and a UserMessageEntity. Because entity is always
 * that one type, every request parses into the same class and reads only the fields it expects.
 */
package com.example.entity;

import java.io.Serializable;

/**
 * Every server answer: success, message and the entity the request asked for.
 * Serializable because screens pass a parsed answer to Activity_Begin_Exam in an Intent.
 */
public class PublicEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean success;
	private String message;
	private UserMessageEntity entity;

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
	public UserMessageEntity getEntity() {
		return entity;
	}
	public void setEntity(UserMessageEntity entity) {
		this.entity = entity;
	}
}
