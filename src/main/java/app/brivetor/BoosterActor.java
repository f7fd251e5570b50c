/*
 * Builds the layered view of one board cell as a scene2d group. The constructor draws the main
 * icon first, then chain and ice overlays when their hit points are positive, then booster
 * decorations chosen by the cell's power type, and finally fixes the group at 74x74 with a
 * centered origin. Update methods reuse existing overlay actors by swapping their regions. Remove
 * methods detach an overlay and null its field, so a later update builds a fresh one. swapWith and
 * swapBack animate two cells trading places and run the caller's completion action once this
 * actor's moves end.
 */
package app.brivetor;

import board.BoardListener.Ticker;
import board.Cell2;
import board.Cell2.CellKind;
import board.Cell2.PowerType;
import app.util.ActorEffects;
import app.assets.Assets;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import java.util.ArrayList;
import app.core.SoundManager;
import app.core.SoundManager.SoundEffect;
import app.thunder.FrameSprite;

/**
 * Cell view built from stacked child actors; all layers are positioned inside a 74x74 box, and
 * setZIndex values set their stacking order.
 */
public class BoosterActor extends Group
{
	private IconActor mainIcon;
	private IconActor chainIcon;
	private IconActor bloodIcon;
	/**
	 * For monster1 cells this ends up holding the last sprite added; the background sprite added
	 * before it stays in the group with no field pointing at it.
	 */
	private FrameSprite monsterIcon;
	private IconActor iceIcon;
	private EffectActor specialBg;
	/**
	 * Booster decoration actors from addBoosterIcons; null until a booster is drawn and again
	 * after removeEffects, which treats null as nothing to remove.
	 */
	private ArrayList<Actor> effects;
	
	public BoosterActor(Cell2 cell)
	{
		initMainIcon(cell);
		// A zero chain or ice hit point skips the atlas lookup, so no overlay is created for it.
		if (cell.chainHp > 0)
		{
			updateChainIcon(cell);
		}
		if (cell.iceHp > 0)
		{
			updateIceIcon(cell);
		}
		addBoosterIcons(cell);
		// Children are laid out against hard-coded 74-unit coordinates, so this size must match
		// them; the centered origin makes the scale pulses in the swap methods grow the cell about
		// its middle.
		setSize(74, 74);
		setOrigin(Align.center);
	}
	
