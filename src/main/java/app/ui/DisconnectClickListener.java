/*
 * Handles a click by saving the text field's value through CastUtils.setDeviceName. Only when that
 * save reports success does it rebuild the settings items and adapter and ask the bound service to
 * play. The dialog is dismissed in every case.
 */
package app.ui;

import android.app.Dialog;
import android.os.RemoteException;
import android.view.View;
import android.widget.TextView;

import app.cast.util.CastUtils;

import com.quatezo.cast.ui.MediaCenterSettings;

public class DisconnectClickListener implements View.OnClickListener {
    public final MediaCenterSettings settings;
    public final TextView view;
    public final Dialog dialog;

    public DisconnectClickListener(MediaCenterSettings settings, TextView editText, Dialog dialog) {
        this.settings = settings;
        this.view = editText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        if (null != this.view && CastUtils.setDeviceName(settings.context, this.view.getText().toString())) {
            settings.populateItems();
            settings.listView.setAdapter(settings.new SettingsAdapter());
            try {
                // service is checked for null before the call. A RemoteException is printed and
                // not rethrown, so the dialog still closes.
                if (null != settings.service) settings.service.play();
            } catch (final RemoteException e) {
                e.printStackTrace();
            }
        }
        dialog.dismiss();
    }
}
