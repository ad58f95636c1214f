/*
 * Holds a user's id and username, both starting as null.
 */
package com.dorrenia.sdk.objects;

public class User {

	public String id;
	public String username;
	public static final String tag = User.class.getCanonicalName(); 
	
	public User() {
		super();
		id = null;
		username = null;
	}
	
}
