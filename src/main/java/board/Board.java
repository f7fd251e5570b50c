/*
 * Holds an 8 by 8 grid of Cell2 tiles and applies the match-three rules to it. loadLevel builds a
 * start layout, findMatches and extendLine find runs of three or more, collectTile resets a tile,
 * and settle slides tiles into gaps and spawns new ones. Tiles move toward higher column indexes
 * within a row. Each moved tile records its route as Cell steps in its items list. findHint and
 * simulateSwap test moves on a copy built by the copy constructor, and settle and loadLevel write
 * spawn counters back into the shared level config.
 */
package board;

import static com.badlogic.gdx.math.MathUtils.random;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import board.Cell2.PowerType;
import board.LevelConfig.GameMode;
import board.LevelConfig.GoalType;
import config.GameConstants;

public class Board {
    /**
     * Several loops and the copy constructor bound on the literal 8, so these values and the array
     * size go together.
     */
    public int rows = 8;
    public int cols = 8;
    /**
     * lockedMask can use rows and cols here because field initializers run in declaration order,
     * so both are already 8; refreshMask rewrites it at the start of every settle.
     */
    private Cell2[][] tiles = new Cell2[8][8]; private boolean[][] lockedMask = new boolean[rows][cols];
    /**
     * Number of CookieStar tiles collected; settle compares it with the level's star totals to
     * decide when another star may spawn.
     */
    private int collectedCookies;
    public LevelConfig level;
    private int fillCount = 0;

    /**
     * Live monster1 count for Challenge mode. loadLevel and settle raise it, collectTile lowers
     * it, and settle caps it at GameConstants.MAX_CHALLENGE_MONSTERS.
     */
    private int monsterCount;
    public List<Cell2.CellKind> goals;
    /**
     * Stays 0 while loadLevel builds the board and then takes the level's lock count; settle
     * spawns stars only while it is 0.
     */
    public int backplaneLeft;

    /**
     * Kinds that can start a line in findMatches: the six plain types plus icon_special.
     */
    private static List<Cell2.CellKind> matchTypes = Arrays.asList(
            Cell2.CellKind.Type1, Cell2.CellKind.Type2, Cell2.CellKind.Type3,
            Cell2.CellKind.Type4, Cell2.CellKind.Type5, Cell2.CellKind.Type6,
            Cell2.CellKind.icon_special);

    public static boolean isMatchable(Cell2.CellKind type) {
        return matchTypes.contains(type);
    }

    /**
     * Leaves every tiles entry null, so loadLevel must fill the grid before any other method reads
     * it.
     */
    public Board() {
        collectedCookies = 0;
    }

