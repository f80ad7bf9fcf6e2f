/*
 * Runs the game's screens as one state machine, driven by update for logic and paint for drawing:
 * start, loading, menu, demo over, play, pause and level building. Loading and level building run
 * on threads started through GameEngine, and these threads move the state on by calling toMenu or
 * buildLevel. During play the level object owns a circular draw list behind a sentinel node. It
 * holds towers first, then creeps in order of route segment. updatePlay spawns creeps, builds
 * towers from digit keys, lets towers fire and creeps walk, and ends the game when no lives are
 * left.
 */
import javax.microedition.lcdui.Graphics;

final class GameState {
	// text ids: file 0x21FF, entries 1 to 13
	static final int PLAY = 570359809;
	static final int SOUND = PLAY + 1;
	static final int MORE_GAMES = PLAY + 2;
	static final int EXIT = PLAY + 3;
	static final int SELECT = PLAY + 4;
	static final int BACK = PLAY + 5;
	static final int PAUSED = PLAY + 6;
	static final int GAME_OVER = PLAY + 7;
	static final int DEMO_OVER = PLAY + 8;
	static final int BEST = PLAY + 9;
	static final int BUY = PLAY + 10;
	static final int LIVES = PLAY + 11;
	static final int SCORE = PLAY + 12;
	static final int SPAWN_INTERVAL = 2000;
	// 0 start, 4 loading, 5 menu, 6 demo over, 22 play, 23 paused, 33 building the level, 39 quit
	static int state;
	static int[] items;
	static int cursor;
	static int plays;
	static GameObject level;
	static int money;
	static int lives;
	static int score;
	private static int nextId;
	private static Vec2 point = new Vec2();
	
	public static void update(int delta) {
		// keysCurrent is the bit set described in Input; each branch reads only the bits its
		// screen uses.
		int keys = Input.keysCurrent;
		
		if(state == 0) {
			progress(0);
			state = 4;
			GameEngine.startThread(0);
		} else if(state == 5) {
			updateMenu(keys);
		} else if(state == 6 && (keys & (1 | Input.FIRE)) != 0) {
			if(GameEngine.demoMode == 2) GameEngine.pendingLaunch = GameEngine.demoUrl;
			state = 39;
		} else if(state == 22) {
			updatePlay(delta, keys);
		} else if(state == 23 && keys != 0) {
			state = 22;
		}
	}
	
	public static void reset() {
		// Only a running game pauses; every other state is kept.
		if(state == 22) state = 23;
	}
	
	static void progress(int done) {
		// This only records the bar's place and its progress out of 432: centred, and two pixels
		// narrower than the screen. Loader.paint does the drawing.
		Loader.drawLoader(GameEngine.screenWidth / 2, GameEngine.canvas.getHeight() / 2, GameEngine.screenWidth - 2, done, 432);
	}
	
	static void toMenu() {
		int count = 0;
		// At most four items fit: play, sound, more games and exit. The array is then trimmed, so
		// items.length is the count used for cursor wrapping.
		int[] list = new int[4];
		list[count++] = PLAY;
		if(!GameEngine.noSettings) list[count++] = SOUND;
		if(GameEngine.upsellMode.equals("2")) list[count++] = MORE_GAMES;
		list[count++] = EXIT;
		items = new int[count];
		System.arraycopy(list, 0, items, 0, count);
		cursor = 0;
		state = 5;
	}
	
	private static void updateMenu(int keys) {
		// Wraps around: with three items, up from 0 gives (0 + 3 - 1) % 3 = 2, and down from 2
		// gives 0.
		if((keys & Input.UP) != 0) cursor = (cursor + items.length - 1) % items.length;
		if((keys & Input.DOWN) != 0) cursor = (cursor + 1) % items.length;
		// Nothing is chosen until the left softkey or fire is in the set.
		if((keys & (1 | Input.FIRE)) == 0) return;
		
		if(items[cursor] == SOUND) {
			Options.soundEnabled = !Options.soundEnabled;
			GameEngine.writeSavedSettings();
		} else if(items[cursor] != PLAY) {
			if(items[cursor] == MORE_GAMES) GameEngine.pendingLaunch = GameEngine.upsellUrl;
			state = 39;
		} else if(GameEngine.demoMode != 0 && (GameEngine.demoPlayLimit > 0 && GameEngine.demoPlaysLeft <= 0 || GameEngine.demoGameLimit > 0 && plays >= GameEngine.demoGameLimit)) {
			state = 6;
		} else {
			if(GameEngine.demoMode != 0 && GameEngine.demoPlayLimit > 0) {
				// The lowered count is stored as one byte in store 2, record 1, before the game
				// starts.
				Storage.writeRecord(2, 1, new byte[] {(byte) --GameEngine.demoPlaysLeft});}
			
			plays++;
			progress(0);
			Loader.needsRedraw = true;
			// State 33 shows the loader until the loading thread builds the level and switches to
			// 22.
			state = 33;
			GameEngine.startThread(1);
		}
	}
	
