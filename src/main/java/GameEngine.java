/*
 * Static controller for the MIDlet that reads application descriptor properties into static flags,
 * loads and saves the settings record, runs the frame loop that feeds input into GameState.update
 * and repaints the canvas, and paints with optional double buffering. initCanvas and loadSettings
 * read properties through midlet, so that field must be set first; initCanvas also calls onResize.
 * The loop, pause and resume coordinate through paused, runner and owner. resumeGame starts a
 * thread on the canvas, runLoop keeps iterating while its owning thread is still runner, and
 * clearing runner ends it. GameState update and paint both run while holding the midlet lock.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameEngine {
	public static GameCanvas canvas;
	public static Game_TST_2P midlet;
	public static int textYOffset;
	/**
	 * In milliseconds. When it is 0, frame gaps over 1000 ms are replaced by the previous delta
	 * instead of causing a pause.
	 */
	private static int idleThreshold = 0;
	public static int volumeLevel = 0;
	private static long repaintSleep = 0L;
	public static Thread[] threads = new Thread[5];
	public static int threadIndex;
	public static int softkeyXOffset = 0;
	public static boolean playLater;
	public static boolean simpleIntro;
	public static boolean needsPaint = true;
	/**
	 * Starts true so the first resumeGame call starts the loop thread.
	 */
	private static boolean paused = true;
	public static Display display;
	public static int bufferHeight;
	public static int screenWidth;
	private static boolean doubleBuffer;
	private static Image bufferImage = null;
	public static String pendingLaunch = null;
	private static long lastTick;
	private static long lastDelta;
	private static long totalTime;
	public static boolean releaseAllKeys = false;
	public static boolean dontUseMask = false;
	public static boolean showingLandscapeMessage;
	public static int frameLimitMode = 0;
	/**
	 * runner is the thread allowed to run the loop and owner is the one currently inside it;
	 * setting runner to null makes the loop exit after its current pass.
	 */
	private static Thread runner;
	private static Thread owner;
	public static String demoUrl;
	public static String altUrl;
	public static int demoTimeLimit;
	public static int demoGameLimit;
	public static int cellOffset;
	public static int demoPlayLimit;
	public static int demoPlaysLeft;
	public static boolean spareFlag;
	public static boolean noVibration = false;
	private static boolean demoEnabled = false;
	public static boolean debugFlag = false;
	public static int demoMode;
	public static String defaultText = null;
	public static String defaultSettings;
	private static String wapType;
	public static String upsellMode;
	public static String upsellUrl;
	public static boolean upsellEnabled;
	public static boolean cheatsEnabled;
	public static boolean noSettings = false;
	public static boolean altSoftkeyLabel = false;
	public static boolean ignoreNotify = true;
	/**
	 * Extra rows added to the canvas height when computing bufferHeight.
	 */
	private static int screenOffset;
	public static String version;
	public static boolean needsInit = true;
	private static Graphics screenGraphics;
	
	public static GameCanvas initCanvas() {
		canvas = new GameCanvas();
		display = Display.getDisplay(midlet);
		// A non-numeric property value throws NumberFormatException here, as it does for the
		// unguarded parseInt calls in loadSettings.
		screenOffset = Integer.parseInt(midlet.getProperty("Glu-Canvas-Variance", "0"));
		onResize(canvas.getWidth(), canvas.getHeight());
		return canvas;
	}
	
	public static void loadSettings() {
		version = midlet.getProperty("MIDlet-Version", "0.0.0");
		altSoftkeyLabel = Props.parseBool(midlet.getProperty("Glu-Alternative-Label-Softkey", null));
		Props.parseBool(midlet.getProperty("Glu-Sound-CPET", null));
		Props.parseBool(midlet.getProperty("Glu-PlatReq-With-Sleep", "0"));
		playLater = Props.parseBool(midlet.getProperty("Glu-Glutheme-Play-Later", "false"));
		simpleIntro = Props.parseBool(midlet.getProperty("Glu-Simple-Intro", "false"));
		textYOffset = Integer.parseInt(midlet.getProperty("Glu-MapSelect-Text-Y-Offset", "0"));
		repaintSleep = Long.parseLong(midlet.getProperty("Glu-Sleep-Before-Repaint", "0"));
		// Missing key-code properties fall back to -6, -7 and -8.
		Input.leftKey = Integer.parseInt(midlet.getProperty("Glu-Left-Key-Code", String.valueOf(-6)));
		Input.rightKey = Integer.parseInt(midlet.getProperty("Glu-Right-Key-Code", String.valueOf(-7)));
		Input.backKey = Integer.parseInt(midlet.getProperty("Glu-Back-Key-Code", String.valueOf(-8)));
		Input.setReverseSoftkeys(Props.parseBool(midlet.getProperty("Glu-Softkey-Reverse", null)));
		wapType = midlet.getProperty("Glu-Wap-Type", "0");
		
		// Demo mode comes from wapType, and mode 2 drops to 1 when no demo URL is given. If all
		// three limits are zero, the game, time and play limits default to 1, 60000 and 3.
		if(!(demoEnabled = Props.parseBool(midlet.getProperty("Glu-Demo-Enabled", null)))) {
			demoMode = 0;
		} else {
			demoMode = Integer.parseInt(wapType);
			
			if(demoMode == 2 && (demoUrl = midlet.getProperty("Glu-Demo-URL", null)) == null) {
				demoMode = 1;}
			
			demoGameLimit = Integer.parseInt(midlet.getProperty("Glu-Demo-Game-Limit", "0"));
			demoTimeLimit = Integer.parseInt(midlet.getProperty("Glu-Demo-Time-Limit", "0"));
			demoPlayLimit = Integer.parseInt(midlet.getProperty("Glu-Demo-Play-Limit", "0"));
			
			if(demoGameLimit == 0 && demoTimeLimit == 0 && demoPlayLimit == 0) {
				demoGameLimit = 1;
				demoTimeLimit = 60000;
				demoPlayLimit = 3;
			}
		}
		
		ignoreNotify = Props.parseBool(midlet.getProperty("Glu-Ignore-Notify", null));
		softkeyXOffset = Integer.parseInt(midlet.getProperty("Glu-SoftkeyXOffset", "0"));
		upsellMode = wapType;
		upsellEnabled = Props.parseBool(midlet.getProperty("Glu-Upsell-Enabled", null));
		upsellUrl = midlet.getProperty("Glu-Upsell-URL", null);
		
		// Upsell mode 2 needs both a URL and the enabled flag; otherwise it falls back to 0.
		if(upsellMode.equals("2") && (upsellUrl == null || !upsellEnabled)) {
			upsellMode = "0";}
		
		Props.parseBool(midlet.getProperty("Glu-No-Vibration", null));
		noSettings = Props.parseBool(midlet.getProperty("Glu-No-Settings", null));
		doubleBuffer = Props.parseBool(midlet.getProperty("Glu-Use-Double-Buffer", "false"));
		cheatsEnabled = Props.parseBool(midlet.getProperty("Glu-Cheats-Enable", null));
		Localization.testMode = Props.parseBool(midlet.getProperty("Glu-Test-Localisation", null));
		volumeLevel = Integer.parseInt(midlet.getProperty("Glu-Volume-Level", "0"));
		System.out.println(new StringBuffer().append("volumeLevel").append(volumeLevel).toString());
		idleThreshold = Integer.parseInt(midlet.getProperty("Glu-Idle-Threshold", "0"));
		String propLocale = midlet.getProperty("Glu-Locale", null);
		String code;
		
		// An absent or unrecognised locale becomes multi, and locale data is loaded only when
		// setLocale leaves a non-negative localeIndex.
		if(propLocale == null || propLocale.equals("multi")) {
			code = "multi";
		} else if(propLocale.equals("en")) {
			code = "en";
		} else if(propLocale.equals("fr")) {
			code = "fr";
		} else if(propLocale.equals("it")) {
			code = "it";
		} else if(propLocale.equals("de")) {
			code = "de";
		} else if(propLocale.equals("es")) {
			code = "es";
		} else if(propLocale.equals("pt")) {
			code = "pt";
		} else if(propLocale.equals("ptbr")) {
			code = "ptbr";
		} else {
			code = "multi";
		}
		
		Localization.setLocale(code);
		
		if(Localization.localeIndex >= 0) {
			LocaleLoader.load();
		}
		
		releaseAllKeys = Props.parseBool(midlet.getProperty("Glu-Release-All-Keys", null));
		dontUseMask = Props.parseBool(midlet.getProperty("Glu-Dont-Use-Mask", null));
		String keyTrans = midlet.getProperty("Glu-Key-Trans", null);
		
		// Expects space-separated integers and uses them only when their count is even, so 1 2 3
		// is ignored. Any parse failure leaves the previous mapping in place.
		if(keyTrans != null && !keyTrans.equals("")) {
			try {
				String[] entries = Props.split(keyTrans, ' ');
				if((entries.length & 1) == 0) {
					int[] mapping = new int[entries.length];
					for(int i = 0; i < mapping.length; ++i) {
						mapping[i] = Integer.parseInt(entries[i]);}
					Input.keyTranslation = mapping;
				}
			} catch(Exception e) {}
		}
	}
	
	/**
	 * Record 0 holds the sound flag followed by the settings. A read failure deletes the record
	 * and throws, so a later call finds no record and falls back to defaultSettings with sound
	 * off.
	 */
	public static void readSavedSettings() {
		boolean loaded = false;
		if(Storage.hasRecord(0)) {
			try {
				byte[] data = Storage.readRecord(0, 1);
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
				Options.soundEnabled = in.readBoolean();
				SettingsIO.readSettings(in);
				loaded = true;
			} catch(IOException e) {
				e.printStackTrace();
				Storage.deleteRecord(0);
				throw new RuntimeException("Control:  Could not load settings");
			}
		}
		
		if(!loaded) {
			Options.soundEnabled = false;
			SettingsIO.parseSettings(defaultSettings);
		}
		
		if(demoEnabled && demoPlayLimit > 0) {
			if(Storage.hasRecord(2)) {
				byte[] data = Storage.readRecord(2, 1);
				// Plays left come from the first byte of record 2; without that record they start
				// at the full play limit.
				demoPlaysLeft = data[0];
			} else {
				demoPlaysLeft = demoPlayLimit;
			}
		}
	}
	
	public static void writeSavedSettings() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeBoolean(Options.soundEnabled);
			
			// Settings are written only when demoMode is 0, so in demo mode the record carries
			// just the sound flag.
			if(demoMode == 0) {
				SettingsIO.writeSettings(dos);
			}
			
			// Pads the record to 512 bytes, so 40 written bytes get 472 zeros. A record already
			// longer than 512 bytes is left unpadded.
			for(int pad = 512 - baos.size(); pad-- > 0;) {
				baos.write(0);}
			
			baos.close();
			Storage.writeRecord(0, 1, baos.toByteArray());
		} catch(IOException e) {
			e.printStackTrace();
			throw new RuntimeException("Control:  Could not save settings");
		}
	}
	
	/**
	 * When wider than tall, states past 4 stop sounds and show the landscape message, while
	 * earlier states draw the loader. When taller than wide, the message is cleared and the game
	 * resumed. A square size does neither.
	 */
	public static void onResize(int width, int height) {
		if(width > height) {
			if(GameState.state > 4) {
				Options.stopSounds();
				showingLandscapeMessage = true;
			} else {
				Loader.drawLoader(width / 2, height / 2, width - 2, 0, 432);
			}
		} else if(width < height) {
			if(GameState.state == 4 || GameState.state == 33) {
				Loader.drawLoader(width / 2, height / 2, width - 2, 0, 432);
			}
			showingLandscapeMessage = false;
			resumeGame();
		}
		
		int newBufferHeight = height + screenOffset;
		
		// The buffer is recreated only when it is missing or the new size is larger, so shrinking
		// keeps the bigger image. screenWidth and bufferHeight are updated only after this
		// comparison.
		if(doubleBuffer && (bufferImage == null || newBufferHeight > bufferHeight || width > screenWidth)) {
			bufferImage = null;
			bufferImage = Image.createImage(width, newBufferHeight);
		}
		
		screenWidth = width;
		bufferHeight = newBufferHeight;
	}
	
	public static void runLoop() {
		Thread current = Thread.currentThread();
		
		// Waits in 50 ms steps while another thread owns the loop; a thread that is no longer
		// runner returns instead of waiting.
		synchronized(canvas) {
			while(owner != null) {
				if(runner != current) {
					return;
				}
				ThreadUtil.sleep(50L);
			}
			owner = current;
		}
		
		while(runner == owner) {
			try {
				long now;
				long delta;
				
				// busy-wait until at least 10 ms have passed
				while((delta = (now = System.currentTimeMillis()) - lastTick) < 10L) {
				}
				
				lastTick = now;
				
				// With no idle threshold, a gap over 1000 ms makes this update receive the
				// previous frame's delta instead.
				if(idleThreshold == 0 && delta > 1000L) {
					delta = lastDelta;
				}
				
				lastDelta = delta;
				
				// With a threshold set, a long gap triggers a non-permanent pause, which resets
				// state without stopping the loop.
				if(idleThreshold > 0 && delta > idleThreshold) {
					pauseGame(false);
				}
				
				if(paused) {
					ThreadUtil.sleep(50L);
				} else {
					synchronized(midlet) {
						// Pending keys are latched into keysCurrent and cleared under the midlet
						// lock, the same lock paint holds.
						Input.keysCurrent = Input.keysPending;
						Input.keysPending = 0;
						GameState.update((int) delta);
					}
					
					// State 39 ends the loop: a pending URL is launched, and only without one is
					// the MIDlet destroyed.
					if(GameState.state == 39) {
						runner = null;
						
						if(pendingLaunch != null) {
							GameCanvas.launchUrl(midlet, pendingLaunch);
							pendingLaunch = null;
						} else {
							midlet.notifyDestroyed();
						}
					}
				}
				
				if(!paused) {
					needsPaint = true;
					
					if(repaintSleep > 0L) {
						ThreadUtil.sleep(repaintSleep);}
					
					canvas.repaint();
					canvas.serviceRepaints();
				}
				
				long sleep = 100L;
				// Mode 0 sleeps at least 20 ms per pass, and any other mode sleeps 100 ms.
				if(frameLimitMode == 0) {
					sleep = Math.max(-delta, 20L);
				}
				
				totalTime += delta;
				
				if(sleep > 0L) {
					ThreadUtil.sleep(sleep);}
			} catch(Exception e) {
				e.printStackTrace();
				ErrorLog.report(new StringBuffer().append("Ex in Control.run() (trace=\"null\"): ").append(e.toString()).toString(), true);
				runner = null;
			} catch(Error e) {
				e.printStackTrace();
				ErrorLog.report(new StringBuffer().append("ERROR in Control.run() (trace=\"null\"): ").append(e.toString()).toString(), true);
				runner = null;
				ThreadUtil.sleep(5000L);
			}
		}
		
		// Releases ownership so a later runner can enter the loop.
		owner = null;
	}
	
	public static void paint(Graphics g) {
		// needsPaint is set by the loop before each repaint, so repaints requested elsewhere draw
		// nothing until the next pass.
		if(!needsPaint) return;
		
		if(showingLandscapeMessage) {
			int w = canvas.getWidth();
			int h = canvas.getHeight();
			g.setClip(0, 0, w, h);
			g.setColor(0x000000);
			g.fillRect(0, 0, w, h);
			g.setColor(0xFFFFFF);
			
			// From state 5 on, three localized lines are stacked upward from just above the
			// vertical centre. The game is then paused permanently, which stops the loop until
			// resumeGame runs.
			if(GameState.state >= 5) {
				int y = (h >> 1) - (g.getFont().getHeight() >> 1);
				TextRenderer.drawString(g, Localization.getText(570360422), (w - TextRenderer.textWidth(Localization.getText(570360422))) >> 1, y - (TextRenderer.textHeight() + 2), 0);
				TextRenderer.drawString(g, Localization.getText(570360327), (w - TextRenderer.textWidth(Localization.getText(570360327))) >> 1, y - ((TextRenderer.textHeight() << 1) + 2), 0);
				TextRenderer.drawString(g, Localization.getText(570360390), (w - TextRenderer.textWidth(Localization.getText(570360390))) >> 1, y - ((TextRenderer.textHeight() * 3) + 2), 0);
				pauseGame(true);
			}
			
			return;
		}
		
		try {
			// With double buffering, drawing goes into bufferImage, which is copied to the saved
			// screen Graphics before the lock is released.
			if(doubleBuffer) {
				screenGraphics = g;
				g = bufferImage.getGraphics();
			}
			
			// Every pause sets needsInit again, so the background and logo are redrawn on the
			// first paint afterwards.
			if(needsInit) {
				Splash.drawBackground(g);
				Splash.drawLogo(g);
				needsInit = false;
			}
			
			synchronized(midlet) {
				GameState.paint(g);
				Input.paint(g);
				
				// With cheats enabled, three cells labelled 1 to 3 are outlined along the top edge
				// in states 22 and above, except 33.
				if(cheatsEnabled && GameState.state >= 22 && GameState.state != 33) {
					g.setColor(0xFF0000);
					g.drawRect(0, 0, GameCanvas.cellSize, GameCanvas.cellSize);
					TextRenderer.drawString(g, "1", GameCanvas.cellSize / 2, GameCanvas.cellSize, 48);
					g.drawRect(GameCanvas.cellSize, 0, GameCanvas.cellSize, GameCanvas.cellSize);
					TextRenderer.drawString(g, "2", GameCanvas.cellSize + GameCanvas.cellSize / 2, GameCanvas.cellSize, 48);
					g.drawRect(2 * GameCanvas.cellSize, 0, GameCanvas.cellSize, GameCanvas.cellSize);
					TextRenderer.drawString(g, "3", 2 * GameCanvas.cellSize + GameCanvas.cellSize / 2, GameCanvas.cellSize, 48);
				}
				
				if(doubleBuffer && bufferImage != null) {
					screenGraphics.drawImage(bufferImage, 0, 0, 0);}
			}
			
			needsPaint = false;
		} catch(Exception e) {
			e.printStackTrace();
			ErrorLog.report(new StringBuffer().append("Ex in Control.paint() (trace=\"null\"): ").append(e.toString()).toString(), true);
			runner = null;
		} catch(Error e) {
			e.printStackTrace();
			ErrorLog.report(new StringBuffer().append("ERROR in Control.paint() (trace=\"null\"): ").append(e.toString()).toString(), true);
			runner = null;
			ThreadUtil.sleep(5000L);
		}
	}
	
	/**
	 * Does nothing when the game is already paused. A permanent pause clears runner and sets
	 * paused so the loop exits, while a non-permanent one leaves the loop running. Either way
	 * sounds, game state, mode, input and the splash are reset.
	 */
	protected static void pauseGame(boolean permanent) {
		if(!paused) {
			if(permanent) {
				runner = null;
				paused = true;
				Localization.audioPaused = true;
			}
			
			Options.stopSounds();
			GameState.reset();
			GameMode.needsReset = true;
			Input.reset();
			needsInit = true;
			Loader.needsRedraw = true;
		}
	}
	
	/**
	 * Only a paused game starts a new thread. lastTick is reset so the first delta is small, and
	 * runner is assigned before start so runLoop accepts the new thread.
	 */
	protected static void resumeGame() {
		Loader.needsRedraw = true;
		
		if(paused) {
			paused = false;
			Localization.audioPaused = false;
			lastTick = System.currentTimeMillis();
			lastDelta = 1000L;
			(runner = new Thread(canvas)).start();
		}
	}
	
	/**
	 * index must be 0..4. An existing thread in that slot is replaced in the array, not stopped.
	 */
	public static void startThread(int index) {
		threadIndex = index;
		threads[index] = new Thread(midlet);
		threads[index].start();
	}
}
