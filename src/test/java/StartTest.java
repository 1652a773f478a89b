/*
 * Starts the game with its real tick loop and checks, through a screen capture of the 640 by 480
 * drawing area, that the title screen is drawn while playflag is still 0. Play.stopLoop then stops
 * the loop and waits for the window to close.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void mainOpensTheTitleScreen() throws Exception {
        Gaseris game = new Gaseris();
        try {
            assertTrue(game.gameframe.getFrame().isVisible());
            Point at = game.gameframe.getFrame().getContentPane().getLocationOnScreen();
            Robot robot = new Robot();
            BufferedImage screen = null;
            // The loop draws on its own thread, so the screen is captured every 100 ms for up to
            // 50 tries. Starting from null makes the first check false.
            for (int tries = 0; tries < 50 && !titleShown(screen); tries++) {
                Thread.sleep(100);
                screen = robot.createScreenCapture(new Rectangle(at.x, at.y, 640, 480));
            }
            assertTrue(titleShown(screen), "title image and Hit Enter Key! on the screen");
            assertEquals(0, game.playflag);
        } finally {
            // In finally, so that the window closes and EXIT_FLAG is cleared even when an
            // assertion fails.
            Play.stopLoop(game);
        }
    }

    /** The title image's fill in the middle of its box and white text where "Hit Enter Key!" is drawn. */
    private static boolean titleShown(BufferedImage screen) {
        // Masking with 0xffffff drops the alpha byte, so only the RGB values are compared.
        if (screen == null || (screen.getRGB(330, 119) & 0xffffff) != 0x3060c0)
            return false;
        // Scans a 90 by 14 pixel box for any pure white pixel.
        for (int y = 188; y < 202; y++)
            for (int x = 300; x < 390; x++)
                if ((screen.getRGB(x, y) & 0xffffff) == 0xffffff)
                    return true;
        return false;
    }
}
