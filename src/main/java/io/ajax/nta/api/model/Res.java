/*
 * One record of text fields (about app, privacy, tournament rules, terms and conditions) with an
 * id and a langKey, which Gson fills from the JSON keys of the same names. The fields are
 * @Expose-marked, so they bind even when Gson excludes unannotated fields.
 */
package io.ajax.nta.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable works here because every field is a String or Integer, and both of those types are
 * serializable themselves.
 */
public class Res implements Serializable{

	/**
	 * Boxed Integer, so a missing id stays null instead of becoming 0.
	 */
	@Expose
	@SerializedName("id")
	private Integer id;

	@Expose
	@SerializedName("aboutApp")
	private String aboutApp;

	@Expose
	@SerializedName("privacy")
	private String privacy;

	@Expose
	@SerializedName("langKey")
	private String langKey;

	@Expose
	@SerializedName("tournamentRules")
	private String tournamentRules;

	@Expose
	@SerializedName("termsAndConditions")
	private String termsAndConditions;

	/**
	 * Takes all six values in field order and stores them unchecked, nulls included.
	 */
	public Res(Integer id, String aboutApp, String privacy, String langKey, String tournamentRules, String termsAndConditions) {
		this.id = id;
		this.aboutApp = aboutApp;
		this.privacy = privacy;
		this.langKey = langKey;
		this.tournamentRules = tournamentRules;
		this.termsAndConditions = termsAndConditions;
	}

	/**
	 * Leaves every field null; Gson uses this no-argument constructor when it builds instances
	 * from JSON.
	 */
	public Res() {}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getAboutApp() {
		return aboutApp;
	}

	public void setAboutApp(String aboutApp) {
		this.aboutApp = aboutApp;
	}

	public String getPrivacy() {
		return privacy;
	}

	public void setPrivacy(String privacy) {
		this.privacy = privacy;
	}

	public String getLangKey() {
		return langKey;
	}

	public void setLangKey(String langKey) {
		this.langKey = langKey;
	}

	public String getTournamentRules() {
		return tournamentRules;
	}

	public void setTournamentRules(String tournamentRules) {
		this.tournamentRules = tournamentRules;
	}

	public String getTermsAndConditions() {
		return termsAndConditions;
	}

	public void setTermsAndConditions(String termsAndConditions) {
		this.termsAndConditions = termsAndConditions;
	}
}