	private void addBoosterIcons(Cell2 cell)
	{
		// Cells without a power return here and keep effects null.
		if (cell.power == PowerType.None)
		{
			return;
		}
		effects = new ArrayList<Actor>();
		Actor icon = null;
		switch (cell.power)
		{
		case Coin:
			icon = new IconActor(Assets.MainAtlas.findRegion("coin"), 40, 41);
			// Pins the coin to the bottom-right corner with a 3-unit margin: 74-40-3 = 31 on x, 3
			// on y.
			icon.setPosition(74-icon.getWidth() - 3, 3);
			icon.setUserObject(false);
			addActor(icon);
			icon.setZIndex(2);
			ActorEffects.addRotation(icon);
			effects.add(icon);
			break;
		case Power:
			// Region names join a power-specific prefix with the kind's string form, so each kind
			// needs its own atlas entry.
			icon = new IconActor(Assets.MainAtlas.findRegion("booster_power_"+cell.getKind().toString()),74,74);
			addActor(icon);
			ActorEffects.addRotation(icon);
			icon.setZIndex(4);
			effects.add(icon);
			break;
		case ThunderH:
			icon = new IconActor(Assets.MainAtlas.findRegion("booster_thunderh_"+cell.getKind().toString()),74,74);
			addActor(icon);
			icon.setZIndex(4);
			ActorEffects.addRotation(icon);
			effects.add(icon);
			break;
		case ThunderV:
			icon = new IconActor(Assets.MainAtlas.findRegion("booster_thunderv_"+cell.getKind().toString()),74,74);
			addActor(icon);
			icon.setZIndex(4);
			ActorEffects.addRotation(icon);
			effects.add(icon);
			break;
		case Boom:
			icon = new IconActor(Assets.MainAtlas.findRegion("booster_boom_"+cell.getKind().toString()),74,74);
			addActor(icon);
			// Boom sits at z-index 2, below the layer-4 overlays used for the power and thunder
			// boosters.
			icon.setZIndex(2);
			ActorEffects.addRotation(icon);
			effects.add(icon);
			break;
		case Special:
			icon = new RegionImage(Assets.MainAtlas.findRegion("booster_special_"+cell.getKind().toString()));
			icon.setSize(74, 74);
			addActor(icon);
			icon.setZIndex(4);
			effects.add(icon);
			
			// The animated special overlay has a fixed 32.68x20.97 size, and its offset inside the
			// cell depends on the kind; kinds outside Type1 to Type6 leave it at the default
			// position.
			FrameSprite sprite = new FrameSprite(Assets.EffectAtlas.createSprites("booster_special"),0.4f);
			sprite.setUserObject(false);
			sprite.setSize(32.683334f, 20.966667f);
			switch (cell.getKind())
			{
			case Type1:
				sprite.setPosition(20.35f, 32.066666f);
				break;
			case Type2:
				sprite.setPosition(20.966667f, 32.683334f);
				break;
			case Type3:
				sprite.setPosition(20.35f, 31.450001f);
				break;
			case Type4:
				sprite.setPosition(20.35f, 26.516666f);
				break;
			case Type5:
				sprite.setPosition(20.35f, 27.133333f);
				break;
			case Type6:
				sprite.setPosition(20.966667f, 34.533333f);
				break;
			default:
				break;
			}
			addActor(sprite);
			sprite.setZIndex(5);
			effects.add(sprite);
			break;
		case Time:
			// All four clock layers share one anchor (tx, ty) chosen per kind; Type1 to Type3
			// share an anchor, and unlisted kinds fall back to (0, 0).
			float tx = 0, ty = 0;
			switch (cell.getKind())
			{
			case Type1:
			case Type2:
			case Type3:
				tx = 16.033333f;ty = 22.200001f;
				break;
			case Type4:
				tx = 16.033333f;ty = 21.583334f;
				break;
			case Type5:
				tx = 15.416667f;ty = 19.116667f;
				break;
			case Type6:
				tx = 16.033333f;ty = 24.050001f;
				break;
			default:
				break;
			}
			Actor clockPoint = new RegionImage(Assets.MainAtlas.findRegion("booster_clock_point_"+cell.getKind().toString()));
			clockPoint.setPosition(tx, ty);
			clockPoint.setUserObject(false);
			addActor(clockPoint);
			clockPoint.setZIndex(3);
			// Each clock layer is shrunk from its region size by 0.6166667, e.g. a 60-wide region
			// becomes 37 wide.
			clockPoint.setSize(clockPoint.getWidth()*0.6166667f, clockPoint.getHeight()*0.6166667f);
			effects.add(clockPoint);
			
			Actor smallClock = new RegionImage(Assets.MainAtlas.findRegion("booster_clock_small"));
			smallClock.setPosition(tx, ty);
			smallClock.setUserObject(false);
			addActor(smallClock);
			smallClock.addAction(ActorEffects.getRotation(3));
			smallClock.setZIndex(4);
			smallClock.setSize(smallClock.getWidth()*0.6166667f, smallClock.getHeight()*0.6166667f);
			// The origin is taken from the scaled size so the rotation action pivots about the
			// layer's visible centre.
			smallClock.setOrigin(smallClock.getWidth()/2, smallClock.getHeight()/2);
			effects.add(smallClock);
			
			Actor bigClock = new RegionImage(Assets.MainAtlas.findRegion("booster_clock_big"));
			bigClock.setPosition(tx, ty);
			bigClock.setUserObject(false);
			addActor(bigClock);
			bigClock.addAction(ActorEffects.getRotation(18));
			bigClock.setZIndex(4);
			bigClock.setSize(bigClock.getWidth()*0.6166667f, bigClock.getHeight()*0.6166667f);
			bigClock.setOrigin(bigClock.getWidth()/2, bigClock.getHeight()/2);
			effects.add(bigClock);
			
			Actor bg = new RegionImage(Assets.MainAtlas.findRegion("booster_clock_bg_"+cell.getKind().toString()));
			bg.setPosition(tx, ty);
			bg.setUserObject(false);
			addActor(bg);
			bg.setZIndex(5);
			bg.setSize(bg.getWidth()*0.6166667f, bg.getHeight()*0.6166667f);
			effects.add(bg);
			break;
		case None:
			break;
		default:
			break;
		}
	}
	
	/**
	 * Adds a 50x35 badge at (24, 0) that ends flush with the right edge (24+50 = 74); it is not
	 * tracked in effects, so removeEffects leaves it in place.
	 */
	public void addPowerIcon()
	{
		RegionImage img = new RegionImage(Assets.MainAtlas.findRegion("power2"));
		img.setSize(50, 35);
		img.setPosition(24, 0);
		addActor(img);
	}
	
	public void removeEffects()
	{
		if (effects != null)
		{
			// Detaches every booster decoration, then clears the list so repeat calls do nothing.
			for (Actor effect : effects)
			{
				effect.remove();
			}
			effects = null;
		}
	}
	
	public void removeChainIcon()
	{
		if (chainIcon != null)
		{
			chainIcon.remove();
			chainIcon = null;
		}
	}
	
	public void removeIceIcon()
	{
		if (iceIcon != null)
		{
			iceIcon.remove();
			iceIcon = null;
		}
	}
	
