/*
 * A falling-block puzzle game built as a single Runnable class. The constructor fills the piece,
 * wall, wave and scoring tables, opens the frame, loads images and sounds, and hands itself to
 * SimpleTask. Each run() call is one tick: it reads input, advances the title, wait or
 * active-piece state, and draws the whole screen. waku holds the walls, the locked cells and the
 * falling piece all at once. oldblock, oldx and oldy record where the piece was drawn last tick,
 * so each tick must erase it, test collisions, move, and then redraw it in that order.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.util.Random;

import shinsan.shingl.SimpleGameFrame;
import shinsan.shingl.SimpleImage;
import shinsan.shingl.SimpleInput;
import shinsan.shingl.SimpleSE;
import shinsan.shingl.SimpleTask;

public class Gaseris implements Runnable {
    SimpleGameFrame gameframe;
    SimpleInput input;
    Image[] sprite, spscore;
    Image tit;
    /**
     * xini and yini are the spawn column and row (6 and 0 once play starts); x and y are the board
     * offset of the falling piece's 4x4 shape.
     */
    int xini, yini, x, y;
    /**
     * stkcnt is the auto-repeat delay for held left/right: it resets to 15 whenever the stick
     * value changes. oldkey is last tick's stick value, and oldx/oldy are where the piece was
     * drawn last tick.
     */
    int stkcnt = 15, oldkey = 0, oldx = 0, oldy = 0;
    /**
     * rakkacnt counts ticks down to the next one-row fall. rakko counts ticks a grounded piece may
     * still move before it locks.
     */
    int rakkacnt = 1, rakkacnt2 = 10, rakko = 0;
    /**
     * i, j, k, l and m are fields used as loop counters by every loop in the constructor and
     * run(), so no counter value carries meaning between loops. px, py and pb are this tick's
     * requested move and rotation.
     */
    int cx = 0, cy = 0, cb = 0, px = 0, py = 0, pb = 0, xx = 0, yy = 0, i = 0, j = 0, k = 0, l = 0, m = 0;
    /**
     * taiki is 1 during the pause after a lock, when no piece is active. job1 and job2 count the
     * two 20-tick halves of that pause. soroi flags that lines were cleared, so the clear sound
     * plays.
     */
    int taiki = 0, job1 = 0, job2 = 0, retu = 0, soroi = 0;
    int blocki, nxtblocki = 0, rotation = 0;
    int blockcheckx = 0, blockchecky = 0, blockcheckb = 0, blockcheckc = 0;
    /**
     * gyouko1 is the number of ticks per row of gravity and drops by 2 per level. gyouko2 is the
     * lock delay in ticks. blockfirst asks for a spawn-overlap check on the next tick.
     */
    int gyouko1, gyouko2 = 25, blockfirst = 0;
    int gameover = 0, playflag = 0;
    int line, linedsp, rankup = 0, level, leveldsp;
    /**
     * rakkaini is the starting gravity interval. titflg stays 1 until the first Enter press and
     * nothing sets it back, so the title art is shown only before the first game.
     */
    int snd = 0, titflg = 1, rakkaini = 20;
    /**
     * sinwaves is the wave phase into sinwave, sinjob counts ticks between phase steps, and
     * sndflg/sndy keep the landing sound to one play per resting row.
     */
    int sinwaves = 0, sinjob = 0, sndflg = 0, sndy = 0;
    int score = 0, scorey = 0, scoretype = 0, hiscore = 0, pscore = 0, pline = 0;
    /**
     * The board is indexed [column][row]: column 2, column 13, row 0 and row 21 are wall (8). The
     * play area is columns 3..12 and rows 1..20. These walls keep every piece cell inside the
     * array, including the one-row-lower test.
     */
    int[][] waku = new int[15][24];
    /**
     * Indexed [piece][rotation][column][row] inside a 4x4 box. Each cell holds piece+1, which is
     * also the sprite index drawn for that cell.
     */
    int[][][][] block = new int[7][4][4][4];
    /**
     * Holds exactly the piece cells written into waku last tick, so they can be zeroed before the
     * collision tests; cells left out of it become permanent.
     */
    int[][] oldblock = new int[4][4];
    int[] sinwave = new int[19];
    int[][] levelscore = new int[15][4];
    /**
     * Picks the score-popup frame in spscore, with the same [level][lines-1] layout as levelscore.
     */
    int[][] scoregrp = new int[15][4];
    /**
     * Adding 1000000 and taking characters 1..6 zero-pads to six digits: a score of 1800 gives
     * "1001800", which becomes "001800".
     */
    String scoredsp = String.valueOf(score + 1000000).substring(1, 7);
    String forda = "";
    boolean oldkeyb = false, button, sndchk;
    Random rnd = new Random();

    public Gaseris() {
        blocki = rnd.nextInt(7);
        nxtblocki = rnd.nextInt(7);

        // gyouko1 still has its default 0 here; the Enter handler sets the real gravity values
        // before any piece moves.
        rakkacnt = gyouko1;

        // Every rotation-0 shape uses only box rows 1 and 2, so a spawn at y=0 never touches the
        // wall row 0. The rotation-1 bar uses box row 0, so at y=0 that rotation collides and is
        // refused.
        block[0][0][0][1] = 1;
        block[0][0][1][1] = 1;
        block[0][0][2][1] = 1;
        block[0][0][3][1] = 1;

        block[0][1][2][0] = 1;
        block[0][1][2][1] = 1;
        block[0][1][2][2] = 1;
        block[0][1][2][3] = 1;

        block[0][2][0][1] = 1;
        block[0][2][1][1] = 1;
        block[0][2][2][1] = 1;
        block[0][2][3][1] = 1;

        block[0][3][2][0] = 1;
        block[0][3][2][1] = 1;
        block[0][3][2][2] = 1;
        block[0][3][2][3] = 1;

        block[1][0][0][1] = 2;
        block[1][0][1][1] = 2;
        block[1][0][2][1] = 2;
        block[1][0][2][2] = 2;

        block[1][1][1][0] = 2;
        block[1][1][2][0] = 2;
        block[1][1][1][1] = 2;
        block[1][1][1][2] = 2;

        block[1][2][0][1] = 2;
        block[1][2][0][2] = 2;
        block[1][2][1][2] = 2;
        block[1][2][2][2] = 2;

        block[1][3][1][0] = 2;
        block[1][3][1][1] = 2;
        block[1][3][0][2] = 2;
        block[1][3][1][2] = 2;

        block[2][0][0][1] = 3;
        block[2][0][1][1] = 3;
        block[2][0][2][1] = 3;
        block[2][0][0][2] = 3;

        block[2][1][1][0] = 3;
        block[2][1][1][1] = 3;
        block[2][1][1][2] = 3;
        block[2][1][2][2] = 3;

        block[2][2][2][1] = 3;
        block[2][2][0][2] = 3;
        block[2][2][1][2] = 3;
        block[2][2][2][2] = 3;

        block[2][3][0][0] = 3;
        block[2][3][1][0] = 3;
        block[2][3][1][1] = 3;
        block[2][3][1][2] = 3;

        block[3][0][1][1] = 4;
        block[3][0][2][1] = 4;
        block[3][0][0][2] = 4;
        block[3][0][1][2] = 4;

        block[3][1][0][0] = 4;
        block[3][1][0][1] = 4;
        block[3][1][1][1] = 4;
        block[3][1][1][2] = 4;

        block[3][2][1][1] = 4;
        block[3][2][2][1] = 4;
        block[3][2][0][2] = 4;
        block[3][2][1][2] = 4;

        block[3][3][0][0] = 4;
        block[3][3][0][1] = 4;
        block[3][3][1][1] = 4;
        block[3][3][1][2] = 4;

        block[4][0][0][1] = 5;
        block[4][0][1][1] = 5;
        block[4][0][1][2] = 5;
        block[4][0][2][2] = 5;

        block[4][1][2][0] = 5;
        block[4][1][1][1] = 5;
        block[4][1][2][1] = 5;
        block[4][1][1][2] = 5;

        block[4][2][0][1] = 5;
        block[4][2][1][1] = 5;
        block[4][2][1][2] = 5;
        block[4][2][2][2] = 5;

        block[4][3][2][0] = 5;
        block[4][3][1][1] = 5;
        block[4][3][2][1] = 5;
        block[4][3][1][2] = 5;

        block[5][0][0][1] = 6;
        block[5][0][1][1] = 6;
        block[5][0][2][1] = 6;
        block[5][0][1][2] = 6;

        block[5][1][1][0] = 6;
        block[5][1][1][1] = 6;
        block[5][1][2][1] = 6;
        block[5][1][1][2] = 6;

        block[5][2][1][1] = 6;
        block[5][2][0][2] = 6;
        block[5][2][1][2] = 6;
        block[5][2][2][2] = 6;

        block[5][3][1][0] = 6;
        block[5][3][0][1] = 6;
        block[5][3][1][1] = 6;
        block[5][3][1][2] = 6;

        block[6][0][1][1] = 7;
        block[6][0][2][1] = 7;
        block[6][0][1][2] = 7;
        block[6][0][2][2] = 7;

        block[6][1][1][1] = 7;
        block[6][1][2][1] = 7;
        block[6][1][1][2] = 7;
        block[6][1][2][2] = 7;

        block[6][2][1][1] = 7;
        block[6][2][2][1] = 7;
        block[6][2][1][2] = 7;
        block[6][2][2][2] = 7;

        block[6][3][1][1] = 7;
        block[6][3][2][1] = 7;
        block[6][3][1][2] = 7;
        block[6][3][2][2] = 7;

        // Builds the U of walls: rows 0 and 21 across columns 2..13, then columns 2 and 13 down
        // rows 0..21.
        for (i = 2; i < 14; i++) {
            waku[i][0] = 8;
            waku[i][21] = 8;
        }
        for (i = 0; i < 22; i++) {
            waku[2][i] = 8;
            waku[13][i] = 8;
        }
        sinwave[0] = 0;
        sinwave[1] = 2;
        sinwave[2] = 3;
        sinwave[3] = 2;
        sinwave[4] = 0;
        sinwave[5] = -2;
        sinwave[6] = -3;
        sinwave[7] = -2;

        // These twelve offsets replace the earlier values, and the title wave reads only indices
        // 0..11, wrapping at 12. Entries 12..18 stay 0.
        sinwave[0] = 0;
        sinwave[1] = 4;
        sinwave[2] = 6;
        sinwave[3] = 7;
        sinwave[4] = 6;
        sinwave[5] = 4;
        sinwave[6] = 0;
        sinwave[7] = -4;
        sinwave[8] = -6;
        sinwave[9] = -7;
        sinwave[10] = -6;
        sinwave[11] = -4;

        // Row is level, column is lines cleared at once minus 1, e.g. level 2 with 3 lines scores
        // 1800. Level 10, the top, scores as level 9.
        levelscore[0][0] = 100;
        levelscore[0][1] = 400;
        levelscore[0][2] = 900;
        levelscore[0][3] = 2000;
        levelscore[1][0] = 100;
        levelscore[1][1] = 400;
        levelscore[1][2] = 900;
        levelscore[1][3] = 2000;
        levelscore[2][0] = 200;
        levelscore[2][1] = 800;
        levelscore[2][2] = 1800;
        levelscore[2][3] = 4000;
        levelscore[3][0] = 200;
        levelscore[3][1] = 800;
        levelscore[3][2] = 1800;
        levelscore[3][3] = 4000;
        levelscore[4][0] = 300;
        levelscore[4][1] = 1200;
        levelscore[4][2] = 2700;
        levelscore[4][3] = 6000;
        levelscore[5][0] = 300;
        levelscore[5][1] = 1200;
        levelscore[5][2] = 2700;
        levelscore[5][3] = 6000;
        levelscore[6][0] = 400;
        levelscore[6][1] = 1600;
        levelscore[6][2] = 3600;
        levelscore[6][3] = 8000;
        levelscore[7][0] = 400;
        levelscore[7][1] = 1600;
        levelscore[7][2] = 3600;
        levelscore[7][3] = 8000;
        levelscore[8][0] = 500;
        levelscore[8][1] = 2000;
        levelscore[8][2] = 4500;
        levelscore[8][3] = 10000;
        levelscore[9][0] = 500;
        levelscore[9][1] = 2000;
        levelscore[9][2] = 4500;
        levelscore[9][3] = 10000;
        levelscore[10][0] = 500;
        levelscore[10][1] = 2000;
        levelscore[10][2] = 4500;
        levelscore[10][3] = 10000;

        // The values 0..17 select frames in the spscore image strip.
        scoregrp[0][0] = 0;
        scoregrp[0][1] = 3;
        scoregrp[0][2] = 6;
        scoregrp[0][3] = 10;
        scoregrp[1][0] = 0;
        scoregrp[1][1] = 3;
        scoregrp[1][2] = 6;
        scoregrp[1][3] = 10;
        scoregrp[2][0] = 1;
        scoregrp[2][1] = 5;
        scoregrp[2][2] = 9;
        scoregrp[2][3] = 13;
        scoregrp[3][0] = 1;
        scoregrp[3][1] = 5;
        scoregrp[3][2] = 9;
        scoregrp[3][3] = 13;
        scoregrp[4][0] = 2;
        scoregrp[4][1] = 7;
        scoregrp[4][2] = 11;
        scoregrp[4][3] = 15;
        scoregrp[5][0] = 2;
        scoregrp[5][1] = 7;
        scoregrp[5][2] = 11;
        scoregrp[5][3] = 15;
        scoregrp[6][0] = 3;
        scoregrp[6][1] = 8;
        scoregrp[6][2] = 12;
        scoregrp[6][3] = 16;
        scoregrp[7][0] = 3;
        scoregrp[7][1] = 8;
        scoregrp[7][2] = 12;
        scoregrp[7][3] = 16;
        scoregrp[8][0] = 4;
        scoregrp[8][1] = 10;
        scoregrp[8][2] = 14;
        scoregrp[8][3] = 17;
        scoregrp[9][0] = 4;
        scoregrp[9][1] = 10;
        scoregrp[9][2] = 14;
        scoregrp[9][3] = 17;
        scoregrp[10][0] = 4;
        scoregrp[10][1] = 10;
        scoregrp[10][2] = 14;
        scoregrp[10][3] = 17;

        gameframe = new SimpleGameFrame();
        gameframe.showFrame();

        input = new SimpleInput(gameframe.getFrame());

        // sprite is indexed by cell value 0..8, where 0 is drawn only in the next-piece preview.
        // spscore is indexed by the scoregrp values.
        sprite = SimpleImage.loadImage(forda + "gaseblock.png", 16, 16);
        spscore = SimpleImage.loadImage(forda + "gaseten.png", 50, 16);
        tit = SimpleImage.loadImage(forda + "gasetitle.png");
        // Sound slots: 0 rotate, 1 line clear, 2 landing, 3 level up.
        sndchk = SimpleSE.load(0, forda + "shi.wav");
        sndchk = SimpleSE.load(1, forda + "metal01.wav");
        sndchk = SimpleSE.load(2, forda + "metal03.wav");
        sndchk = SimpleSE.load(3, forda + "up01.wav");

        // SimpleTask is given this Runnable, 16 and the frame; run() below is written as one tick
        // of that loop and finishes by disposing its Graphics2D.
        SimpleTask.start(16, this, gameframe);
    }

    /**
     * Each tick in order: stick input, then state updates (start game, post-lock pause, spawn
     * check, active piece), then a full redraw, then an Escape check. Counters such as job1 and
     * rakkacnt count calls to this method.
     */
    public void run() {
        Graphics2D g = gameframe.getDrawBuffer();

        int stick = input.getStick();
        // A change of direction restarts the repeat delay, so a new press moves at once and a held
        // one waits 15 ticks before moving every tick.
        if (stick != oldkey)
            stkcnt = 15;
        switch (stick) {
        case 2:
            // Soft drop: forces gravity this tick and sets rakko to 1, so the piece locks on the
            // first tick it cannot fall, with no lock delay.
            if (taiki == 0) {
                rakkacnt = 0;
                rakko = 1;
                py = 1;
            }
            break;
        case 4:
            if (stick != oldkey)
                px = -1;
            else if (stkcnt == 0)
                px = -1;
            else
                stkcnt--;
            break;
        case 5:
            // Neutral stick clears the delay. The stkcnt=15 above still runs first on the change,
            // but this overrides it.
            stkcnt = 0;
            break;
        case 6:
            if (stick != oldkey)
                px = 1;
            else if (stkcnt == 0)
                px = 1;
            else
                stkcnt--;
            break;
        }

        // Title or game-over state: only Enter is read here. oldkey is not updated while in this
        // state.
        if (playflag == 0) {
            button = input.getKeyState(KeyEvent.VK_ENTER);
            if (button) {
                playflag = 1;
                xini = 6;
                yini = 0;
                x = xini;
                y = yini;
                rotation = 0;
                blocki = rnd.nextInt(7);
                nxtblocki = rnd.nextInt(7);
                line = 0;
                linedsp = 0;
                level = 0;
                leveldsp = 0;
                pline = 0;
                score = 0;
                scoredsp = String.valueOf(score + 1000000).substring(1, 7);
                gyouko1 = rakkaini;
                rakko = gyouko2;
                rakkacnt = gyouko1;
                // Marks Space as already held, so a press carried over from before the start does
                // not rotate until it is released.
                oldkeyb = true;
                titflg = 0;
                hiscore = 0;
                // Clears only the play area, rows 1..20 and columns 3..12, keeping the walls.
                for (j = 1; j < 21; j++)
                    for (i = 3; i < 13; i++)
                        waku[i][j] = 0;
            }
        } else {
            oldkey = stick;

            // job1 keeps decrementing below zero during the second half of the pause, so its == 0
            // tests below each fire once per lock.
            if (taiki == 1) {
                job1--;
                if (job1 == 0) {
                    pscore = 0;
                    // Rows cleared at lock time were zeroed in place. For each row from the
                    // bottom, up to four passes shift everything above it down one and blank row
                    // 1, so up to four stacked empty rows collapse at the same index. For example,
                    // clearing rows 19 and 20 empties row 20 twice in a row before moving on.
                    for (j = 20; j > 0; j--) {
                        for (m = 0; m < 4; m++) {
                            retu = 0;
                            for (i = 3; i < 13; i++) {
                                if (waku[i][j] == 0)
                                    retu++;
                            }
                            if (retu == 10) {
                                for (l = j; l >= 2; l--)
                                    for (k = 3; k < 13; k++)
                                        waku[k][l] = waku[k][l - 1];
                                for (l = 3; l < 13; l++)
                                    waku[l][1] = 0;
                            }
                        }
                    }
                    if (soroi == 1) {
                        sndchk = SimpleSE.play(1);

                        soroi = 0;
                    }
                    if (rankup == 1) {
                        sndchk = SimpleSE.play(3);

                        rankup = 0;
                    }
                }

                // Counts and score are published only now, 20 ticks after the lock, together with
                // hiding the popup (scorey=0).
                if (job1 == 0) {
                    job2 = 20;
                    linedsp = line;
                    leveldsp = level;
                    if (pline > 0) {
                        // Uses level as already raised at lock time, as the popup sprite does.
                        score += levelscore[level][pline - 1];
                        if (score > 999999)
                            score = 999999;

                        scoredsp = String.valueOf(score + 1000000).substring(1, 7);
                        pline = 0;
                        scorey = 0;
                    }
                }
                // After another 20 ticks the preview piece becomes current and a new preview is
                // drawn. blockfirst requests the spawn test on the next tick.
                if (job2 != 0) {
                    job2--;
                    if (job2 == 0) {
                        blocki = nxtblocki;
                        nxtblocki = rnd.nextInt(7);
                        taiki = 0;
                        blockfirst = 1;
                    }
                }
            }

            // If the fresh piece overlaps anything at the spawn point, the game ends.
            if (blockfirst == 1) {
                blockfirst = 0;
                for (j = 0; j < 4; j++) {
                    for (i = 0; i < 4; i++) {
                        if (block[blocki][rotation][i][j] != 0) {
                            if (waku[i + x][j + y] != 0)
                                playflag = 0;
                        }
                    }
                }
                // Rows 6..7 and columns 4..11 map to pixels y 176..207 and x 274..401. That band
                // contains the "Hit Enter Key!" text drawn at (300,200), so it is blanked behind
                // the text.
                if (playflag == 0) {
                    for (j = 6; j <= 7; j++) {
                        for (i = 4; i < 12; i++) {
                            waku[i][j] = 0;
                        }
                    }
                }
            }

            if (taiki == 0) {
                // Edge-triggered: rotation is requested only on the tick Space goes from up to
                // down.
                button = input.getKeyState(KeyEvent.VK_SPACE);
                if (button && !oldkeyb)
                    pb = 1;
                oldkeyb = button;
                button = input.getKeyState(KeyEvent.VK_0);
                // Stamps the falling piece into the board where it stands and starts a random
                // piece at spawn. This skips the line check, the pause and the preview piece.
                if (button) {
                    for (j = 0; j < 4; j++) {
                        for (i = 0; i < 4; i++) {
                            if (block[blocki][rotation][i][j] != 0)
                                waku[i + x][j + y] = block[blocki][rotation][i][j];
                        }
                    }
                    // No longer the falling piece, so the erase below leaves these cells.
                    oldblock = new int[4][4];

                    blocki = rnd.nextInt(7);
                    x = xini;
                    y = yini;
                    rotation = 0;
                }

                // With gyouko1=20, rakkacnt runs 20→1 over 19 ticks and on the 20th reaches 0 and
                // sets py, so the piece falls one row per 20 ticks. It stays 0, falling every
                // tick, until a successful fall reloads it below. At gyouko1=0 the piece falls
                // every tick.
                if (rakkacnt == 1) {
                    py = 1;
                    rakkacnt--;
                } else if (rakkacnt != 0)
                    rakkacnt--;
                if (rakkacnt == 0)
                    py = 1;

                blockcheckx = 0;
                blockchecky = 0;
                blockcheckb = 0;
                blockcheckc = 0;

                cx = x + px;
                cy = y + py;
                cb = rotation + pb;

                // The falling piece is still written in waku from last tick, so it must be erased
                // first or every test would hit its own cells.
                for (j = 0; j < 4; j++)
                    for (i = 0; i < 4; i++)
                        if (oldblock[i][j] != 0)
                            waku[i + oldx][j + oldy] = 0;

                for (j = 0; j < 4; j++)
                    for (i = 0; i < 4; i++)
                        oldblock[i][j] = 0;

                if (cb == 4)
                    cb = 0;
                // Horizontal test uses the requested rotation at the requested column but the old
                // row. A hit cancels the sideways move.
                for (j = 0; j < 4; j++)
                    for (i = 0; i < 4; i++)
                        if (block[blocki][cb][i][j] != 0) {
                            if (waku[i + cx][j + y] != 0) {
                                blockcheckx = 1;
                                px = 0;
                            }
                        }
                if (blockcheckx == 0)
                    x += px;
                // Vertical test uses the requested rotation at the new column and the requested
                // row.
                for (j = 0; j < 4; j++)
                    for (i = 0; i < 4; i++)
                        if (block[blocki][cb][i][j] != 0) {
                            if (waku[i + x][j + cy] != 0) {
                                blockchecky = 1;
                                py = 0;
                            }
                        }
                if (blockchecky == 0)
                    y += py;
                else {
                    // If the rotated shape is blocked, the unrotated shape is retried at the same
                    // spot. If that fits, the rotation is dropped and the fall still happens;
                    // otherwise the piece stays and blockchecky stays 1, marking it as grounded.
                    for (j = 0; j < 4; j++)
                        for (i = 0; i < 4; i++)
                            if (block[blocki][rotation][i][j] != 0) {
                                if (waku[i + x][j + cy] != 0)
                                    blockcheckb = 1;
                            }
                    if (blockcheckb == 0) {
                        blockchecky = 0;
                        pb = 0;
                        y = cy;

                    } else
                        py = 0;
                }
                // Rotation is kept unless both tests failed. In each kept case the rotated shape
                // was already found free at the final x and y.
                if (blockcheckx == 0 || blockchecky == 0) {
                    rotation += pb;
                    if (pb != 0) {
                        sndchk = SimpleSE.play(0);

                    }
                    if (rotation == 4) {
                        rotation = 0;
                    }
                }
                // blockcheckc is 1 when the piece is resting on something one row below its
                // current place.
                for (j = 0; j < 4; j++)
                    for (i = 0; i < 4; i++)
                        if (block[blocki][rotation][i][j] != 0) {
                            if (waku[i + x][j + y + 1] != 0)
                                blockcheckc = 1;
                        }

                // sndy is the row where the landing sound last played; moving to another row
                // re-arms it, so the sound plays once per resting row.
                if (sndy != y)
                    sndflg = 0;
                if (blockcheckc == 1 && y != oldy && sndflg == 0) {
                    sndchk = SimpleSE.play(2);

                    sndflg = 1;
                    sndy = y;
                }

                if (blockcheckc == 1 && x != oldx && sndflg == 0) {
                    sndchk = SimpleSE.play(2);
                    sndflg = 1;
                    sndy = y;
                }

                // A successful fall reloads both timers. While grounded, rakkacnt stays 0, so
                // rakko counts down once per tick, 25 ticks by default. Sliding off a ledge and
                // falling again restarts the lock delay.
                if (rakkacnt == 0) {
                    if (blockchecky == 0) {
                        rakkacnt = gyouko1;
                        rakko = gyouko2;
                    } else {
                        rakko--;
                        if (rakko == 0) {
                            // Locking writes the cells without adding them to oldblock, which was
                            // emptied above, so next tick's erase leaves them alone.
                            for (j = 0; j < 4; j++) {
                                for (i = 0; i < 4; i++) {
                                    if (block[blocki][rotation][i][j] != 0)
                                        waku[i + x][j + y] = block[blocki][rotation][i][j];
                                }
                            }

                            x = xini;
                            y = yini;
                            rotation = 0;
                            rakko = gyouko2;
                            taiki = 1;
                            job1 = 20;
                            rakkacnt = gyouko1;

                            // Full rows are counted and zeroed now but collapsed only at the end
                            // of job1's 20 ticks, so the gaps stay visible during the pause.
                            // scorey keeps the lowest cleared row for the popup.
                            for (j = 20; j > 0; j--) {
                                retu = 0;
                                for (i = 3; i < 13; i++) {
                                    if (waku[i][j] != 0)
                                        retu++;
                                }
                                if (retu == 10) {
                                    line++;
                                    pline++;
                                    if (scorey == 0)
                                        scorey = j;
                                    // Level rises each time the running line total hits a multiple
                                    // of 10. gyouko1 goes 20, 18, … 0, and the != 0 guard stops at
                                    // ten raises, so level never exceeds 10, the last row of
                                    // levelscore and scoregrp.
                                    if (line % 10 == 0 && gyouko1 != 0) {
                                        gyouko1 -= 2;
                                        rankup = 1;
                                        level++;
                                    }
                                    soroi = 1;
                                    for (i = 3; i < 13; i++) {
                                        waku[i][j] = 0;
                                    }
                                }
                                // Recomputed after each row while lines are counted; the value
                                // left after row 1 matches the final pline and level.
                                if (pline != 0)
                                    scoretype = scoregrp[level][pline - 1];
                            }
                        }
                    }
                }

                // Writes the piece back into waku for drawing and collision, and records the same
                // cells in oldblock for next tick's erase.
                if (taiki == 0) {
                    for (j = 0; j < 4; j++)
                        for (i = 0; i < 4; i++)
                            if (block[blocki][rotation][i][j] != 0) {
                                waku[i + x][j + y] = block[blocki][rotation][i][j];
                                oldblock[i][j] = block[blocki][rotation][i][j];
                            }
                }
            }
            // The move and rotate requests last one tick, so each must be re-requested by input or
            // gravity.
            oldx = x;
            oldy = y;
            px = 0;
            py = 0;
            pb = 0;
        }

        g.setColor(Color.BLACK);
        g.fillRect(0, 0, 640, 480);

        if (playflag == 0) {
            if (titflg == 1) {
                g.drawImage(tit, 185, 100, null);
                // Shifts each of 38 scanlines of the title sideways by a wave offset. j starts at
                // the phase and wraps at 12.
                for (j = sinwaves, i = 0; i < 38; i++) {
                    g.copyArea(180, i + 100, 297, 1, sinwave[j], 0);
                    j++;
                    if (j == 12)
                        j = 0;
                }
                sinjob++;
                // The phase advances every 3 ticks. After each 36-tick cycle every offset moves
                // one step toward 0, so the largest (7) dies out after 7 cycles, 252 ticks, and
                // the title then stays still.
                if (sinjob == 3) {
                    sinjob = 0;
                    sinwaves++;
                    if (sinwaves == 12) {
                        for (i = 0; i < 12; i++) {
                            if (sinwave[i] != 0) {
                                if (sinwave[i] > 0)
                                    sinwave[i]--;
                                else
                                    sinwave[i]++;
                            }
                        }
                        sinwaves = 0;
                    }
                }
            }
        } else {
            // The preview uses rotation 0 and draws sprite 0 for empty cells, filling the whole
            // 4x4 box.
            for (j = 0; j < 4; j++)
                for (i = 0; i < 4; i++)
                    g.drawImage(sprite[block[nxtblocki][0][i][j]], i * 16 + 300, j * 16 + 30, null);
        }

        if (titflg == 0) {
            // Cell (i,j) is drawn at (i*16+210, j*16+80); zero cells are skipped so the black
            // background shows. The board stays drawn after a game over because titflg remains 0.
            for (j = 0; j < 22; j++)
                for (i = 0; i < 15; i++) {
                    if (waku[i][j] != 0)
                        g.drawImage(sprite[waku[i][j]], i * 16 + 210, j * 16 + 80, null);
                }

            // The popup sits on the lowest cleared row and stays until the score is added 20 ticks
            // after the lock.
            if (scorey != 0)
                g.drawImage(spscore[scoretype], 315, scorey * 16 + 80, null);

            g.setColor(Color.WHITE);
            g.drawString("LEVEL:" + leveldsp, 450, 230);
            g.drawString("LINES:" + linedsp, 450, 250);
            g.drawString("SCORE:" + scoredsp, 450, 270);
        }

        if (playflag == 0) {
            g.setColor(Color.WHITE);
            g.drawString("Hit Enter Key!", 300, 200);
        }
        g.dispose();
        // Setting EXIT_FLAG is how this loop asks SimpleTask to stop.
        if (input.getKeyState(KeyEvent.VK_ESCAPE)) {
            SimpleTask.EXIT_FLAG = true;
        }
    }

    public static void main(String args[]) {
        new Gaseris();
    }
}
