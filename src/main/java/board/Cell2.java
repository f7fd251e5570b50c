/*
 * Holds the state of one board square: its kind, a power, a score multiplier, hit-point counters
 * for monster, chain, ice and locker, a JewelGroup of items, and a set of per-turn flags. The
 * constructor and setKind apply the same kind-based setup, giving monsters their hit points and
 * turning locker2 into a locker with two hits. kindFromCode and codeOf translate between
 * level-file integers and kinds. exchangeWith swaps the carried state of two cells in place. The
 * copy constructor duplicates a cell but shares its items list.
 */
package board;

import com.badlogic.gdx.math.MathUtils;

import java.util.Arrays;
import java.util.List;

public class Cell2 {
	public PowerType power;
	/**
	 * hits is written only by setFallState here. multiplier starts at 1, and label shows it only
	 * when it differs from 1.
	 */
	public int multiplier, monsterHp, hits, chainHp, iceHp, lockerHp;
	public JewelGroup items;
	private CellKind kind;
	/**
	 * isMatchable returns true only for these six plain jewel kinds and
	 * icon_special.
	 */
	private static List<CellKind> matchableKinds = Arrays.asList(
		CellKind.Type1, CellKind.Type2, CellKind.Type3, CellKind.Type4, CellKind.Type5, CellKind.Type6, CellKind.icon_special);
	/**
	 * exchangeWith moves only spawned, blocked and fixed between cells. The other flags stay with
	 * the square.
	 */
	public boolean spawned, falling, blocked, checked, swapped, matched, fixed, frozen;
	/**
	 * Starts with multiplier 1, power None and a new empty JewelGroup. Counters and flags not
	 * named here keep Java's defaults of 0 and false, except where the kind sets them below.
	 */
	public Cell2(CellKind c) {
		this.kind = c;
		this.matched = false;
		this.power = PowerType.None;
		this.multiplier = 1;
		this.hits = 0;
		this.iceHp = 0;
		this.chainHp = 0;
		this.falling = false;
		this.items = new JewelGroup();
		// monster1 gets 1 hit point, and monster2 and monster3 get 2. Only monster2 is also
		// blocked, so only it fails canSwap and canMove.
		if (c == CellKind.monster1)
			this.monsterHp = 1;
		else if (c == CellKind.monster2) {
			this.monsterHp = 2;
			this.blocked = true;
		} else if (c == CellKind.monster3)
			this.monsterHp = 2;
		// locker2 is stored as a locker with two hit points
		if (this.kind == CellKind.locker) {
			this.blocked = true;
			this.lockerHp = 1;
		} else if (this.kind == CellKind.locker2) {
			// Because the kind is rewritten, getKind never returns locker2 and isKind(locker2) is
			// false after construction. Only lockerHp tells the two apart.
			this.kind = CellKind.locker;
			this.blocked = true;
			this.lockerHp = 2;
		}

	}

	public static boolean isMatchable(CellKind c) {
		return matchableKinds.contains(c);
	}

	/**
	 * Codes 8 and 9 both give CookieStar. Code 16 and every unlisted code (7, 18, negatives) give
	 * sqEmpty, the same as 0.
	 */
	public static CellKind kindFromCode(int i) {
		switch (i) {
			case 0 :
				return CellKind.sqEmpty;
			case 1 :
				return CellKind.Type1;
			case 2 :
				return CellKind.Type2;
			case 3 :
				return CellKind.Type3;
			case 4 :
				return CellKind.Type4;
			case 5 :
				return CellKind.Type5;
			case 6 :
				return CellKind.Type6;
			case 8 :
				return CellKind.CookieStar;
			case 9 :
				return CellKind.CookieStar;
			case 10 :
				return CellKind.monster3;
			case 11 :
				return CellKind.monster2;
			case 12 :
				return CellKind.monster1;
			case 13 :
				return CellKind.Hole;
			case 14 :
				return CellKind.locker;
			case 15 :
				return CellKind.box2;
			case 16 :
				return CellKind.sqEmpty;
			case 17 :
				return CellKind.locker2;
			case 19 :
				return CellKind.icon_special;
			default :
				return CellKind.sqEmpty;
		}
	}

