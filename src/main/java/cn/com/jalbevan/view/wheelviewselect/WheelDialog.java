/*
 * Wraps an Android Dialog holding a title, two text buttons and a WheelViewNew, pinned full width
 * at the bottom of the screen. builder() must run first, because it creates the views and the
 * dialog that every other method uses; calling a setter or show before it dereferences null
 * fields. The setters return this so calls can be chained, and show displays the result.
 */
package cn.com.jalbevan.view.wheelviewselect;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.jalbevan.R;

public class WheelDialog {
	private Context context;
	private Dialog dialog;
	private WheelViewNew picker;
	private TextView title_tv,left,right;

	public WheelDialog(Context context) {
		this.context = context;
	}
	public WheelDialog builder(){
		View view = LayoutInflater.from(context).inflate(R.layout.common_window_wheel, null);
		right = (TextView) view.findViewById(R.id.right);
		left = (TextView) view.findViewById(R.id.left);
		title_tv = (TextView) view.findViewById(R.id.center);
		picker =(WheelViewNew) view.findViewById(R.id.wheel);
		dialog = new Dialog(context, R.style.CommonDialog);
		dialog.setContentView(view);
		setWindowLayout();
		return this;
	}
	public WheelDialog setWindowLayout(){
		// Full width and content height, combined with bottom gravity below, make the dialog a
		// sheet along the screen's lower edge.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setWindowAnimations(R.style.AnimBottom);
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.gravity=Gravity.BOTTOM;
		dialog.getWindow().setAttributes(layoutParams);
		return this;
	}
	public WheelDialog setTitle(String title){
		this.title_tv.setText(title);
		return this;
	}
	public WheelDialog setPositiveButton(String text, final View.OnClickListener listener) {
		// An empty label falls back to the default confirm string; any other text is used as
		// given.
		if ("".equals(text)){
			right.setText(context.getString(R.string.excusme_sure));
		}else {
			right.setText(text);
		}
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener runs before dismiss, so it can still read the picker; a
				// null listener throws here on click.
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}
	public WheelDialog setNegativeButton(String text, final View.OnClickListener listener) {
		// An empty label falls back to the default cancel string, mirroring the confirm button.
		if ("".equals(text)){
			left.setText(context.getString(R.string.excusme_cancel));
		}else {
			left.setText(text);
		}
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}
	public WheelViewNew getPicker() {
		return picker;
	}
	/**
	 * This only replaces the field: the wheel already inside the dialog's layout stays on screen,
	 * while getPicker returns the new object.
	 */
	public void setPicker(WheelViewNew picker) {
		this.picker = picker;
	}
	public void show(){
		dialog.show();
	}
}
