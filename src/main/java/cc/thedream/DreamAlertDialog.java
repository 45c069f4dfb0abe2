/*
 * Builds a two-button dialog entirely in code. The constructor lays out a padded message above a
 * horizontal row of two equal-width buttons, and the setters fill in text and click handlers
 * afterwards. A button whose setter is never called keeps empty text and has no listener, so
 * clicking it does nothing.
 */
package cc.thedream;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message above a left and a right button, built in code. A click runs only the listener given; the
 * dialog closes when that listener dismisses it.
 */
public class DreamAlertDialog extends Dialog {
    private final TextView message;
    private final Button left;
    private final Button right;

    public DreamAlertDialog(Context context) {
        super(context);
        // Must come before setContentView, because a window feature can't be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 16 dp to pixels. With density 2.0 the padding is 32 px, and with density 1.33
        // the cast truncates 21.28 to 21.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        message = new TextView(context);
        message.setPadding(padding, padding, padding, padding);
        left = new Button(context);
        right = new Button(context);
        LinearLayout buttons = new LinearLayout(context);
        // Width 0 with weight 1 on both buttons splits the row's width evenly between them,
        // whatever the length of their text.
        buttons.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(right, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(message);
        root.addView(buttons);
        setContentView(root);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setLeftButton(String text, View.OnClickListener listener) {
        left.setText(text);
        left.setOnClickListener(listener);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        right.setText(text);
        right.setOnClickListener(listener);
    }
}
