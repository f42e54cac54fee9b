/*
 * Checks that KeyCodeAdapter turns each raw phone key code into the game's own code.
 */
package com.rennolix.efw.input;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KeyCodeAdapterTest {

    @Test
    public void mapsThePhoneKeys() {
        // Each pair is a raw code and the expected result: digits become 200 plus the digit, and
        // '*', -8 and 65 pass through unchanged.
        int[][] map = {{-1, 221}, {-2, 222}, {-3, 223}, {-4, 224}, {-5, 225}, {'0', 200}, {'2', 202},
                {'5', 205}, {'9', 209}, {'#', 212}, {-6, -201}, {-7, -202}, {'*', '*'}, {-8, -8}, {65, 65}};
        for (int[] pair : map) {
            assertEquals("key " + pair[0], pair[1], KeyCodeAdapter.getInstance().adaptKeyCode(pair[0]));
        }
    }
}
