/*
 * Extends EditText with only the single-context constructor and no changed behaviour.
 */
package com.tencent.qqyujian;

import android.content.Context;
import android.widget.EditText;

public class MyEditText extends EditText {

	public MyEditText(Context context) {
		super(context);
	}
}