    /**
     * Runs one pass of sliding and then spawning, and calls itself until a pass changes nothing,
     * so the recursion depth equals the number of passes. Each row is scanned from its far end
     * backward, so a tile moved from c to c+1 in the same row is not visited again in that row's
     * scan.
     */
    public void settle() {
        // The mask must reflect the current blocked tiles before the diagonal cases below read it.
        refreshMask();
        boolean changed = false;
        for (int r = 0; r < rows; ++r) {
            for (int c = cols - 2; c >= 0; --c) {
                // Tiles whose canSwap is false never slide in this phase.
                if (!tiles[r][c].canSwap()) continue;
                if (tiles[r][c + 1].isKind(Cell2.CellKind.sqEmpty)) {
                    tiles[r][c].exchangeWith(tiles[r][c + 1]);
                    // The path of the tile now at the destination gets the origin cell only while
                    // it is empty, so a tile already moving in this settle just gains another
                    // step.
                    if (tiles[r][c + 1].items.size() == 0)
                        tiles[r][c + 1].items.add(new Cell(r, c));
                    tiles[r][c + 1].items.add(new Cell(r, c + 1));
                    changed = true;
                } else if (tiles[r][c+1].isKind(Cell2.CellKind.Hole)) {
                    // drop over a run of holes into the first empty cell behind them
                    int next = c+2;
                    // next stops at the first non-Hole cell past c+1, or at cols when holes run to
                    // the row's end, in which case nothing moves. Example: holes at 4 and 5 with c
                    // at 3 give next = 6.
                    while (next < cols && tiles[r][next].isKind(Cell2.CellKind.Hole)) {
                        ++next;
                    }
                    if (next < cols) {
                        if (tiles[r][next].isKind(Cell2.CellKind.sqEmpty)) {
                            tiles[r][c].exchangeWith(tiles[r][next]);
                            if (tiles[r][next].items.size() == 0)
                                tiles[r][next].items.add(new Cell(r, c));
                            tiles[r][next].items.add(new Cell(r, next));
                            changed = true;
                        }
                    }
                }
                else if (tiles[r][c + 1].blocked) {
                    // With a blocked tile ahead, the tile slides diagonally, first to the row
                    // above. The row-below move also needs the tile at (r+1, c) to be unable to
                    // swap, because otherwise that tile would fill the gap by sliding straight
                    // along its own row.
                    if (r > 0 && tiles[r-1][c+1].isKind(Cell2.CellKind.sqEmpty)) {
                        tiles[r][c].exchangeWith(tiles[r - 1][c + 1]);
                        if (tiles[r-1][c+1].items.size() == 0)
                            tiles[r-1][c+1].items.add(new Cell(r, c));
                        tiles[r-1][c+1].items.add(new Cell(r-1, c+1));
                        changed = true;
                    } else if (r < rows - 1 && tiles[r+1][c+1].isKind(Cell2.CellKind.sqEmpty)
                            && !tiles[r+1][c].canSwap()) {
                        tiles[r][c].exchangeWith(tiles[r + 1][c + 1]);
                        if (tiles[r+1][c+1].items.size() == 0)
                            tiles[r+1][c+1].items.add(new Cell(r, c));
                        tiles[r+1][c+1].items.add(new Cell(r+1, c+1));
                        changed = true;
                    }
                } else if (r > 0 && lockedMask[r - 1][c]
                        && tiles[r - 1][c + 1].isKind(Cell2.CellKind.sqEmpty)) {
                    // A masked cell at (r-1, c) means (r-1, c+1) lies past a blocked tile in its
                    // row and cannot be fed from that row's entry, so this tile fills it
                    // diagonally; the next branch does the same for the row below.
                    tiles[r][c].exchangeWith(tiles[r - 1][c + 1]);
                    if (tiles[r-1][c+1].items.size() == 0)
                        tiles[r-1][c+1].items.add(new Cell(r, c));
                    tiles[r-1][c+1].items.add(new Cell(r-1, c+1));
                    changed = true;
                } else if ((r < rows - 1) && lockedMask[r + 1][c]
                        && tiles[r + 1][c + 1].isKind(Cell2.CellKind.sqEmpty)) {
                    tiles[r][c].exchangeWith(tiles[r + 1][c + 1]);
                    if (tiles[r+1][c+1].items.size() == 0)
                        tiles[r+1][c+1].items.add(new Cell(r, c));
                    tiles[r+1][c+1].items.add(new Cell(r+1, c+1));
                    changed = true;
                }
            }
        }
        // nEmpty counts the gaps left after sliding. When it reaches 0, the last gap of this pass
        // skips the 1-in-4 roll in the monster3 and star rules.
        int nEmpty=0;
        for (int r = 0; r < rows; ++r) {
            for (int c = 0; c < cols; c++) {
                if (tiles[r][c].isKind(Cell2.CellKind.sqEmpty)) ++nEmpty;
            }
        }
        // Each row is filled only at its entry. The scan skips leading Hole cells, spawns into the
        // first other cell if it is empty, and breaks either way, so at most one tile spawns per
        // row per pass and it slides on in later passes.
        for (int r = 0; r < rows; ++r) {
            for (int c = 0; c < cols; ++c) {
                if (tiles[r][c].isKind(Cell2.CellKind.sqEmpty)) {
                    // The default kind is a random code from 1 to level.type inclusive, and the
                    // mode rules below may replace it.
                    Cell2.CellKind newType = Cell2.kindFromCode(random(1, level.type));
                    --nEmpty;
                    if (level.mode == GameMode.Campaign && level.goalType == GoalType.Kill
                            && level.monster3ToSpawn > 0) {
                        // In kill levels a monster3 spawns while level.monster3ToSpawn is positive, and
                        // each spawn lowers it by one.
                        if (random(1, level.moves) == (c + 1)
                                || level.movesLeft < 13) {
                            // This is reached when a 1..moves roll equals c+1 or fewer than 13
                            // moves are left. A 1-in-4 roll, or this being the last gap counted in
                            // the pass, then places the monster.
                            if (random(1, 4) == 2 || nEmpty <= 0) {
                                newType = Cell2.CellKind.monster3;
                                --level.monster3ToSpawn;
                            }
                        }
                    } else if (level.mode == GameMode.Challenge
                            && monsterCount < GameConstants.MAX_CHALLENGE_MONSTERS
                            && (random(1, 20) == c + 1)) {
                        // In Challenge mode a cell in column c gets a monster when a 1..20 roll
                        // equals c+1, as long as fewer than the maximum are live.
                        newType = Cell2.CellKind.monster1;
                        ++monsterCount;
                    }
                    else if (level.mode == GameMode.Arcade || (level.mode == GameMode.Campaign && level.goalType == GoalType.Fall)) {
                        if ((backplaneLeft == 0)  && level.starsToSpawn > 0) {
                            // A star spawns only when none is on the board, that is, every star is
                            // either collected or still to spawn. Example: stars 3, collected 1
                            // and to spawn 2 gives 3 and passes; with one star on the board,
                            // collected 1 and to spawn 1 gives 2 and fails.
                            if (collectedCookies + level.starsToSpawn == level.stars) {
                                // Level 1 skips the roll, so its star appears at the first chance.
                                if (random(1,4) == 2 || nEmpty <= 0 || level.level == 1) {
                                    newType = Cell2.CellKind.CookieStar;
                                    --level.starsToSpawn;
                                }
                            }
                        }
                    }
                    else if (level.mode == GameMode.Action) {
                        // Action mode turns a spawn into a Gift when a 1..30 roll equals r + c.
                        if (random(1, 30) == (r + c)) {
                            newType = Cell2.CellKind.Gift;
                        }
                    }
                    tiles[r][c].setKind(newType);
                    tiles[r][c].spawned = true;
                    tiles[r][c].items.clear();
                    // A spawned tile's path replaces any old one. It starts at column -1, just
                    // before the row's entry, then its landing cell, and later slides in this
                    // settle extend it.
                    tiles[r][c].items.add(new Cell(r, -1));
                    tiles[r][c].items.add(new Cell(r, c));
                    // Only matchable spawns can get a power: Challenge and Action use a 1..35
                    // roll, other modes a 1..45 roll, and the roll must equal r + c.
                    if (Cell2.isMatchable(newType)) {
                        if (level.mode == GameMode.Challenge || level.mode == GameMode.Action) {
                            if (random(1, 35) == (r + c)) {
                                tiles[r][c].power = PowerType.randomPower(true, false);
                            }
                        }
                        else if (random(1, 45) == (r + c)) {
                            tiles[r][c].power = PowerType.randomPower(level.mode == GameMode.Arcade, true);
                        }
                    }
                    changed = true;
                    break;
                }
                if (!tiles[r][c].isKind(Cell2.CellKind.Hole)) {
                    break;
                }

            }
        }
        // The else branch runs once, on the final pass that found nothing to move or spawn.
        if (changed) {
            settle();
        } else {
            // collapse each movement path so consecutive steps in the same row become one
            for (int r = 0; r < rows; ++r) {
                for (int c = 0; c < cols; ++c) {
                    // Tiles that moved or spawned have two or more path steps. The first two steps
                    // are kept, and each later step in the same row as the previous kept step only
                    // overwrites that step's column, so only row changes remain as waypoints.
                    // Example: (2,3),(2,4),(1,5),(1,6) becomes (2,3),(2,4),(1,6).
                    if (tiles[r][c].items.size() > 1) {
                        JewelGroup tmpGroup = new JewelGroup();
                        tmpGroup.add(tiles[r][c].items.get(0));
                        tmpGroup.add(tiles[r][c].items.get(1));
                        for (int i = 2; i < tiles[r][c].items.size(); ++i) {
                            if (tiles[r][c].items.get(i).row == tmpGroup.get(tmpGroup.size() - 1).row) {
                                tmpGroup.get(tmpGroup.size() - 1).col = tiles[r][c].items.get(i).col;
                            } else {
                                tmpGroup.add(tiles[r][c].items.get(i));
                            }
                        }
                        tiles[r][c].items = tmpGroup;
                        // matched marks every tile with a path; clearMarks resets it.
                        tiles[r][c].matched = true;
                    }
                }
            }
        }
    }

