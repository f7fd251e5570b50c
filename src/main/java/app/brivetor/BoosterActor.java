package app.brivetor;

import board.BoardListener.Ticker;
import board.Cell2;
import board.Cell2.CellKind;
import board.Cell2.PowerType;
import app.util.ActorEffects;
import app.assets.Assets;
import i2.o_2;
import java.util.ArrayList;
import app.core.SoundManager;
import app.core.SoundManager.SoundEffect;
import app.thunder.FrameSprite;
import y2.b_2;
import y2.e_2;
import z2.a_2;
import z2.m_2;

/**
 * Cell view built from stacked child actors; all layers are positioned inside a 74x74 box, and u0
 * values set their stacking order.
 */
public class BoosterActor extends e_2
{
	private IconActor mainIcon;
	private IconActor chainIcon;
	private IconActor bloodIcon;
	private FrameSprite monsterIcon;
	private IconActor iceIcon;
	private EffectActor specialBg;
	private ArrayList<b_2> effects;
	
	public BoosterActor(Cell2 cell)
	{
		initMainIcon(cell);
		// Chain and ice layers exist only while their hit counters are positive; later changes go
		// through updateChainIcon and updateIceIcon.
		if (cell.hitsA > 0)
		{
			updateChainIcon(cell);
		}
		if (cell.hitsB > 0)
		{
			updateIceIcon(cell);
		}
		addBoosterIcons(cell);
		m0(74, 74);
		f0(1);
	}
	
	private void addBoosterIcons(Cell2 cell)
	{
		// effects stays null for plain cells, so removeEffects has nothing to clear.
		if (cell.power == PowerType.None)
		{
			return;
		}
		effects = new ArrayList<b_2>();
		b_2 icon = null;
		switch (cell.power)
		{
		case Coin:
			icon = new IconActor(Assets.MainAtlas.n("coin"), 40, 41);
			// Right-aligned with a 3 px margin: a 40 wide coin sits at x = 74 - 40 - 3 = 31.
			icon.h0(74-icon.H() - 3, 3);
			icon.p0(false);
			z0(icon);
			icon.u0(2);
			ActorEffects.addRotation(icon);
			effects.add(icon);
			break;
		case Power:
			icon = new IconActor(Assets.MainAtlas.n("booster_power_"+cell.getKind().toString()),74,74);
			z0(icon);
			ActorEffects.addRotation(icon);
			icon.u0(4);
			effects.add(icon);
			break;
		case ThunderH:
			icon = new IconActor(Assets.MainAtlas.n("booster_thunderh_"+cell.getKind().toString()),74,74);
			z0(icon);
			icon.u0(4);
			ActorEffects.addRotation(icon);
			effects.add(icon);
			break;
		case ThunderV:
			icon = new IconActor(Assets.MainAtlas.n("booster_thunderv_"+cell.getKind().toString()),74,74);
			z0(icon);
			icon.u0(4);
			ActorEffects.addRotation(icon);
			effects.add(icon);
			break;
		case Boom:
			icon = new IconActor(Assets.MainAtlas.n("booster_boom_"+cell.getKind().toString()),74,74);
			z0(icon);
			icon.u0(2);
			ActorEffects.addRotation(icon);
			effects.add(icon);
			break;
		case Special:
			// The special booster draws a static image plus an animated sprite whose offset
			// depends on the cell kind; other kinds keep the sprite at the origin.
			icon = new RegionImage(Assets.MainAtlas.n("booster_special_"+cell.getKind().toString()));
			icon.m0(74, 74);
			z0(icon);
			icon.u0(4);
			effects.add(icon);
			
			FrameSprite sprite = new FrameSprite(Assets.EffectAtlas.m("booster_special"),0.4f);
			sprite.p0(false);
			sprite.m0(32.683334f, 20.966667f);
			switch (cell.getKind())
			{
			case Type1:
				sprite.h0(20.35f, 32.066666f);
				break;
			case Type2:
				sprite.h0(20.966667f, 32.683334f);
				break;
			case Type3:
				sprite.h0(20.35f, 31.450001f);
				break;
			case Type4:
				sprite.h0(20.35f, 26.516666f);
				break;
			case Type5:
				sprite.h0(20.35f, 27.133333f);
				break;
			case Type6:
				sprite.h0(20.966667f, 34.533333f);
				break;
			default:
				break;
			}
			z0(sprite);
			sprite.u0(5);
			effects.add(sprite);
			break;
		case Time:
			// All four clock layers share one anchor per cell kind; kinds not listed stay at (0,
			// 0).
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
			b_2 clockPoint = new RegionImage(Assets.MainAtlas.n("booster_clock_point_"+cell.getKind().toString()));
			clockPoint.h0(tx, ty);
			clockPoint.p0(false);
			z0(clockPoint);
			clockPoint.u0(3);
			// Each clock layer is scaled to about 0.617 of its region size, e.g. a 60 px region
			// becomes 37 px.
			clockPoint.m0(clockPoint.H()*0.6166667f, clockPoint.x()*0.6166667f);
			effects.add(clockPoint);
			
			b_2 smallClock = new RegionImage(Assets.MainAtlas.n("booster_clock_small"));
			smallClock.h0(tx, ty);
			smallClock.p0(false);
			z0(smallClock);
			smallClock.i(ActorEffects.getRotation(3));
			smallClock.u0(4);
			smallClock.m0(smallClock.H()*0.6166667f, smallClock.x()*0.6166667f);
			// Origin set to the scaled centre so the rotation turns the hands in place rather than
			// around a corner.
			smallClock.e0(smallClock.H()/2, smallClock.x()/2);
			effects.add(smallClock);
			
			b_2 bigClock = new RegionImage(Assets.MainAtlas.n("booster_clock_big"));
			bigClock.h0(tx, ty);
			bigClock.p0(false);
			z0(bigClock);
			bigClock.i(ActorEffects.getRotation(18));
			bigClock.u0(4);
			bigClock.m0(bigClock.H()*0.6166667f, bigClock.x()*0.6166667f);
			bigClock.e0(bigClock.H()/2, bigClock.x()/2);
			effects.add(bigClock);
			
			b_2 bg = new RegionImage(Assets.MainAtlas.n("booster_clock_bg_"+cell.getKind().toString()));
			bg.h0(tx, ty);
			bg.p0(false);
			z0(bg);
			bg.u0(5);
			bg.m0(bg.H()*0.6166667f, bg.x()*0.6166667f);
			effects.add(bg);
			break;
		case None:
			break;
		default:
			break;
		}
	}
	
