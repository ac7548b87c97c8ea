package cn.galvalix.mengmeng.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog with no title that fills the screen.
 */
public class FullScreenDialog extends Dialog {

	public FullScreenDialog(Context context) {
		// The platform theme drops both the title bar and the status bar.
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}
}
