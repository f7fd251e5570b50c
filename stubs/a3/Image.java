package a3;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Stand-in for the shrunk Image (a3.Image) of the libGDX copy the game was built against: a shrunk
 * Actor that shows a real Image of the region, at the region's size.
 */
public class Image extends y2.b_2 {

    public Image(TextureRegion region) {
        com.badlogic.gdx.scenes.scene2d.ui.Image image = new com.badlogic.gdx.scenes.scene2d.ui.Image(region);
        addActor(image);
        setSize(image.getWidth(), image.getHeight());
    }
}