	public void addPowerIcon()
	{
		RegionImage img = new RegionImage(Assets.MainAtlas.n("power2"));
		img.m0(50, 35);
		img.h0(24, 0);
		z0(img);
	}
	
	/**
	 * Detaches every booster layer and drops the list, so a second call does nothing.
	 */
	public void removeEffects()
	{
		if (effects != null)
		{
			for (b_2 effect : effects)
			{
				effect.V();
			}
			effects = null;
		}
	}
	
	public void removeChainIcon()
	{
		if (chainIcon != null)
		{
			chainIcon.V();
			chainIcon = null;
		}
	}
	
	public void removeIceIcon()
	{
		if (iceIcon != null)
		{
			iceIcon.V();
			iceIcon = null;
		}
	}
	
	public void fadeOutAndRemove()
	{
		// Fades alpha to 0 over 0.15 s and only then detaches the actor.
		i(a_2.F(a_2.c(0, 0.15f),a_2.w(new Runnable(){

			@Override
			public void run()
			{
				BoosterActor.this.V();
			}}
			
		)));
	}
	
	/**
	 * Animates a swap there and back: this actor pops and moves to the other's spot, then returns,
	 * while the other mirrors it, so both end where they started.
	 */
	public void swapBack(final BoosterActor other, m_2 comp)
	{
		final float x = I();
		final float y = K();
		final float xx = other.I();
		final float yy = other.K();
		final int z = this.M();
		final int zz = other.M();
		// Raised to 999 so the moving piece draws above its neighbours; the saved z restores it
		// halfway through.
		this.u0(999);
		
		m_2 a1 = a_2.n(a_2.F(a_2.y(0.4f,0.4f,0.1f), a_2.y(-0.4f,-0.4f,0.1f)), a_2.k(xx, yy,0.2f));
		m_2 a2 = a_2.w(new Runnable(){

			@Override
			public void run()
			{
				u0(z);
			}});
		m_2 a3 = a_2.n(a_2.F(a_2.y(-0.4f,-0.4f,0.1f), a_2.y(0.4f,0.4f,0.1f)), a_2.k(x, y,0.2f));
		// comp runs after this actor's round trip, so callers are notified only once the return
		// move is done.
		m_2 sequence = a_2.H(a1, a2, a3, comp);  
		this.i(sequence);
		
		m_2 b1 = a_2.n(a_2.F(a_2.y(-0.4f,-0.4f,0.1f), a_2.y(0.4f,0.4f,0.1f)), a_2.k(x, y,0.2f));
		m_2 b2 = a_2.w(new Runnable(){

			@Override
			public void run()
			{
				other.u0(999);
			}});
		m_2 b3 = a_2.n(a_2.F(a_2.y(0.4f,0.4f,0.1f), a_2.y(-0.4f,-0.4f,0.1f)), a_2.k(xx, yy,0.2f));
		m_2 b4 = a_2.w(new Runnable(){

			@Override
			public void run()
			{
				other.u0(zz);
				// Positions are reset exactly at the end to remove drift left by the relative
				// scale and move steps.
				other.h0(xx, yy);
				BoosterActor.this.h0(x, y);
			}});
		m_2 sequence2 = a_2.H(b1, b2, b3, b4);  
		other.i(sequence2);
	}
	
