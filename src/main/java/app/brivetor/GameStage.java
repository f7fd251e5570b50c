/*
 * Renders a match-three board as a scene2d Group and runs each turn as a state machine advanced in
 * act(). buildStage lays out the background, five drawing layers and the cookie and ice actor
 * grids from the Board. Its touch listener turns a drag in Wait into a swap, which moves through
 * Match, Effect and Fall. Along the way resolveMatches and clearCell update board tiles and actors
 * together, dropCookies animates the refill, and cascades, reshuffles, auto moves and tutorials
 * branch off from Fall. The cookieActors grid must stay in step with the board's tiles, because
 * every effect finds its actor through getCellActor.
 */
package app.brivetor;

import java.lang.reflect.Array;
import java.util.ArrayList;

import app.util.ActorEffects;
import app.assets.Assets;
import config.GameConstants;
import board.Board;
import board.BoardListener;
import board.Cell;
import board.Cell2;
import board.Cell2.CellKind;
import board.Cell2.PowerType;
import board.JewelGroup;
import board.LevelConfig;
import board.MatchGroups;
import com.asqteam.cookiestar.MainGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Align;
import app.core.SceneManager;
import app.core.SoundManager;
import particles.ParticleFactory;
import app.thunder.CookieWalker;
import thunder.FrameAnimation;
import app.thunder.FrameSprite;
import app.thunder.ThunderBolt;
import app.thunder.ThunderHorizontal;
import app.thunder.TileRevealer;
import app.thunder.ThunderVertical;

public class GameStage extends Group {

    /**
     * Cells of the current drag; for cascade matches both are set to (-1, -1), which is how
     * resolveMatches and the special-forming rules tell a player swap from a cascade.
     */
    private Cell swapFrom, swapTo;
    /**
     * Matches being resolved, from simulateSwap on a player swap or findMatches on a cascade;
     * breakNeighbors and the Special power read it to leave cells that are already matched alone.
     */
    private MatchGroups matchGroups;
    /**
     * Number of actors still falling after dropCookies; each one decrements it when its move
     * sequence ends, and Fall only continues once it is back to 0.
     */
    private int fallingCount;
    /**
     * Specials still forming in createSpecialCookie whose Activate has not run yet; Effect will
     * not settle the board while this is above 0, and resolveMatches resets it to 0 at the start
     * of each pass.
     */
    int specialCount;
    /**
     * Ice overlays indexed [row][col]; an entry is nulled when its ice is fully cracked.
     */
    private HighlightIcon[][] iceActors;
    /**
     * Cookie actor for each board cell, indexed [row][col]; every clear, fall, swap and shuffle
     * updates this grid together with the board tile so getCellActor finds the right actor.
     */
    private BoosterActor[][] cookieActors;
    /**
     * Scratch grid for dropCookies, keyed by the cell each falling actor lands on.
     */
    private BoosterActor[][] fallingActors;
    /**
     * Layers are added in the order cookie, chain, icon, popup, blast, so later layers draw on
     * top; Effect waits for iconLayer and blastLayer to empty, so anything placed there holds up
     * the turn while chainLayer does not.
     */
    private Group cookieLayer;
    private Group chainLayer;
    Group iconLayer;
    private Group popupLayer;
    private Group blastLayer;
    /**
     * True while the star tutorial is showing; it suppresses idle hints and is cleared by the next
     * touch.
     */
    private boolean starMoving;
    private RegionImage blurOverlay;
    private Group instructionGroup;
    /**
     * True while the target-complete popup is shown; AutoMove does nothing until it is cleared.
     */
    private boolean targetCompleting;
    /**
     * magicTimeActive lasts as long as the magic-time popup; magicTimeShown keeps that popup to
     * once per stage.
     */
    private boolean magicTimeActive;
    private boolean magicTimeShown;
    /**
     * Counts resolveMatches passes and is never reset here; it cycles through four match sounds.
     */
    private int comboCount = 0;
    /**
     * Cells of the current hint, or the cells a tutorial highlights; only the first two are
     * pulsed.
     */
    private JewelGroup possibleMoves = new JewelGroup();
    private BoardListener.BoardView listener = null;
    /**
     * Starts each turn at 1 and goes up by one per cascade, multiplying every score shown during
     * the turn.
     */
    private int comboMultiplier = 1;
    /**
     * autoMoveEnabled runs the end-of-level auto play at double speed; autoMovesLeft counts
     * pointer moves still to play, and autoMoveReady switches to firing the specials left on the
     * board.
     */
    private boolean autoMoveEnabled = false;
    private boolean autoMoveReady = false;
    private int autoMovesLeft = 0;
    /**
     * 2 while a Power special is active and 1 otherwise; multiplierTime counts down its remaining
     * seconds and wiggleTime paces the cookie wobble shown meanwhile.
     */
    private int scoreMultiplier = 1;
    /**
     * Points shown during the current turn; finishTurn compares it against the praise thresholds
     * and resets it.
     */
    private int score = 0;
    private double multiplierTime = 0;
    private double wiggleTime = 0;
    private GameState pendingState = GameState.None;
    private boolean paused = false;
    Board board;
    /**
     * stateTime measures time spent in the current state and is reset on most transitions;
     * idleTime counts seconds in Wait without a touch, for the hint.
     */
    private double stateTime, idleTime;
    /**
     * One-shot tutorial flags read from preferences; a flag turns off and is saved once the player
     * completes or dismisses that tutorial.
     */
    private boolean showMouseHelp;
    private boolean showStarHelp;
    private boolean showDoubleHelp;
    private boolean showPlayHelp;
    private GameState state;

    /**
     * Particle template loaded once; clearCell wraps it in a new EffectActor for each cookie it
     * pops.
     */
    private ParticleEffect disEffect;
    public GameStage(Board board) {
        this.board = board;

        stateTime = 0;
        idleTime = 0;

        // At most one mode-specific tutorial is chosen; each preference defaults to true, so a
        // tutorial shows until it has been dismissed once.
        LevelConfig lv = board.level;
        if (lv.mode == LevelConfig.GameMode.Challenge) {
            showMouseHelp = MainGame.prefs.getBoolean("IsHelpMouse", true);
        } else if (lv.mode == LevelConfig.GameMode.Arcade) {
            showStarHelp = MainGame.prefs.getBoolean("IsHelpStar", true);
        } else if (lv.mode == LevelConfig.GameMode.Puzzle) {
            // The double-cookies tutorial belongs only to puzzle level 10.
            if (lv.level == 10) {
                showDoubleHelp = MainGame.prefs.getBoolean("IsHelpX2", true);
            }
        }

        if (!showMouseHelp) {
            // The basic swap tutorial is only considered when the mouse tutorial is off.
            showPlayHelp = MainGame.prefs.getBoolean("IsHelpPlay", true);
            if (showPlayHelp) {
                // Retry until the hint lies within the first four rows
                int count = 0;
                // The loop runs at most 31 times; if no hint lands low enough, the last one found
                // is kept. For example, a hint on rows 1, 2 and 3 has max 3 and is taken at once.
                do {
                    possibleMoves = board.findHint();
                    int max = 0;
                    for (int i = 0; i < possibleMoves.size(); i++) {
                        if (possibleMoves.get(i).row > max) {
                            max = possibleMoves.get(i).row;
                        }
                    }

                    if (max < 4) break;
                    count++;
                } while (count <= 30);
            } else if (showDoubleHelp) {
                // Fixed cells the double-cookies tutorial highlights.
                possibleMoves.add(new Cell(4, 2));
                possibleMoves.add(new Cell(3, 3));
                possibleMoves.add(new Cell(2, 4));
                stateTime = 0;
                state = GameState.Wait;
            }
        } else {
            // Mouse tutorial: for each column i, the first monster1 cell found scanning j is
            // highlighted, so there is at most one cell per column.
            possibleMoves = new JewelGroup();
            for (int i = 0; i < board.cols; i++) {
                for (int j = 0; j < board.rows; j++) {
                    if (board.tileAt(j, i).isKind(CellKind.monster1)) {
                        possibleMoves.add(new Cell(j, i));
                        break;
                    }
                }
            }
        }

        disEffect = new ParticleEffect();
        disEffect.load(Gdx.files.internal("effects/dis.p"), Assets.MainAtlas);
        // The stage always starts in Wait; recenterBoard later switches it to Init for the intro.
        stateTime = 0;
        state = GameState.Wait;
    }

    /**
     * Moves each unblocked cookie to the slot it now occupies after a shuffle. Because
     * shuffleBoard already swapped the cookieActors entries, the actor at [i][j] belongs at (i *
     * 74, (cols - 1 - j) * 74). If the cookie still runs a SequenceAction, which is the shuffle's
     * gather-and-jiggle, the move is appended to it so it starts only after the jiggle ends;
     * otherwise it starts at once.
     */
    private void animateCellsIn() {
        for (int i = 0; i < board.rows; i++) {
            for (int j = 0; j < board.cols; j++) {
                Cell2 cell = board.tileAt(i, j);
                if (Cell2.isMatchable(cell.getKind()) && !cell.blocked) {
                    Actor actor = getCellActor(i, j, true);
                    if (actor != null) {
                        float targetX = i * 74f, targetY = (board.cols - 1 - j) * 74f;
                        BoosterActor cookie = (BoosterActor) actor;
                        if (cookie.getActions().size > 0 && cookie.getActions().get(cookie.getActions().size - 1) instanceof SequenceAction) {
                            ((SequenceAction) cookie.getActions().get(cookie.getActions().size - 1))
                                    .addAction(Actions.moveTo(targetX, targetY, 0.3f, Interpolation.linear));
                        } else {
                            cookie.addAction(Actions.moveTo(targetX, targetY, 0.3f, Interpolation.linear));
                        }
                    }
                }
            }
        }
    }

    /**
     * Called after seven idle seconds. A touch or any state other than Wait cancels it and
     * restarts the idle count. A new hint replaces possibleMoves only when findHint finds one, and
     * only its first two cells pulse three times.
     */
    private void showHint() {
        if (Gdx.input.isTouched() || state != GameState.Wait) {
            idleTime = 0;
            return;
        }

        JewelGroup group = board.findHint();
        if (!group.isEmpty()) {
            possibleMoves = group;
            for (int i = 0; i < possibleMoves.size() && i <= 1; i++) {
                Actor actor = getCellActor(possibleMoves.get(i).row, possibleMoves.get(i).col, true);
                if (actor instanceof BoosterActor) {
                    actor.addAction(ActorEffects.pulse(0.4f, 3));
                }
            }
        }
    }

