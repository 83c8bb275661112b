/*
 * Read-only holder of command, note, URL and version with no setters; Gson parsing fills its
 * fields, as in UpdateAppCheckTask.
 */
package com.letv.router.entity;

import java.io.Serializable;

/**
 * An app update offer: command 2 means a forced update.
 */
public class UpdateData implements Serializable {

	private static final long serialVersionUID = 1L;

	private int command;
	private String note;
	private String url;
	private String version;

	public int getCommand() {
		return command;
	}

	public String getNote() {
		return note;
	}

	public String getUrl() {
		return url;
	}

	public String getVersion() {
		return version;
	}
}
