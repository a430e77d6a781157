/*
 * Opens the settings dialog when the first list row (position 0) is tapped; taps on any other row
 * do nothing.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.quatezo.cast.ui.MediaCenterSettings;

public class SettingsItemClickListener implements AdapterView.OnItemClickListener {
    public final MediaCenterSettings settings;

    public SettingsItemClickListener(final MediaCenterSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (0 == position) MediaCenterSettings.createSettingsDialog(settings).show();
    }
}
