/*
 * A Button subclass that adds nothing beyond passing the context on.
 */
package com.dorrenia.sdk.components;

import android.content.Context;
import android.widget.Button;

public class ButtonLogin extends Button {

	public ButtonLogin(Context context) {
		super(context);
	}

}
