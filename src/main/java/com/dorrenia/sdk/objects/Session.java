/*
 * Holds the key pair and a cached User, and persists the user's id and username in private
 * preferences so they survive restarts. `getUser` reloads the cache from storage on every call,
 * and `setUser` and `logout` write through to it. `getAuthorization` builds Base64 of
 * "publicKey:userId" joined by a colon to the lowercase SHA-256 hex of "privateKey:userId".
 */
package com.dorrenia.sdk.objects;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SignatureException;

public class Session extends Application {
	
	public String publicKey;
	public String privateKey;	
	private User user = new User();
	public static final String tag = Session.class.getCanonicalName(); 
	
	private String toHex(byte[] bytes) {
		// Signum 1 makes the bytes read as a non-negative number.
		BigInteger bi = new BigInteger(1, bytes);
	    // The width is two digits per byte with zero padding, so a 32-byte digest always gives 64
	    // characters and keeps leading zeros.
	    return String.format("%0" + (bytes.length << 1) + "X", bi);
	}
	
	private String digest(String algorithm, String str,boolean lowerCase) throws SignatureException {
		
		String result = "";
		
	    try {
	        MessageDigest digest = MessageDigest.getInstance(algorithm);
	        digest.update(str.getBytes("UTF-8"));
	        byte[] sig = digest.digest();
	        if (lowerCase)
	        	result = toHex(sig).toLowerCase();
	        else {
	        	result = toHex(sig);
	        }
	    } catch (Exception e) {
	        // Every failure, including an unknown algorithm or encoding, surfaces as a
	        // `SignatureException`.
	        throw new SignatureException(e);
	    }
	    
	    return result;
	}
	
	public String sha256(String str) throws SignatureException {
		return digest("SHA-256", str, true);
	}
	
	public String getAuthorization() {
		String result = null;
		try {
			// A null id is formatted as the text "null"; for example publicKey "pk" and id "7"
			// give "pk:7".
			byte[] pubId = String.format("%s:%s", this.publicKey , this.user.id).getBytes();
			String privId = this.sha256(String.format("%s:%s", this.privateKey , this.user.id));
			// `Base64.DEFAULT` inserts line breaks, so they are stripped to keep a single-line
			// "base64:hex" value.
			result = String.format("%s:%s", Base64.encodeToString(pubId, Base64.DEFAULT), privId).replace("\r", "").replace("\n", "");
		} catch (Exception e) {
		}
		
		return result;
	}
	
	public void logout(Context ctx) {
		Log.d(tag, "logout");

		// A fresh User has null fields, and writing null strings clears the stored entries.
		this.user = new User();
		getBaseContext();
		SharedPreferences settings = ctx.getSharedPreferences("MyPreferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("idUser", this.user.id);
		editor.putString("username", this.user.username);
		// `commit` writes synchronously before `logout` returns.
		editor.commit();			
		
	}
	
	public void setUser(User user, Context ctx) {
		Log.d(tag, "setUser");

		this.user = user;
		getBaseContext();
		SharedPreferences settings = ctx.getSharedPreferences("MyPreferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("idUser", user.id);
		editor.putString("username", user.username);
		editor.commit();			
	}
	
	public User getUser(Context ctx) {
		Log.d(tag, "getUser Initial");
		SharedPreferences prefs = ctx.getSharedPreferences("MyPreferences", MODE_PRIVATE);
		// Overwrites the fields of the cached object in place, so any User earlier passed to
		// `setUser` changes too.
		this.user.id = prefs.getString("idUser", null);
		this.user.username = prefs.getString("username", null);		
		Log.d(tag, "getUser Finish");
		return this.user;
	}
	
	
	
}
