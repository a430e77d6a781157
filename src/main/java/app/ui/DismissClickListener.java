/*
 * Click handler that only dismisses the dialog it was built with and changes no other state.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.quatezo.cast.ui.MediaCenterSettings;

public class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissClickListener(final MediaCenterSettings settings, final Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
