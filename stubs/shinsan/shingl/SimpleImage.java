// Stand-in for the shinsan.shingl game library, which is not available: images from the class path.
package shinsan.shingl;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import javax.imageio.ImageIO;

public class SimpleImage {
    public static Image loadImage(String name) {
        return read(name);
    }

    /** The w x h tiles of the image, left to right, then top to bottom. */
    public static Image[] loadImage(String name, int w, int h) {
        BufferedImage image = read(name);
        int columns = image.getWidth() / w;
        Image[] tiles = new Image[columns * (image.getHeight() / h)];
        for (int i = 0; i < tiles.length; i++)
            tiles[i] = image.getSubimage(i % columns * w, i / columns * h, w, h);
        return tiles;
    }

    private static BufferedImage read(String name) {
        URL url = SimpleImage.class.getClassLoader().getResource(name);
        if (url == null)
            throw new IllegalArgumentException("image not found: " + name);
        try {
            return ImageIO.read(url);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