    // marks each cell from the first blocked tile of a row to the row's end
    private void refreshMask() {
        for (int r = 0; r < this.rows; ++r) {
            for (int c = 0; c < this.cols; ++c) {
                if (tiles[r][c].blocked) {
                    // The while loop advances the column loop's own c to cols, so the break ends
                    // the row once the rest of it is marked.
                    while (c < this.cols) {
                        lockedMask[r][c] = true;
                        ++c;
                    }
                    break;
                }
                // Cells before the first blocked tile are set false here, because the same mask
                // array is reused on every call.
                lockedMask[r][c] = false;
            }
        }
    }

    /**
     * Scans columns for vertical runs, then rows for horizontal runs, of tiles that matchesCell
     * with a matchable first tile. Runs of three or more are widened by extendLine and added.
     * Setting the loop index to k - 1 makes the next iteration start just past the run, so each
     * run is reported once, from its first cell.
     */
    public MatchGroups findMatches() {
        MatchGroups groups = new MatchGroups();
        for (int c = 0; c < cols; ++c) {
            for (int r = 0; r < rows - 2; ++r) {
                if (matchTypes.contains(tiles[r][c].getKind())) {
                    JewelGroup group = new JewelGroup();
                    group.add(new Cell(r, c));
                    int k = r + 1;
                    while (k < 8 && tiles[r][c].matchesCell(tiles[k][c])) {
                        group.add(new Cell(k, c));
                        ++k;
                    }
                    if (group.size() > 2) {
                        extendLine(group);
                        groups.add(group);
                    }
                    r = k - 1;
                }
            }
        }
        for (int r = 0; r < rows; ++r) {
            for (int c = 0; c < cols - 2; ++c) {
                if (matchTypes.contains(tiles[r][c].getKind())) {
                    JewelGroup group = new JewelGroup();
                    group.add(new Cell(r, c));
                    int k = c + 1;
                    while (k < 8 && tiles[r][c].matchesCell(tiles[r][k])) {
                        group.add(new Cell(r, k));
                        ++k;
                    }
                    // A horizontal run is skipped when its first cell is already in a group of
                    // five or more, because extendLine on a crossing vertical run pulled it in.
                    // Example: a vertical run at column 4, rows 2 to 4, extended by (3,5) and
                    // (3,6) has five cells, so the row-3 run starting at (3,4) is not added again.
                    boolean alreadyExtended = false;
                    Iterator<JewelGroup> groupIter = groups.iterator();
                    while (groupIter.hasNext()) {
                        JewelGroup existingGroup = groupIter.next();
                        if (existingGroup.size() >= 5 && existingGroup.containsCell(new Cell(r, c))) {
                            alreadyExtended = true;
                            break;
                        }
                    }
                    if (group.size() > 2 && !alreadyExtended) {
                        extendLine(group);
                        groups.add(group);
                    }
                    c = k - 1;
                }
            }
        }
        return groups;
    }

