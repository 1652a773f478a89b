/*
 * Drives the game through Play with its tick loop stopped: each test sends key presses and
 * releases to the window's key listeners, calls run() a counted number of times, then reads the
 * game's fields. The tests cover spawning, movement, rotation, gravity, locking, line clears,
 * scoring, levels, game over and exit. Cells are read as waku[column][row], and the loops here
 * scan columns 3 to 12 and rows 1 to 20 as the playfield.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

import shinsan.shingl.SimpleTask;

/** The game as a player plays it, through its window one tick at a time. */
class GameTest {
    /**
     * Piece numbers that Play.playing writes into blocki. The assertions expect each piece's cells
     * to hold its number plus one: 1 for I, 6 for T and 7 for O.
     */
    static final int I = 0, T = 5, O = 6;

    /** Fills the row's playfield cells with value 3, but for the columns from skipFrom to skipTo. */
    static void fill(Gaseris game, int row, int skipFrom, int skipTo) {
        for (int column = 3; column < 13; column++)
            if (column < skipFrom || column > skipTo)
                game.waku[column][row] = 3;
    }

    /** Holds Down until the piece lands and locks. */
    static void dropAndLock(Gaseris game) {
        Play.press(game, KeyEvent.VK_DOWN);
        // Taiki turning from 0 to 1 is what the tests take as the lock. The 100-tick cap keeps a
        // piece that never locks from hanging the test and leaves the failure to the assertions
        // that follow.
        for (int t = 0; t < 100 && game.taiki == 0; t++)
            Play.tick(game, 1);
        // Released so that later ticks do not keep soft-dropping the next piece.
        Play.release(game, KeyEvent.VK_DOWN);
    }

    @Test
    void enterStartsAGameOnAClearedField() throws Exception {
        Gaseris game = Play.open();
        // A full bottom row is planted before Enter, so the cell count below shows that starting a
        // game clears the field.
        fill(game, 20, 0, 0);
        Play.tap(game, KeyEvent.VK_ENTER);
        assertEquals(1, game.playflag);
        // The count runs after this tick, when the spawned piece's four cells are in waku.
        Play.tick(game, 1);
        int cells = 0;
        for (int row = 1; row < 21; row++)
            for (int column = 3; column < 13; column++)
                if (game.waku[column][row] != 0)
                    cells++;
        assertEquals(4, cells, "only the new piece is on the field");
        assertEquals(6, game.x);
        assertEquals(0, game.y);
        // Column 2 lies outside the cleared columns 3 to 12, so its value 8 must survive the
        // reset.
        assertEquals(8, game.waku[2][20], "walls stay");
        assertEquals("LEVEL 0 LINES 0 SCORE 000000",
                "LEVEL " + game.leveldsp + " LINES " + game.linedsp + " SCORE " + game.scoredsp);
    }

    @Test
    void arrowsMoveAColumnAPressRepeatWhenHeldAndStopAtTheWall() throws Exception {
        Gaseris game = Play.playing(O);
        Play.tap(game, KeyEvent.VK_RIGHT);
        assertEquals(7, game.x);
        Play.tick(game, 1);
        assertEquals(7, game.x, "one column a press");
        Play.press(game, KeyEvent.VK_LEFT);
        // The first of these 16 ticks moves x from 7 to 6, and the other 15 are the repeat wait.
        Play.tick(game, 16);
        assertEquals(6, game.x, "held, it waits 15 ticks");
        Play.tick(game, 1);
        assertEquals(5, game.x);
        Play.tick(game, 1);
        assertEquals(4, game.x, "then repeats every tick");
        // At one column a tick, five ticks from x 4 would reach x -1, but the O stops at x 2. The
        // O's cells sit at x+1 and x+2, as the lock test's columns 7 and 8 for x 6 show, so x 2
        // puts them in columns 3 and 4.
        Play.tick(game, 5);
        assertEquals(2, game.x, "the O piece's left column rests beside the wall");
    }

