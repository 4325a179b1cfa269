/*
 * Gives every screen the same order of steps: register with YCApplication, then initView, then
 * addOnClick, and unregister on destroy. Because initView runs inside this onCreate, any view
 * lookups in it only find views if the layout was set beforehand.
 */
package com.example.application;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

/**
 * Base of every screen, the twin of BaseFragment. A subclass sets its layout and then calls
 * super.onCreate, which runs initView() and addOnClick() on that layout. Each screen is known to
 * YCApplication from creation to destruction, so YCApplication.exit() can close it.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YCApplication.getInstance().addActivity(this);
		initView();
		// Runs after initView, since listeners attach to the views that initView found.
		addOnClick();
	}

	public abstract void initView();

	public abstract void addOnClick();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		YCApplication.getInstance().removeActivity(this);
	}

	/**
	 * An empty default, so a subclass overrides only the listener it uses.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * An empty default, like onItemClick, so a screen without click handling needs no override.
	 */
	@Override
	public void onClick(View v) {
	}

}
