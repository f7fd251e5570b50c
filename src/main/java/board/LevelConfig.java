/*
 * Reads one level's XML file into public fields: mode or goal type, time, moves, star thresholds,
 * a star budget, campaign kill counters, collect goals and eight comma-separated row strings. For
 * some tutorial levels it then builds goal groups, texts and targets in parallel lists.
 * GameMode.modeCode supplies the file-name prefix that loadLevel expects. loadLevel assigns only
 * the fields its path reaches and swallows every failure, so values from an earlier load on the
 * same object can remain.
 */
package board;

import com.badlogic.gdx.utils.XmlReader;
import app.util.ActorEffects;

import java.util.ArrayList;
import java.util.List;

public class LevelConfig {
	/**
	 * Taken from the Star1, Star2 and Star3 nodes.
	 */
	public int level, star1Threshold, star2Threshold, star3Threshold;
	/**
	 * lockCount and blockCount are zeroed but not counted from the rows. The campaign counters are
	 * set only when modeCode is 4. movesLeft is not assigned by loadLevel.
	 */
	public int time, moves, type, lockCount, blockCount, stars, starsToSpawn, progress, goalIndex, killTarget, monster3ToSpawn, monster3Kills, monster2Left, movesLeft;
	/**
	 * loadLevel sets bonusFlag true for levels 8 and 9 and never sets it false.
	 */
	public boolean hasGoals, bonusFlag;
	public MatchGroups goalGroups;
	/**
	 * Each entry is the lines of text for one goal. Entry i pairs with goalGroups entry i and
	 * targets entry i, and every tutorial case fills all three lists with the same count.
	 */
	public ArrayList<ArrayList<String>> goalTexts;
	/**
	 * These hold numbers well outside the 0 to 7 range used by goalGroups, for example (120, 330).
	 */
	public ArrayList<Cell> targets;
	public List<Cell2.CellKind> collectKinds;
	public List<Integer> collectTargets;
	/**
	 * Each row is replaced by the array that split returns, so its length follows the file rather
	 * than this initial 8.
	 */
	public String[][] rowLayout = new String[8][8];
	public GameMode mode;
	public GoalType goalType;

