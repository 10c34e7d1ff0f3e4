/*
 * Shows a loading ProgressDialog kept in a single static field, so close dismisses only the most
 * recently shown dialog; the one-argument show is cancelable, the two-argument form lets the
 * caller choose.
 */
package cn.com.jalbevan.common;

import android.app.ProgressDialog;
import android.content.Context;

import cn.com.jalbevan.R;

public class LoadingDialog {
	
	private static ProgressDialog dialog;
	
	public static void show(Context context){
		dialog = new ProgressDialog(context);
		dialog.setMessage(context.getResources().getText(R.string.loading));
		dialog.setCancelable(true);
		dialog.show();
	}
	
	public static void show(Context context,boolean bool){
		dialog = new ProgressDialog(context);
		dialog.setMessage(context.getResources().getText(R.string.loading));
		dialog.setCancelable(bool);
		dialog.show();
	}
	
	public static void close(){
		if(dialog!=null){
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
