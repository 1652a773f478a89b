import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

class GameTest {
    static final int I = 0, O = 6;

    @Test
    void keyZeroSetsThePieceDownWhereItStands() throws Exception {
        Gaseris game = Play.playing(I);
        Play.tick(game, 60);
        assertEquals(3, game.y);
        Play.tap(game, KeyEvent.VK_0);
        for (int column = 6; column < 10; column++)
            assertEquals(1, game.waku[column][4]);
        assertEquals(6, game.x);
        assertEquals(0, game.y);
        assertEquals(0, game.blocktype);
        Play.tick(game, 10);
        for (int column = 6; column < 10; column++)
            assertEquals(1, game.waku[column][4]);
    }
}
