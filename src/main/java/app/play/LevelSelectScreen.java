/*
 * Shows the level map for the mode stored under "CurrentMode", with a world background, an
 * animated title bar, pages of level buttons in a horizontal paged scroller, and a home button.
 * buildScene reads the mode, makes sure level 1 of that mode is flagged active in settings, and
 * then calls buildLevelMap. buildLevelMap reads each level's active flag and star count from
 * settings, using keys that start with the mode. Tapping a level saves it under mode +
 * "_CurrentLevel" and switches to the game screen picked by the mode. The mode field must be set
 * before buildLevelMap runs, because both the layout and the click runnables read it.
 */
package app.play;

import com.asqteam.cookiestar.MainGame;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import app.brivetor.Button;
import app.brivetor.IconActor;
import app.brivetor.LevelButton;
import app.brivetor.PagedScroller;
import app.brivetor.RegionImage;
import board.SettingsStore;
import app.core.SceneManager;
import app.core.SoundManager;
import app.assets.Assets;

public class LevelSelectScreen extends StageScreen {

    /**
     * Game mode read in buildScene; it prefixes every settings key here and picks the target
     * screen: 3 opens arcade, 2 opens puzzle, anything else opens the campaign.
     */
    private int mode;
    private float offsetX;
    private Group levelGroup;

