package app.brivetor;

public class EffectActor extends y2.b_2
{
	i2.g_2 effect;

	public EffectActor(String effectFile, i2.o_2 atlas)
	{
		effect = new i2.g_2();
		effect.s(z1.i_2.e.a(effectFile), atlas);
	}

	public EffectActor(i2.g_2 effect)
	{
		// The effect is copied, so several actors can run the same template without sharing state.
		this.effect = new i2.g_2(effect);
	}

	@Override
	public void h(float deltaTime)
	{
		super.h(deltaTime);

		effect.W(deltaTime);

		// When the effect completes, the actor removes itself from its parent.
		if (effect.m())
		{
			V();
		}
	}

	@Override
	public void h0(float x, float y)
	{
		effect.U(x, y);
	}

	@Override
	public void q(i2.b_2 batch, float parentAlpha)
	{
		effect.l(batch);;
	}

	public void resetAnimation()
	{
		effect.V();
	}
}