	// the route's points are given in percent of the screen
	static void buildLevel(int[] route) {
		GameObject obj = new GameObject();
		obj.pointCount = route.length / 2;
		obj.points = new int[route.length];
		for(int i = 0; i < route.length; ++i) {
			// Even indices are x and scale by the width, odd ones are y and scale by the height; x
			// = 50 on a 240 wide screen gives 120.
			obj.points[i] = route[i] * ((i & 1) == 0 ? GameEngine.screenWidth : GameEngine.canvas.getHeight()) / 100;}
		
		obj.drawList = new DrawNode();
		// A sentinel linked to itself marks an empty draw list.
		obj.drawList.prev = obj.drawList.next = obj.drawList;
		obj.drawable = new Drawable();
		// The level's drawable sits on the last route point, where finished creeps are painted.
		obj.drawable.x = obj.points[route.length - 2];
		obj.drawable.y = obj.points[route.length - 1];
		obj.motion = new ObjectState();
		level = obj;
		money = 20;
		lives = 10;
		score = 0;
		progress(432);
		state = 22;
	}
	
	private static void updatePlay(int delta, int keys) {
		// Bits 2 and 4 are the right softkey and back. After game over any key returns to the
		// menu; during play those two keys do, since keys is then not zero.
		if(level.state == 31 || (keys & 6) != 0) {
			if(keys != 0) toMenu();
			return;
		}
		
		if(GameMode.needsReset) {
			GameMode.needsReset = false;
			// Dropping the elapsed time keeps spawns and moves from jumping after a reset.
			delta = 0;
		}
		
		// The demo's playing time is summed in the level's motion.duration.
		if(GameEngine.demoMode != 0 && GameEngine.demoTimeLimit > 0 && (level.motion.duration += delta) > GameEngine.demoTimeLimit) {
			state = 6;
			return;
		}
		
		level.drawable.age += delta;
		
		// level.motion.time is the spawn timer. Subtracting instead of zeroing keeps the
		// remainder, so 2500 ms gives one creep with 500 ms carried over; at most one creep spawns
		// per update.
		if((level.motion.time += delta) >= SPAWN_INTERVAL) {
			level.motion.time -= SPAWN_INTERVAL;
			// A new creep starts at the first route point on layer 0.
			link(unit(0, 0, level.points[0], level.points[1]), false);
		}
		
		for(int cell = 1; cell <= 9; ++cell) {
			// Digit d sets bit 8 << d, so cells 1 to 9 match keys 1 to 9.
			if((keys & 8 << cell) != 0) build(cell);}
		
		int cutoff = Routes.getLayerCutoff(level);
		
		// from the last: a creep that moves on is linked behind, where the walk has been
		for(DrawNode node = level.drawList.prev, prev; node != level.drawList; node = prev) {
			// prev is read before walk, because walk may unlink and relink node.
			prev = node.prev;
			node.object.motion.time += delta;
			
			if(node.object.typeId == 1) {
				fire(node.object, cutoff);
			} else if(node.object.layer < cutoff) {
				walk(node, node.object.motion, cutoff);
			}
		}
		
		if(lives <= 0) {
			level.state = 31;
			
			// The best score is saved only when beaten; after this update the check above returns
			// early, so the save happens once.
			if(score > SettingsIO.bestScore) {
				SettingsIO.bestScore = score;
				GameEngine.writeSavedSettings();
			}
		}
	}
	
	private static DrawNode unit(int typeId, int type, int x, int y) {
		DrawNode node = new DrawNode();
		node.object = new GameObject();
		// Ids count up across all units; Animator keeps one bit per id, taken modulo 64.
		node.object.id = nextId++;
		node.object.typeId = typeId;
		node.object.type = type;
		node.object.motion = new ObjectState();
		node.object.motion.startX = x;
		node.object.motion.startY = y;
		return node;
	}
	
	// towers go first; a creep after the last unit of its layer or a lower one
	private static void link(DrawNode node, boolean first) {
		DrawNode at = level.drawList;
		
		if(!first) {
			// Skipping back past units on higher layers keeps the whole list sorted by layer from
			// head to tail.
			for(at = at.prev; at != level.drawList && at.object.layer > node.object.layer; at = at.prev) {}
		}
		
		node.prev = at;
		node.next = at.next;
		at.next.prev = node;
		at.next = node;
	}
	
	private static void unlink(DrawNode node) {
		node.prev.next = node.next;
		node.next.prev = node.prev;
	}
	
	private static void build(int cell) {
		for(DrawNode node = level.drawList.next; node != level.drawList; node = node.next) {
			// One tower per cell: a unit whose motion.index equals the cell blocks a second build
			// there.
			if(node.object.motion.index == cell) return;}
		
		// This is the centre of the cell in a 3 by 3 grid: cell 5 is column 1, row 1, so x = 3 *
		// width / 6, the middle of the screen.
		DrawNode tower = unit(1, 11, (2 * ((cell - 1) % 3) + 1) * GameEngine.screenWidth / 6, (2 * ((cell - 1) / 3) + 1) * GameEngine.canvas.getHeight() / 6);
		
		// With too little money the tower is dropped unbuilt.
		if(money >= UnitStats.getCost(tower.object)) {
			money -= UnitStats.getCost(tower.object);
			tower.object.motion.index = cell;
			link(tower, true);
		}
	}
	
