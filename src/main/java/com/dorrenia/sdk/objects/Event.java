/*
 * Holds a tracked event's reward message and ticket count as strings, null until set.
 */
package com.dorrenia.sdk.objects;

public class Event {

	public String message;
	public String tickets;
	public static final String tag = Event.class.getCanonicalName(); 
	
	public Event() {
		super();
		message = null;
		tickets = null;
	}
	
}
