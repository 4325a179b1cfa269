/*
 * Base for the app's pages: onCreateView gets the root from getLayoutView, then calls initView and
 * addOnClick in that order and returns the root. A subclass can therefore find its views in
 * initView before it wires listeners in addOnClick. Both click callbacks are empty defaults for
 * subclasses to override.
 */
package com.example.application;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.io.Serializable;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private View layoutView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layoutView = getLayoutView(inflater);
		initView();
		addOnClick();
		return layoutView;
	}

	/**
	 * Keeps what a page is built with in its arguments, where the system finds them again when it
	 * builds the page anew with the empty constructor (after a rotation or a restart).
	 */
	protected void keep(Serializable... values) {
		Bundle arguments = new Bundle();
		arguments.putSerializable("kept", values);
		setArguments(arguments);
	}

	/** What keep() was given, in its order. */
	protected Object[] kept() {
		// If keep() was never called, getArguments() returns null and this call throws.
		return (Object[]) getArguments().getSerializable("kept");
	}

	public abstract View getLayoutView(LayoutInflater inflater);

	public abstract void initView();

	public abstract void addOnClick();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onClick(View v) {
	}

}
