/*
 * Mutable title and content pair; only the content can be read back.
 */
package com.letv.router.entity;

public class LetvAccountShareData {

	private String title;
	private String content;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
