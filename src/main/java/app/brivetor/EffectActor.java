/*
 * Wraps a particle effect as a scene actor: act advances it and removes the actor from its parent
 * once it completes, and draw renders it with the stage batch.
 */
package app.brivetor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class EffectActor extends Actor
{
	ParticleEffect effect;

	public EffectActor(String effectFile, TextureAtlas atlas)
	{
		effect = new ParticleEffect();
		effect.load(Gdx.files.internal(effectFile), atlas);
	}

	public EffectActor(ParticleEffect effect)
	{
		// Copies the given effect so each actor runs its own instance.
		this.effect = new ParticleEffect(effect);
	}

	@Override
	public void act(float deltaTime)
	{
		super.act(deltaTime);

		effect.update(deltaTime);

		if (effect.isComplete())
		{
			remove();
		}
	}

	@Override
	public void setPosition(float x, float y)
	{
		// Moves only the effect; the actor's own x and y stay unchanged.
		effect.setPosition(x, y);
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		effect.draw(batch);;
	}

	public void resetAnimation()
	{
		effect.start();
	}
}
