package app.brivetor;

import java.util.ArrayList;
import java.util.List;

import app.assets.Assets;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class PagedScroller extends Group
{
	private Group content;
	private float dragStart = 0, dragDelta = 0, startPos;

	private final int swipeLimit = 100;
	private final int pageSpacing = 10;
	private List<IconActor> pageIcons;

	public void buildPages(Group pages, float y)
	{
		content = pages;

		// The page count is the content width divided by the parent width, rounded, so content is
		// expected to be a whole number of screens wide; for example 1440 / 480 gives 3 pages.
		int count = Math.round(content.getWidth() / getStage().getWidth());
		pageIcons = new ArrayList<>(count);

		float pageWidth = Assets.MainAtlas.findRegion("page_inactive").getRegionWidth();
		// The row of page icons is centred by subtracting the total width from the parent width; 3
		// icons 20 wide give 3*20 + 2*10 = 80 and an inset of (480 - 80) / 2 = 200.
		float width = pageWidth * count + pageSpacing * (count - 1);
		float inset = (getStage().getWidth() - width) / 2f;

		for (int i = 0; i < count; ++i)
		{
			IconActor icon;
			if(i == 0)
			{
				icon = new IconActor(Assets.MainAtlas.findRegion("page_active"));
			}
			else
			{
				icon = new IconActor(Assets.MainAtlas.findRegion("page_inactive"));
			}

			// The spacing is taken from the page_inactive region while the step uses each icon's
			// own width, so this relies on the active and inactive images having the same width.
			icon.setPosition(inset + i * pageSpacing + i * icon.getWidth(), y);
			addActor(icon);
			pageIcons.add(icon);
		}

		// Pages are added after the icons, so they are drawn above them.
		addActor(pages);

		setTouchable(Touchable.enabled);

		// Captured, so this touch-up runs before a level button's and can stop a swipe's click.
		addCaptureListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				dragStart = x;
				startPos = content.getX();
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer)
			{
				// The content follows the finger from where it was at touch-down, not by
				// accumulating moves.
				dragDelta = x - dragStart;
				content.setPosition(startPos + dragDelta, content.getY());
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				// Limit swipe to 1 screen at a time
				float distance = -dragDelta;
				boolean limited = false;
				// Drags under 30 units only snap back, and because limited stays true the event is
				// not stopped.
				if (Math.abs(dragDelta) < 30)
				{
					// Short drag: snap back and let the event through
					limited = true;
				}
				else
				{
					// These checks run in order, so the overshoot past the first page wins over
					// the swipe threshold.
					if(startPos + dragDelta > 0)
					{
						// Slide to 0 position
						distance = -(startPos + dragDelta);
					}
					else if(startPos + dragDelta < -(content.getWidth() - getStage().getWidth()))
					{
						// Snap back on rubber band pull to end
						distance = -dragDelta;
					}
					else if(dragDelta > swipeLimit)
					{
						// Slide to previous screen
						distance = getStage().getWidth() - dragDelta;
					}
					else if(dragDelta < -swipeLimit)
					{
						// Slide to next screen
						distance = -(getStage().getWidth() + dragDelta);
					}
				}

				// The page indicator is recomputed only after the move finishes, from the final
				// content position.
				content.addAction(Actions.sequence(        // move first, then update the page icons
							Actions.moveBy(
							      distance, 0f, 0.3f    //  build a move action
							      ),
							Actions.run(  // convert a java.lang.Runnable into an action
					                    new Runnable()  // to execute code in the scene graph
					                    {
						                    @Override
						                    public void run()
						                    {
							                    // The index comes from the rounded offset in screen
							                    // widths; an offset of -960 with width 480 marks
							                    // page 2.
							                    int index = Math.round(Math.abs(content.getX())/getStage().getWidth());
							                    for (int i = 0; i < pageIcons.size(); ++i)
							                    {
								                    if(i == index)
									                    pageIcons.get(i).setRegion(Assets.MainAtlas.findRegion("page_active"));
								                    else
									                    pageIcons.get(i).setRegion(Assets.MainAtlas.findRegion("page_inactive"));
							                    }
						                    }
					                    }
							)
		                    )
		          );

				// The delta is reset so a later tap without a drag does not reuse the previous
				// swipe.
				dragDelta = 0;

				if (!limited)
				{
					event.stop();
				}
			}
		});
	}

	public void scrollByPages(int pages)
	{
		// Positive pages move the content left, toward later pages.
		content.addAction(Actions.sequence(        // wait, move, then update the page icons
							Actions.delay( 0.1f),                     //    wait 0.1
																 // seconds
							Actions.moveBy(
							      -pages * getStage().getWidth(), 0, 0.8f    //    build a
																// move action
							      ),                            //    then
							Actions.run(  // convert a java.lang.Runnable into an action
					                    new Runnable()  //    to execute code in
																 // the scene graph
					                    {
						                    @Override
						                    public void run()
						                    {
							                    int index = Math.round(Math.abs(content.getX())/getStage().getWidth());
							                    for (int i = 0; i < pageIcons.size(); ++i)
							                    {
								                    if(i == index)
									                    pageIcons.get(i).setRegion(Assets.MainAtlas.findRegion("page_active"));
								                    else
									                    pageIcons.get(i).setRegion(Assets.MainAtlas.findRegion("page_inactive"));
							                    }
						                    }
					                    }
							)
		                    )
		          );

	}
}
