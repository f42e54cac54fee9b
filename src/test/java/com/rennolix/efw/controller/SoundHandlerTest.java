/*
 * Checks that SoundHandler keeps its state when no audio player can be made: which file is active,
 * whether it counts as playing, and how pause, the on/off switch, volume and clear change that.
 * getInstance hands back one shared handler, so each call builds on the state the previous one
 * left.
 */
package com.rennolix.efw.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Outside the emulator no player can be made, so this is the path of a host without an audio line. */
public class SoundHandlerTest {

    @Test
    public void keepsItsStateWithoutPlayers() {
        SoundHandler sound = SoundHandler.getInstance();
        sound.load(new String[] {"/res/sounds/menu.wav", "/res/sounds/level.wav", "/res/sounds/none.wav"});
        sound.play("/res/sounds/menu.wav");
        // Playing a second file makes it the active one in place of the first.
        sound.play("/res/sounds/level.wav");
        assertEquals("/res/sounds/level.wav", sound.getActiveFile());
        assertTrue(sound.isPlaying());

        // Pausing a file that is not the active one leaves the playing flag set.
        sound.pause("/res/sounds/menu.wav");
        assertTrue("only the active file pauses", sound.isPlaying());
        sound.pause("/res/sounds/level.wav");
        assertFalse(sound.isPlaying());
        sound.play("/res/sounds/level.wav");
        assertTrue(sound.isPlaying());

        // Switching off clears the playing flag but keeps the active file, and a play call while
        // off neither starts anything nor changes the active file.
        sound.setEnabled(false);
        assertFalse(sound.isPlaying());
        sound.play("/res/sounds/menu.wav");
        assertFalse("off blocks play", sound.isPlaying());
        assertEquals("/res/sounds/level.wav", sound.getActiveFile());
        // A volume change while off is accepted; switching on again resumes the active file.
        sound.setVolume(33);
        sound.setEnabled(true);
        assertTrue("on plays the active file again", sound.isPlaying());

        // clear drops the active file as well as stopping it.
        sound.clear();
        assertNull(sound.getActiveFile());
        assertFalse(sound.isPlaying());
    }
}
