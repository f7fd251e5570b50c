/*
 * Checks Easing.ease(time, begin, change, duration) at its ends, past its end, and at two points
 * of a five-row move.
 */
package common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EasingTest {

    @Test
    public void startsAtBeginAndReachesBeginPlusChangeAtTheEnd() {
        assertEquals(4f, Easing.ease(0, 4, -4, 0.4f), 1e-6f);
        assertEquals(0f, Easing.ease(0.4f, 4, -4, 0.4f), 1e-6f);
        // Time past the duration, 2 s against 0.4 s, still gives begin plus change.
        assertEquals(0f, Easing.ease(2, 4, -4, 0.4f), 1e-6f);
    }

    @Test
    public void stepsAboutOneCellPerTenthOfASecond() {
        // From row 2 to row 7 over 0.5 s.
        assertEquals(3, Math.round(Easing.ease(0.1, 2, 5, 0.5f)));
        assertEquals(6, Math.round(Easing.ease(0.4, 2, 5, 0.5f)));
    }
}