	/**
	 * Kinds not listed, such as locker, Hole's neighbours box2 and monster2, return 0. So
	 * kindFromCode(codeOf(k)) gives back k only for the eleven listed kinds.
	 */
	public static int codeOf(CellKind kind) {
		switch (kind) {
			case Hole :
				return 13;
			case sqEmpty :
				return 0;
			case CookieStar :
				return 8;
			case Type1 :
				return 1;
			case Type2 :
				return 2;
			case Type3 :
				return 3;
			case Type4 :
				return 4;
			case Type5 :
				return 5;
			case Type6 :
				return 6;
			case monster1 :
				return 12;
			default :
				return 0;
		}
	}

	/**
	 * Only 0, 1, 2 and 5 change hits. Any other value leaves hits as it was.
	 */
	public void setFallState(int f) {
		switch (f) {
			case 0 :
				hits = 0;
				break;
			case 1 :
				hits = 1;
				break;
			case 2 :
				hits = 2;
				break;
			case 5 :
				hits = 5;
				break;
			default :
				break;
		}
	}

	/**
	 * Codes 1 to 8 block the cell and set chainHp and iceHp; chainHp comes from (c mod 3) and iceHp
	 * from c/3, e.g. 7 gives iceHp 2 and chainHp 1. Codes that touch only one counter keep the
	 * other's old value, and 0 only unblocks.
	 */
	public void applyEffect(int c) {
		switch (c) {
			case 0 :
				blocked = false;
				break;
			case 1 :
				blocked = true;
				chainHp = 1;
				break;
			case 2 :
				blocked = true;
				chainHp = 2;
				break;
			case 3 :
				blocked = true;
				iceHp = 1;
				break;
			case 4 :
				blocked = true;
				iceHp = 1;
				chainHp = 1;
				break;
			case 5 :
				blocked = true;
				iceHp = 1;
				chainHp = 2;
				break;
			case 6 :
				blocked = true;
				iceHp = 2;
				break;
			case 7 :
				blocked = true;
				iceHp = 2;
				chainHp = 1;
				break;
			case 8 :
				blocked = true;
				iceHp = 2;
				chainHp = 2;
				break;
			default :
				break;

		}
	}

	/**
	 * setKind(sqEmpty) already clears the counters and the checked and swapped flags. The lines
	 * after it add matched, power, items, fixed and falling. hits, monsterHp, spawned and frozen
	 * are left unchanged.
	 */
	public void reset() {
		this.setKind(CellKind.sqEmpty);
		this.matched = false;
		this.multiplier = 1;
		this.chainHp = 0;
		this.iceHp = 0;
		this.lockerHp = 0;
		this.blocked = false;
		this.power = PowerType.None;
		// The list is emptied in place, so a cell built from this one by the copy constructor,
		// which holds the same JewelGroup object, sees it emptied as well.
		this.items.clear();
		checked = false;
		swapped = false;
		fixed = false;
		falling = false;
	}

	public boolean isKind(CellKind c) {
		return c == kind;
	}

	/**
	 * Compares kinds only, so power, multiplier and counters do not affect a match.
	 */
	public boolean matchesCell(Cell2 c) {
		return c.kind == this.kind;
	}

	/**
	 * A locker with lockerHp 2 gives "locker2". A Type3 with multiplier 2 gives "Type32", and with
	 * multiplier 1 gives "Type3".
	 */
	public String label() {
		if (this.kind == CellKind.locker)
			return kind.toString() + this.lockerHp;
		return kind.toString() + (this.multiplier == 1 ? "" : this.multiplier);
	}

	public CellKind getKind() {
		return kind;
	}

	/**
	 * Blocked comes from locker, monster2 or applyEffect codes 1 to 8. Any of these, or an empty
	 * or Hole kind, stops a swap.
	 */
	public boolean canSwap() {
		return this.kind != CellKind.sqEmpty && this.kind != CellKind.Hole && !this.blocked;
	}

	public boolean canMove() {
		return this.kind != CellKind.sqEmpty && this.kind != CellKind.Hole && !this.blocked;
	}

	public boolean isEmpty() {
		return kind == CellKind.sqEmpty;
	}

	public boolean isGift() {
		return kind == CellKind.Gift || kind == CellKind.CookieStar;
	}

	public boolean isMonster() {
		return kind == CellKind.monster1 || kind == CellKind.monster2 || kind == CellKind.monster3;
	}

