/*
 * Gson-mapped FAQ entry holding a question under "ask", its answer, a numeric id and a tag; the
 * accessors only read and write these fields.
 */
package io.ajax.nta.api.model;

import com.google.gson.annotations.SerializedName;

public class FAQResponse{

	@SerializedName("answer")
	private String answer;

	@SerializedName("ask")
	private String ask;

	/**
	 * Primitive int, so a missing "id" key reads as 0 rather than null.
	 */
	@SerializedName("id")
	private int id;

	@SerializedName("tag")
	private String tag;

	public void setAnswer(String answer){
		this.answer = answer;
	}

	public String getAnswer(){
		return answer;
	}

	public void setAsk(String ask){
		this.ask = ask;
	}

	public String getAsk(){
		return ask;
	}

	public void setId(int id){
		this.id = id;
	}

	public int getId(){
		return id;
	}

	public void setTag(String tag){
		this.tag = tag;
	}

	public String getTag(){
		return tag;
	}

	@Override
 	public String toString(){
		// Every value is quoted, the int id included, so id 3 prints as id = '3'.
		return 
			"FAQResponse{" + 
			"answer = '" + answer + '\'' + 
			",ask = '" + ask + '\'' + 
			",id = '" + id + '\'' + 
			",tag = '" + tag + '\'' + 
			"}";
		}
}
