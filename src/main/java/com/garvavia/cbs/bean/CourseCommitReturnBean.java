/*
 * Declares only a private message string, with no constructor or methods.
 */
package com.garvavia.cbs.bean;

public class CourseCommitReturnBean {

	private String message;
}