	/**
	 * Work runs in a fixed order: parse, mode, numbers and stars, campaign counters, collect
	 * lists, rows, then tutorial goals. A failure at any step skips all later steps.
	 */
	public void loadLevel(int levelNumber, int modeCode) {
		try {
			// Reads levels/<modeCode>_Level<levelNumber>.xml, with modeCode from GameMode.modeCode;
			// modeCode == 4 selects campaign parsing. Any missing node, bad number or
			// unknown enum name lands in the catch below and leaves the fields as far as they were
			// set.
			XmlReader.Element lv = new XmlReader().parse(ActorEffects.openStream("levels/" + modeCode + "_Level" + levelNumber + ".xml"));
			// The Level node may differ from the levelNumber argument. The tutorial switch below
			// uses this value.
			this.level = Integer.parseInt(lv.getChildByName("Level").getText());
			XmlReader.Element modeNode = lv.getChildByName("Mode");
			// Outside campaign, goalType is not assigned, so it keeps any earlier value. The Mode
			// text must exactly match a GameMode constant name, or valueOf throws and the catch
			// ends the load.
			if (modeCode != 4) {
				this.mode = GameMode.valueOf(modeNode.getText());
			} else {
				// campaign levels keep their goal type in the Mode node
				this.mode = GameMode.Campaign;
				this.goalType = GoalType.valueOf(modeNode.getText());
			}

			this.time = Integer.parseInt(lv.getChildByName("Time").getText());
			this.moves = Integer.parseInt(lv.getChildByName("Move").getText());
			this.type = Integer.parseInt(lv.getChildByName("Type").getText());
			this.time = Integer.parseInt(lv.getChildByName("Time").getText());
			this.star1Threshold = Integer.parseInt(lv.getChildByName("Star1").getText());
			this.star2Threshold = Integer.parseInt(lv.getChildByName("Star2").getText());
			this.star3Threshold = Integer.parseInt(lv.getChildByName("Star3").getText());
			// stars starts equal to starsToSpawn and progress at zero, so a fresh load always begins
			// with the full star budget.
			this.starsToSpawn = Integer.parseInt(lv.getChildByName("Star").getText());
			this.stars = this.starsToSpawn;
			this.progress = 0;
			if (modeCode == 4) {
				// Campaign levels replace the star budget with Key plus Boat, e.g. Key 3 and Boat
				// 2 give stars and starsToSpawn of 5.
				int keysAndBoats = Integer.parseInt(lv.getChildByName("Key").getText()) + Integer.parseInt(lv.getChildByName("Boat").getText());
				this.stars = keysAndBoats;
				this.starsToSpawn = keysAndBoats;
				// monster3ToSpawn starts equal to killTarget, so it is a remaining count set by this load.
				int kills = Integer.parseInt(lv.getChildByName("Kill").getText());
				this.monster3ToSpawn = kills;
				this.killTarget = kills;
				this.monster3Kills = 0;
				this.monster2Left = 0;
			}
			
			// Comma-separated CellKind names. Empty entries are skipped, so "Type1,,Type2" gives
			// two kinds. A null or empty text leaves the list empty, and a name with spaces or a
			// wrong case makes valueOf throw.
			String ct = lv.getChildByName("CollectType").getText();
			this.collectKinds = new ArrayList<Cell2.CellKind>();
			if(ct != null && !ct.isEmpty()){
				String sa[] = ct.split(",");
				for(String s : sa) 
					if(!s.isEmpty())
						this.collectKinds.add(Cell2.CellKind.valueOf(s));
			}
			// Integer counts meant to pair by index with collectKinds. The two lengths are not
			// checked against each other here.
			ct = lv.getChildByName("CollectTarget").getText();
			this.collectTargets = new ArrayList<Integer>();
			if(ct != null && !ct.isEmpty()){
				String sa[] = ct.split(",");
				for(String s : sa) 
					if(!s.isEmpty())
						this.collectTargets.add(Integer.parseInt(s));
			}
			this.lockCount = 0;
			this.blockCount = 0;
			XmlReader.Element row;
			// Row0 to Row7 must all exist. A missing row throws a NullPointerException, which
			// leaves goalIndex, hasGoals and the tutorial lists as an earlier load set them. split
			// with limit -1 keeps trailing empty fields, so "1,2,," gives four entries.
			for(int r = 0; r < 8; r++){
				row = lv.getChildByName("Row" + r);
				this.rowLayout[r] = row.getText().split(",", -1);			
			}

			this.goalIndex = 0;
			this.hasGoals = false;
			// Tutorial goals are keyed by the Level node value, not by levelNumber, and only levels 1 to 6,
			// 8 and 9 get them; any other level leaves hasGoals false and the previous goalGroups,
			// goalTexts and targets in place.
			switch (this.level) {
				case 1 :
					this.hasGoals = true;
					this.goalGroups = new MatchGroups();
					JewelGroup goalGroup = new JewelGroup();
					goalGroup.add(new Cell(2, 2));
					goalGroup.add(new Cell(3, 2));
					goalGroup.add(new Cell(2, 3));
					goalGroup.add(new Cell(2, 4));
					this.goalGroups.add(goalGroup);
					goalGroup = new JewelGroup();
					goalGroup.add(new Cell(4, 5));
					goalGroup.add(new Cell(4, 6));
					goalGroup.add(new Cell(5, 6));
					goalGroup.add(new Cell(6, 6));
					this.goalGroups.add(goalGroup);
					this.goalTexts = new ArrayList<ArrayList<String>>();
					ArrayList<String> goalText = new ArrayList<String>();
					goalText.add("Swap the jewels to match 3 in a LINE");
					goalText.add("to destroy them");
					this.goalTexts.add(goalText);
					goalText = new ArrayList<String>();
					goalText.add("Swap the jewels to match 3 in a LINE");
					goalText.add("to destroy them");
					this.goalTexts.add(goalText);
					// one target per goal
					this.targets = new ArrayList<Cell>();
					this.targets.add(new Cell(100, 110));
					this.targets.add(new Cell(120, 330));
					break;
				case 2 :
					this.hasGoals = true;
					this.goalGroups = new MatchGroups();
					goalGroup = new JewelGroup();
					goalGroup.add(new Cell(3, 1));
					goalGroup.add(new Cell(3, 2));
					goalGroup.add(new Cell(1, 2));
					goalGroup.add(new Cell(2, 2));
					goalGroup.add(new Cell(3, 3));
					goalGroup.add(new Cell(3, 4));
					this.goalGroups.add(goalGroup);
					goalGroup = new JewelGroup();
					goalGroup.add(new Cell(4, 3));
					goalGroup.add(new Cell(5, 3));
					goalGroup.add(new Cell(4, 1));
					goalGroup.add(new Cell(4, 2));
					goalGroup.add(new Cell(4, 4));
					this.goalGroups.add(goalGroup);
					goalGroup = new JewelGroup();
					goalGroup.add(new Cell(3, 4));
					goalGroup.add(new Cell(4, 4));
					this.goalGroups.add(goalGroup);
					this.goalTexts = new ArrayList<ArrayList<String>>();

					goalText = new ArrayList<String>();
					goalText.add("Swap to make an L or T shaped match");
					goalText.add("to create a Boom Jewel");
					this.goalTexts.add(goalText);

					goalText = new ArrayList<String>();
					goalText.add("Swap to make a match 4 in a LINE");
					goalText.add("to create a Thunder Jewel");
					this.goalTexts.add(goalText);

					goalText = new ArrayList<String>();
					goalText.add("Swap the Thunder with Boom Jewel");
					goalText.add("to make Powerful Blast");
					this.goalTexts.add(goalText);
					this.targets = new ArrayList<Cell>();
					this.targets.add(new Cell(100, 50));
					this.targets.add(new Cell(150, 50));
					this.targets.add(new Cell(110, 270));
					break;
				case 3 :
					this.hasGoals = true;
					this.goalGroups = new MatchGroups();
					goalGroup = new JewelGroup();
					goalGroup.add(new Cell(1, 3));
					goalGroup.add(new Cell(2, 3));
					goalGroup.add(new Cell(2, 1));
					goalGroup.add(new Cell(2, 2));
					goalGroup.add(new Cell(2, 4));
					goalGroup.add(new Cell(2, 5));
					this.goalGroups.add(goalGroup);
					goalGroup = new JewelGroup();
					goalGroup.add(new Cell(2, 5));
					goalGroup.add(new Cell(3, 5));
					this.goalGroups.add(goalGroup);
					this.goalTexts = new ArrayList<ArrayList<String>>();

					goalText = new ArrayList<String>();
					goalText.add("Swap to make a match 5 in a LINE ");
					goalText.add("to create a Super Jewel");
					this.goalTexts.add(goalText);

					goalText = new ArrayList<String>();
					goalText.add("Swap the Super Jewel with Any Jewel ");
					goalText.add("to destroy All Jewels of that COLOR");
					this.goalTexts.add(goalText);

					this.targets = new ArrayList<Cell>();
					this.targets.add(new Cell(100, 50));
					this.targets.add(new Cell(120, 330));
					break;
				case 4 :
					this.hasGoals = true;
					this.goalGroups = new MatchGroups();
					goalGroup = new JewelGroup();
					goalGroup.add(new Cell(1, 3));
					goalGroup.add(new Cell(2, 3));
					goalGroup.add(new Cell(2, 1));
					goalGroup.add(new Cell(2, 2));
					goalGroup.add(new Cell(2, 4));
					goalGroup.add(new Cell(2, 5));
					this.goalGroups.add(goalGroup);
					goalGroup = new JewelGroup();
					goalGroup.add(new Cell(3, 4));
					goalGroup.add(new Cell(4, 4));
					goalGroup.add(new Cell(3, 2));
					goalGroup.add(new Cell(3, 3));
					goalGroup.add(new Cell(3, 5));
					this.goalGroups.add(goalGroup);
					goalGroup = new JewelGroup();
					goalGroup.add(new Cell(2, 5));
					goalGroup.add(new Cell(3, 5));
					this.goalGroups.add(goalGroup);
					this.goalTexts = new ArrayList<ArrayList<String>>();

					goalText = new ArrayList<String>();
					goalText.add("Swap to make a match 5 in a LINE ");
					goalText.add("to create a Super Jewel");
					this.goalTexts.add(goalText);

					goalText = new ArrayList<String>();
					goalText.add("Swap to make a match 4 in a LINE");
					goalText.add("to create a Thunder Jewel");
					this.goalTexts.add(goalText);

					goalText = new ArrayList<String>();
					goalText.add("Swap the Super with Thunder Jewel");
					goalText.add("to make a SURPRISE blast");
					this.goalTexts.add(goalText);

					this.targets = new ArrayList<Cell>();
					this.targets.add(new Cell(100, 50));
					this.targets.add(new Cell(110, 70));
					this.targets.add(new Cell(120, 330));
					break;
				case 5 :
					this.hasGoals = true;
					this.goalGroups = new MatchGroups();
					goalGroup = new JewelGroup();
					goalGroup.add(new Cell(1, 2));
					goalGroup.add(new Cell(1, 3));
					goalGroup.add(new Cell(2, 3));
					goalGroup.add(new Cell(3, 3));
					this.goalGroups.add(goalGroup);
					this.goalTexts = new ArrayList<ArrayList<String>>();

					goalText = new ArrayList<String>();
					goalText.add("Match the jewels to destroy the chain.");
					this.goalTexts.add(goalText);
					this.targets = new ArrayList<Cell>();
					this.targets.add(new Cell(100, 50));
					break;
				case 6 :
					this.hasGoals = true;
					this.goalGroups = new MatchGroups();
					goalGroup = new JewelGroup();
					goalGroup.add(new Cell(5, 0));
					goalGroup.add(new Cell(6, 0));
					goalGroup.add(new Cell(5, 1));
					goalGroup.add(new Cell(5, 2));
					this.goalGroups.add(goalGroup);
					this.goalTexts = new ArrayList<ArrayList<String>>();

					goalText = new ArrayList<String>();
					goalText.add("Match the jewels");
					goalText.add("to clear ice background.");
					this.goalTexts.add(goalText);

					this.targets = new ArrayList<Cell>();
					this.targets.add(new Cell(100, 400));
					break;	
				case 8:
					this.hasGoals = true;
					this.bonusFlag = true;
					this.goalGroups = new MatchGroups();
					goalGroup = new JewelGroup();
					goalGroup.add(new Cell(2, 0));
					this.goalGroups.add(goalGroup);
					this.goalTexts = new ArrayList<ArrayList<String>>();

					goalText = new ArrayList<String>();
					goalText.add("Bring down the key to bottom");
					goalText.add("to collec it.");
					this.goalTexts.add(goalText);

					this.targets = new ArrayList<Cell>();
					this.targets.add(new Cell(100, 250));
					break;
				case 9:
					this.hasGoals = true;
					this.bonusFlag = true;
					this.goalGroups = new MatchGroups();
					goalGroup = new JewelGroup();
					goalGroup.add(new Cell(3, 3));
					this.goalGroups.add(goalGroup);
					this.goalTexts = new ArrayList<ArrayList<String>>();

					goalText = new ArrayList<String>();
					goalText.add("Create Thunder Jewels or Boom Jewels");
					goalText.add("and user it's power to kill monster.");
					this.goalTexts.add(goalText);

					this.targets = new ArrayList<Cell>();
					this.targets.add(new Cell(100, 50));
					break;
				default :
					break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public enum GameMode {
		Action, Arcade, Challenge, Puzzle, Campaign;
		/**
		 * These codes match the modeCode argument of loadLevel, with Campaign as 4.
		 */
		public static int modeCode(GameMode m) {
			switch (m) {
				case Challenge :
					{
						return 1;
					}
				case Puzzle :
					{
						return 2;
					}
				case Arcade :
					{
						return 3;
					}
				case Campaign :
					{
						return 4;
					}
				case Action :
					{
						return 0;
					}
				default :
					return 0;
			}
		}
	}

	/**
	 * In campaign files these names are read from the Mode node text.
	 */
	public enum GoalType {
		Score, CellType, Fall, Kill, Block
	}

}
