/*
 * Three notification switches, for tournaments, for tutorials and for receiving notifications,
 * each false until its setter is called.
 */
package io.ajax.nta.api.model;

public class UserSetting{

	/**
	 * The explicit false is the same value a boolean field gets by default.
	 */
	private boolean notiTournaments = false;

	private boolean notiTutorials =false;

	private boolean recieveNotifications =false;

	public void setNotiTournaments(boolean notiTournaments){
		this.notiTournaments = notiTournaments;
	}

	public boolean isNotiTournaments(){
		return notiTournaments;
	}

	public void setNotiTutorials(boolean notiTutorials){
		this.notiTutorials = notiTutorials;
	}

	public boolean isNotiTutorials(){
		return notiTutorials;
	}

	public void setRecieveNotifications(boolean recieveNotifications){
		this.recieveNotifications = recieveNotifications;
	}

	public boolean isRecieveNotifications(){
		return recieveNotifications;
	}

	@Override
 	public String toString(){
		// Each flag is quoted, so a fresh instance prints notiTournaments = 'false',notiTutorials
		// = 'false',recieveNotifications = 'false'.
		return 
			"UserSetting{" + 
			"notiTournaments = '" + notiTournaments + '\'' + 
			",notiTutorials = '" + notiTutorials + '\'' + 
			",recieveNotifications = '" + recieveNotifications + '\'' + 
			"}";
		}
}
