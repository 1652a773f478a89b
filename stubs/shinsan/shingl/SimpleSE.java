// Stand-in for the shinsan.shingl game library, which is not available: sound effects in numbered
// slots, read from WAV files on the class path.
package shinsan.shingl;

import java.io.IOException;
import java.io.InputStream;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.UnsupportedAudioFileException;

public class SimpleSE {
    private static final AudioFormat[] formats = new AudioFormat[256];
    private static final byte[][] sounds = new byte[256][];

    /** Reads the WAV into the slot; false when it is missing or not audio. */
    public static boolean load(int slot, String name) {
        InputStream in = SimpleSE.class.getClassLoader().getResourceAsStream(name);
        if (in == null)
            return false;
        try (AudioInputStream audio = AudioSystem.getAudioInputStream(in)) {
            sounds[slot] = audio.readAllBytes();
            formats[slot] = audio.getFormat();
            return true;
        } catch (IOException | UnsupportedAudioFileException e) {
            return false;
        }
    }

    /** Plays the slot from its start; false when it is empty or no audio line can be had. */
    public static boolean play(int slot) {
        if (sounds[slot] == null)
            return false;
        try {
            Clip clip = AudioSystem.getClip();
            clip.open(formats[slot], sounds[slot], 0, sounds[slot].length);
            clip.addLineListener(e -> {
                if (e.getType() == LineEvent.Type.STOP)
                    clip.close();
            });
            clip.start();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
