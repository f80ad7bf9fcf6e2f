/**
 * Reads per-type stats from statTable by typeId and column. Move delay scales column 1 by the
 * clock speed factor and, in mode 3, adds the delay bonus for types other than 1 and 2.
 */
final class UnitStats {
	static int[][] statTable;
	
	public static int getMoveDelay(GameObject obj) {
		int delay = 0;
		if(3 == GameMode.mode) {
			if(obj.typeId != 1 && obj.typeId != 2) delay = Clock.delayBonus;
		}
		return MathUtil.scaleValue(statTable[obj.typeId][1], Clock.getSpeedFactor()) + delay;
	}
	
	public static int getAttackRange(GameObject obj) {
		return statTable[obj.typeId][2];
	}
	
	public static int getCost(GameObject obj) {
		return statTable[obj.typeId][3];
	}
	
	public static int getFireRate(GameObject obj) {
		return statTable[obj.typeId][5];
	}
	
	public static int getRadius(GameObject obj) {
		return statTable[obj.typeId][6];
	}
}