    /**
     * Grows a straight run into an L or T shape. The orientation comes from whether the first two
     * cells share a row. Each cell in order then looks both ways across the run for adjacent tiles
     * of exactly its kind (isKind, not matchesCell). The first cell with two or more such
     * neighbours wins: group.deactivate(false) is called, those neighbours are added, and later
     * cells are not examined. Example: a run (5,2),(5,3),(5,4) with the same kind at (4,3) and
     * (3,3) grows to five cells.
     */
    private void extendLine(JewelGroup group) {
        AbstractCollection<Cell> linkedJewels = new JewelGroup();
        if (group.get(0).row == group.get(1).row) {
            for (int k = 0; k < group.size(); ++k) {
                Cell current = group.get(k);
                for (int j = current.row - 1; j >= 0; --j) {
                    if (tiles[current.row][current.col].isKind(tiles[j][current.col].getKind())) {
                        linkedJewels.add(new Cell(j, current.col));
                        continue;
                    }
                    break;
                }
                for (int j = current.row + 1; j < 8; ++j) {
                    if (tiles[current.row][current.col].isKind(tiles[j][current.col].getKind())) {
                        linkedJewels.add(new Cell(j, current.col));
                        continue;
                    }
                    break;
                }
                if (linkedJewels.size() >= 2) break;
                linkedJewels.clear();
            }
        }
        else {
            for (int k = 0; k < group.size(); ++k) {
                Cell current = group.get(k);
                for (int j = current.col - 1; j >= 0; --j) {
                    if (tiles[current.row][current.col].isKind(tiles[current.row][j].getKind())) {
                        linkedJewels.add(new Cell(current.row, j));
                        continue;
                    }
                    break;
                }
                for (int j = current.col + 1; j < 8; ++j) {
                    if (tiles[current.row][current.col].isKind(tiles[current.row][j].getKind())) {
                        linkedJewels.add(new Cell(current.row, j));
                        continue;
                    }
                    break;
                }
                if (linkedJewels.size() >= 2) break;
                linkedJewels.clear();
            }
        }
        if (linkedJewels.size() >= 2) {
            group.deactivate(false);
            group.addAll(linkedJewels);
        }
    }

