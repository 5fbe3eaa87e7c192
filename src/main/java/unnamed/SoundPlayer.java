/*
 * Plays one looping MIDI resource through a media player built once in the constructor. play
 * starts it and stop pauses it, and each of them checks the sound setting again at call time.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import ralriLia.RalriLia;

/**
 * Sound Player
 */
public final class SoundPlayer {

	private Player player;

	public SoundPlayer() {

		System.out.println("----------- " + RalriLia.isSoundOn);
		// The player is created only when the sound setting is the string "true". Without a player
		// play and stop do nothing.
		if (RalriLia.isSoundOn.equals("true")) {
				System.out.println("come here plz");
			try {
				System.out.println("1111111111111111");
				this.player = Manager.createPlayer(this.getClass()
						.getResourceAsStream("/res/sound/horse.mid"),
						"audio/midi");
				System.out.println("2222222222222222222222222");
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("ex---------------------------" + e);
			} catch (MediaException e) {
				e.printStackTrace();
			}

			if (this.player == null) {
				return;
			}

			// -1 loops the tune without end until stop is called.
			this.player.setLoopCount(-1);
			
			try {
				// Realizing and prefetching here cuts the delay before the first start. Each step
				// logs its own failure, so prefetch is still tried if realize fails.
				this.player.realize();	
			} catch (MediaException e) {
				e.printStackTrace();
			}
			
			try {
				this.player.prefetch();
			} catch (MediaException e) {
				e.printStackTrace();
			}

		} else {
			System.out.println("wrong.............");
		}

	}

	public final void play(int times) {
		// If sound was off at construction the player stays null, so turning sound on later has no
		// effect on this object.
		if (RalriLia.isSoundOn.equals("true") && this.player != null) {
			try {
				// After stop, start resumes from the point where playback paused.
				this.player.start();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}

	public final void stop(int times) {
		if (RalriLia.isSoundOn.equals("true") && this.player != null) {
			try {
				this.player.stop();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}
}
