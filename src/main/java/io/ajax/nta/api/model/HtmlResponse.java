/*
 * Gson response that wraps a Res object of text fields under "res" plus an untyped title. Both
 * fields carry @Expose, so they still bind when the Gson instance excludes unexposed fields.
 */
package io.ajax.nta.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HtmlResponse{

	@Expose
	@SerializedName("res")
	private Res res;

	@Expose
	@SerializedName("title")
	private Object title;

	public Res getRes(){
		return res;
	}

	public void setRes(Res res) {
		this.res = res;
	}

	public Object getTitle(){
		return title;
	}

	public void setTitle(Object title) {
		this.title = title;
	}
}
