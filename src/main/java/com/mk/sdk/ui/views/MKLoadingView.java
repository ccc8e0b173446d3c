/*
 * Groups the container, text and progress bar of a loading indicator, looked up by resource name,
 * and shows or hides them together. The first constructor searches the activity's content, the
 * second searches inside a given view but resolves the names through the activity. Both
 * constructors hide the text and bar but leave the container as laid out, so it keeps its layout
 * visibility until show or hide is called. The setters replace the views that show, hide and
 * setText act on.
 */
package com.mk.sdk.ui.views;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mk.sdk.utils.MKResourceHelper;

public class MKLoadingView {

	private LinearLayout contentLinearLayout;

	private ProgressBar progressBar;

	private TextView textView;

	public MKLoadingView(Activity activity) {
		contentLinearLayout = (LinearLayout) activity.findViewById(MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ID, "mk_loading_progress_ll"));
		textView = (TextView) activity.findViewById(MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ID, "mk_loading_textview"));
		progressBar = (ProgressBar) activity.findViewById(MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ID, "mk_loading_pregressbar"));
		textView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}

	public MKLoadingView(Activity activity, View view) {
		contentLinearLayout = (LinearLayout) view.findViewById(MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ID, "mk_loading_progress_ll"));
		textView = (TextView) view.findViewById(MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ID, "mk_loading_textview"));
		progressBar = (ProgressBar) view.findViewById(MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ID, "mk_loading_pregressbar"));
		textView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}

	public void show() {
		contentLinearLayout.setVisibility(View.VISIBLE);
		textView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
	}

	public void setText(String msg) {
		textView.setText(msg);
	}

	public void hide() {
		contentLinearLayout.setVisibility(View.GONE);
		textView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public TextView getTextView() {
		return textView;
	}

	/**
	 * Swapping the bar changes what show and hide toggle; the container has no setter and stays
	 * the one found at construction.
	 */
	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

}
