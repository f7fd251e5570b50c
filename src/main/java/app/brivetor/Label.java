package app.brivetor;

import app.core.FontManager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * Text label made from a font or a font name, that can wrap within a width.
 */
public class Label extends com.badlogic.gdx.scenes.scene2d.ui.Label
{
	public Label(CharSequence text, LabelStyle style)
	{
		super(text, style);
	}

	public Label(CharSequence text, BitmapFont font)
	{
		this(text, new LabelStyle(font, Color.WHITE));
	}

	/**
	 * The font is fonts/fontName.fnt.
	 */
	public Label(CharSequence text, String fontName)
	{
		this(text, FontManager.getInstance().getFont(fontName, null));
	}

	/**
	 * Wraps the text within the given width.
	 */
	public void setWrapWidth(float width)
	{
		// Wrapping alone sets no width; setting both makes the label break its lines at that
		// width.
		setWrap(true);
		setWidth(width);
	}

	public static class LabelStyle extends com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle
	{
		public LabelStyle(BitmapFont font, Color color)
		{
			// The colour is copied, so changing this style's colour later leaves the caller's
			// Color, such as Color.WHITE, untouched.
			super(font, new Color(color));
		}
	}
}
