/*
 * Shows a bottom wheel dialog offering five age ranges as soon as the selector is constructed. On
 * confirm it stores the chosen index and text and writes the text into the given TextView. The
 * constructor calls showDialogWheelMoney, which builds a WheelDialog, attaches the cancel and
 * confirm listeners, fills the wheel and shows it.
 */
package cn.com.jalbevan.view.wheelviewselect;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.jalbevan.R;

public class AgeSelector {
	private WheelViewNew picker = null;
	private Context context;
	private TextView view;
	private AgeSelector ageSelector = this;
	private String selector_ageStr;
	
	
	private int currentItem;
	
	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int currentItem) {
		this.currentItem = currentItem;
	}

	public String getSelector_ageStr() {
		return selector_ageStr;
	}

	public void setSelector_ageStr(String selector_ageStr) {
		this.selector_ageStr = selector_ageStr;
	}

	public AgeSelector(Context context,TextView view) {
		super();
		this.context = context;
		this.view = view;
		// The dialog opens inside the constructor, so getCurrentItem and getSelector_ageStr return
		// 0 and null until the user confirms.
		showDialogWheelMoney();
	}
	
	/**
	 * 弹窗
	 */
	private void showDialogWheelMoney() {
		WheelDialog dialog = new WheelDialog(context).builder()
				.setTitle(context.getString(R.string.register_age))
				.setNegativeButton(context.getString(R.string.excusme_cancel), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						picker.clearData();
					}
				});
		dialog.setPositiveButton(context.getString(R.string.excusme_sure), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast holds because only strings are added to the wheel below.
				String gear = (String) picker.getCenterItem();
				int centerItem = picker.getCurrentItem();
				setCurrentItem(centerItem);
				setSelector_ageStr(gear);
				if (view instanceof TextView) {
					view.setText(gear);
				}
				// The WheelDialog dismisses itself only after this listener returns, so clearing
				// here runs while the dialog is still open.
				picker.clearData();
			}
		});
		// The listeners above read picker only when clicked, which happens after this assignment
		// and after show.
		picker = dialog.getPicker();
		for (int i = 0; i <= 4; i++) {
			StringBuilder data = new StringBuilder();
			if (i == 0) {
				picker.addData(data.append("0~20").toString());
			} else if (i == 1) {
				picker.addData(data.append("21~40").toString());
			} else if (i == 2) {
				picker.addData(data.append("41~60").toString());
			} else if (i == 3) {
				picker.addData(data.append("61~80").toString());
			} else if (i == 4) {
				picker.addData(data.append("其他").toString());
			}

		}
		// The wheel opens on the first entry, "0~20".
		picker.setCenterItem(0);
		dialog.show();
	}

}