	public void fadeOutAndRemove()
	{
		// Fades the whole group to transparent over 0.15 seconds and only then detaches it from
		// its parent.
		addAction(Actions.sequence(Actions.alpha(0, 0.15f),Actions.run(new Runnable(){

			@Override
			public void run()
			{
				BoosterActor.this.remove();
			}}
			
		)));
	}
	
	/**
	 * Animates a swap that bounces back: each actor moves to the other's spot and returns, two
	 * 0.2-second legs each. This actor is raised to z-index 999 for the outward leg and restored
	 * halfway. The other actor is raised for the return leg. comp runs after this actor's second
	 * leg.
	 */
	public void swapBack(final BoosterActor other, Action comp)
	{
		final float x = getX();
		final float y = getY();
		final float otherX = other.getX();
		final float otherY = other.getY();
		// Z-indexes are captured first because setZIndex(999) below reorders the parent's
		// children.
		final int z = this.getZIndex();
		final int otherZ = other.getZIndex();
		this.setZIndex(999);
		
		// Each leg pairs a 0.2-second move with a scale pulse of +0.4 then -0.4, each half taking
		// 0.1 seconds, so scale is back at its start when the leg ends; the partner uses the
		// mirrored pulse.
		Action a1 = Actions.parallel(Actions.sequence(Actions.scaleBy(0.4f,0.4f,0.1f), Actions.scaleBy(-0.4f,-0.4f,0.1f)), Actions.moveTo(otherX, otherY,0.2f));
		Action a2 = Actions.run(new Runnable(){

			@Override
			public void run()
			{
				setZIndex(z);
			}});
		Action a3 = Actions.parallel(Actions.sequence(Actions.scaleBy(-0.4f,-0.4f,0.1f), Actions.scaleBy(0.4f,0.4f,0.1f)), Actions.moveTo(x, y,0.2f));
		Action sequence = Actions.sequence(a1, a2, a3, comp);  
		this.addAction(sequence);
		
		Action b1 = Actions.parallel(Actions.sequence(Actions.scaleBy(-0.4f,-0.4f,0.1f), Actions.scaleBy(0.4f,0.4f,0.1f)), Actions.moveTo(x, y,0.2f));
		Action b2 = Actions.run(new Runnable(){

			@Override
			public void run()
			{
				other.setZIndex(999);
			}});
		Action b3 = Actions.parallel(Actions.sequence(Actions.scaleBy(0.4f,0.4f,0.1f), Actions.scaleBy(-0.4f,-0.4f,0.1f)), Actions.moveTo(otherX, otherY,0.2f));
		Action b4 = Actions.run(new Runnable(){

			@Override
			public void run()
			{
				other.setZIndex(otherZ);
				// Snaps both actors to their captured starting coordinates once the other actor's
				// return leg has finished.
				other.setPosition(otherX, otherY);
				BoosterActor.this.setPosition(x, y);
			}});
		Action sequence2 = Actions.sequence(b1, b2, b3, b4);  
		other.addAction(sequence2);
	}
	
	/**
	 * Animates a completed swap in one 0.2-second leg per actor, each moving to the other's
	 * captured position. toFront draws this actor over its partner, and comp runs once this actor
	 * arrives.
	 */
	public void swapWith(final BoosterActor other, Action comp)
	{
		final float x = getX();
		final float y = getY();
		final float otherX = other.getX();
		final float otherY = other.getY();
		final int z = this.getZIndex();
		this.toFront();
		
		Action a1 = Actions.parallel(Actions.sequence(Actions.scaleBy(0.4f,0.4f,0.1f), Actions.scaleBy(-0.4f,-0.4f,0.1f)), Actions.moveTo(otherX, otherY,0.2f));
		Action sequence = Actions.sequence(a1, comp);  
		this.addAction(sequence);
		
		Action b1 = Actions.parallel(Actions.sequence(Actions.scaleBy(-0.4f,-0.4f,0.1f), Actions.scaleBy(0.4f,0.4f,0.1f)), Actions.moveTo(x, y,0.2f));
		other.addAction(Actions.sequence(b1));
	}
	
	public void updateChainIcon(Cell2 cell)
	{
		// Looks up the chain<hp> region, e.g. chain2 for chainHp 2. If the atlas has no such
		// region the overlay is removed; otherwise the existing actor is given the new region and
		// resized back to 74x74.
		TextureAtlas.AtlasRegion region = Assets.IconAtlas.findRegion("chain"+cell.chainHp);
		if (region != null)
		{
			if (chainIcon != null)
			{
				chainIcon.setRegion(region);
				chainIcon.setSize(74, 74);
			} else
			{
				chainIcon = new IconActor(region);
				chainIcon.setSize(74, 74);
				chainIcon.setZIndex(2);
				addActor(chainIcon);
			}
		} else
		{
			removeChainIcon();
		}
	}
	