    private void buildLevelMap() {
        addActor(levelGroup = new Group());
        // Mode 4 has no background of its own and reuses the world 3 image; every other mode loads
        // its own file.
        int spriteMode = this.mode == 4 ? 3 : this.mode;
        float screenWidth = getWidth();
        this.offsetX = (getWidth() - 640.0F) / 2.0F;

        Actor background = new RegionImage(new TextureRegion(MainGame.assetManager.get(
                "backgrounds/detail_world" + spriteMode + "_bg.jpg", Texture.class)));

        // Centres a 760 wide background on the screen: on a 640 wide screen x becomes -60, so 60
        // px is cut off on each side.
        background.setPosition(-(760 - screenWidth) / 2, 0);
        levelGroup.addActor(background);

        float topY = getHeight();

        Group titleBar = new Group();
        Actor titleBgImage = new IconActor(Assets.MainAtlas.findRegion("level_title_bg"));
        titleBgImage.setSize(349, 95);
        titleBar.addActor(titleBgImage);
        titleBar.setSize(349, 95);
        titleBar.setPosition((getWidth() - titleBgImage.getWidth()) / 2.0F,
                topY - titleBar.getHeight() - 5.0F);
        titleBar.setOrigin(Align.center);
        // The bar starts at six times its size and fully transparent. After 0.7 s it fades in and
        // bounces down to normal size over 0.4 s, and only then plays the sound.
        titleBar.setScale(6.0F);
        titleBar.setColor(1, 1, 1, 0);
        titleBar.addAction(Actions.sequence(
                Actions.delay(0.7F),
                Actions.parallel(
                        Actions.alpha(1, 0.4F),
                        Actions.scaleTo(1, 1, 0.4F, Interpolation.bounceOut)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        SoundManager.getInstance().playEffect(SoundManager.SoundEffect.GetBackplane);
                    }
                })));

        Actor titleImage = new IconActor(Assets.MainAtlas.findRegion("txt_world" + mode));
        titleImage.setPosition((titleBar.getWidth() - titleImage.getWidth()) / 2.0F,
                5.0F);

        titleBar.addActor(titleImage);
        levelGroup.addActor(titleBar);

        // Left edge that centres the 589 px wide 4 x 4 grid of buttons on the screen.
        float startX = (getWidth() - 589.0F) / 2.0F;
        int levelCount = SettingsStore.getLevelCount(mode);

        // 16 levels per page, laid out as a 4 x 4 grid.
        int pageCount = (levelCount - 1) / 16 + 1;

        Table pageGroup = new Table();
        pageGroup.setWidth(pageCount * screenWidth);
        pageGroup.bottom().left();

        PagedScroller pagedScroller = new PagedScroller();
        levelGroup.addActor(pagedScroller);
        pagedScroller.buildPages(pageGroup, 20.0F);
        pagedScroller.setPosition(0, 100);
        pagedScroller.setWidth(pageCount * screenWidth);

        // Null only until level 1, whose position is 0 and which therefore creates the first page.
        Group page = null;
        // The loop runs upward, so this ends as the highest level whose saved active flag is set.
        // It decides which page is shown first.
        int highestActiveLevel = 1;

        for (int level = 1; level <= levelCount; level++) {
            int position = (level - 1) % 16;

            if (position == 0) {
                page = new Group();
                page.setSize(screenWidth, 960);
                pageGroup.add(page).width(screenWidth);
            }

            // Keys look like "1_Active5" and "1_Star5" for mode 1, level 5.
            boolean active = MainGame.settings.getFlagOr(mode + "_Active" + level, false);
            int star = MainGame.settings.getIntOr(mode + "_Star" + level, 0);

            if (active) {
                highestActiveLevel = level;
            }

            // Levels 1 to 3 can always be tapped. This runs after highestActiveLevel is updated,
            // so forcing them open does not move the starting page.
            if (level <= 3) {
                active = true;
            }

            LevelButton button = new LevelButton(level, star, active);


            // Rows run from the top down. Position 0 lands at y = 100 + 3 * 175 = 625 in column 0,
            // and position 15 lands at y = 100 in column 3.
            button.setPosition(
                    (position % 4) * 154 + startX,
                    100 + (3 - position / 4) * 175);

            // Copies the loop counter into a per-iteration variable so the click runnable keeps
            // its own level number.
            int levelNumber = level;

            page.addActor(button);
            button.addClickAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    MainGame.settings.putInt(mode + "_CurrentLevel", levelNumber);
                    MainGame.settings.save();

                    if (mode == 3) {
                        SceneManager.getInstance().showScreen(SceneManager.Screen.ARCADE_GAME);
                    } else if (mode == 2) {
                        SceneManager.getInstance().showScreen(SceneManager.Screen.PUZZLE_GAME);
                    } else {
                        SceneManager.getInstance().showScreen(SceneManager.Screen.CAMPAIGN);
                    }
                    SceneManager.getInstance().getGame().showBanner();
                }
            }));
        }

        // For example, a highest active level of 17 gives page 1, so the scroller moves forward
        // one page. Levels 1 to 16 leave it on the first page.
        int pageIndex = (highestActiveLevel - 1) / 16;

        if (pageIndex > 0) {
            pagedScroller.scrollByPages(pageIndex);
        }

        pageGroup.setPosition(0, 0);

        Button backButton = new Button(Assets.MainAtlas.findRegion("btn_home_level"));
        backButton.setPosition(16, getHeight() - backButton.getHeight() - 5.0F);
        backButton.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                SceneManager.getInstance().showScreen(SceneManager.Screen.MAIN);
                SceneManager.getInstance().getGame().showBanner();
            }
        }));
        addActor(backButton);

        SceneManager.getInstance().getGame().recordSession(5);
    }

    @Override
    public void buildScene() {
        // Removes any actors left from an earlier visit before the map is rebuilt.
        clear();
        SceneManager.getInstance().getGame().showBanner();


        SoundManager.getInstance().setSceneMusic(SoundManager.MusicScene.Menu, true);

        this.mode = MainGame.settings.getIntOr("CurrentMode", 0);
        // Level 1 of the current mode is always unlocked. The flag is written and saved only when
        // it is missing.
        if (!MainGame.settings.getFlagOr(mode + "_Active1", false)) {
            MainGame.settings.putFlag(mode + "_Active1", true);
            MainGame.settings.save();
        }
        buildLevelMap();
    }

    @Override
    protected void onBack() {
        SceneManager.getInstance().showScreen(SceneManager.Screen.MAIN);
        SceneManager.getInstance().getGame().showBanner();
    }
}
