// Stand-in for the shinsan.shingl game library, which is not available: the game window with a
// 640x480 drawing area and the back buffer that each tick draws into.
package shinsan.shingl;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class SimpleGameFrame {
    private final BufferedImage buffer = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
    private final JFrame frame = new JFrame();
    private final JPanel panel = new JPanel() {
        @Override
        protected void paintComponent(Graphics g) {
            g.drawImage(buffer, 0, 0, null);
        }
    };

    public SimpleGameFrame() {
        panel.setPreferredSize(new Dimension(640, 480));
        panel.setFocusable(false);
        frame.add(panel);
        frame.setResizable(false);
        frame.pack();
        // Closing the window ends the game as ESC does: the tick loop stops and disposes it.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                SimpleTask.EXIT_FLAG = true;
            }
        });
    }

    public void showFrame() {
        frame.setVisible(true);
    }

    public JFrame getFrame() {
        return frame;
    }

    /** A new Graphics2D on the back buffer; the caller disposes it. */
    public Graphics2D getDrawBuffer() {
        return buffer.createGraphics();
    }

    /** Puts the back buffer on the screen. */
    void flip() {
        Graphics g = panel.getGraphics();
        if (g != null) {
            g.drawImage(buffer, 0, 0, null);
            g.dispose();
            Toolkit.getDefaultToolkit().sync();
        }
    }

    void close() {
        frame.dispose();
    }
}
