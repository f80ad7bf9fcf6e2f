/*
 * Plays the shot sound through one media player, which is created on first use and then reused.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final class Options {
	static boolean soundEnabled;
	private static Player player;
	private static boolean silent;
	
	public static void playShot() {
		if(!soundEnabled || silent || Localization.audioPaused) return;
		
		try {
			if(player == null) {
				// The volume is set only when a level above zero is configured.
				player = Manager.createPlayer(Options.class.getResourceAsStream("/shot.wav"), "audio/x-wav");
				player.realize();
				if(GameEngine.volumeLevel > 0) ((VolumeControl) player.getControl("VolumeControl")).setLevel(GameEngine.volumeLevel);
			}
			
			// Stopping and rewinding first restarts the shot even if the last one is still
			// playing.
			player.stop();
			player.setMediaTime(0L);
			player.start();
		} catch(Exception e) {
			// no sound device: the game stays silent, and tries no more
			silent = true;
			player = null;
		}
	}
	
	public static void stopSounds() {
		try {
			if(player != null) player.stop();
		} catch(Exception e) {
			// A failing player is dropped, and the next shot builds a new one.
			player = null;
		}
	}
}
