/*
 * Plays an image through DLNA: SetAVTransportURI with an imageItem class, then Play, opens
 * ImagePlayer with the item's URI and a loading dialog that shows the loading_image text. Stop (7)
 * then closes the viewer between 2900 and 3000 ms later, and the viewer is still open at 2900 ms.
 */
package com.quatezo.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.quatezo.cast.service.DlnaService;
import com.quatezo.cast.ui.ImagePlayer;

import org.junit.Test;

public class ImagePlayerTest extends CastTestBase {

    @Test
    public void showsTheImageWithALoadingDialogAndStopClosesIt() throws Exception {
        DlnaService dlna = bindService(app, DlnaService.class);
        action(dlna, 8, setUri("http://media.example/photo.png", "<item><upnp:class>object.item.imageItem.photo</upnp:class></item>"));
        action(dlna, 4, null);
        ImagePlayer viewer = this.<ImagePlayer>startNext().get();

        assertEquals("http://media.example/photo.png", viewer.item.uri);
        // The dialog is already showing as soon as the activity is set up.
        assertTrue(viewer.dialog.isShowing());
        assertEquals(app.getString(R.string.loading_image),
                ((TextView) viewer.dialog.findViewById(R.id.progressbar_text)).getText().toString());

        action(dlna, 7, null);
        idle(2900);
        assertFalse(viewer.isFinishing());
        idle(100);
        assertTrue(viewer.isFinishing());
    }
}