    /**
     * Knocks cookies in a square around a boom outward and back. The inner 3x3 is skipped because
     * the explosion clears it.
     */
    private void blastNeighbors(Cell boom) {
        // Visits the 9x9 square centred on the boom; cells outside the board are skipped by
        // inBounds below.
        for (int i = boom.row - 4; i <= boom.row + 4; i++) {
            for (int j = boom.col - 4; j <= boom.col + 4; j++) {
                // Skip the 3x3 region around the boom
                if (i >= boom.row - 1 && i <= boom.row + 1 && j >= boom.col - 1 && j <= boom.col + 1) {
                    continue;
                }

                if (board.inBounds(i, j)) {
                    final BoosterActor cookie = cookieActors[i][j];
                    if (cookie == null) {
                        continue;
                    }

                    // The push shrinks with distance and points away from the boom: a cookie two
                    // rows right gets dx = 74 / 2 = 37, four rows right gets 18.5, two cols below
                    // gets dy = -37 (down, since y falls as col rises), and one in the boom's own
                    // row or col gets 0 on that axis.
                    float dx = (i != boom.row) ? (74f / (i - boom.row)) : 0;
                    float dy = (j != boom.col) ? (-74f / (j - boom.col)) : 0;
                    // Lifting the cookie into iconLayer keeps Effect from settling until it has
                    // bounced back; the runnable returns it to cookieLayer only if nothing removed
                    // it from its parent in the meantime.
                    iconLayer.addActor(cookie);
                    Interpolation.BounceOut curve = Interpolation.bounceOut;
                    cookie.addAction(Actions.sequence(Actions.moveBy(dx, dy, 0.3f, curve), Actions.delay(0.15f),
                            Actions.moveBy(-dx, -dy, 0.3f, curve), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    if (cookie.hasParent()) {
                                        cookieLayer.addActor(cookie);
                                    }

                                }
                            })));
                }
            }
        }
    }

    /**
     * Nudges every cookie 3 px and back within 0.1 s while the score multiplier is active. Half
     * the time the nudge is horizontal, left or right; otherwise it is vertical, down or up, each
     * direction with equal chance.
     */
    private void wobbleCookies() {
        for (int row = 0; row < board.rows; row++) {
            for (int col = 0; col < board.cols; col++) {
                if (cookieActors[row][col] != null) {
                    float dx = 0, dy = -3;
                    if (MathUtils.randomBoolean()) {
                        if (MathUtils.randomBoolean()) {
                            dx = -3;
                        } else {
                            dx = 3;
                        }
                        dy = 0;
                    } else {
                        if (!MathUtils.randomBoolean()) {
                            dy = 3;
                        }
                    }

                    cookieActors[row][col].addAction(Actions.sequence(Actions.moveBy(dx, dy, 0.05f),
                            Actions.moveBy(-dx, -dy, 0.05f)));
                }

            }
        }
    }

    /**
     * Out-of-bounds positions count as not playable, which lets buildBackground probe the ring of
     * cells around the board.
     */
    private boolean isPlayable(int x, int y) {
        if (x < 0 || x >= board.rows || y < 0 || y >= board.cols) return false;
        return !board.tileAt(x, y).isKind(CellKind.Hole);
    }

    /**
     * Runs when a turn ends. It acts only while the star tutorial is pending and fewer stars have
     * spawned than the level needs. It highlights the first CookieStar found scanning column by
     * column, and clearing showStarHelp keeps it from showing twice in one stage.
     */
    private void moveStarToBottom() {
        if (!showStarHelp || board.level.starsToSpawn >= board.level.stars) {
            return;
        }

        for (int i = 0; i < board.cols; i++) {
            for (int j = 0; j < board.rows; j++) {
                if (board.tileAt(j, i).isKind(CellKind.CookieStar)) {
                    showStarHelp = false;
                    starMoving = true;
                    possibleMoves = new JewelGroup();
                    possibleMoves.add(new Cell(j, i));
                    showInstruction(false, 0.55f,
                            "Move Gingerbread Star", "to puzzle bottom.");
                    return;
                }
            }
        }
    }


    /**
     * Copies the cell so the callback compares against a fixed position even if the caller later
     * changes its own Cell, as useItem does.
     */
    private void explodeBoom(Cell boom) {
        final Cell a = new Cell(boom);

        // Centre of the boom cell in layer coordinates; for example row 3, col 2 on a 9-col board
        // gives (259, 481).
        float boomX = (a.row + 0.5f) * 74f;
        float boomY = (board.cols - 1 - a.col + 0.5f) * 74f;
        Actor boomActor = new TileRevealer(Assets.EffectAtlas.createSprites("boom"),
                a, new BoardListener.CellListener() {
            @Override
            public void onCellSelected(int row, int col) {
                // The revealer reports cells as the blast reaches them; the boom's own cell is
                // skipped because callers clear it themselves.
                if (a.row != row || a.col != col) {
                    if (board.inBounds(row, col)) {
                        clearCell(row, col, true, true, 50);
                    }
                }
            }
        }, new BoardListener.Ticker() {
            @Override
            public void tick() {

            }
        });
        // The 532x461 sprite is centred on the boom cell.
        boomActor.setSize(532, 461);
        boomActor.setPosition(boomX - boomActor.getWidth() / 2, boomY - boomActor.getHeight() / 2);
        blastLayer.addActor(boomActor);

        SoundManager.getInstance().playEffect(SoundManager.SoundEffect.Explostion);
        blastNeighbors(boom);
    }

    /**
     * Shows a praise popup; praise is 0 awesome, 1 good, 2 perfect, 3 target complete or 4 magic
     * time, and those are the only values callers in this class pass. Codes 0 to 2 also add 1, 2
     * or 3 seconds outside Puzzle mode and report the combo level. Codes 3 and 4 raise a flag that
     * AutoMove waits on until the popup ends.
     */
    private void showPraise(int praise) {

        final Group group = new Group();

        group.setColor(1, 1, 1, 0);
        group.addAction(Actions.sequence(Actions.alpha(1, 0.2f)));
        Actor praiseBg1 = new RegionImage(Assets.MainAtlas.findRegion("congra_bg_rotate"));
        praiseBg1.setPosition(140, 9);
        praiseBg1.setOrigin(152, 156);
        praiseBg1.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(360, 6), Actions.rotateTo(0))));
        group.addActor(praiseBg1);

        Actor praiseBg = new RegionImage(Assets.MainAtlas.findRegion("congra_bg"));
        praiseBg.setPosition(196, praiseBg1.getY() + 40);
        group.addActor(praiseBg);

        Actor people = null;
        Actor txt = null;
        if (praise == 0) {
            if (listener != null && board.level.mode != LevelConfig.GameMode.Puzzle) {
                // rows / 2 is integer division, so a 9-row board reports x = 4 * 74 = 296.
                listener.timeAdded(board.rows / 2 * 74f, board.cols / 2 * 74f, 1);
            }
            if (listener != null) {
                listener.comboShown(1);
            }

            people = new RegionImage(Assets.ChefAtlas.findRegion("congra_people_awesome"));
            people.setPosition(107, praiseBg.getY() + 10);

            SoundManager.getInstance().playEffect(SoundManager.SoundEffect.Good);
            txt = new IconActor(Assets.TextAtlas.findRegion("txt_awesome"));
        } else if (praise == 1) {
            if (listener != null && board.level.mode != LevelConfig.GameMode.Puzzle) {
                listener.timeAdded(board.rows / 2 * 74f, board.cols / 2 * 74f, 2);
            }
            if (listener != null) {
                listener.comboShown(2);
            }

            people = new RegionImage(Assets.ChefAtlas.findRegion("congra_people_good"));
            people.setPosition(80, praiseBg.getY() + 10);

            SoundManager.getInstance().playEffect(SoundManager.SoundEffect.Good);
            txt = new IconActor(Assets.TextAtlas.findRegion("txt_good"));
        } else if (praise == 2) {
            if (listener != null && board.level.mode != LevelConfig.GameMode.Puzzle) {
                listener.timeAdded(board.rows / 2 * 74f, board.cols / 2 * 74f, 3);
            }
            if (listener != null) {
                listener.comboShown(3);
            }

            people = new RegionImage(Assets.ChefAtlas.findRegion("congra_people_good"));
            people.setPosition(80, praiseBg.getY() + 10);

            SoundManager.getInstance().playEffect(SoundManager.SoundEffect.Perfect);
            txt = new IconActor(Assets.TextAtlas.findRegion("txt_perfect"));

            SceneManager.getInstance().getGame().showPerfect();
        } else if (praise == 3) {
            people = new RegionImage(Assets.ChefAtlas.findRegion("congra_people_target_complete"));
            people.setPosition(146, praiseBg.getY() + 10);

            SoundManager.getInstance().playEffect(SoundManager.SoundEffect.TargetCompleteBg);
            SoundManager.getInstance().playEffect(SoundManager.SoundEffect.TargetComplete);
            txt = new IconActor(Assets.TextAtlas.findRegion("txt_target_complete"));
            targetCompleting = true;
        } else if (praise == 4) {
            people = new RegionImage(Assets.ChefAtlas.findRegion("congra_people_good"));
            people.setPosition(80, praiseBg.getY() + 10);

            SoundManager.getInstance().playEffect(SoundManager.SoundEffect.CookieTime1);
            txt = new IconActor(Assets.TextAtlas.findRegion("txt_magic_time"));
            magicTimeActive = true;
        }

        group.addActor(people);
        // Centres the text over the board width; the text grows from scale 0.
        float x = (board.rows * 74f - txt.getWidth()) / 2f;
        float y = 435f;
        txt.getWidth();
        txt.getHeight();
        txt.setPosition(x, y);
        txt.setScale(0);
        // Target-complete and magic-time text stays 1.2 s instead of 0.5 s.
        float delay = praise == 3 || praise == 4 ? 1.2f : 0.5f;
        txt.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.3f),
                Actions.delay(delay), Actions.alpha(0f, 0.1f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Removing the group empties popupLayer, which Finish waits for, and
                        // clearing the flags lets AutoMove continue.
                        group.remove();
                        if (praise == 3) {
                            targetCompleting = false;
                        } else if (praise == 4) {
                            magicTimeActive = false;
                        }
                    }
                })));

        group.addActor(txt);
        popupLayer.addActor(group);
    }

    /**
     * Adds newScore to the turn total only when a listener is set. sqEmpty cells get no floating
     * label, and otherwise the label font is chosen by the cell kind's name.
     */
    private void showScore(int newScore, int row, int col, CellKind kind) {

        if (listener != null) {
            listener.scoreAdded(row, col, newScore);
            score += newScore;
        }
        if (kind == CellKind.sqEmpty) {
            return;
        }

        float y = (board.cols - 1 - col) * 74f;
        final Label label = new Label("" + newScore, MainGame.assetManager.get("fonts/" + kind.toString() + ".fnt", BitmapFont.class));
        // Centres the label horizontally over the cell, starting at the cell's bottom edge.
        label.setPosition((row + 0.5f) * 74f - label.getWidth() / 2f, y);
        ActorEffects.animate(label, Actions.run(new Runnable() {
            @Override
            public void run() {
                label.remove();
            }
        }));
        popupLayer.addActor(label);
    }


    /**
     * Fires a colour bomb at c0. c1 is the swap partner, or (-1, -1) when the bomb is set off by a
     * blast or a cascade without a partner. Without a partner the bomb targets the most common of
     * the six basic kinds. Two bombs together split every matchable cell between them. A bomb
     * swapped with a striped or boom cookie passes that cookie's multiplier on to every target.
     */
    private void clearColorMatch(Cell c0, Cell c1) {
        SoundManager.getInstance().playEffect(SoundManager.SoundEffect.ColorPop);
        CellKind likeKind = CellKind.sqEmpty;
        int power = 1;
        if (c1.row == -1) {
            int count[] = {0, 0, 0, 0, 0, 0};
            for (int i = 0; i < board.rows; i++) {
                for (int j = 0; j < board.cols; j++) {
                    switch (board.tileAt(i, j).getKind()) {
                        case Type1:
                            count[0]++;
                            break;
                        case Type2:
                            count[1]++;
                            break;
                        case Type3:
                            count[2]++;
                            break;
                        case Type4:
                            count[3]++;
                            break;
                        case Type5:
                            count[4]++;
                            break;
                        case Type6:
                            count[5]++;
                            break;
                        default:
                            break;
                    }
                }
            }
            // Ties go to the lower kind, because only a strictly larger count replaces maxIndex;
            // for example counts {5, 7, 7, 2, 0, 0} pick index 1, which is kind code 2.
            int maxIndex = 0;
            for (int i = 1; i < 6; i++) {
                if (count[i] > count[maxIndex]) {
                    maxIndex = i;
                }
            }

            // When no basic kinds are on the board, likeKind stays sqEmpty.
            if (count[maxIndex] > 0) {
                likeKind = Cell2.kindFromCode(maxIndex + 1);
            }
        } else {
            likeKind = board.tileAt(c1.row, c1.col).getKind();
        }

        if (c1.row != -1 && board.tileAt(c1.row, c1.col).isKind(CellKind.icon_special)) {
            JewelGroup even = new JewelGroup();
            JewelGroup odd = new JewelGroup();
            // Matchable cells are dealt alternately: the first goes to odd, the second to even and
            // so on, and each bomb spreads to one half.
            boolean toggle = false;
            for (int i = 0; i < board.rows; i++) {
                for (int j = 0; j < board.cols; j++) {
                    if (Cell2.isMatchable(board.tileAt(i, j).getKind())) {
                        if (toggle) {
                            even.add(new Cell(i, j));
                        } else {
                            odd.add(new Cell(i, j));
                        }

                        toggle = !toggle;
                    }
                }
            }
            // Each bomb is cleared with 200 points before its spread starts.
            clearCell(c0.row, c0.col, false, false, 200);
            spreadIconSpecial(c0, 1, even);
            clearCell(c1.row, c1.col, false, false, 200);
            spreadIconSpecial(c1, 1, odd);
        } else {
            if (c1.row != -1) {
                // For a striped or boom partner, the partner's multiplier becomes the power each
                // target will carry.
                power = board.tileAt(c1.row, c1.col).multiplier;
            }
            JewelGroup group = new JewelGroup();
            for (int i = 0; i < board.rows; i++) {
                for (int j = 0; j < board.cols; j++) {
                    if (board.tileAt(i, j).isKind(likeKind)) {
                        group.add(new Cell(i, j));
                    }
                }
            }
            clearCell(c0.row, c0.col, false, false, 200);
            spreadIconSpecial(c0, power, group);
        }
    }

    /**
     * Plays the colour-bomb burst at c0, then puts a small icon on each target cell. Each icon
     * fades in while a particle leaves the bomb. Because the icon already sits at (x, y), the
     * moveTo only holds it there for 0.25 s, after which it fades and RowBlast clears its target.
     * The icons live in iconLayer, so Effect waits for all of them.
     */
    private void spreadIconSpecial(Cell c0, int power, JewelGroup group) {
        // Compute the boom position
        float boomX = (c0.row + 0.5f) * 74f;
        float boomY = (board.cols - 1 - c0.col + 0.5f) * 74f;

        // The boom
        Actor boomActor = new FrameSprite(Assets.EffectAtlas.createSprites("special"), 0.037f, 1);
        boomActor.setPosition(boomX - boomActor.getWidth() / 2 + 10, boomY - boomActor.getHeight() / 2);
        blastLayer.addActor(boomActor);
        // One icon per target cell
        for (int i = 0; i < group.size(); i++) {
            Cell target = group.get(i);
            float x = (target.row + 0.5f) * 74f;
            float y = (board.cols - 1 - target.col + 0.5f) * 74f;
            IconActor icon = new IconActor(Assets.IconAtlas.findRegion("icon_special"));
            icon.setSize(29.6f, 29.6f);
            icon.setPosition(x, y);
            icon.setColor(1, 1, 1, 0);
            icon.addAction(Actions.sequence(
                    Actions.alpha(0),
                    Actions.parallel(Actions.alpha(1, 0.05f), Actions.repeat(1, ParticleFactory.create(boomX - 12, boomY - 13, 44.4f, 1, false, 0.3f))),
                    Actions.moveTo(x, y, 0.25f),
                    Actions.alpha(0f, 0.1f),
                    Actions.run(new RowBlast(target, icon, power))
            ));
            iconLayer.addActor(icon);
        }
    }

    /**
     * Builds a cookie actor for the board tile at (row, col), placed at the given layer position.
     */
    private BoosterActor createCookie(int row, int col, float x, float y) {
        BoosterActor cookie = new BoosterActor(board.tileAt(row, col));
        cookie.setPosition(x, y);
        return cookie;
    }

    /**
     * Clears one colour-bomb target at the end of its icon's animation, stamping the bomb's power
     * on the tile first when it is above 1.
     */
    private class RowBlast implements Runnable {
        private Cell cell;
        private Actor actor;
        private int power;

        public RowBlast(Cell cell, Actor actor, int power) {
            this.cell = cell;
            this.actor = actor;
            this.power = power;
        }

        @Override
        public void run() {
            actor.remove();
            // A striped cookie swapped with the color bomb turns its targets striped as well
            if (power > 1) {
                board.tileAt(cell.row, cell.col).multiplier = power;
            }
            clearCell(cell.row, cell.col, true, true, 50);
        }
    }

    /**
     * Line blast of the given kind from a 2x2 stripe-and-boom combo. Like the other bolts below,
     * it clears the cells it reports with activated and fixed set and 50 points. It skips its own
     * origin, which the caller clears, and any cell outside the board. The empty ticker takes no
     * action.
     */
    private void showThunderBolt(final Cell cell, CellKind kind) {
        Actor p = new ThunderBolt(cell, kind, board.rows, board.cols, new BoardListener.CellListener() {
            @Override
            public void onCellSelected(int row, int col) {
                if (cell.row != row || cell.col != col)
                    if (board.inBounds(row, col)) {
                        clearCell(row, col, true, true, 50);
                    }
            }
        }, new BoardListener.Ticker() {
            @Override
            public void tick() {

            }
        });
        blastLayer.addActor(p);
    }

    /**
     * Cross-shaped sweep used by the ThunderH item; it plays the thunder sound as it starts.
     */
    private void showCrossBolt(final Cell cell) {
        Actor p = new CookieWalker(cell, board.rows, board.cols, new BoardListener.CellListener() {
            @Override
            public void onCellSelected(int row, int col) {
                if (cell.row != row || cell.col != col)
                    if (board.inBounds(row, col)) {
                        clearCell(row, col, true, true, 50);
                    }
            }
        }, new BoardListener.Ticker() {
            @Override
            public void tick() {

            }
        });
        blastLayer.addActor(p);
        SoundManager.getInstance().playEffect(SoundManager.SoundEffect.Thunder);
    }

    /**
     * Horizontal stripe effect, fired by multiplier 2 and by stripe combos.
     */
    private void showHorizontalBolt(final Cell cell, CellKind kind) {
        Actor p = new ThunderHorizontal(cell, kind, board.rows, board.cols, new BoardListener.CellListener() {
            @Override
            public void onCellSelected(int row, int col) {
                if (cell.row != row || cell.col != col)
                    if (board.inBounds(row, col)) {
                        clearCell(row, col, true, true, 50);
                    }
            }
        }, new BoardListener.Ticker() {
            @Override
            public void tick() {

            }
        });
        blastLayer.addActor(p);
        SoundManager.getInstance().playEffect(SoundManager.SoundEffect.Thunder);
    }

    /**
     * Vertical stripe effect, fired by multiplier 3; this bolt only needs the column count.
     */
    private void showVerticalBolt(final Cell cell, CellKind kind) {
        Actor p = new ThunderVertical(cell, kind, board.cols, new BoardListener.CellListener() {
            @Override
            public void onCellSelected(int row, int col) {
                if (cell.row != row || cell.col != col)
                    if (board.inBounds(row, col)) {
                        clearCell(row, col, true, true, 50);
                    }
            }
        }, new BoardListener.Ticker() {
            @Override
            public void tick() {

            }
        });
        blastLayer.addActor(p);
        SoundManager.getInstance().playEffect(SoundManager.SoundEffect.Thunder);
    }

    /**
     * Stops the pulse on the first two hint cookies and restores their rotation and colour.
     * clearActions also drops any other action on those actors. It then forgets the hint and
     * restarts the idle count.
     */
    private void clearHints() {
        idleTime = 0;
        for (int i = 0; i < possibleMoves.size() && i <= 1; i++) {
            Actor actor = getCellActor(possibleMoves.get(i).row, possibleMoves.get(i).col, true);
            if (actor instanceof BoosterActor) {
                actor.clearActions();
                actor.setRotation(0);
                actor.setColor(1, 1, 1, 1);
            }
        }

        possibleMoves.clear();
    }

    /**
     * Deals one hit to a monster cell and refreshes its chain icon with a shake. At 0 HP it
     * reports the kill, awards 3 seconds and 300 points scaled by combo and score multiplier
     * (combo 2 with Power gives 1200), and then removes the tile. The actor slot is nulled before
     * collectTile.
     */
    private void hitCell(int row, int col) {
        Cell2 cell = board.tileAt(row, col);
        cell.monsterHp--;
        Actor actor = getCellActor(row, col, true);
        boolean isCookie = actor instanceof BoosterActor;
        if (isCookie) {
            ((BoosterActor) actor).updateChainIcon(cell);
            ActorEffects.shake(actor, 0.1f, 0.2f, 3);
        }
        if (cell.monsterHp <= 0) {
            if (isCookie) {
                if (listener != null) {
                    listener.timeAdded(actor.getX(), actor.getY(), 3);
                    listener.monsterKilled((BoosterActor) actor, cell.getKind());
                }
            }
            int points = comboMultiplier * 300;
            points *= scoreMultiplier;
            showScore(points, row, col, CellKind.icon_special);
            if (cell.isKind(CellKind.monster1)) {
                SceneManager.getInstance().getGame().onMonsterKilled();
            }
            cookieActors[row][col] = null;
            board.collectTile(row, col);
        }
    }

    /**
     * Cracks one layer of cell ice. hits == 5 is left untouched and never cracked here. Each crack
     * lowers board.backplaneLeft by 1. It always returns false.
     */
    private boolean crackIce(int x, int y) {
        Cell2 cell = board.tileAt(x, y);
        int hits = cell.hits;
        if (hits > 0 && hits != 5) {
            board.backplaneLeft--;
            hits--;
            cell.hits = hits;
            SoundManager.getInstance().playEffect(SoundManager.SoundEffect.GetBackplane);
            // The ice overlay is looked up in iceActors, not cookieActors.
            Actor actor = getCellActor(x, y, false);
            if (actor instanceof HighlightIcon) {
                HighlightIcon icon = (HighlightIcon) actor;

                if (listener != null) {
                    listener.popupDone(icon);
                }

                // Fully cracked ice drops its overlay; otherwise the texture follows the remaining
                // hits, for example 3 hits become 2 and show icon_ice2.
                if (cell.hits == 0) {
                    iceActors[x][y] = null;
                    icon.remove();
                } else {
                    icon.setRegion(Assets.IconAtlas.findRegion("icon_ice" + cell.hits));
                }
            }
        }

        return false;
    }

    /**
     * Removes one chain layer. The cell is unblocked only when chainHp reaches 0. A cookie that was
     * lifted to iconLayer goes back to cookieLayer so Effect is not held up.
     */
    private void breakChain(int x, int y) {
        Cell2 cell = board.tileAt(x, y);
        if (cell.chainHp > 0) {
            // The crack animation is picked from chainHp before it is lowered, so a two-layer
            // chain plays chain2.
            Actor chain = new FrameAnimation(Assets.MainAtlas.createSprites("chain" + cell.chainHp));
            chain.setPosition(x * 74f, (board.cols - 1 - y) * 74f);
            chainLayer.addActor(chain);
            cell.chainHp--;
            SoundManager.getInstance().playEffect(SoundManager.SoundEffect.LockBreaker);
            Actor actor = getCellActor(x, y, true);
            if (actor instanceof BoosterActor) {
                if (listener != null) {
                    listener.chainBroken((BoosterActor) actor);
                }
                if (actor.getParent() == iconLayer) {
                    cookieLayer.addActor(actor);
                }
                ((BoosterActor) actor).updateChainIcon(cell);
            }
            SoundManager.getInstance().playEffect(SoundManager.SoundEffect.Break);
            if (cell.chainHp == 0) {
                cell.blocked = false;
            }
        }
    }

    /**
     * Removes one ice layer per turn. frozen guards against a second hit in the same resolve pass.
     * Unblocking needs both iceHp and chainHp at 0.
     */
    private void breakIce(int x, int y) {
        Cell2 cell = board.tileAt(x, y);
        Actor cookie = getCellActor(x, y, true);
        // A cookie lifted by a nearby blast is returned to cookieLayer whenever ice remains, even
        // when this hit is then ignored because the cell is frozen.
        if (cell.iceHp > 0) {
            if (cookie != null && cookie.getParent() == iconLayer) {
                cookieLayer.addActor(cookie);
            }
        }

        if (cell.iceHp <= 0 || cell.frozen) {
            return;
        }

        cell.frozen = true;
        // The break animation uses the layer count before it is decremented.
        Actor ice = new FrameAnimation(Assets.MainAtlas.createSprites("ice" + cell.iceHp));
        ice.setPosition(x * 74f, (board.cols - 1 - y) * 74f);
        chainLayer.addActor(ice);


        cell.iceHp--;
        SoundManager.getInstance().playEffect(SoundManager.SoundEffect.IceBreaker);
        Actor actor = getCellActor(x, y, true);
        if (actor instanceof BoosterActor) {
            BoosterActor icon = (BoosterActor) actor;
            icon.updateIceIcon(cell);
        }

        SoundManager.getInstance().playEffect(SoundManager.SoundEffect.Break);
        if (cell.iceHp == 0 && cell.chainHp == 0) {
            cell.blocked = false;
        }
    }

    /**
     * Removes one chocolate layer for 30 points scaled by combo and score multiplier. The frozen
     * flag blocks a second hit while it is set. The final layer plays its break sprite in
     * iconLayer, which holds Effect until it ends, then unblocks the cell, fades the actor and
     * collects the tile.
     */
    private void breakChocolate(int x, int y) {
        Cell2 cell = board.tileAt(x, y);
        if (cell.lockerHp <= 0 || cell.frozen) {
            return;
        }

        if (cell.lockerHp > 1) {
            Actor chocolate = new FrameAnimation(Assets.MainAtlas.createSprites(cell.label()));
            chocolate.setPosition(x * 74f, (board.cols - 1 - y) * 74f);
            chainLayer.addActor(chocolate);
        } else {
            Actor dis = new FrameSprite(Assets.EffectAtlas.createSprites(cell.label()), 0.042f, 1);
            // The break sprite is centred horizontally and aligned to the top edge of the cell.
            dis.setPosition(x * 74f - (dis.getWidth() - 74f) / 2, (board.cols - 1 - y) * 74f + 74f - dis.getHeight());
            iconLayer.addActor(dis);
        }

        int points = comboMultiplier * 30;
        points *= scoreMultiplier;
        showScore(points, x, y, CellKind.icon_special);

        cell.frozen = true;

        cell.lockerHp--;
        SoundManager.getInstance().playEffect(SoundManager.SoundEffect.ChocolateBreaker);
        Actor actor = getCellActor(x, y, true);
        if (actor instanceof BoosterActor) {
            BoosterActor icon = (BoosterActor) actor;
            if (cell.lockerHp == 0) {
                cell.blocked = false;
                icon.fadeOutAndRemove();
                cookieActors[x][y] = null;
                board.collectTile(x, y);
            } else {
                icon.updateChainIcon(cell);
            }
        }
    }

    /**
     * Only the four orthogonal neighbours that are blocked and not frozen are hit. Ice on a
     * neighbour that is itself in the current match is left for that cell's own clear. Other
     * blocked neighbours go to breakChocolate, which returns when lockerHp is 0, so a neighbour
     * held only by a chain is not hit here.
     */
    private void breakNeighbors(int x, int y) {
        for (int i = x - 1; i <= x + 1; i++) {
            for (int j = y - 1; j <= y + 1; j++) {
                if (i >= 0 && i < board.rows && j >= 0 && j < board.cols &&
                        Math.abs(i - x) + Math.abs(j - y) == 1 && board.isBlocked(i, j) &&
                        !board.tileAt(i, j).frozen) {

                    if (board.tileAt(i, j).iceHp > 0) {
                        if (!matchGroups.contains(new Cell(i, j))) {
                            breakIce(i, j);
                        }
                    } else {
                        breakChocolate(i, j);
                    }
                }
            }
        }
    }

    /**
     * Animates the refill after board.settle. Every cell marked matched gets an actor that follows
     * cell.items from its start to this cell. Spawned cells get a new cookie at the path start,
     * and existing ones are taken from their source slot. fallingCount counts the actors in
     * flight.
     */
    private void dropCookies() {
        fallingCount = 0;
        for (int i = 0; i < board.rows; i++) {
            for (int j = board.cols - 1; j >= 0; j--) {
                fallingActors[i][j] = null;
            }
        }
        ParallelAction fadeIn = null;
        // Iterate each column
        for (int i = 0; i < board.rows; i++) {
            // Iterate each cell from the bottom up
            int spawnedCount = 0;
            // Columns are walked from the bottom (highest col) up, so spawned cookies lower in the
            // column start first.
            for (int j = board.cols - 1; j >= 0; j--) {
                Cell2 cell = board.tileAt(i, j);
                if (!cell.matched) {
                    continue;
                }

                fallingCount++;

                // Start of this cell's fall path
                Cell item = cell.items.get(0);

                Actor actor;
                if (cell.spawned) {
                    actor = createCookie(i, j, item.row * 74f,
                            (board.cols - 1 - item.col) * 74f);
                    cookieLayer.addActor(actor);
                } else {
                    actor = getCellActor(item.row, item.col, true);
                    cookieActors[item.row][item.col] = null;
                }

                if (actor instanceof BoosterActor) {
                    // A sequence stored as a ParallelAction works because SequenceAction extends
                    // ParallelAction; addAction still appends steps in order.
                    ParallelAction action = Actions.sequence();
                    if (cell.spawned) {
                        // Each further spawn in the same column waits 0.1 s more, and its first
                        // move runs together with its fade-in.
                        action.addAction(Actions.alpha(0));
                        action.addAction(Actions.delay(spawnedCount * 0.1f));
                        spawnedCount++;
                        fadeIn = Actions.parallel(Actions.alpha(1, 0.05f));
                    }

                    for (int p = 1; p < cell.items.size(); p++) {
                        float duration = 0.1f;
                        // Each step takes 0.1 s, or 0.1 s per cell for a straight drop within one
                        // row; a drop from col 2 to col 5 takes 0.3 s.
                        if (cell.items.get(p).row == cell.items.get(p - 1).row) {
                            duration = (cell.items.get(p).col - cell.items.get(p - 1).col) * 0.1f;
                        }

                        if (p == 1 && cell.spawned) {
                            fadeIn.addAction(Actions.moveTo(cell.items.get(p).row * 74f,
                                    (board.cols - 1 - cell.items.get(p).col) * 74f, duration));
                            action.addAction(fadeIn);
                        } else {
                            action.addAction(Actions.moveTo(cell.items.get(p).row * 74f,
                                    (board.cols - 1 - cell.items.get(p).col) * 74f, duration));
                        }
                    }
                    // A 3 px bounce after landing.
                    action.addAction(Actions.moveBy(0, 3, 0.03f, Interpolation.sineOut));
                    action.addAction(Actions.moveBy(0, -3, 0.03f, Interpolation.sineIn));

                    // Record where the actor lands and count it down when it arrives
                    fallingActors[cell.items.get(cell.items.size() - 1).row][cell.items.get(cell.items.size() - 1).col] = (BoosterActor) actor;
                    action.addAction(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            fallingCount--;
                        }
                    }));
                    actor.addAction(action);
                }
            }
        }

        // Change the logical array to the falling array
        for (int i = 0; i < board.rows; i++) {
            for (int j = board.cols - 1; j >= 0; j--) {
                if (fallingActors[i][j] != null) {
                    cookieActors[i][j] = fallingActors[i][j];
                }
            }
        }
    }

    /**
     * Clears every cell marked fixed, which are specials resolveMatches kept alive, as fixed
     * clears that fire their effects. The mark is lowered first so each cell fires once per pass.
     * It returns whether any cell fired.
     */
    private boolean triggerAfterFall() {
        boolean flag = false;
        for (int i = 0; i < board.rows; i++) {
            for (int j = 0; j < board.cols; j++) {
                Cell2 cell = board.tileAt(i, j);
                if (cell.fixed) {
                    cell.fixed = false;
                    clearCell(i, j, false, true, 0);
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Draws the checkerboard under playable cells, with white where row and col have the same
     * parity. It then frames the board by visiting every non-playable cell in a ring one cell
     * wider than the board.
     */
    private void buildBackground() {
        // Create square background for each playable cell
        for (int i = 0; i < board.rows; i++) {
            for (int j = 0; j < board.cols; j++) {
                float x = i * 74f + 0;
                float y = (board.cols - 1 - j) * 74f + 0;
                if (isPlayable(i, j)) {
                    Actor actor;
                    if ((i % 2 == 0 && j % 2 == 0) || (i % 2 == 1 && j % 2 == 1)) {
                        actor = new RegionImage(Assets.MainAtlas.findRegion("cell_white"));
                    } else {
                        actor = new RegionImage(Assets.MainAtlas.findRegion("cell_black"));
                    }
                    actor.setPosition(x, y);
                    actor.setSize(74, 74);
                    addActor(actor);
                }
            }
        }

        // Draw borders and corners on non-playable cells that touch playable ones
        for (int i = -1; i <= board.rows; i++) {
            for (int j = -1; j <= board.cols; j++) {
                float x = i * 74f + 0;
                float y = (board.cols - 1 - j) * 74f + 0;
                if (!isPlayable(i, j)) {
                    // Neighbour names follow the screen: col - 1 is the row above because y is
                    // flipped, and row - 1 is the left.
                    boolean tl = isPlayable(i - 1, j - 1);
                    boolean tc = isPlayable(i, j - 1);
                    boolean tr = isPlayable(i + 1, j - 1);
                    boolean mr = isPlayable(i + 1, j);
                    boolean br = isPlayable(i + 1, j + 1);
                    boolean bc = isPlayable(i, j + 1);
                    boolean bl = isPlayable(i - 1, j + 1);
                    boolean ml = isPlayable(i - 1, j);
                    Actor actor;

                    // Corner 3
                    if (ml == false && tl == true && tc == false) {
                        actor = new RegionImage(Assets.MainAtlas.findRegion("border_corner3"));
                        actor.setPosition(x - 37, y + 74 - 13);
                        addActor(actor);
                    }

                    // Corner 4
                    if (tc == false && tr == true && mr == false) {
                        actor = new RegionImage(Assets.MainAtlas.findRegion("border_corner4"));
                        actor.setPosition(x + 74 - 13, y + 74 - 13);
                        addActor(actor);
                    }

                    // Corner 1
                    if (mr == false && br == true && bc == false) {
                        actor = new RegionImage(Assets.MainAtlas.findRegion("border_corner1"));
                        actor.setPosition(x - 13 + 74, y - 37);
                        addActor(actor);
                    }

                    // Corner 2
                    if (bc == false && bl == true && ml == false) {
                        actor = new RegionImage(Assets.MainAtlas.findRegion("border_corner2"));
                        actor.setPosition(x - 37, y - 37);
                        addActor(actor);
                    }

                    // Tc + Ml
                    if (ml == true && tc == true) {
                        actor = new RegionImage(Assets.MainAtlas.findRegion("corner3"));
                        actor.setPosition(x - 3, y + 37 + 0);
                        addActor(actor);
                    } else {
                        if (tl == true && tc == true) {
                            actor = new RegionImage(Assets.MainAtlas.findRegion("border_bottom2"));
                            actor.setPosition(x, y + 74 - 13);
                            addActor(actor);
                        }
                        if (ml == true && tl == true) {
                            actor = new RegionImage(Assets.MainAtlas.findRegion("border_right2"));
                            actor.setPosition(x - 3, y + 37);
                            addActor(actor);
                        }
                    }

                    // Tc + Mr
                    if (tc == true && mr == true) {
                        actor = new RegionImage(Assets.MainAtlas.findRegion("corner4"));
                        actor.setPosition(x + 37 + 0, y + 37 + 0);
                        addActor(actor);
                    } else {
                        if (tc == true && tr == true) {
                            actor = new RegionImage(Assets.MainAtlas.findRegion("border_bottom2"));
                            actor.setPosition(x + 37, y + 74 - 13);
                            addActor(actor);
                        }
                        if (tr == true && mr == true) {
                            actor = new RegionImage(Assets.MainAtlas.findRegion("border_left2"));
                            actor.setPosition(x + 74 - 13, y + 37);
                            addActor(actor);
                        }
                    }

                    // Mr + Bc
                    if (mr == true && bc == true) {
                        actor = new RegionImage(Assets.MainAtlas.findRegion("corner1"));
                        actor.setPosition(x + 37 + 0, y - 3);
                        addActor(actor);
                    } else {
                        if (mr == true && br == true) {
                            actor = new RegionImage(Assets.MainAtlas.findRegion("border_left2"));
                            actor.setPosition(x + 74 - 13, y);
                            addActor(actor);
                        }
                        if (br == true && bc == true) {
                            actor = new RegionImage(Assets.MainAtlas.findRegion("border_top2"));
                            actor.setPosition(x + 37, y - 3);
                            addActor(actor);
                        }
                    }

                    // Bc + Ml
                    if (bc == true && ml == true) {
                        actor = new RegionImage(Assets.MainAtlas.findRegion("corner2"));
                        actor.setPosition(x - 3, y - 3);
                        addActor(actor);

                    } else {
                        if (bc == true && bl == true) {
                            actor = new RegionImage(Assets.MainAtlas.findRegion("border_top2"));
                            actor.setPosition(x, y - 3);
                            addActor(actor);
                        }
                        if (bl == true && ml == true) {
                            actor = new RegionImage(Assets.MainAtlas.findRegion("border_right2"));
                            actor.setPosition(x - 3, y);
                            addActor(actor);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a tutorial. A blur covers the stage, the highlighted cells are redrawn above it with
     * their cookies and ice, and a bouncing arrow points at the first hinted cell, next to a chef
     * panel with two text lines. It needs a non-empty possibleMoves and a parent on a stage. ring
     * makes the first two cookies pulse until the tutorial ends.
     */
    private void showInstruction(boolean ring, float size, String line1, String line2) {
        blurOverlay = new RegionImage(Assets.MainAtlas.findRegion("blur"));
        blurOverlay.setSize(getStage().getWidth(), 1150);
        // Subtracting this group's and its parent's positions puts the blur at the stage origin,
        // given that cookieLayer sits at (0, 0).
        blurOverlay.setPosition(-(getX() + getParent().getX()), -(getY() + getParent().getY()));
        blurOverlay.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1f, 0.2f)));
        cookieLayer.addActor(blurOverlay);
        instructionGroup = new Group();
        instructionGroup.setPosition(320, 160);
        instructionGroup.setColor(1, 1, 1, 0);
        instructionGroup.addAction(Actions.sequence(Actions.alpha(1, 0.2f)));
        cookieLayer.addActor(instructionGroup);
        // maxCol ends up as the smallest col, which is the topmost hinted cell on screen.
        int maxCol = board.cols;
        for (int i = 0; i < possibleMoves.size(); i++) {
            Actor ice = getCellActor(possibleMoves.get(i).row, possibleMoves.get(i).col, false);
            if (ice instanceof HighlightIcon && ice != null) {
                ice.toFront();
            }
            Actor actor = getCellActor(possibleMoves.get(i).row, possibleMoves.get(i).col, true);

            if (actor instanceof BoosterActor) {
                Actor square;
                if ((possibleMoves.get(i).row % 2 == 0 && possibleMoves.get(i).col % 2 == 0) || (possibleMoves.get(i).row % 2 == 1 && possibleMoves.get(i).col % 2 == 1)) {
                    square = new RegionImage(Assets.MainAtlas.findRegion("cell_white"));
                } else {
                    square = new RegionImage(Assets.MainAtlas.findRegion("cell_black"));
                }
                // Children of instructionGroup subtract its (320, 160) offset so they land exactly
                // on their board cells.
                square.setPosition((possibleMoves.get(i).row) * 74f - instructionGroup.getX(),
                        (board.cols - 1 - possibleMoves.get(i).col) * 74f - instructionGroup.getY());
                square.setSize(74, 74);
                instructionGroup.addActor(square);
                if (i <= 1 && ring) {
                    actor.addAction(ActorEffects.pulse(0.4f, Integer.MAX_VALUE));
                }
                actor.toFront();
            }

            if (possibleMoves.get(i).col < maxCol) {
                maxCol = possibleMoves.get(i).col;
            }
        }

        float x = (possibleMoves.get(0).row) * 74f - instructionGroup.getX();
        // One cell above the topmost hinted cell; for example cols 9 and maxCol 2 give (9 - 1 - 2
        // + 1) * 74 - 160 = 358.
        float y = (board.cols - 1 - maxCol + 1) * 74f - instructionGroup.getY();
        Actor arrow = new RegionImage(Assets.MainAtlas.findRegion("instruction_arrow"));
        arrow.setPosition(x, y);
        arrow.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 20, 0.2f), Actions.moveBy(0, -20, 0.2f))));
        instructionGroup.addActor(arrow);

        Actor praiseBg1 = new RegionImage(Assets.MainAtlas.findRegion("congra_bg_rotate"));
        praiseBg1.setPosition(0, 0);
        praiseBg1.setOrigin(152, 156);
        praiseBg1.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(360, 6), Actions.rotateTo(0))));
        instructionGroup.addActor(praiseBg1);

        Actor praiseBg = new RegionImage(Assets.MainAtlas.findRegion("congra_bg"));
        praiseBg.setPosition(praiseBg1.getX() + 56, praiseBg1.getY() + 40);
        instructionGroup.addActor(praiseBg);

        Actor people = new RegionImage(Assets.ChefAtlas.findRegion("congra_people_instruction"));
        people.setPosition(praiseBg.getX() + 0, praiseBg.getY() + 10);
        instructionGroup.addActor(people);

        Actor instructionBox = new RegionImage(Assets.MainAtlas.findRegion("instruction_box"));
        instructionBox.setPosition(-67, 350);
        instructionGroup.addActor(instructionBox);

        BitmapFont font = MainGame.assetManager.get("fonts/fntMission.fnt", BitmapFont.class);
        // The scale is set on the font's shared data, so it holds for every label drawing with
        // this font.
        font.getData().setScale(size);
        Label label = new Label(line1, font);
        label.setWidth(instructionBox.getWidth());
        label.setAlignment(Align.center);
        label.setPosition(instructionBox.getX(), instructionBox.getY() + 90);
        instructionGroup.addActor(label);

        Label label2 = new Label(line2, font);
        label2.setWidth(instructionBox.getWidth());
        label2.setAlignment(Align.center);
        label2.setPosition(instructionBox.getX(), instructionBox.getY() + 51);
        instructionGroup.addActor(label2);
    }

    /**
     * True when any cell is still marked fixed, which sends Fall to ExcuteAfterFall.
     */
    private boolean hasPendingCells() {
        boolean flag = false;
        for (int row = 0; row < board.rows; row++) {
            for (int col = 0; col < board.cols; col++) {
                Cell2 cell = board.tileAt(row, col);
                if (cell.fixed) {
                    return true;
                }
            }
        }

        return flag;
    }

    /**
     * Returns the first unblocked colour bomb or striped or boom cookie, scanning row by row, or
     * (-1, -1) when there is none; AutoMove uses it to set off leftovers.
     */
    private Cell findSpecialCell() {
        for (int i = 0; i < board.rows; i++) {
            for (int j = 0; j < board.cols; j++) {
                Cell2 cell = board.tileAt(i, j);
                if (Cell2.isMatchable(cell.getKind()) && !cell.blocked) {
                    if (cell.isKind(CellKind.icon_special) || cell.multiplier > 1) {
                        return new Cell(i, j);
                    }
                }
            }
        }

        return new Cell(-1, -1);
    }

    /**
     * Forms a special at group[enter] and slides the rest of the group into it. The slides take
     * 0.1 s per cell of distance, and each cookie fades during its final 0.1 s. Activate brings
     * the special to life after the longest slide, so with the others at cols 2, 3, 5 and 6 around
     * col 4 it waits 0.2 s. specialCount rises here and falls in Activate, or at once when the
     * cell has no actor.
     */
    private void createSpecialCookie(JewelGroup group, int enter) {
        SoundManager.getInstance().playEffect(SoundManager.SoundEffect.CreateSpecial);
        specialCount++;
        Cell c0 = group.get(enter);
        Cell2 specialCell = board.tileAt(c0.row, c0.col);
        PowerType powerType = specialCell.power;
        // A Boom, Thunder or Special power on the forming cell is dropped, and its actor's effects
        // removed.
        if (powerType == PowerType.Boom || powerType == PowerType.ThunderH
                || powerType == PowerType.ThunderV || powerType == PowerType.Special) {
            specialCell.power = PowerType.None;
            Actor actor = getCellActor(c0.row, c0.col, true);
            if (actor != null) {
                ((BoosterActor) actor).removeEffects();
            }
        }

        int count = 0;

        for (int i = 0; i < group.size(); i++) {
            if (i == enter) {
                continue;
            }

            Cell c1 = group.get(i);
            Actor actor = getCellActor(c1.row, c1.col, true);
            // Blocked cells, cells without an actor and goal kinds keep their slot, so the
            // clearCell below animates them in the usual way.
            if (actor == null || board.tileAt(c1.row, c1.col).blocked) {
                continue;
            }

            if (board.goals.contains(board.tileAt(c1.row, c1.col).getKind())) {
                continue;
            }

            final BoosterActor boosterActor = (BoosterActor) actor;
            float dx = 0, dy = 0; // Distance we will move
            int duration = 0;
            // Slide toward the new special cookie along the differing axis
            if (c1.row != c0.row) {
                dx = (c0.row - c1.row) * 74f;
                duration = Math.abs(c0.row - c1.row);

            } else {
                duration = Math.abs(c0.col - c1.col);
                dy = -(c0.col - c1.col) * 74f;
            }

            if (count < duration) {
                count = duration;
            }
            if (!board.tileAt(c1.row, c1.col).blocked) {
                cookieActors[c1.row][c1.col] = null;
            }
            MoveByAction action = Actions.moveBy(dx, dy, duration * 0.1f, Interpolation.linear);
            boosterActor.addAction(Actions.parallel(action,
                    Actions.sequence(Actions.delay((duration - 1) * 0.1f), Actions.alpha(0, 0.1f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    boosterActor.remove();
                                }
                            }))));
        }

        final Actor actor = getCellActor(c0.row, c0.col, true);

        if (actor != null) {
            BoosterActor cookie = (BoosterActor) actor;
            Cell2 cell = board.tileAt(c0.row, c0.col);
            // checked marks the special as forming; a clear that reaches it in the meantime only
            // sets swapped, and Activate fires it later.
            cell.checked = true;
            Runnable activate = new Activate(cookie, cell, c0);
            actor.addAction(Actions.sequence(Actions.delay(count * 0.1f), Actions.run(activate)));
        } else {
            specialCount--;
        }


        // These slots were nulled above, so clearCell finds no actor for them and only does the
        // board work, with the slide standing in for the pop.
        for (int i = 0; i < group.size(); i++) {
            if (i == enter) {
                continue;
            }
            clearCell(group.get(i).row, group.get(i).col, false, true, 0);
        }
    }

    /**
     * Runs when the slides into a new special finish. It finishes the special's icon and releases
     * its specialCount. If a blast reached the cell while it was forming, it fires it right away.
     */
    private class Activate implements Runnable {
        private BoosterActor cookie;
        private Cell2 cell;
        private Cell c0;

        public Activate(BoosterActor cookie, Cell2 cell, Cell c0) {
            this.cookie = cookie;
            this.cell = cell;
            this.c0 = c0;
        }

        @Override
        public void run() {
            cell.checked = false;
            cookie.updateChainIcon(cell);
            specialCount--;
            // The cookie was hit while it was being formed: fire it now
            if (cell.swapped) {
                cell.swapped = false;
                clearCell(c0.row, c0.col, false, true, 0);
            }
        }
    }

    /**
     * Ends a turn. It shows praise when the turn's points pass thresholds scaled by level type:
     * type 4 raises them by 1.6, so perfect needs 2080, good 1600 and awesome 1280. Then it resets
     * the score, the combo and the board marks.
     */
    private void finishTurn() {
        int type = board.level.type;
        float percent;
        if (type == 4) {
            percent = 1.6f;
        } else if (type == 5) {
            percent = 1.3f;
        } else {
            percent = 1.f;
        }

        if (score >= 1300f * percent) {
            showPraise(2);
        } else if (score >= 1000f * percent) {
            showPraise(1);
        } else if (score >= 800f * percent) {
            showPraise(0);
        }
        score = 0;
        comboMultiplier = 1;
        board.clearMarks();
    }

    /**
     * Applies the power held by a cleared tile. Time adds 5 seconds. Boom and Thunder fire their
     * blasts. Special spreads to every matching cell not already in a match. Power doubles scores
     * for powerDuration, or extends that time if it is already doubled. Coin adds one to a
     * per-mode coin count kept in preferences.
     */
    private void activateSpecial(final int row, final int col) {
        final Cell2 cell = board.tileAt(row, col);
        switch (cell.power) {
            case Time:
                float x = row * 74f;
                float y = (board.cols - 1 - col) * 74f;
                if (listener != null) {
                    listener.timeAdded(x, y, 5);
                }
                break;
            case Boom:
                explodeBoom(new Cell(row, col));
                break;
            case ThunderH:
                showHorizontalBolt(new Cell(row, col), board.tileAt(row, col).getKind());
                break;
            case ThunderV:
                showVerticalBolt(new Cell(row, col), board.tileAt(row, col).getKind());
                break;
            case Special:
                SoundManager.getInstance().playEffect(SoundManager.SoundEffect.ColorPop);
                JewelGroup group = new JewelGroup();
                for (int i = 0; i < board.rows; i++) {
                    for (int j = 0; j < board.cols; j++) {
                        if (board.tileAt(i, j).matchesCell(cell) && !matchGroups.contains(new Cell(i, j))) {
                            group.add(new Cell(i, j));
                        }
                    }
                }

                spreadIconSpecial(new Cell(row, col), 1, group);
                break;
            case Power:
                if (scoreMultiplier > 1) {
                    multiplierTime += GameConstants.powerDuration;
                } else {
                    multiplierTime = GameConstants.powerDuration;
                }
                wiggleTime = 0;
                scoreMultiplier = 2;
                break;
            case Coin:
                SoundManager.getInstance().playEffect(SoundManager.SoundEffect.GetCoin);
                // The coin count is read, raised by one and flushed at once, so it is kept even if
                // the level is left early.
                int coin = MainGame.prefs.getInteger(LevelConfig.GameMode.modeCode(board.level.mode) + "_Coin", 0) + 1;
                MainGame.prefs.putInteger(LevelConfig.GameMode.modeCode(board.level.mode) + "_Coin", coin);
                MainGame.prefs.flush();
                if (listener != null) {
                    listener.coinCollected(row * 74f + 74 - 40 - 3, (board.cols - 1 - col) * 74f + 3);
                }
                break;
            default:

                break;
        }
    }

    /**
     * Collects gifts that reached the bottom. In each board column (fixed row index) only the
     * lowest cell that is not a hole is checked, and only when its col is 5 or more. It returns
     * true when a gift was found, which sends Fall back to Effect so the gap refills.
     */
    private boolean collectGoalCells() {
        boolean flag = false;
        for (int i = 0; i < board.rows; i++) {
            for (int j = board.cols - 1; j >= 5; j--) {
                if (board.tileAt(i, j).isKind(CellKind.Hole)) {
                    continue;
                }

                if (board.tileAt(i, j).isGift()) {
                    if (listener != null) {
                        listener.giftCollected(cookieActors[i][j], board.tileAt(i, j).getKind());
                        board.collectTile(i, j);
                    }
                    flag = true;
                }
                break;
            }
        }
        return flag;
    }

    /**
     * Resolves every match group once. A two-cell group is the swapped pair of specials and gets a
     * combo effect. Larger groups either form a new special from one eligible cell or, at three
     * cells, are cleared outright. The match sound cycles through four effects by pass, so pass 5
     * plays Match1 again.
     */
    private void resolveMatches() {
        comboCount++;
        if (comboCount % 4 == 1) {
            SoundManager.getInstance().playEffect(SoundManager.SoundEffect.Match1);
        } else if (comboCount % 4 == 2) {
            SoundManager.getInstance().playEffect(SoundManager.SoundEffect.Match2);
        } else if (comboCount % 4 == 3) {
            SoundManager.getInstance().playEffect(SoundManager.SoundEffect.Match3);
        } else {
            SoundManager.getInstance().playEffect(SoundManager.SoundEffect.Match4);
        }

        specialCount = 0;
        // Process each match group
        int groupCount = matchGroups.size();
        for (int i = 0; i < groupCount; i++) {
            JewelGroup group = matchGroups.get(i);
            int groupSize = group.size();
            if (groupSize == 2) {
                // Kinds of the two swapped cells
                Cell2 tile1 = board.tileAt(swapFrom.row, swapFrom.col);
                CellKind kind1 = tile1.getKind();
                Cell2 tile2 = board.tileAt(swapTo.row, swapTo.col);
                CellKind kind2 = tile2.getKind();

                CellKind iconSpecial = CellKind.icon_special;
                // A colour bomb is always passed first, whichever side of the swap it was on.
                if (kind1 == iconSpecial || kind2 == iconSpecial) {
                    if (kind1 == iconSpecial) {
                        clearColorMatch(swapFrom, swapTo);
                    } else {
                        clearColorMatch(swapTo, swapFrom);
                    }
                } else {
                    int m1 = board.tileAt(swapFrom.row, swapFrom.col).multiplier;
                    int m2 = board.tileAt(swapTo.row, swapTo.col).multiplier;
                    // Two booms: one explodes at swapTo, and that tile is kept and marked fixed so
                    // triggerAfterFall sets it off again after the next fall.
                    if (m1 == 4 && m2 == 4) {
                        clearCell(swapFrom.row, swapFrom.col, false, false, 0);
                        explodeBoom(swapTo);
                        board.tileAt(swapTo.row, swapTo.col).fixed = true;
                        Actor actor = getCellActor(swapTo.row, swapTo.col, true);
                        if (actor != null) {
                            ActorEffects.flash(actor, 0.25f);
                        }
                        crackIce(swapTo.row, swapTo.col);
                        breakNeighbors(swapTo.row, swapTo.col);
                    } else {
                        CellKind likeKind = board.tileAt(swapTo.row, swapTo.col).getKind();
                        // Boom with a stripe: likeKind is the stripe cookie's kind. A 2x2 block
                        // holding swapTo is chosen, shifted by dx and dy toward swapFrom or back
                        // inside the board at the last row or col; for example swapFrom (3,4) and
                        // swapTo (3,5) give dy = -1 and the block covers rows 3-4 and cols 4-5.
                        if (m1 == 4 || m2 == 4) {
                            if (m2 == 4) {
                                likeKind = board.tileAt(swapFrom.row, swapFrom.col).getKind();
                            }
                            int dx = 0, dy = 0;
                            if (swapTo.row == swapFrom.row) {
                                if (swapTo.col > swapFrom.col) {
                                    dy = -1;
                                }
                                if (swapTo.row == board.rows - 1) {
                                    dx = -1;
                                }
                            } else {
                                if (swapTo.row > swapFrom.row) {
                                    dx = -1;
                                }
                                if (swapTo.col == board.cols - 1) {
                                    dy = -1;
                                }
                            }
                            for (int d1 = 0; d1 <= 1; d1++) {
                                for (int d2 = 0; d2 <= 1; d2++) {
                                    Actor cookie = getCellActor(swapTo.row + dx + d1, swapTo.col + dy + d2, true);
                                    if (cookie != null) {
                                        // Each of the four cookies slides half a cell toward the
                                        // block's centre before it is cleared; only the cookie at
                                        // swapTo itself earns 400 points.
                                        float x = (d1 == 0 ? 0.5f : -0.5f) * 74f;
                                        float y = (d2 == 0 ? -0.5f : 0.5f) * 74f;
                                        MoveByAction move = Actions.moveBy(x, y, 0.1f, Interpolation.linear);
                                        // Final copies of the loop values are needed because the
                                        // anonymous Runnable can only capture final locals.
                                        final int rowStep = d1;
                                        final int colStep = d2;
                                        final int rowBase = dx;
                                        final int colBase = dy;
                                        cookie.addAction(Actions.sequence(move, Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                int points = rowBase + rowStep == 0 && colBase + colStep == 0 ? 400 : 0;
                                                clearCell(swapTo.row + rowBase + rowStep, swapTo.col + colBase + colStep, true, false, points);

                                            }
                                        })));
                                    }
                                }
                            }
                            // The wide bolt starts from the block's top-left cell.
                            showThunderBolt(new Cell(swapTo.row + dx, swapTo.col + dy), likeKind);
                        } else {
                            // Two stripes make a cross through swapTo: a horizontal bolt of the
                            // swapFrom kind and a vertical bolt of the swapTo kind.
                            CellKind fromKind = board.tileAt(swapFrom.row, swapFrom.col).getKind();
                            clearCell(swapFrom.row, swapFrom.col, false, false, 0);
                            clearCell(swapTo.row, swapTo.col, false, false, 400);
                            showHorizontalBolt(swapTo, fromKind);
                            showVerticalBolt(swapTo, likeKind);
                        }
                    }
                }
            } else { // For matches of size higher than 2
                CellKind likeKind = board.tileAt(group.get(0).row, group.get(0).col).getKind();
                boolean specialTile = false;
                // enter starts at 1, so in a plain three the middle cell earns the 50 points; in
                // larger groups it becomes the index of the special.
                int enter = 1;
                for (int j = 0; j < groupSize; j++) {
                    Cell c = group.get(j);
                    Cell2 tile = board.tileAt(c.row, c.col);
                    int points;
                    // Only one cell per group becomes special: the swapped cell, a cell the board
                    // marked matched, or the first cell of a cascade match.
                    if (groupSize >= 4 && !specialTile && (c.sameAs(swapFrom) || c.sameAs(swapTo) || tile.matched || swapFrom.row == -1)) {
                        int m = tile.multiplier;
                        // Five or more: an active group forms a colour bomb worth 200; otherwise a
                        // boom (multiplier 4) worth 150.
                        if (groupSize >= 5) {
                            if (group.isActive()) {
                                tile.setKind(CellKind.icon_special);
                                createSpecialCookie(group, j);
                                points = comboMultiplier * 200;
                                points *= scoreMultiplier;
                            } else {
                                tile.multiplier = 4;
                                createSpecialCookie(group, j);
                                points = comboMultiplier * 150;
                                points *= scoreMultiplier;
                            }
                        } else {
                            // Four in a line: a swap that kept col (a horizontal drag on screen)
                            // makes a horizontal stripe, multiplier 2; any other swap or a cascade
                            // makes a vertical stripe, multiplier 3. Both are worth 100.
                            if (swapFrom.col == swapTo.col && swapFrom.col != -1) {
                                tile.multiplier = 2;
                                createSpecialCookie(group, j);
                            } else {
                                tile.multiplier = 3;
                                createSpecialCookie(group, j);
                            }

                            points = comboMultiplier * 100;
                            points *= scoreMultiplier;
                        }

                        if (tile.iceHp > 0) {
                            breakIce(c.row, c.col);
                        } else if (tile.chainHp > 0) {
                            breakChain(c.row, c.col);
                        } else if (!tile.blocked) {
                            crackIce(c.row, c.col);
                            breakNeighbors(c.row, c.col);
                        }

                        showScore(points, group.get(j).row, group.get(j).col, likeKind);

                        // m holds the multiplier from before this turn, so a special that is
                        // upgraded fires its old effect now; the tile is marked fixed so
                        // triggerAfterFall clears it again after the next fall.
                        if (m > 1) {
                            if (m == 2) {
                                showHorizontalBolt(c, likeKind);
                            } else if (m == 3) {
                                showVerticalBolt(c, likeKind);
                            } else if (m == 4) {
                                explodeBoom(c);
                            }
                            tile.fixed = true;
                        }
                        enter = j;
                        specialTile = true;
                    } else if (groupSize <= 3) { // Plain match of three
                        int plainPoints = 0;
                        if (j == enter) {
                            plainPoints = 50;
                            System.out.println("Point:" + plainPoints);
                        }

                        clearCell(c.row, c.col, false, true, plainPoints);
                    }
                }
            }
        }
    }

    /**
     * Clears one cell. A monster only takes a hit, and a blocked cell only loses one layer, except
     * the last chocolate layer, which falls through. A cookie pops with an effect and fires its
     * special when fixed is set. A special still forming only records the hit. activated marks
     * blast-driven clears, which do not break neighbouring blockers. score is the base value
     * before the combo and score multipliers.
     */
    final void clearCell(final int row, final int col, boolean activated, boolean fixed, int score) {
        Cell2 cell = board.tileAt(row, col);
        if (cell.isMonster()) {
            hitCell(row, col);
            return;
        }

        if (cell.blocked && cell.lockerHp != 1) {
            if (cell.iceHp > 0) {
                breakIce(row, col);
            } else if (cell.chainHp > 0) {
                breakChain(row, col);
            } else if (cell.lockerHp > 0) {
                breakChocolate(row, col);
            }
            return;
        }

        // Cell ice under a cookie cracks only when no chocolate is left on the cell.
        if (cell.lockerHp == 0) {
            crackIce(row, col);
        }

        if (Cell2.isMatchable(cell.getKind())) {
            int multi = cell.multiplier;
            final Actor actor = getCellActor(row, col, true);

            if (actor instanceof BoosterActor) {
                if (multi > 1 || cell.isKind(CellKind.icon_special)) {
                    if (cell.checked) {
                        cell.swapped = true;
                        return;
                    }
                }

                if (board.goals.contains(cell.getKind())) {
                    // Goal kinds play their own sprite and are handed to the listener; hits == 5
                    // tells it this was the cell kind that crackIce never cracks.
                    FrameSprite dis = new FrameSprite(Assets.EffectAtlas.createSprites(cell.getKind().toString()), 0.07f, 1);
                    dis.setSize(100, 91);
                    dis.setPosition(actor.getX() - (dis.getWidth() - 74f) / 2,
                            actor.getY() - (dis.getHeight() - 74f) / 2);
                    dis.setColor(1, 1, 1, 0);
                    dis.addAction(Actions.fadeIn(0.14f));
                    iconLayer.addActor(dis);

                    if (listener != null) {
                        listener.cellRemoved((BoosterActor) actor, cell.getKind(), cell.hits == 5);
                    }
                } else {
                    // A colour bomb pops silently. Other cookies get a burst in chainLayer, which
                    // does not delay Effect, a kind sprite in iconLayer, which does, and a
                    // particle effect.
                    if (!cell.isKind(CellKind.icon_special)) {
                        Actor dis = new FrameSprite(Assets.EffectAtlas.createSprites("dis"), 0.1f, 1);
                        dis.setPosition(actor.getX() - (dis.getWidth() - 74f) / 2,
                                actor.getY() - (dis.getHeight() - 74f) / 2);
                        chainLayer.addActor(dis);
                        FrameSprite sprite = new FrameSprite(Assets.EffectAtlas.createSprites(cell.getKind().toString()), 0.07f, 1);
                        sprite.setPosition(actor.getX() - (sprite.getWidth() - 74f) / 2,
                                actor.getY() - (sprite.getHeight() - 74f) / 2);
                        sprite.setFade(0.2f, 0.14f);
                        iconLayer.addActor(sprite);
                        EffectActor dis2 = new EffectActor(disEffect);
                        dis2.setPosition(actor.getX(), actor.getY());
                        addActor(dis2);
                        dis2.resetAnimation();
                    }
                    ((BoosterActor) actor).fadeOutAndRemove();
                }
            }

            // Only fixed clears set off the cell's own special; a stripe or boom adds 200 to the
            // base score.
            if (fixed) {
                if (multi > 1) {
                    if (multi == 2) {
                        showHorizontalBolt(new Cell(row, col), cell.getKind());

                    } else if (multi == 3) {
                        showVerticalBolt(new Cell(row, col), cell.getKind());

                    } else if (multi == 4) {
                        explodeBoom(new Cell(row, col));
                    }
                    score += 200;

                } else if (cell.isKind(CellKind.icon_special)) {
                    clearColorMatch(new Cell(row, col), new Cell(-1, -1));
                }
            }

            if (!cell.isKind(CellKind.sqEmpty)) {
                // The shown points scale by combo and multiplier; a base of 50 at combo 2 with
                // Power shows 200.
                if (score > 0) {
                    showScore(score * comboMultiplier * scoreMultiplier, row, col, cell.getKind());
                }
                if (!activated) {
                    breakNeighbors(row, col);
                }

                activateSpecial(row, col);
                // A special that was still forming here is released from specialCount before the
                // tile is collected.
                if (cell.checked) {
                    specialCount--;
                }
                board.collectTile(row, col);
            }
            cookieActors[row][col] = null;

        } else {
            breakChocolate(row, col);
        }
    }

    /**
     * Plays one auto move. A pointer flies from a HUD point to a random cell, awards 200 points
     * there and turns the cookie into a random special: multiplier 2, 3 or 4, both ends inclusive.
     * The target's actor must be a BoosterActor. The HUD point is given in stage coordinates, so
     * this group's position is subtracted.
     */
    private void showPointer() {

        final Cell c = board.pickRandomCell();
        final Actor target = getCellActor(c.row, c.col, true);
        if (listener != null) {
            listener.autoMovePlayed();
        }

        float x = board.level.mode == LevelConfig.GameMode.Arcade ? 222.5f : 251;
        float y = 788;
        final IconActor circle = new IconActor(Assets.MainAtlas.findRegion("pointer_circle"));
        circle.setPosition(x - getX() - circle.getWidth() / 2f, y - getY() - circle.getHeight() + 30);
        circle.setScale(0);
        addActorAt(0, circle);
        circle.addAction(Actions.sequence(Actions.parallel(Actions.alpha(0, 0.15f),
                Actions.scaleTo(1.7f, 1.7f, 0.15f)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        circle.remove();
                    }
                })));

        final FrameSprite pointer = new FrameSprite(Assets.EffectAtlas.createSprites("pointer"), 0.1f);

        pointer.setPosition(x - getX() - pointer.getWidth() / 2f, 753 - getY() - pointer.getHeight() + 30);
        float distX = target.getX() + 37 - (pointer.getX() + pointer.getWidth() / 2);
        float distY = pointer.getY() + pointer.getHeight() - target.getY();
        float dist = (float) Math.sqrt(distX * distX + distY * distY);
        // sinAngle is the sine of the angle between the pointer and the target, used for the
        // rotation and the horizontal travel.
        float sinAngle = distX / dist;
        // The rotation is set about the pointer's top centre.
        pointer.setRotation((float) Math.toDegrees((Math.asin(sinAngle))));
        pointer.setOrigin(pointer.getWidth() / 2f, pointer.getHeight());
        pointer.setColor(1, 1, 1, 0);
        pointer.setScale(0.3f);
        // The pointer stops one pointer height short of the target horizontally; dy works out to
        // target.getY() - pointer.getY(). Travel takes 0.05 s per 74 px, so 370 px takes 0.25 s.
        float dx = sinAngle * (dist - pointer.getHeight());
        float dy = ((target.getY() - pointer.getY()) / dist) * dist;
        pointer.addAction(Actions.sequence(Actions.parallel(Actions.alpha(1, 0.15f),
                Actions.scaleTo(1, 1, 0.15f)),
                Actions.moveBy(dx, dy, dist / 74f * 0.05f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        pointer.remove();
                        showScore(200, c.row, c.col, board.tileAt(c.row, c.col).getKind());
                        board.tileAt(c.row, c.col).multiplier = MathUtils.random(2, 4);
                        final BoosterActor cookie = (BoosterActor) target;
                        cookie.updateChainIcon(board.tileAt(c.row, c.col));
                        Interpolation curve = Interpolation.sine;

                        cookie.addAction(Actions.sequence(
                                Actions.scaleBy(0.25f, 0.25f, 0.1f, curve),
                                Actions.delay(0.1f),
                                Actions.scaleBy(-0.25f, -0.25f, 0.05f, curve)
                        ));

                        final IconActor ring = new IconActor(Assets.MainAtlas.findRegion("pointer_circle"), 40f, 40f);
                        ring.setPosition(cookie.getX() + (74f - ring.getWidth()) / 2, cookie.getY() + (74f - ring.getHeight()) / 2);
                        cookieLayer.addActorAt(0, ring);
                        ring.addAction(Actions.sequence(
                                Actions.parallel(Actions.scaleBy(10, 10, 0.5f), Actions.alpha(0.2f, 0.5f)),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        ring.remove();
                                    }
                                })
                        ));
                    }
                })));
        iconLayer.addActor(pointer);
    }

    /**
     * Shuffles the free cookies until the board has a move and no ready match, trying up to 40
     * rounds. It first animates every free cookie to the board centre for a jiggle that ends back
     * at the centre, and animateCellsIn later spreads them out. It returns false when the rounds
     * run out, which leads to RefreshFail or, in auto play, Finish.
     */
    private boolean shuffleBoard() {
        int rounds = 40;
        float centerX = (board.rows - 1) / 2F * 74f;
        float centerY = (board.cols - 1) / 2F * 74f;
        ArrayList<Integer> freeCells = new ArrayList<Integer>();
        for (int i = 0; i < board.rows; i++) {
            for (int j = 0; j < board.cols; j++) {
                Cell2 cell = board.tileAt(i, j);
                if (Cell2.isMatchable(cell.getKind())) {
                    if (!cell.blocked) {
                        // Cells are encoded as cols * row + col; with 9 cols, (2, 4) becomes 22
                        // and decodes as 22 / 9 = 2, 22 % 9 = 4.
                        freeCells.add(board.cols * i + j);
                        Actor actor = getCellActor(i, j, true);
                        if (actor != null) {
                            float dr = Math.abs((board.rows - 1) / 2f - i);
                            float dc = Math.abs((board.cols - 1) / 2f - j);
                            if (dc > dr) {
                                Math.abs((board.cols - 1) / 2f - j);
                            }
                            float offsetX = MathUtils.random(0f, 37f);
                            float offsetY = MathUtils.random(0f, 37f);
                            actor.addAction(Actions.sequence(
                                    Actions.moveTo(centerX, centerY, 0.3f),
                                    Actions.moveBy(-offsetX, -offsetY, 0.05f),
                                    Actions.repeat(4, Actions.sequence(Actions.moveBy(offsetX * 2, offsetY * 2, 0.1f),
                                            Actions.moveBy(offsetX * -2, -2 * offsetY, 0.1f))),
                                    Actions.moveBy(offsetX, offsetY, 0.05f)));
                        }
                    }
                }
            }
        }

        int count = 0;
        while (true) {
            int len = freeCells.size();
            // Each round swaps every free cell with a random free cell, moving board tiles and
            // actors together so the grids stay in step.
            for (int i = 0; i < len; i++) {
                // Picking other == i would be a self-swap, which is skipped.
                int other = MathUtils.random(0, len - 1);
                if (i == other) {
                    continue;
                }

                int row1 = freeCells.get(i) / board.cols;
                int col1 = freeCells.get(i) % board.cols;
                int row2 = freeCells.get(other) / board.cols;
                int col2 = freeCells.get(other) % board.cols;

                board.tileAt(row1, col1).exchangeWith(board.tileAt(row2, col2));
                BoosterActor tmp = cookieActors[row1][col1];
                cookieActors[row1][col1] = cookieActors[row2][col2];
                cookieActors[row2][col2] = tmp;
            }

            count++;
            if (count == rounds) {
                return false;
            }

            if (!board.findMatches().isEmpty() || board.findHint().isEmpty()) {
                continue;
            } else {
                break;
            }
        }

        return true;
    }


    public void setListener(BoardListener.BoardView listener) {
        this.listener = listener;
    }


    public void resume() {
        paused = false;
    }

    /**
     * Clears auto play and per-turn scoring and returns to Wait.
     */
    public void reset() {
        autoMoveReady = false;
        autoMovesLeft = 0;
        autoMoveEnabled = false;
        score = 0;
        comboMultiplier = 1;
        board.clearMarks();
        state = GameState.Wait;
    }

    /**
     * Intro: every cookie starts one stage width to the left and slides back over 1.5 s while
     * spinning a whole number of turns, more turns for a wider stage. Init waits the same 1.5 s.
     */
    public void recenterBoard() {
        float spin = -Math.round(getStage().getWidth() / 232.4778563656447D) * 360L;
        for (int i = 0; i < board.rows; i++) {
            for (int j = 0; j < board.cols; j++) {
                Actor actor = getCellActor(i, j, true);
                if (actor != null) {
                    actor.setPosition(actor.getX() - getStage().getWidth(), actor.getY());
                    actor.addAction(Actions.parallel(Actions.rotateBy(spin, 1.5f), Actions.moveBy(getStage().getWidth(), 0, 1.5f, Interpolation.linear)));
                }
            }
        }

        stateTime = 0;
        state = GameState.Init;
    }

    /**
     * Applies a booster to cell c and enters Effect, so the usual settle, fall and cascade follow.
     * ThunderH moves c to row 0, which changes the caller's Cell, and sweeps a cross from there.
     */
    public void useItem(Cell c, PowerType itemType) {
        if (itemType == PowerType.Hammer) {
            clearCell(c.row, c.col, true, true, 50);
        } else if (itemType == PowerType.Boom) {
            clearCell(c.row, c.col, true, true, 50);
            explodeBoom(c);
        } else if (itemType == PowerType.ThunderH) {
            c.row = 0;
            clearCell(0, c.col, true, true, 50);
            showCrossBolt(c);
        }

        stateTime = 0;
        state = GameState.Effect;
    }

    public void showTargetComplete() {
        showPraise(3);
    }

    /**
     * Advances the turn state machine after running actions; a pause stops both. Auto play doubles
     * delta, so animations and state timers run twice as fast. The Power countdown and wobble at
     * the end run in every state.
     */
    @Override
    public void act(float delta) {
        if (paused) {
            return;
        }

        if (autoMoveEnabled) {
            delta *= 2;
        }

        super.act(delta);

        if (state == GameState.Wait) {
            idleTime += delta;
            // The hint is suppressed while any tutorial or the star prompt is up.
            if (idleTime >= 7 && !showPlayHelp && !showMouseHelp && !starMoving) {
                idleTime = 0;
                showHint();
            }

        } else if (state == GameState.Match) {
            stateTime += delta;
            if (stateTime >= 0.1f) {
                stateTime = 0;
                // State moves to Effect before resolveMatches runs, so everything it starts plays
                // out under Effect.
                state = GameState.Effect;
                resolveMatches();
            }
        } else if (state == GameState.Effect) {
            // The board settles on the first frame once the transient layers are empty and no
            // special is forming.
            if (!iconLayer.hasChildren() && !blastLayer.hasChildren()
                    && specialCount == 0) {
                stateTime += delta;
                if (stateTime >= 0) {
                    board.clearMarks();

                    board.settle();
                    dropCookies();
                    stateTime = 0;
                    state = GameState.Fall;
                }
            }
        } else if (state == GameState.Fall && fallingCount == 0) {
            stateTime += delta;
            if (stateTime >= 0.1f) {
                // Order after a fall: gifts first, then pending fixed specials, then cascade
                // matches, then a reshuffle when no move exists, and otherwise the turn ends.
                if (collectGoalCells()) {
                    stateTime = 0;
                    state = GameState.Effect;
                } else if (hasPendingCells()) {
                    stateTime = 0;
                    state = GameState.ExcuteAfterFall;
                } else {
                    // Find and process matches
                    matchGroups = board.findMatches();
                    if (!matchGroups.isEmpty()) {
                        // Cascade match: no swapped cells
                        swapFrom = swapTo = new Cell(-1, -1);
                        // Each cascade raises the combo multiplier for the rest of the turn.
                        comboMultiplier++;
                        stateTime = 0;
                        state = GameState.Match;

                    } else {
                        // No more matches, check for possible moves
                        if (board.findHint().isEmpty()) {
                            stateTime = 0;
                            state = GameState.RefreshBoard;
                        } else {
                            stateTime = 0;
                            if (!autoMoveEnabled) {
                                finishTurn();
                                state = GameState.Wait;
                                moveStarToBottom();
                            } else {
                                state = GameState.AutoMove;
                            }
                        }
                    }
                }
            }
        } else if (state == GameState.ExcuteAfterFall) {
            stateTime += delta;
            if (stateTime >= 0.2f) {
                triggerAfterFall();
                stateTime = 0;
                state = GameState.Effect;
            }
        } else if (state == GameState.RefreshBoard) {
            stateTime += delta;

            if (stateTime >= 0.2f) {
                stateTime = 0;
                if (shuffleBoard()) {
                    state = GameState.RefreshBoardBegin;
                } else if (!autoMoveEnabled) {
                    state = GameState.RefreshFail;
                } else {
                    stateTime = 0;
                    state = GameState.Finish;
                }
            }
        } else if (state == GameState.RefreshBoardBegin) {
            stateTime += delta;

            // Waits for the shuffle jiggle to play and iconLayer to empty before cookies move to
            // their new slots.
            if (stateTime >= 0.5f && iconLayer.getChildren().size == 0) {
                animateCellsIn();
                stateTime = 0;
                state = GameState.RefreshBoardFinish;
            }
        } else if (state == GameState.RefreshBoardFinish) {
            stateTime += delta;
            if (stateTime >= 0.3f && iconLayer.getChildren().size == 0) {
                if (!autoMoveEnabled) {
                    finishTurn();
                    moveStarToBottom();
                    state = GameState.Wait;
                } else {
                    state = GameState.AutoMove;
                }
            }
        } else if (state == GameState.RefreshFail) {
            stateTime += delta;
            if (stateTime >= 0.3f) {
                if (listener != null) {
                    listener.refreshFailed();
                    // The state only leaves RefreshFail once a listener has been told.
                    state = GameState.None;
                }
            }
        } else if (state == GameState.AutoMove) {
            stateTime += delta;
            if (stateTime >= 0.3f) {
                // Auto play goes in two phases. While autoMovesLeft is above 0, each 0.3 s plays a
                // pointer move, and using the last one sets autoMoveReady. While ready, the
                // magic-time popup shows once, then each pass fires one remaining special as a
                // fixed clear. When none remain, ready is lowered and the next pass finishes.
                if (!targetCompleting) {
                    comboMultiplier = 1;
                    if (autoMoveReady) {
                        Cell c = findSpecialCell();
                        if (!magicTimeShown && (autoMovesLeft > 0 || c.row >= 0)) {
                            showPraise(4);
                            magicTimeShown = true;

                        } else if (!magicTimeActive && !iconLayer.hasChildren()) {
                            if (c.row >= 0) {
                                clearCell(c.row, c.col, false, true, 0);
                                stateTime = 0;
                                state = GameState.Effect;
                            } else {
                                autoMoveReady = false;
                            }
                        }
                    } else if (autoMovesLeft > 0) {
                        autoMovesLeft--;
                        SoundManager.getInstance().playEffect(SoundManager.SoundEffect.MoveRemain);
                        if (listener != null) {
                            listener.moveUsed(false);
                        }
                        showPointer();
                        if (autoMovesLeft == 0) {
                            autoMoveReady = true;
                        }

                        stateTime = 0;

                    } else {
                        stateTime = 0;
                        state = GameState.Finish;
                    }
                }
            }
        } else if (state == GameState.Finish) {
            stateTime += delta;

            // Finish waits for popups such as praise to close before reporting, and it stays in
            // Finish until a listener is set.
            if (stateTime >= 0.3f && !popupLayer.hasChildren()) {
                if (listener != null) {
                    listener.finished();
                    state = GameState.None;
                }
            }
        } else if (state == GameState.Init) {
            stateTime += delta;
            final float DURATION = 1.5f;
            if (stateTime >= DURATION) {
                state = GameState.Wait;

                if (listener != null) {
                    listener.introFinished();
                }
                // The tutorial overlay opens once the intro has finished.
                if (showPlayHelp) {
                    showInstruction(true, 0.63f,
                            "Swap the cookies to", "match 3 in a LINE");
                } else if (showMouseHelp) {
                    showInstruction(false, 0.43f,
                            "Execute Cookie Boom or", "Sweet Line to kill Spy Mouse.");
                } else if (showDoubleHelp) {
                    showInstruction(false, 0.63f,
                            "Get double cookies", "in special cells.");
                }
            }
        }

        if (scoreMultiplier > 1) {
            multiplierTime -= delta;

            // Once the Power time runs out the multiplier drops to 1, which also stops the wobble.
            if (multiplierTime <= 0) {
                scoreMultiplier = 1;
            }

            if ((wiggleTime += delta) > 0.1f) {
                wiggleTime = 0;
                wobbleCookies();
            }
        }
    }

    /**
     * Starts auto play with count pointer moves. It raises the level type by one up to 6, which
     * raises finishTurn's praise thresholds (type 3 becomes 4, scaled by 1.6). A stage already in
     * Finish is sent back to AutoMove.
     */
    public void startAutoPlay(int count) {
        enableAutoMove();
        autoMoveReady = true;
        autoMovesLeft = count;
        LevelConfig lv = board.level;
        int type = lv.type;
        if (type < 6) {
            lv.type = type + 1;
        }
        if (state == GameState.Finish) {
            stateTime = 0;
            state = GameState.AutoMove;
        }
    }

    /**
     * Switches to auto play right away only from Wait; a turn in progress reaches AutoMove through
     * Fall or the refresh states.
     */
    public void enableAutoMove() {
        autoMoveReady = false;
        autoMovesLeft = 0;
        autoMoveEnabled = true;
        if (state == GameState.Wait) {
            stateTime = 0;
            state = GameState.AutoMove;
        }
    }


    /**
     * No bounds check; callers must pass a cell inside the board.
     */
    public Actor getCellActor(int row, int col, boolean isCookie) {
        if (isCookie) {
            return cookieActors[row][col];
        } else {
            return iceActors[row][col];
        }
    }


    /**
     * Maps layer coordinates to a cell: x selects the row and y, flipped, the col. On a 9-col
     * board (160, 100) gives row 2, col 7. The result may lie outside the board, so callers check
     * inBounds.
     */
    public Cell screenToCell(float x, float y) {
        Cell c;
        c = new Cell((int) (x / 74f), board.cols - 1 - (int) (y / 74f));
        return c;
    }

    /**
     * Builds the actor tree once the board is loaded, and must run before act or any effect
     * touches the grids. Holes get no actors, ice overlays sit at the back of cookieLayer behind
     * the cookies, and sqEmpty cells get no cookie.
     */
    public void buildStage() {
        buildBackground();

        addActor(cookieLayer = new Group());
        addActor(chainLayer = new Group());
        addActor(iconLayer = new Group());
        addActor(popupLayer = new Group());
        addActor(blastLayer = new Group());

        iceActors = (HighlightIcon[][]) Array.newInstance(HighlightIcon.class, board.rows, board.cols);
        cookieActors = (BoosterActor[][]) Array.newInstance(BoosterActor.class, board.rows, board.cols);
        fallingActors = (BoosterActor[][]) Array.newInstance(BoosterActor.class, board.rows, board.cols);
        for (int i = 0; i < board.rows; i++) {
            for (int j = 0; j < board.cols; j++) {
                float x = i * 74f + 0;
                float y = 0 + (board.cols - 1 - j) * 74f;
                if (board.tileAt(i, j).isKind(CellKind.Hole)) {
                    continue;
                }

                if (board.tileAt(i, j).hits > 0) {
                    HighlightIcon ice = new HighlightIcon(Assets.IconAtlas.findRegion("icon_ice" + board.tileAt(i, j).hits));
                    ice.setPosition(x, y);
                    ice.setSize(74, 74);
                    cookieLayer.addActorAt(0, ice);
                    iceActors[i][j] = ice;
                    if (board.tileAt(i, j).hits == 5) {
                        ice.addEffect();
                    }
                }

                if (!board.tileAt(i, j).isKind(CellKind.sqEmpty)) {
                    BoosterActor cookie = createCookie(i, j, x, y);
                    cookieActors[i][j] = cookie;

                    cookieLayer.addActor(cookie);
                }
            }
        }

        setTouchable(Touchable.enabled);
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Touches are taken only in Wait outside auto play; returning true lets the
                // listener receive the drag.
                if (autoMoveEnabled || state != GameState.Wait) return false;
                swapFrom = screenToCell(x, y);
                if (!board.inBounds(swapFrom.row, swapFrom.col)) {
                    return false;
                } else if (showMouseHelp || starMoving || showDoubleHelp) {
                    if (showMouseHelp) {
                        MainGame.prefs.putBoolean("IsHelpMouse", false);
                    } else if (showDoubleHelp) {
                        MainGame.prefs.putBoolean("IsHelpX2", false);
                    } else {
                        MainGame.prefs.putBoolean("IsHelpStar", false);
                    }

                    MainGame.prefs.flush();
                    showMouseHelp = starMoving = showDoubleHelp = false;
                    for (int i = 0; i < possibleMoves.size(); i++) {
                        Actor ice = getCellActor(possibleMoves.get(i).row, possibleMoves.get(i).col, false);
                        if (ice instanceof HighlightIcon && ice != null) {
                            ice.toBack();
                        }
                    }
                    blurOverlay.remove();
                    blurOverlay = null;
                    instructionGroup.remove();
                    instructionGroup = null;
                }

                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Once a swap starts the state leaves Wait, so later drag events of the same
                // gesture are ignored.
                if (state != GameState.Wait) {
                    return;
                }
                if (!board.inBounds(swapFrom.row, swapFrom.col)) {
                    return;
                }

                if (autoMoveEnabled) return;
                if (!showPlayHelp) {
                    clearHints();
                }
                swapTo = screenToCell(x, y);
                // Along a shared row or col, swapTo is clamped to the adjacent cell; a diagonal
                // drag is left as is, for canSwap to judge.
                if (swapFrom.row == swapTo.row) {
                    if (swapFrom.col > swapTo.col) {
                        swapTo.col = swapFrom.col - 1;
                    } else if (swapFrom.col < swapTo.col) {
                        swapTo.col = swapFrom.col + 1;
                    }

                } else if (swapFrom.col == swapTo.col) {
                    if (swapFrom.row > swapTo.row) {
                        swapTo.row = swapFrom.row - 1;

                    } else if (swapFrom.row < swapTo.row) {
                        swapTo.row = swapFrom.row + 1;
                    }
                }

                if (!board.inBounds(swapTo.row, swapTo.col)) return;

                if (!swapFrom.sameAs(swapTo)) {
                    final Actor actorTo = getCellActor(swapTo.row, swapTo.col, true);
                    stateTime = 0;
                    if (board.canSwap(swapFrom, swapTo)) {
                        matchGroups = board.simulateSwap(swapFrom, swapTo);
                        if (!matchGroups.isEmpty()) {
                            if (showPlayHelp) {
                                // During the play tutorial only the hinted pair is accepted, and
                                // other matching swaps are ignored.
                                if (!possibleMoves.containsCell(swapFrom) || !possibleMoves.containsCell(swapTo)) {
                                    return;
                                }
                                showPlayHelp = false;
                                MainGame.prefs.putBoolean("IsHelpPlay", false);
                                MainGame.prefs.flush();
                                blurOverlay.remove();
                                blurOverlay = null;
                                instructionGroup.remove();
                                instructionGroup = null;
                                clearHints();
                            }
                            score = 0;
                            state = GameState.Swap;
                            if (listener != null) {
                                listener.moveUsed(true);
                            }
                            // The board swaps at once while the actors animate, and Match begins
                            // when the animation ends.
                            board.swapTiles(swapFrom.row, swapFrom.col, swapTo.row, swapTo.col);

                            ((BoosterActor) getCellActor(swapFrom.row, swapFrom.col, true)).
                                    swapWith((BoosterActor) actorTo, Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            stateTime = 0;
                                            state = GameState.Match;
                                        }
                                    }));
                            // The actors trade grid slots to match the swapped tiles; the one at
                            // swapFrom was read before this trade.
                            BoosterActor tmp = cookieActors[swapFrom.row][swapFrom.col];
                            cookieActors[swapFrom.row][swapFrom.col] = cookieActors[swapTo.row][swapTo.col];
                            cookieActors[swapTo.row][swapTo.col] = tmp;

                        } else { // There are no matches in this swap
                            // A swap with no match bounces back and returns to Wait once the
                            // animation ends; in the play tutorial it is ignored without moving.
                            if (!showPlayHelp) {

                                SoundManager.getInstance().playEffect(SoundManager.SoundEffect.WrongSwap);
                                state = GameState.MatchFail;
                                ((BoosterActor) getCellActor(swapFrom.row, swapFrom.col, true)).
                                        swapBack((BoosterActor) actorTo, Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        stateTime = 0;
                                        state = GameState.Wait;
                                    }
                                }));
                            }
                        }
                    }
                }
            }
        });
    }

    public boolean isWaiting() {
        return state == GameState.Wait;
    }

    public void pause() {
        paused = true;
    }

    /**
     * Turn states. Swap and MatchFail last until a swap animation calls back, and None stops the
     * machine after the listener has been told the level finished or the reshuffle failed.
     */
    enum GameState {
        None,
        Init,
        Wait,
        Swap,
        Match,
        Effect,
        Fall,
        MatchFail,
        RefreshBoard,
        RefreshBoardBegin,
        RefreshBoardFinish,
        RefreshFail,
        AutoMove,
        Finish,
        ExcuteAfterFall
    }

}
