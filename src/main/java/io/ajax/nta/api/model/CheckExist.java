/*
 * Gson binds the JSON key "res" to this boolean flag, which stays false when the key is absent
 * from the response.
 */
package io.ajax.nta.api.model;

import com.google.gson.annotations.SerializedName;

public class CheckExist{

	@SerializedName("res")
	private boolean res;

	public void setRes(boolean res){
		this.res = res;
	}

	public boolean isRes(){
		return res;
	}

	@Override
 	public String toString(){
		return 
			"CheckExist{" + 
			"res = '" + res + '\'' + 
			"}";
		}
}