    /**
     * Its shown callers swap a and b before calling. A special pairing, icon_special with a
     * matchable kind or two tiles both with multiplier 2 or more, returns one group holding just a
     * and b; anything else rescans the whole board with findMatches.
     */
    public MatchGroups swapAndFindMatches(Cell a, Cell b) {
        boolean hasSpecial =
                (tiles[a.row][a.col].isKind(Cell2.CellKind.icon_special) && matchTypes.contains(tiles[b.row][b.col].getKind()))
                        || (tiles[b.row][b.col].isKind(Cell2.CellKind.icon_special) && matchTypes.contains(tiles[a.row][a.col].getKind()))
                        || (tiles[a.row][a.col].multiplier >= 2 && tiles[b.row][b.col].multiplier >= 2);
        if (!hasSpecial) {
            return findMatches();
        }
        MatchGroups groups = new MatchGroups();
        JewelGroup g = new JewelGroup();
        g.add(a);
        g.add(b);
        groups.add(g);
        return groups;
    }

    /**
     * Updates the counters settle reads before resetting the tile. A Challenge monster1 frees a
     * monster slot, and a CookieStar raises collectedCookies, which lets settle's star rule place
     * the next star.
     */
    public void collectTile(int row, int col) {
        if (level.mode == GameMode.Challenge && tiles[row][col].isKind(Cell2.CellKind.monster1)) {
            --monsterCount;
        }
        else if (tiles[row][col].isKind(Cell2.CellKind.CookieStar)) {
            ++collectedCookies;
        }
        tiles[row][col].reset();
    }

    /**
     * settle adds an origin step only to an empty path, so clearing items here lets the next
     * settle start every path fresh.
     */
    public void clearMarks() {
        for (int r = 0; r < rows; ++r) {
            for (int c = 0; c < cols; ++c) {
                tiles[r][c].matched = false;
                tiles[r][c].frozen = false;
                tiles[r][c].spawned = false;
                tiles[r][c].items.clear();
            }
        }
    }

