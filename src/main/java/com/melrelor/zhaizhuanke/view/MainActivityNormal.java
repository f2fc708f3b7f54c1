/*
 * Activity that only runs BaseActivity's onCreate and sets no layout or views of its own.
 */
package com.melrelor.zhaizhuanke.view;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.melrelor.zhaizhuanke.base.BaseActivity;

public class MainActivityNormal extends BaseActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
}
