/*
 * Declares the callback interface that models use to report results and errors.
 */
package com.talnetra.app.meitian.android.models;

public abstract class BaseModel {
	public static interface Listener {
		void onSuccess(Object object);

		void onError(int errorCode, final String errorMsg);
	}
	
}
