/*
 * An AlertDialog with a progress bar and a text line. Its theme (the LoadDialog style), its layout
 * and its view ids are all looked up by name through ResourceResolver.
 */
package com.quavizo.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.utils.ResourceResolver;

/**
 * 加载一个数据层对话框
 * 
 **/
public class LoadingDialog extends AlertDialog {
	private ProgressBar progressBar;// 进度条
	private TextView messageView;// 文本提示
	private Context context;
	public LoadingDialog(Context context) {
		super(context, ResourceResolver.getResourceId(context, "style", "LoadDialog"));
		this.context=context;
	}
	/**
	 * Dialog.show runs onCreate the first time, so showing first means the text view exists by the
	 * time the message is set.
	 */
	public void showWithMessage(String message) {
		super.show();
		if(messageView!=null) messageView.setText(message);
	}
	
	/**
	 * Before the dialog has been created the text view is still null, so a message set here is
	 * dropped.
	 */
	public void setMessage(String message){
		if(messageView!=null) messageView.setText(message);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceResolver.getResourceId(context, "layout", "zq_sdk_dialog_loading_layout"));
		// Taps outside the dialog do not close it.
		setCanceledOnTouchOutside(false);
		progressBar = (ProgressBar) findViewById(ResourceResolver.getResourceId(context, "id","bar"));
		messageView = (TextView) findViewById(ResourceResolver.getResourceId(context, "id","message"));
	}
}
