/*
 * Shows the SMS layout when created and does nothing else.
 */
package com.Elvitro.FakeCallWomen;

import android.app.Activity;
import android.os.Bundle;

public class SMS extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sms);
	}
}