	public void updateIceIcon(Cell2 cell)
	{
		// Follows the same lookup-or-remove rule as updateChainIcon, using ice<hp> regions.
		TextureAtlas.AtlasRegion region = Assets.IconAtlas.findRegion("ice"+cell.iceHp);
		if (region != null)
		{
			if (iceIcon != null)
			{
				iceIcon.setRegion(region);
				iceIcon.setSize(74, 74);
			} else
			{
				iceIcon = new IconActor(region);
				iceIcon.setSize(74, 74);
				iceIcon.setZIndex(3);
				addActor(iceIcon);
			}
		} else
		{
			removeIceIcon();
		}
	}
	
	/**
	 * Builds or refreshes the cell's central art and may run again on the same actor. A later call
	 * re-points mainIcon at the region named by cell.label() instead of recreating it, and reuses
	 * the blood and special background overlays. icon_special adds a rotating power animation
	 * underneath; monster1 uses two animated sprites instead of an IconActor.
	 */
	public void initMainIcon(final Cell2 cell)
	{
		if (cell.isKind(CellKind.icon_special))
		{
			FrameSprite sprite = new FrameSprite(Assets.EffectAtlas.createSprites("booster_power"), 0.3f); //power effekt animation
			sprite.addAction(ActorEffects.getRotation(1));
			sprite.setPosition((74 - sprite.getWidth()) / 2, (74 - sprite.getHeight()) / 2);
			sprite.setUserObject(false);
			addActor(sprite);
			sprite.setZIndex(0);
		}
		if (cell.isKind(CellKind.monster1))
		{
			monsterIcon = new FrameSprite(Assets.EffectAtlas.createSprites("mousebg"), 0.1f);
			monsterIcon.setPosition((74 - monsterIcon.getWidth()) / 2, (74 - monsterIcon.getHeight()) / 2);
			monsterIcon.setUserObject(false);
			addActor(monsterIcon);
			
			// Reassigning monsterIcon keeps the background sprite in the group but drops the
			// field's reference to it.
			monsterIcon = new FrameSprite(Assets.IconAtlas.createSprites(cell.label()), 0.1f);
			monsterIcon.setSize(74, 74);
			addActor(monsterIcon); 
		} else
		{
			if (mainIcon == null)
			{
				mainIcon = new IconActor(Assets.IconAtlas.findRegion(cell.label()));
				// CookieStar cells start with a transparent main icon; the completion callback of
				// the special animation fades it in over 0.2 seconds and restarts the star effect.
				if (cell.isKind(CellKind.CookieStar))
				{
					SoundManager.getInstance().playEffect(SoundEffect.CookieStarAppear);
					mainIcon.setColor(1,1,1,0);
					final EffectActor starMan = new EffectActor("effects/starCookieMan.p", Assets.MainAtlas);
					// Placed at (37, 37), the centre of the 74x74 cell.
					starMan.setPosition(37,37);
					addActor(starMan); starMan.setZIndex(0);
					
					final FrameSprite special = new FrameSprite(Assets.EffectAtlas.createSprites("special"), 0.03f, 1);
					special.setPosition((74 - special.getWidth()) / 2, (74 - special.getHeight()) / 2);
					special.setUserObject(false);
					addActor(special);
					special.setOnComplete(new Ticker(){
						@Override
						public void tick()
						{
							mainIcon.addAction(Actions.sequence(Actions.alpha(1, 0.2f)));
							starMan.resetAnimation();
						}});
					special.setZIndex(1);
				}
				mainIcon.setSize(74, 74);
				addActor(mainIcon);
			} else
			{
				mainIcon.setRegion(Assets.IconAtlas.findRegion(cell.label()));
				mainIcon.setSize(74, 74);
			}
			if (cell.isMonster())
			{
				if (bloodIcon == null)
				{
					// The blood overlay region is picked by monster hp (blood<hp>) and kept 35x48
					// in the bottom-right corner: 74-35-3 = 36 on x.
					bloodIcon = new IconActor(Assets.IconAtlas.findRegion("blood"+cell.monsterHp));
					bloodIcon.setSize(35, 48);
					bloodIcon.setUserObject(false);
					bloodIcon.setPosition(74-bloodIcon.getWidth() - 3, 3);
					addActor(bloodIcon);
				} else
				{
					bloodIcon.setRegionSized(Assets.IconAtlas.findRegion("blood"+cell.monsterHp), 35, 48);
				}
			}
			// The special background is created at most once, for cells with a multiplier above 1
			// or of the icon_special kind, and its animation is started right away.
			if ((cell.multiplier > 1 || cell.isKind(CellKind.icon_special)) && specialBg == null)
			{
				specialBg = new EffectActor("effects/special_bg.p", Assets.MainAtlas);
				addActor(specialBg);
				specialBg.resetAnimation();
			}
		}
	}
	
}
