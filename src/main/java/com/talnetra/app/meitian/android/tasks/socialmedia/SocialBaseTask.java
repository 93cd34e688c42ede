/*
 * Declares the success-or-error callback through which QQ login and share results are reported.
 */
package com.talnetra.app.meitian.android.tasks.socialmedia;

public class SocialBaseTask {
	
	public interface RequestListener {
		public void onSuccess(Object value);
		public void onError(int errorCode, String errorMsg);
	}
}