	/**
	 * One-way move: both actors trade places and stay there; comp runs after this actor's move.
	 */
	public void swapWith(final BoosterActor other, m_2 comp)
	{
		final float x = I();
		final float y = K();
		final float xx = other.I();
		final float yy = other.K();
		final int z = this.M();
		this.y0();
		
		m_2 a1 = a_2.n(a_2.F(a_2.y(0.4f,0.4f,0.1f), a_2.y(-0.4f,-0.4f,0.1f)), a_2.k(xx, yy,0.2f));
		m_2 sequence = a_2.F(a1, comp);  
		this.i(sequence);
		
		m_2 b1 = a_2.n(a_2.F(a_2.y(-0.4f,-0.4f,0.1f), a_2.y(0.4f,0.4f,0.1f)), a_2.k(x, y,0.2f));
		other.i(a_2.E(b1));
	}
	
	public void updateChainIcon(Cell2 cell)
	{
		// A missing region for the current hit count removes the layer instead of showing a stale
		// one.
		o_2.a_2 region = Assets.IconAtlas.n("chain"+cell.hitsA);
		if (region != null)
		{
			if (chainIcon != null)
			{
				chainIcon.setRegion(region);
				chainIcon.m0(74, 74);
			} else
			{
				chainIcon = new IconActor(region);
				chainIcon.m0(74, 74);
				chainIcon.u0(2);
				z0(chainIcon);
			}
		} else
		{
			removeChainIcon();
		}
	}
	
	public void updateIceIcon(Cell2 cell)
	{
		o_2.a_2 region = Assets.IconAtlas.n("ice"+cell.hitsB);
		if (region != null)
		{
			if (iceIcon != null)
			{
				iceIcon.setRegion(region);
				iceIcon.m0(74, 74);
			} else
			{
				iceIcon = new IconActor(region);
				iceIcon.m0(74, 74);
				iceIcon.u0(3);
				z0(iceIcon);
			}
		} else
		{
			removeIceIcon();
		}
	}
	
	public void initMainIcon(final Cell2 cell)
	{
		if (cell.isKind(CellKind.icon_special))
		{
			FrameSprite sprite = new FrameSprite(Assets.EffectAtlas.m("booster_power"), 0.3f); //power effekt animation
			sprite.i(ActorEffects.getRotation(1));
			sprite.h0((74 - sprite.H()) / 2, (74 - sprite.x()) / 2);
			sprite.p0(false);
			z0(sprite);
			sprite.u0(0);
		}
		if (cell.isKind(CellKind.monster1))
		{
			// Background frame is added first so the monster animation drawn afterwards sits on
			// top; the field then holds only the second sprite.
			monsterIcon = new FrameSprite(Assets.EffectAtlas.m("mousebg"), 0.1f);
			monsterIcon.h0((74 - monsterIcon.H()) / 2, (74 - monsterIcon.x()) / 2);
			monsterIcon.p0(false);
			z0(monsterIcon);
			
			monsterIcon = new FrameSprite(Assets.IconAtlas.m(cell.label()), 0.1f);
			monsterIcon.m0(74, 74);
			z0(monsterIcon); 
		} else
		{
			// On later updates the existing icon is re-skinned rather than recreated, so stacking
			// order and child layers are kept.
			if (mainIcon == null)
			{
				mainIcon = new IconActor(Assets.IconAtlas.n(cell.label()));
				if (cell.isKind(CellKind.CookieStar))
				{
					SoundManager.getInstance().playEffect(SoundEffect.CookieStarAppear);
					// The star icon starts fully transparent and is faded in only when the
					// one-shot special animation completes.
					mainIcon.b0(1,1,1,0);
					final EffectActor starMan = new EffectActor("effects/starCookieMan.p", Assets.MainAtlas);
					starMan.h0(37,37);
					z0(starMan); starMan.u0(0);
					
					final FrameSprite special = new FrameSprite(Assets.EffectAtlas.m("special"), 0.03f, 1);
					special.h0((74 - special.H()) / 2, (74 - special.x()) / 2);
					special.p0(false);
					z0(special);
					special.setOnComplete(new Ticker(){
						@Override
						public void tick()
						{
							mainIcon.i(a_2.E(a_2.c(1, 0.2f)));
							starMan.resetAnimation();
						}});
					special.u0(1);
				}
				mainIcon.m0(74, 74);
				z0(mainIcon);
			} else
			{
				mainIcon.setRegion(Assets.IconAtlas.n(cell.label()));
				mainIcon.m0(74, 74);
			}
			if (cell.isMonster())
			{
				if (bloodIcon == null)
				{
					bloodIcon = new IconActor(Assets.IconAtlas.n("blood"+cell.monsterHp));
					bloodIcon.m0(35, 48);
					bloodIcon.p0(false);
					// Blood counter sits in the top-right with a 3 px margin: x = 74 - 35 - 3 =
					// 36.
					bloodIcon.h0(74-bloodIcon.H() - 3, 3);
					z0(bloodIcon);
				} else
				{
					bloodIcon.setRegionSized(Assets.IconAtlas.n("blood"+cell.monsterHp), 35, 48);
				}
			}
			if ((cell.multiplier > 1 || cell.isKind(CellKind.icon_special)) && specialBg == null)
			{
				specialBg = new EffectActor("effects/special_bg.p", Assets.MainAtlas);
				z0(specialBg);
				specialBg.resetAnimation();
			}
		}
	}
	
}
