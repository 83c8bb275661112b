/*
 * A BaseDevice with a name, id and remote flag fixed at construction, and an image URL set
 * afterwards.
 */
package com.letv.router.entity;

public class RemouteDevice extends BaseDevice {

	private String name;
	private String id;
	private boolean remote;
	private String imageUrl;

	public RemouteDevice(String name, String id, boolean remote) {
		this.name = name;
		this.id = id;
		this.remote = remote;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
