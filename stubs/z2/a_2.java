package z2;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Stand-in for the shrunk Actions (z2.a_2, also z2.Actions) of the libGDX copy the game was built
 * against: the real Actions under the shrunk names, each result wrapped in a z2.m_2.
 */
public class a_2 {

    public static m_2 b(float alpha) {
        return new m_2(Actions.alpha(alpha));
    }

    public static m_2 c(float alpha, float duration) {
        return new m_2(Actions.alpha(alpha, duration));
    }

    public static m_2 e(float duration) {
        return new m_2(Actions.delay(duration));
    }

    public static m_2 f(Action action) {
        return new m_2(Actions.forever(action));
    }

    public static m_2 g(float amountX, float amountY) {
        return new m_2(Actions.moveBy(amountX, amountY));
    }

    public static m_2 h(float amountX, float amountY, float duration) {
        return new m_2(Actions.moveBy(amountX, amountY, duration));
    }

    public static m_2 i(float amountX, float amountY, float duration, Interpolation interpolation) {
        return new m_2(Actions.moveBy(amountX, amountY, duration, interpolation));
    }

    public static m_2 k(float x, float y, float duration) {
        return new m_2(Actions.moveTo(x, y, duration));
    }

    public static m_2 l(float x, float y, float duration, Interpolation interpolation) {
        return new m_2(Actions.moveTo(x, y, duration, interpolation));
    }

    public static m_2 n(Action action1, Action action2) {
        return new m_2(Actions.parallel(action1, action2));
    }

    public static m_2 o(Action action1, Action action2, Action action3) {
        return new m_2(Actions.parallel(action1, action2, action3));
    }

    public static m_2 p() {
        return new m_2(Actions.removeActor());
    }

    public static m_2 r(float rotationAmount, float duration) {
        return new m_2(Actions.rotateBy(rotationAmount, duration));
    }

    public static m_2 s(float rotationAmount, float duration, Interpolation interpolation) {
        return new m_2(Actions.rotateBy(rotationAmount, duration, interpolation));
    }

    public static m_2 t(float rotation) {
        return new m_2(Actions.rotateTo(rotation));
    }

    public static m_2 u(float rotation, float duration) {
        return new m_2(Actions.rotateTo(rotation, duration));
    }

    public static m_2 w(Runnable runnable) {
        return new m_2(Actions.run(runnable));
    }

    public static m_2 x(float amountX, float amountY) {
        return new m_2(Actions.scaleBy(amountX, amountY));
    }

    public static m_2 y(float amountX, float amountY, float duration) {
        return new m_2(Actions.scaleBy(amountX, amountY, duration));
    }

    public static m_2 A(float x, float y) {
        return new m_2(Actions.scaleTo(x, y));
    }

    public static m_2 B(float x, float y, float duration) {
        return new m_2(Actions.scaleTo(x, y, duration));
    }

    public static m_2 C(float x, float y, float duration, Interpolation interpolation) {
        return new m_2(Actions.scaleTo(x, y, duration, interpolation));
    }

    public static m_2 E(Action action1) {
        return new m_2(Actions.sequence(action1));
    }

    public static m_2 F(Action action1, Action action2) {
        return new m_2(Actions.sequence(action1, action2));
    }

    public static m_2 G(Action action1, Action action2, Action action3) {
        return new m_2(Actions.sequence(action1, action2, action3));
    }

    public static m_2 H(Action action1, Action action2, Action action3, Action action4) {
        return new m_2(Actions.sequence(action1, action2, action3, action4));
    }

    public static m_2 I(Action action1, Action action2, Action action3, Action action4, Action action5) {
        return new m_2(Actions.sequence(action1, action2, action3, action4, action5));
    }

    public static m_2 J(Action... actions) {
        return new m_2(Actions.sequence(actions));
    }
}
