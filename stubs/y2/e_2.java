package y2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * Stand-in for the shrunk Group (y2.e_2, also y2.Group) of the libGDX copy the game was built
 * against: the shrunk Actor names plus the Group ones, taking real actors.
 */
public class e_2 extends b_2 {

    public void z0(Actor actor) {
        addActor(actor);
    }

    public void A0(Actor actorAfter, Actor actor) {
        addActorAfter(actorAfter, actor);
    }

    public void C0(Actor actorBefore, Actor actor) {
        addActorBefore(actorBefore, actor);
    }

    public SnapshotArray<Actor> L0() {
        return getChildren();
    }

    public boolean M0() {
        return hasChildren();
    }
}