	/**
	 * Clears chain, ice, locker, blocked, multiplier, checked and swapped first, so calling it
	 * even with the current kind strips those effects. power, items, matched and monsterHp of a
	 * non-monster kind survive.
	 */
	public void setKind(CellKind c) {
		this.chainHp = 0;
		this.iceHp = 0;
		this.blocked = false;
		this.lockerHp = 0;
		multiplier = 1;
		checked = false;
		swapped = false;
		kind = c;
		if (c == CellKind.monster1)
			this.monsterHp = 1;
		else if (c == CellKind.monster2) {
			this.monsterHp = 2;
			this.blocked = true;
		} else if (c == CellKind.monster3)
			this.monsterHp = 2;
		if (this.kind == CellKind.locker) {
			this.blocked = true;
			this.lockerHp = 1;
		} else if (this.kind == CellKind.locker2) {
			this.kind = CellKind.locker;
			this.blocked = true;
			this.lockerHp = 2;
		}
	}

	public enum CellKind {
		sqEmpty, Type1, Type2, Type3, Type4, Type5, Type6, Type12, Type22, Type32, Type42, Type52, Type62, Type13, Type23, Type33, Type43, Type53, Type63, icon_special, fall1, fall2, monster1, monster2, monster3, Hole, locker, box2, locker2, Gift, CookieStar
	}

	public enum PowerType {
		None, Time, ThunderV, ThunderH, Special, Boom, Power, Hammer, Coin;
		/**
		 * Codes 7 to 10 all give Coin, and 0 or any other code gives None. With randomPower(true,
		 * true) the range is 1 to 10, so Coin comes up 4 times in 10. With (false, false) the
		 * range is 2 to 6, so five powers each come up 1 time in 5.
		 */
		public static PowerType powerFor(int i) {
			switch (i) {
				case 1 :
					{
						return Time;
					}
				case 2 :
					{
						return Power;
					}
				case 3 :
					{
						return ThunderH;
					}
				case 4 :
					{
						return ThunderV;
					}
				case 5 :
					{
						return Boom;
					}
				case 6 :
					{
						return Special;
					}
				case 7 :
					{
						return Coin;
					}
				case 8 :
					{
						return Coin;
					}
				case 9 :
					{
						return Coin;
					}
				case 10 :
					{
						return Coin;
					}
				default :
					return None;
			}
		}
		public static PowerType randomPower(boolean allowTime, boolean allowCoins) {
			// MathUtils.random(min, max) bounds pick the pool: allowTime allows Time (code 1),
			// allowCoins widens the range to the Coin codes.
			return PowerType.powerFor(MathUtils.random(allowTime ? 1 : 2, allowCoins ? 10 : 6));

		}
	}
	/**
	 * Swaps fields directly rather than through setKind, so a moved jewel keeps its counters,
	 * power and items instead of being reset. hits, matched, checked, swapped, falling and frozen
	 * stay with their squares.
	 */
	public void exchangeWith(Cell2 c){
		CellKind otherKind = c.kind;
		c.kind = this.kind;
		this.kind = otherKind;
		int otherMultiplier = c.multiplier;
		c.multiplier = this.multiplier;
		this.multiplier = otherMultiplier;
		int otherHp = c.monsterHp;
		c.monsterHp= this.monsterHp;
		this.monsterHp = otherHp;
		int otherBlockHp = c.chainHp;
		c.chainHp = this.chainHp;
		this.chainHp = otherBlockHp;
		otherHp = c.lockerHp;
		c.lockerHp = this.lockerHp;
		this.lockerHp = otherHp;
		otherBlockHp = c.iceHp;
		c.iceHp = this.iceHp;
		this.iceHp = otherBlockHp;
		PowerType otherPower = c.power;
		c.power= this.power;
		this.power = otherPower;
		JewelGroup otherItems = c.items;
		c.items = this.items;
		this.items = otherItems;
		boolean otherFlag = c.spawned;
		c.spawned = this.spawned;
		this.spawned = otherFlag;
		otherFlag = c.blocked;
		c.blocked = this.blocked;
		this.blocked = otherFlag;
		otherFlag = c.fixed;
		c.fixed = this.fixed;
		this.fixed = otherFlag;
	}
	/**
	 * items is the same JewelGroup object as in other, not a new list. checked and swapped start
	 * false. spawned, falling and frozen are not copied and take Java's default of false.
	 */
	public Cell2(Cell2 other) {
		this.kind = other.kind;
		this.matched = other.matched;
		this.multiplier = other.multiplier;
		this.chainHp = other.chainHp;
		this.iceHp = other.iceHp;
		this.lockerHp = other.lockerHp;
		this.hits = other.hits;
		this.monsterHp = other.monsterHp;
		this.power = other.power;
		this.blocked = other.blocked;
		this.items = other.items;
		this.checked = false;
		this.swapped = false;
		this.fixed = other.fixed;
		this.power = other.power;
	}

}
