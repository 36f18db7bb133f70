package com.dalsario.xnmovieshow;

import java.io.Serializable;

/**
 * One movie of the list; travels to the player as the Intent extra "movie".
 */
public class Movies implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String img;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