    @Test
    void spaceRotatesOnceAPress() throws Exception {
        Gaseris game = Play.playing(T);
        // Nineteen ticks bring the first gravity step, as in the gravity test, so the piece is at
        // y 1 before it turns.
        Play.tick(game, 19);
        assertEquals(1, game.y);
        Play.press(game, KeyEvent.VK_SPACE);
        Play.tick(game, 3);
        assertEquals(1, game.rotation);
        Play.release(game, KeyEvent.VK_SPACE);
        Play.tick(game, 1);
        // Space was released for a tick, so this press counts as a new one.
        Play.tap(game, KeyEvent.VK_SPACE);
        assertEquals(2, game.rotation);
        assertEquals(6, game.waku[6][3], "the rotated shape is drawn");
    }

    @Test
    void downDropsARowATickAndLocksOnLanding() throws Exception {
        Gaseris game = Play.playing(O);
        Play.press(game, KeyEvent.VK_DOWN);
        // Down held moves one row a tick: 18 ticks take y from 0 to 18.
        Play.tick(game, 18);
        assertEquals(18, game.y);
        assertEquals(0, game.taiki);
        Play.tick(game, 1);
        assertEquals(1, game.taiki, "locked on the first tick it could not fall");
        assertEquals(7, game.waku[7][20]);
        assertEquals(7, game.waku[8][19]);
    }

    @Test
    void gravityFallsEveryTwentyTicksThenLocksAndDealsThePreview() throws Exception {
        Gaseris game = Play.playing(O);
        // Counting the tick inside Play.playing, the first fall comes on the 20th tick after
        // spawn.
        Play.tick(game, 18);
        assertEquals(0, game.y);
        Play.tick(game, 1);
        assertEquals(1, game.y);
        Play.tick(game, 19);
        assertEquals(1, game.y);
        Play.tick(game, 1);
        assertEquals(2, game.y);
        // Another 320 ticks are 16 more falls, which take y from 2 to 18.
        Play.tick(game, 16 * 20);
        assertEquals(18, game.y, "landed");
        // After landing, 43 ticks pass with taiki still 0, and the 44th tick locks the piece.
        Play.tick(game, 20 + 23);
        assertEquals(0, game.taiki, "the lock delay runs");
        Play.tick(game, 1);
        assertEquals(1, game.taiki, "settled");
        assertEquals(7, game.waku[7][20]);
        int preview = game.nxtblocki;
        // Thirty-eight ticks after the lock the game is still waiting, and the preview piece comes
        // in at y 0 on the 39th tick.
        Play.tick(game, 38);
        assertEquals(1, game.taiki, "waiting");
        Play.tick(game, 1);
        assertEquals(0, game.taiki);
        assertEquals(preview, game.blocki, "the preview piece comes in");
        assertEquals(0, game.y);
    }

    @Test
    void aFullRowIsClearedTheRowsAboveCollapseAndItScores() throws Exception {
        Gaseris game = Play.playing(I);
        fill(game, 20, 6, 9);
        // A marker above the gap must end up in row 20 once the full row is removed.
        game.waku[4][19] = 2;
        dropAndLock(game);
        // Row 20 is already blanked at the lock, before the 20-tick wait in which the rows above
        // come down.
        assertEquals(0, game.waku[3][20], "blanked at the lock");
        assertEquals(20, game.scorey, "popup beside the cleared row");
        Play.tick(game, 20);
        assertEquals(2, game.waku[4][20], "the row above collapsed");
        assertEquals(0, game.waku[4][19]);
        assertEquals(1, game.linedsp);
        assertEquals("000100", game.scoredsp);
        assertEquals(0, game.scorey);
    }

    @Test
    void tenthLineRaisesTheLevelAndTheFallSpeed() throws Exception {
        Gaseris game = Play.playing(I);
        game.line = 9;
        fill(game, 20, 6, 9);
        dropAndLock(game);
        Play.tick(game, 40);
        assertEquals(1, game.leveldsp);
        assertEquals(10, game.linedsp);
        // Waits for the next piece's first fall. The 18 ticks that follow bring the second fall,
        // against 20 at level 0.
        for (int t = 0; t < 100 && game.y == 0; t++)
            Play.tick(game, 1);
        Play.tick(game, 17);
        assertEquals(1, game.y);
        Play.tick(game, 1);
        assertEquals(2, game.y, "a row every 18 ticks at level 1");
    }

