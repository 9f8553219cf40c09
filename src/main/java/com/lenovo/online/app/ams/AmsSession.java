package com.lenovo.online.app.ams;

/**
 * The older session used for images and download addresses; it shares the store session.
 */
public class AmsSession extends AmsSession5 {

	public interface AmsCallback extends AmsSession5.AmsCallback {
	}
}
