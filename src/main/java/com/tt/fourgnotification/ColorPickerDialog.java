/*
 * Shows a ColorPickerView in an alert dialog, with the wheel starting at the color it is given.
 * Pressing OK passes the picker's current color to the listener. Pressing Cancel closes the dialog
 * without calling the listener.
 */
package com.tt.fourgnotification;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

public class ColorPickerDialog extends AlertDialog {	
	private ColorPickerView colorPicker;

	private final ColorSelectedListener listener;
	
	public interface ColorSelectedListener {
		public void onColorSelected(int color);
	}
	
	private OnClickListener buttonListener = new OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			switch(which) {				
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
				
			case DialogInterface.BUTTON_POSITIVE:
				// The color is read at the moment OK is pressed, so the last touch on the wheel is
				// what the listener receives.
				int selectedColor = colorPicker.getColor();
				listener.onColorSelected(selectedColor);
				break;
			}
		}
	};
	
	public ColorPickerDialog(Context context, int initialColor, ColorSelectedListener listener) {
		super(context);
		
		this.listener = listener;
		
		RelativeLayout layout = new RelativeLayout(context);
		// The picker fills the layout, and its onMeasure shrinks it to a square sized by the
		// smaller side.
		RelativeLayout.LayoutParams RLparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		RLparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		colorPicker = new ColorPickerView(context);
		colorPicker.setColor(initialColor);
		layout.addView(colorPicker, RLparams);
		
		setButton(AlertDialog.BUTTON_POSITIVE, context.getString(android.R.string.ok), buttonListener);
		setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), buttonListener);

		setView(layout);
	}
}