    @Test
    void theHundredthLineReachesTheTopLevelAndStillScores() throws Exception {
        Gaseris game = Play.playing(I);
        game.line = 99;
        game.level = 9;
        game.gyouko1 = 2;
        fill(game, 20, 6, 9);
        dropAndLock(game);
        Play.tick(game, 20);
        assertEquals(10, game.leveldsp);
        assertEquals("000500", game.scoredsp);
    }

    @Test
    void aPieceOverlappingAtSpawnEndsTheGameAndEnterStartsAnother() throws Exception {
        Gaseris game = Play.playing(O);
        dropAndLock(game);
        // Leaves the next spawn one tick away, as in the gravity test.
        Play.tick(game, 38);
        // Rows 1 to 18 are filled except column 12, so the next piece overlaps cells the moment it
        // spawns.
        for (int row = 1; row < 19; row++)
            fill(game, row, 12, 12);
        Play.tick(game, 1);
        assertEquals(0, game.playflag, "game over");
        assertEquals(0, game.waku[4][6], "rows 6-7 blanked for the message");
        assertEquals(0, game.waku[11][7]);
        assertEquals(3, game.waku[3][6]);
        int y = game.y;
        // Thirty ticks without any change in y show that ticking no longer moves the piece.
        Play.tick(game, 30);
        assertEquals(y, game.y, "play stopped");
        Play.tap(game, KeyEvent.VK_ENTER);
        assertEquals(1, game.playflag);
        assertEquals(0, game.waku[3][10], "new game on a cleared field");
    }

    @Test
    void escStopsTheLoopAndClosesTheWindow() throws Exception {
        // Built with its loop running, unlike Play.open, so ESC has to stop the real loop.
        Gaseris game = new Gaseris();
        try {
            Play.press(game, KeyEvent.VK_ESCAPE);
            Play.waitClosed(game);
            assertTrue(SimpleTask.EXIT_FLAG);
            assertFalse(game.gameframe.getFrame().isDisplayable());
        } finally {
            // EXIT_FLAG is static, so it is reset here for the tests that follow, even if an
            // assertion fails.
            SimpleTask.EXIT_FLAG = false;
        }
    }

    @Test
    void keyZeroSetsThePieceDownWhereItStands() throws Exception {
        Gaseris game = Play.playing(I);
        // Sixty ticks after spawn cover three gravity steps, at 19, 39 and 59 ticks.
        Play.tick(game, 60);
        assertEquals(3, game.y);
        Play.tap(game, KeyEvent.VK_0);
        for (int column = 6; column < 10; column++)
            assertEquals(1, game.waku[column][4]);
        assertEquals(6, game.x);
        assertEquals(0, game.y);
        assertEquals(0, game.rotation);
        // Ten more ticks leave the set-down cells in place.
        Play.tick(game, 10);
        for (int column = 6; column < 10; column++)
            assertEquals(1, game.waku[column][4]);
    }

    @Test
    void aRotationWithNoRoomIsDroppedWhileThePieceStillFalls() throws Exception {
        Gaseris game = Play.playing(I);
        // This block stands in the way of the turn. With Down held, the tap's one tick both
        // refuses the turn and moves the piece to y 1.
        game.waku[8][4] = 3;
        Play.press(game, KeyEvent.VK_DOWN);
        Play.tap(game, KeyEvent.VK_SPACE);
        assertEquals(0, game.rotation);
        assertEquals(1, game.y);
    }

    @Test
    void twoLinesAtOnceCollapseBothAndScoreByTheLevelTable() throws Exception {
        Gaseris game = Play.playing(O);
        // Rows 19 and 20 are left open at columns 7 and 8, where an O at x 6 lands.
        fill(game, 20, 7, 8);
        fill(game, 19, 7, 8);
        // Two cleared rows must bring this marker down from row 18 to row 20.
        game.waku[3][18] = 2;
        dropAndLock(game);
        Play.tick(game, 20);
        assertEquals(2, game.waku[3][20], "two rows down");
        assertEquals(0, game.waku[3][19]);
        assertEquals(0, game.waku[3][18]);
        assertEquals(2, game.linedsp);
        assertEquals("000400", game.scoredsp);
    }
}
