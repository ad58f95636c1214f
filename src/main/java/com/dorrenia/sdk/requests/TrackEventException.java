/*
 * Unchecked exception carrying the server's error text for a rejected track-event request.
 */
package com.dorrenia.sdk.requests;

@SuppressWarnings("serial")
public class TrackEventException extends RuntimeException {

	private final TrackEventTask task;

	TrackEventException(TrackEventTask trackEventTask, String message) {
		super(message);
		task = trackEventTask;
	}

}