	private static void fire(GameObject tower, int cutoff) {
		// The tower's timer grows every update, and the tower shoots only once the timer reaches
		// the fire rate.
		if(tower.motion.time < UnitStats.getFireRate(tower)) return;
		
		for(DrawNode node = level.drawList.next; node != level.drawList; node = node.next) {
			GameObject creep = node.object;
			int dx = creep.motion.startX - tower.motion.startX;
			int dy = creep.motion.startY - tower.motion.startY;
			
			// The target is the first creep in list order, so the lowest layer, that is still on
			// the route and within attack range plus its own radius.
			if(creep.typeId == 0 && creep.layer < cutoff && FixedMath.sqrt(dx * dx + dy * dy) <= UnitStats.getAttackRange(tower) + UnitStats.getRadius(creep)) {
				unlink(node);
				money += UnitStats.getCost(creep);
				score++;
				// The timer restarts at zero, so time past the rate is lost. A tower with no
				// target keeps its timer and shoots as soon as a creep comes in range.
				tower.motion.time = 0;
				Options.playShot();
				// Each tower removes at most one creep per update.
				return;
			}
		}
	}
	
	// one pixel each move delay; duration holds the distance along the segment
	private static void walk(DrawNode node, ObjectState motion, int cutoff) {
		GameObject creep = node.object;
		
		// Each move delay of saved time buys one move: with delay 50 and 120 ms saved, two moves
		// run and 20 ms remain.
		for(int delay = UnitStats.getMoveDelay(creep); motion.time >= delay; motion.time -= delay) {
			// duration and segmentLength both carry 10 fraction bits, so adding 1024 moves one
			// pixel.
			if((motion.duration += 1024) >= Routes.segmentLength(creep.layer, level)) {
				// Any overshoot past the segment end is dropped; the creep starts the next segment
				// at its beginning.
				motion.duration = 0;
				creep.layer++;
				unlink(node);
				link(node, false);
				
				if(creep.layer == cutoff) {
					lives--;
					// Returning here keeps computePoint off the segment at the cutoff, which has
					// no end point in points.
					return;
				}
			}
		}
		
		Routes.computePoint(point, motion.duration, creep.layer, level);
		// Shifting by 10 turns the fixed-point place into pixels.
		motion.startX = point.x >> 10;
		motion.startY = point.y >> 10;
	}
	
	public static void paint(Graphics g) {
		int width = GameEngine.screenWidth;
		int height = GameEngine.canvas.getHeight();
		// Labels are cleared first, so each screen sets only its own softkey text.
		Input.leftLabel = null;
		Input.rightLabel = null;
		
		if(state == 4 || state == 33) {
			Loader.paint(g);
			return;
		}
		
		// Every state past loading gets the plain background first.
		if(state > 4) Splash.drawBackground(g);
		
		if(state == 22 || state == 23) {
			SceneRenderer.paintSprites(level, g);
			SceneRenderer.paintLayer(g, level);
			g.setColor(0xFFFFFF);
			// The money, lives and score line goes in the top-left corner (anchor 0).
			TextRenderer.drawString(g, new StringBuffer().append('$').append(money).append("  ").append(Localization.getText(LIVES)).append(' ').append(lives).append("  ").append(Localization.getText(SCORE)).append(' ').append(score).toString(), 2, 2, 0);
			// The game-over text takes precedence over the paused text.
			if(level.state == 31 || state == 23) TextRenderer.drawString(g, Localization.getText(level.state == 31 ? GAME_OVER : PAUSED), width / 2, height / 2, 16);
			Input.rightLabel = Localization.getText(BACK);
		} else if(state == 5) {
			for(int i = 0; i < items.length; ++i) {
				// The item under the cursor is drawn in yellow.
				g.setColor(i == cursor ? 0xFFFF00 : 0xFFFFFF);
				StringBuffer item = new StringBuffer().append(Localization.getText(items[i]));
				if(items[i] == SOUND) item.append(Options.soundEnabled ? " [x]" : " [ ]");
				// Items stack down from a third of the height, each one text height plus 4 pixels
				// below the last.
				TextRenderer.drawString(g, item.toString(), width / 2, height / 3 + i * (TextRenderer.textHeight() + 4), 16);
			}
			
			g.setColor(0xFFFFFF);
			TextRenderer.drawString(g, new StringBuffer().append(Localization.getText(BEST)).append(": ").append(SettingsIO.bestScore).toString(), width / 2, height - 2 * TextRenderer.textHeight(), 16);
			Input.leftLabel = Localization.getText(SELECT);
		} else if(state == 6) {
			g.setColor(0xFFFFFF);
			TextRenderer.drawString(g, Localization.getText(DEMO_OVER), width / 2, height / 2, 16);
			// Demo mode 2 offers buying; other demo modes only offer exit.
			Input.leftLabel = Localization.getText(GameEngine.demoMode == 2 ? BUY : EXIT);
		}
	}
}
