/*
 * Converts a launch into a START_SCREEN_CAST broadcast and finishes at once without showing any
 * UI.
 */
package com.quatezo.cast.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StartScreenCastActivity extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendBroadcast(new Intent("com.quatezo.intent.action.START_SCREEN_CAST"));
		finish();
	}
	
}
