/*
 * Option sheet dialog built on the base page. init creates a transparent-styled dialog from a
 * layout, looks up the title, two option buttons and a cancel button, and wires their clicks. Each
 * option button runs its callback and then dismisses the dialog; cancel only dismisses. Callers
 * set the callbacks and can restyle the buttons through the getters.
 */
package com.jalnonix.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.jalnonix.app.basic.XBasePage;
import com.jalnonix.xutil.R;

public class XOptionsActionView extends XBasePage {

	private Button titleButton, firstButton, secondButton, cancelButton;
	private FirstBtnCallback firstBtnCallback;
	private SecondBtnCallback secondBtnCallback;

	public XOptionsActionView(Activity _act,int width) {
		super(_act,width);
	}

	@Override
	protected void init() {
		super.init();
		// Assigns the inherited dialog field, using the inherited activity as context.
		dialog = new Dialog(activity, R.style.x_dialogTransparent);
		dialog.setContentView(R.layout.x_options_action_layout);
		
		titleButton=(Button)dialog.findViewById(R.id.option_title_btn);
		firstButton=(Button)dialog.findViewById(R.id.option_first_btn);
		secondButton=(Button)dialog.findViewById(R.id.option_sencond_btn);
		cancelButton=(Button)dialog.findViewById(R.id.option_cancel_btn);
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
   		});
		
		firstButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The matching setter must run before this button is clicked, because the callback
				// is invoked without a null check; dismissal happens after the callback returns.
				firstBtnCallback.onClick();
				dialog.dismiss();
			}
		});
		
		secondButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				secondBtnCallback.onClick();
				dialog.dismiss();
			}
		});
	}

	public void setFirstBtnCallback(FirstBtnCallback callback) {
		this.firstBtnCallback = callback;
	}
	
	public void setSecondBtnCallback(SecondBtnCallback callback) {
		this.secondBtnCallback = callback;

	}
	

	/**
	 * titleButton gets no listener here, so it only shows text unless a caller attaches one.
	 */
	public Button getTitleButton() {
		return titleButton;
	}

	public Button getFirstButton() {
		return firstButton;
	}

	public Button getSecondButton() {
		return secondButton;
	}

	public Button getCancelButton() {
		return cancelButton;
	}

	public interface FirstBtnCallback {
		void onClick();
	}
	
	public interface SecondBtnCallback {
		void onClick();
	}
}
