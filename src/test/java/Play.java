import shinsan.shingl.SimpleTask;

/** Drives a game as main builds it. */
class Play {
    /** Stops the game's tick loop and waits until it has closed the window. */
    static void stopLoop(Gaseris game) throws InterruptedException {
        SimpleTask.EXIT_FLAG = true;
        for (int waited = 0; game.gameframe.getFrame().isDisplayable() && waited < 5000; waited += 10)
            Thread.sleep(10);
        SimpleTask.EXIT_FLAG = false;
    }
}
