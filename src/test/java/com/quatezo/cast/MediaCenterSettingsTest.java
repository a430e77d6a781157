/*
 * Opens the settings list with the DLNA service bound, checks its four rows, then renames through
 * the first row's dialog. An empty name changes neither the device name nor the renderer. A new
 * name updates the name and its row and replaces the renderer.
 */
package com.quatezo.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import app.cast.util.CastUtils;

import com.quatezo.cast.service.DlnaService;
import com.quatezo.cast.ui.MediaCenterSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MediaCenterSettingsTest extends CastTestBase {

    /**
     * Builds the row afresh from the adapter with no recycled view, so the text reflects the
     * adapter's current data.
     */
    public String desc(MediaCenterSettings settings, int position) {
        return ((TextView) settings.listView.getAdapter().getView(position, null, settings.listView)
                .findViewById(R.id.description)).getText().toString();
    }

    public void rename(MediaCenterSettings settings, String name) {
        shadowOf(settings.listView).performItemClick(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.clear_time)).setText(name);
        dialog.findViewById(R.id.disconnect).performClick();
        // Idling lets the work posted by the confirm click run before the caller checks the
        // result.
        idle(10);
    }

    @Test
    public void renameChangesTheNameRefreshesTheListAndRestartsTheRenderer() {
        DlnaService dlna = bindService(app, DlnaService.class);
        MediaCenterSettings settings = Robolectric.buildActivity(MediaCenterSettings.class).setup().get();
        idle(10);
        assertEquals(4, settings.listView.getAdapter().getCount());
        assertEquals("robolectric", desc(settings, 0));
        assertTrue(desc(settings, 3).endsWith("Software:1.0.0"));

        // The renderer's handle is kept so the test can tell whether renaming made a new renderer.
        long renderer = dlna.mediaRenderer.handle;
        rename(settings, "");
        assertEquals("robolectric", CastUtils.getDeviceName(app));
        assertEquals(renderer, dlna.mediaRenderer.handle);

        rename(settings, "Lobby TV");
        assertEquals("Lobby TV", CastUtils.getDeviceName(app));
        assertEquals("Lobby TV", desc(settings, 0));
        assertTrue(renderer != dlna.mediaRenderer.handle);
    }
}
