import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import shinsan.shingl.SimpleTask;

/** Drives a game as main builds it: keys through its window, one tick a run(). */
class Play {
    /** Starts the game as main does, then stops its loop so that the test ticks it by hand. */
    static Gaseris open() throws InterruptedException {
        Gaseris game = new Gaseris();
        stopLoop(game);
        return game;
    }

    /** Stops the game's tick loop and waits until it has closed the window. */
    static void stopLoop(Gaseris game) throws InterruptedException {
        SimpleTask.EXIT_FLAG = true;
        waitClosed(game);
        SimpleTask.EXIT_FLAG = false;
    }

    /** Waits, five seconds at most, until the game's window is closed. */
    static void waitClosed(Gaseris game) throws InterruptedException {
        for (int waited = 0; game.gameframe.getFrame().isDisplayable() && waited < 5000; waited += 10)
            Thread.sleep(10);
    }

    /** A game after Enter, with the falling piece fixed to the given one at the spawn point. */
    static Gaseris playing(int piece) throws InterruptedException {
        Gaseris game = open();
        tap(game, KeyEvent.VK_ENTER);
        game.blocki = piece;
        tick(game, 1);
        return game;
    }

    static void press(Gaseris game, int keyCode) {
        send(game, KeyEvent.KEY_PRESSED, keyCode);
    }

    static void release(Gaseris game, int keyCode) {
        send(game, KeyEvent.KEY_RELEASED, keyCode);
    }

    /** Holds the key for one tick, then lets it go. */
    static void tap(Gaseris game, int keyCode) {
        press(game, keyCode);
        tick(game, 1);
        release(game, keyCode);
    }

    static void tick(Gaseris game, int ticks) {
        for (int t = 0; t < ticks; t++)
            game.run();
    }

    private static void send(Gaseris game, int id, int keyCode) {
        KeyEvent event = new KeyEvent(game.gameframe.getFrame(), id, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener listener : game.gameframe.getFrame().getKeyListeners())
            if (id == KeyEvent.KEY_PRESSED)
                listener.keyPressed(event);
            else
                listener.keyReleased(event);
    }
}
