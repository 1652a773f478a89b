// Stand-in for the shinsan.shingl game library, which is not available: the keys held on a window.
package shinsan.shingl;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.BitSet;

public class SimpleInput {
    private final BitSet held = new BitSet();

    public SimpleInput(Component window) {
        window.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                held.set(e.getKeyCode());
            }

            @Override
            public void keyReleased(KeyEvent e) {
                held.clear(e.getKeyCode());
            }
        });
    }

    public boolean getKeyState(int keyCode) {
        return held.get(keyCode);
    }

    /** The arrow keys as a number-pad direction: 5 for none, 4 left, 6 right, 2 down, 8 up. */
    public int getStick() {
        int dx = (held.get(KeyEvent.VK_RIGHT) ? 1 : 0) - (held.get(KeyEvent.VK_LEFT) ? 1 : 0);
        int dy = (held.get(KeyEvent.VK_UP) ? 1 : 0) - (held.get(KeyEvent.VK_DOWN) ? 1 : 0);
        return 5 + dx + 3 * dy;
    }
}
