package com.dralato.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XyInitTest {

    @Test
    public void initWithTheServerSucceedsAndClosesItsHint() throws Exception {
        XyGame game = XyGame.start();
        assertEquals("[initSuccess]", game.events.toString());
        assertNull(game.device.dialog());
    }
}
