package a3;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Stand-in for the shrunk Label (a3.g_2) of the libGDX copy the game was built against: a shrunk
 * Actor (so it can stand where the game expects a y2.b_2) that shows a real Label sized to it, and
 * maps the shrunk Label names onto that Label.
 */
public class g_2 extends y2.b_2 {
    public final Label label;

    public g_2(CharSequence text, a_2 style) {
        label = new Label(text, style);
        addActor(label);
        setSize(label.getWidth(), label.getHeight());
    }

    @Override
    protected void v0() {
        super.v0();
        label.setSize(getWidth(), getHeight());
    }

    public void D0(int alignment) {
        label.setAlignment(alignment);
    }

    public void F0(float fontScale) {
        label.setFontScale(fontScale);
    }

    public void I0(CharSequence text) {
        label.setText(text);
    }

    public void J0(boolean wrap) {
        label.setWrap(wrap);
    }

    /** Stand-in for the shrunk LabelStyle (a3.g_2.a_2), built from a font and a shrunk colour. */
    public static class a_2 extends Label.LabelStyle {
        public a_2(BitmapFont font, h2.b_2 fontColor) {
            super(font, fontColor.toColor());
        }
    }
}