    /**
     * Each attempt resets the level counters and rebuilds every tile from rowLayout, which is
     * indexed column first. Each layout string holds a two-digit kind code, a fall-state digit at
     * index 2, and an effect digit at index 3, where '0' means no effect. Kind code 00 becomes a
     * random kind, which the Challenge and Fall campaign rules may turn into a monster1 or a star.
     */
    public void loadLevel(LevelConfig lvlCfg) {
        level = lvlCfg;
        collectedCookies = 0;
        boolean playable;
        // rebuild until the board starts without matches but with at least one possible move
        do {
            // The counters are reset inside the loop because each attempt adds to them again;
            // starsToSpawn then drops as stars are placed.
            lvlCfg.starsToSpawn = lvlCfg.stars;
            lvlCfg.lockCount = 0;
            lvlCfg.blockCount = 0;
            monsterCount = 0;
            goals = lvlCfg.collectKinds;
            backplaneLeft = 0;
            lvlCfg.monster3ToSpawn = lvlCfg.killTarget;
            lvlCfg.monster2Left = 0;
            boolean starFound = false;
            for (int c = 0; c < cols; ++c) {
                for (int r = 0; r < rows; ++r) {
                    int kindCode = Integer.parseInt(lvlCfg.rowLayout[c][r].substring(0, 2));
                    if (kindCode == 0) {
                        kindCode = random(1, lvlCfg.type);
                        if (lvlCfg.mode == GameMode.Challenge) {
                            if (monsterCount == 0) {
                                // Challenge levels get at most one monster1 at load. A 1..rows/2
                                // roll equal to 2, or reaching row 2 on a random cell, places it,
                                // after which monsterCount is no longer 0.
                                if (random(1, rows / 2) == 2 || r == 2) {
                                    ++monsterCount;
                                    kindCode = (Cell2.codeOf(Cell2.CellKind.monster1));
                                }
                            }
                        }
                        else if (lvlCfg.mode == GameMode.Campaign && lvlCfg.goalType == GoalType.Fall) {
                            // At most one star is placed per attempt. A random cell takes it when
                            // it wins a 1-in-4 roll or lies in row 6 or later, except on level 5,
                            // and cell (row 2, column 0) takes it whenever that cell is random.
                            if (!starFound) {
                                if (!starFound && lvlCfg.starsToSpawn > 0) {
                                    if (    ((random(1, 4) == 2 || r >= 6) && lvlCfg.level != 5) || (c == 0 && r == 2)) {
                                        --lvlCfg.starsToSpawn;
                                        kindCode = Cell2.codeOf(Cell2.CellKind.CookieStar);
                                        starFound = true;
                                    }
                                }
                            }
                        }
                    }
                    tiles[r][c] = new Cell2(Cell2.kindFromCode(kindCode));
                    tiles[r][c].setFallState(Integer.parseInt("" + lvlCfg.rowLayout[c][r].charAt(2)));
                    // lockCount sums hits over all tiles, skipping hits equal to 5.
                    if (tiles[r][c].hits > 0 && tiles[r][c].hits != 5) {
                        lvlCfg.lockCount += tiles[r][c].hits;
                    }
                    if (lvlCfg.rowLayout[c][r].charAt(3) != '0') {
                        tiles[r][c].applyEffect(Integer.parseInt("" + lvlCfg.rowLayout[c][r].charAt(3)));
                    }
                    if (tiles[r][c].chainHp > 0) {
                        lvlCfg.blockCount += tiles[r][c].chainHp;
                    }
                    if(lvlCfg.mode == GameMode.Campaign && lvlCfg.goalType == GoalType.Kill) {
                        if (tiles[r][c].isKind(Cell2.CellKind.monster2)) {
                            ++lvlCfg.monster2Left;
                        }
                    }
                }
            }
           // playable is true when the board has no matches and findHint finds a possible
           // swap.
           playable = findMatches().isEmpty();
            // findHint runs only on a match-free board. Its group is non-empty exactly when some
            // adjacent swap yields a match or a special pairing, whatever its random early return
            // does.
            if (playable) {
                playable = !findHint().isEmpty();
            }
        } while (!playable);
        backplaneLeft = lvlCfg.lockCount;
    }

    /**
     * Returns null outside the grid, while the other accessors index tiles directly.
     */
    public Cell2 tileAt(int r, int c) {
        if (r >= 0 && r < rows && c >= 0 && c < cols) {
            return tiles[r][c];
        }
        else {
            return null;
        }
    }

    /**
     * Allows only orthogonal neighbours: the row and column distances must sum to exactly 1, which
     * refuses diagonal pairs and a cell paired with itself. The indexes are not range-checked.
     */
    public boolean canSwap(Cell a, Cell b) {
        Cell2 ta = tiles[a.row][a.col];
        Cell2 tb = tiles[b.row][b.col];
        return ta.canMove() && tb.canMove()
                && Math.abs(a.row - b.row) + Math.abs(a.col - b.col) == 1;
    }

    public boolean inBounds(int r, int c) {
        return r >= 0 && r < rows && c >= 0 && c < cols;
    }

    /**
     * Reads the locker kind and iceHp, not the blocked flag that settle and refreshMask use.
     */
    public boolean isBlocked(int r, int c) {
        return tiles[r][c].isKind(Cell2.CellKind.locker) || tiles[r][c].iceHp > 0;
    }

