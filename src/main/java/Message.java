import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Message - One-shot worker thread, started by its constructor. After delay ms it runs opcode:
 * 2 plays the MIDI track arg (looped; a track that is already playing goes on),
 * 5 plays the MIDI track arg from its start (looped),
 * 6 sends the registration SMS to the number typed in CodeEntry (arg),
 * 7 sends the registration SMS to arg (GameData.smsTarget),
 * 10, 11, 12 buy shop offer 1, 2, 3 by an SMS to arg (the offer's number).
 * Callers never read a result.
 */
public final class Message extends Thread {

    // one music change at a time
    private static final Object musicLock = new Object();

    private int opcode;
    private long delay;
    private String arg;

    public Message(int opcode, long delay, String arg) {
        this.opcode = opcode;
        this.delay = delay;
        this.arg = arg;
        start();
    }

    public final void run() {
        if (delay > 0L) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
            }
        }
        switch (opcode) {
            case 2:
                playMusic(false);
                break;
            case 5:
                playMusic(true);
                break;
            case 6:
            case 7:
                SmsHandler.sendText(arg, GameData.replaceToken("[CODE]", GameData.smsText, GameData.savedCode));
                break;
            case 10:
            case 11:
            case 12:
                SmsHandler.sendText(arg, GameData.replaceToken("[CODE]", GameData.smsText, GameData.savedCode) + " " + (opcode - 9));
                break;
            default:
                break;
        }
    }

    // Plays "/" + arg through MMAPI as GameData.musicPlayer, looped, at GameData.volume; nothing
    // plays while sound is off.
    private void playMusic(boolean restart) {
        if (arg == null) {
            return;
        }
        synchronized (musicLock) {
            if (!restart && GameData.musicPlayer != null && arg.equals(GameData.musicTrack)
                    && GameData.musicPlayer.getState() == Player.STARTED) {
                return;
            }
            GameData.stopMusic();
            if (!GameData.soundEnabled) {
                return;
            }
            try {
                InputStream stream = getClass().getResourceAsStream("/" + arg);
                if (stream == null) {
                    return;
                }
                Player player = Manager.createPlayer(stream, "audio/midi");
                player.realize();
                player.setLoopCount(-1);
                VolumeControl volume = (VolumeControl) player.getControl("VolumeControl");
                if (volume != null) {
                    volume.setLevel(GameData.volume);
                }
                player.prefetch();
                GameData.musicTrack = arg;
                GameData.musicPlayer = player;
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
