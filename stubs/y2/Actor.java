package y2;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * Stand-in for the shrunk Actor of the libGDX copy the game was built against (y2.Actor, also
 * y2.b_2): a real scene2d actor that answers to the shrunk member names. It extends the real Group
 * so that the shrunk Group (y2.e_2) can extend it; an actor without children draws like an Actor.
 * The real methods libGDX calls are passed on to the shrunk ones the game overrides.
 */
public class Actor extends Group {

    @Override
    public void act(float delta) {
        h(delta);
    }

    public void h(float delta) {
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        q(new i2.b_2(batch), parentAlpha);
    }

    public void q(i2.b_2 batch, float parentAlpha) {
        super.draw(batch.batch, parentAlpha);
    }

    @Override
    protected void positionChanged() {
        U();
    }

    protected void U() {
        super.positionChanged();
    }

    @Override
    protected void sizeChanged() {
        v0();
    }

    protected void v0() {
        super.sizeChanged();
    }

    @Override
    public void rotateBy(float amountInDegrees) {
        W(amountInDegrees);
    }

    public void W(float amountInDegrees) {
        super.rotateBy(amountInDegrees);
    }

    @Override
    public void setRotation(float degrees) {
        j0(degrees);
    }

    public void j0(float degrees) {
        super.setRotation(degrees);
    }

    @Override
    public void setScale(float scaleXY) {
        k0(scaleXY);
    }

    public void k0(float scaleXY) {
        super.setScale(scaleXY);
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        l0(scaleX, scaleY);
    }

    public void l0(float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);
    }

    @Override
    public void scaleBy(float scaleX, float scaleY) {
        Y(scaleX, scaleY);
    }

    public void Y(float scaleX, float scaleY) {
        super.scaleBy(scaleX, scaleY);
    }

    @Override
    public void setOrigin(float originX, float originY) {
        e0(originX, originY);
    }

    public void e0(float originX, float originY) {
        super.setOrigin(originX, originY);
    }

    @Override
    public void setPosition(float x, float y) {
        h0(x, y);
    }

    public void h0(float x, float y) {
        super.setPosition(x, y);
    }

    public void i(Action action) {
        addAction(action);
    }

    public boolean j(EventListener listener) {
        return addListener(listener);
    }

    public void m() {
        clearActions();
    }

    public boolean o(float x, float y, float width, float height) {
        return clipBegin(x, y, width, height);
    }

    public void p() {
        clipEnd();
    }

    public h2.b_2 v() {
        return new h2.b_2(getColor());
    }

    public float x() {
        return getHeight();
    }

    public float z() {
        return getOriginX();
    }

    public float A() {
        return getOriginY();
    }

    public float C() {
        return getRotation();
    }

    public float D() {
        return getScaleX();
    }

    public float E() {
        return getScaleY();
    }

    public Stage F() {
        return (Stage) getStage();
    }

    public float H() {
        return getWidth();
    }

    public float I() {
        return getX();
    }

    public float K() {
        return getY();
    }

    public int M() {
        return getZIndex();
    }

    public boolean N() {
        return hasParent();
    }

    public boolean Q() {
        return isVisible();
    }

    public boolean V() {
        return remove();
    }

    public void b0(float r, float g, float b, float a) {
        setColor(r, g, b, a);
    }

    public void d0(float height) {
        setHeight(height);
    }

    public void f0(int alignment) {
        setOrigin(alignment);
    }

    public void m0(float width, float height) {
        setSize(width, height);
    }

    public void o0(Touchable touchable) {
        setTouchable(touchable);
    }

    public void p0(Object userObject) {
        setUserObject(userObject);
    }

    public void q0(boolean visible) {
        setVisible(visible);
    }

    public void r0(float width) {
        setWidth(width);
    }

    public void s0(float x) {
        setX(x);
    }

    public void t0(float y) {
        setY(y);
    }

    public boolean u0(int index) {
        return setZIndex(index);
    }

    public void x0() {
        toBack();
    }

    public void y0() {
        toFront();
    }
}