    /**
     * Draws random cells until one is matchable, has multiplier 1, is not blocked and is not
     * already falling. It then sets that cell's falling flag, so a later call picks a different
     * cell. The loop ends only once such a cell exists.
     */
    public Cell pickRandomCell() {
        Cell cell = new Cell();
        do {
            cell.row = random(0, rows - 1);
            cell.col = random(0, cols - 1);
        } while (!isMatchable(tiles[cell.row][cell.col].getKind())
                || tiles[cell.row][cell.col].multiplier != 1
                || tiles[cell.row][cell.col].blocked || tiles[cell.row][cell.col].falling);
        tiles[cell.row][cell.col].falling = true;
        return cell;
    }

    /**
     * Tries, on a copy, swapping each movable tile with its left and upper neighbours, which
     * covers every adjacent pair once. A matching swap builds a hint from the two swapped cells
     * plus the cells of the first match group. That hint is returned at once on a 1-in-4 roll;
     * otherwise the copy is swapped back and the search goes on, returning the last hint found or
     * an empty group at the end.
     */
    public JewelGroup findHint() {
        Board simulatedBoard = new Board(this);
        JewelGroup hintGroup = new JewelGroup();
        for (int row = 0; row < rows; ++row) {
            for (int col = 0; col < cols; ++col) {
                Cell current = new Cell(row, col);
                if (tiles[row][col].canMove()) {
                    if (col > 0 && tiles[row][col - 1].canMove()) {
                        simulatedBoard.swapTiles(row, col, row, col - 1);
                        MatchGroups matches = simulatedBoard.swapAndFindMatches(current, new Cell(row, col - 1));
                        if (!matches.isEmpty()) {
                            hintGroup.clear();
                            hintGroup.add(current);
                            hintGroup.add(new Cell(row, col - 1));
                            for (Cell matchCell : matches.get(0)) {
                                if (!hintGroup.containsCell(matchCell)) {
                                    hintGroup.add(matchCell);
                                }
                            }
                            if (random(1, 4) == 1) return hintGroup;
                        }
                        simulatedBoard.swapTiles(row, col, row, col - 1);
                    }
                    if (row > 0 && tiles[row - 1][col].canMove()) {
                        simulatedBoard.swapTiles(row, col, row - 1, col);
                        MatchGroups matches = simulatedBoard.swapAndFindMatches(current, new Cell(row - 1, col));
                        if (!matches.isEmpty()) {
                            hintGroup.clear();
                            hintGroup.add(current);
                            hintGroup.add(new Cell(row - 1, col));
                            for (Cell matchCell : matches.get(0)) {
                                if (!hintGroup.containsCell(matchCell)) {
                                    hintGroup.add(matchCell);
                                }
                            }
                            if (random(1, 4) == 1) return hintGroup;
                        }
                        simulatedBoard.swapTiles(row, col, row - 1, col);
                    }
                }
            }
        }
        return hintGroup;
    }

    /**
     * Reports what swapping a and b would match without reordering this board's tile array, since
     * the swap is made on a copy.
     */
    public MatchGroups simulateSwap(Cell a, Cell b) {
        Board simulatedBoard = new Board(this);
        simulatedBoard.swapTiles(a.row, a.col, b.row, b.col);
        return simulatedBoard.swapAndFindMatches(a, b);
    }

    public void swapTiles(int rowA, int colA, int rowB, int colB) {
        tiles[rowA][colA].exchangeWith(tiles[rowB][colB]);
    }

    /**
     * Builds a new Cell2 for each tile from the source's, but shares level, goals and the
     * lockedMask array with the source.
     */
    public Board(Board other) {
        tiles = new Cell2[8][8];
        for (int r = 0; r < 8; ++r) {
            for (int c = 0; c < 8; ++c) {
                tiles[r][c] = new Cell2(other.tiles[r][c]);
            }
        }
        cols = other.cols;
        rows = other.rows;
        level = other.level;
        fillCount = other.fillCount;
        monsterCount = other.monsterCount;
        goals = other.goals;
        lockedMask = other.lockedMask;
        backplaneLeft = other.backplaneLeft;
        collectedCookies = other.collectedCookies;
    }
}
