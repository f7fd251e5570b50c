package app.brivetor;

import app.core.FontManager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * Text label: the shrunk Label under the libGDX Label names the screens use.
 */
public class Label extends a3.g_2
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

	public void setText(CharSequence text)
	{
		label.setText(text);
	}

	public void setAlignment(int alignment)
	{
		label.setAlignment(alignment);
	}

	public void setFontScale(float fontScale)
	{
		label.setFontScale(fontScale);
	}

	public void setWrap(boolean wrap)
	{
		label.setWrap(wrap);
	}

	public float getPrefWidth()
	{
		return label.getPrefWidth();
	}

	/**
	 * Wraps the text within the given width.
	 */
	public void setWrapWidth(float width)
	{
		setWrap(true);
		setWidth(width);
	}

	public static class LabelStyle extends a3.g_2.a_2
	{
		public LabelStyle(BitmapFont font, Color color)
		{
			super(font, new h2.b_2(color));
		}
	}
}
