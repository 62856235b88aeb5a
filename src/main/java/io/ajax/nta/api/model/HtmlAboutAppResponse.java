/*
 * Gson response whose "res" is a plain string, unlike HtmlResponse where "res" is a Res object;
 * the title is left untyped.
 */
package io.ajax.nta.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HtmlAboutAppResponse{

	@Expose
	@SerializedName("res")
	private String res;

	/**
	 * Declared Object, so Gson fills it with whatever JSON type arrives, such as a string, number,
	 * map or list.
	 */
	@Expose
	@SerializedName("title")
	private Object title;

	public String getRes(){
		return res;
	}

	public void setRes(String res) {
		this.res = res;
	}

	public Object getTitle(){
		return title;
	}

	public void setTitle(Object title) {
		this.title = title;
	}
}
