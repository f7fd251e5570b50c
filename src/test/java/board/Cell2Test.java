/*
 * Checks how Cell2 turns level codes into kinds and states: kind codes 0 to 19, fall digits into
 * hits, and effect digits into chains, ice and blocking.
 */
package board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import board.Cell2.CellKind;

public class Cell2Test {

    @Test
    public void decodesKindCodes() {
        // Indexed by code: 7, 16 and 18 decode to sqEmpty, 8 and 9 to CookieStar, and 14 and 17 to
        // locker.
        CellKind[] kinds = {CellKind.sqEmpty, CellKind.Type1, CellKind.Type2, CellKind.Type3, CellKind.Type4,
                CellKind.Type5, CellKind.Type6, CellKind.sqEmpty, CellKind.CookieStar, CellKind.CookieStar,
                CellKind.monster3, CellKind.monster2, CellKind.monster1, CellKind.Hole, CellKind.locker,
                CellKind.box2, CellKind.sqEmpty, CellKind.locker, CellKind.sqEmpty, CellKind.icon_special};
        for (int code = 0; code < kinds.length; ++code)
            assertEquals("code " + code, kinds[code], new Cell2(Cell2.kindFromCode(code)).getKind());
        Cell2 monster2 = new Cell2(Cell2.kindFromCode(11));
        assertTrue(monster2.blocked);
        assertEquals(2, monster2.monsterHp);
        assertEquals(1, new Cell2(Cell2.kindFromCode(14)).lockerHp);
        Cell2 locker2 = new Cell2(Cell2.kindFromCode(17));
        assertTrue(locker2.blocked);
        assertEquals(2, locker2.lockerHp);
        // Only codes with a kind of their own are round-tripped; CookieStar, shared by 8 and 9,
        // maps back to 8.
        for (int code : new int[] {1, 2, 3, 4, 5, 6, 8, 12, 13})
            assertEquals(code, Cell2.codeOf(Cell2.kindFromCode(code)));
    }

    @Test
    public void decodesFallAndEffectDigits() {
        // Only falls 1, 2 and 5 set hits, each equal to its digit.
        int[] hits = {0, 1, 2, 0, 0, 5, 0, 0, 0, 0};
        for (int f = 0; f <= 9; ++f) {
            Cell2 c = new Cell2(CellKind.Type1);
            c.setFallState(f);
            assertEquals("fall " + f, hits[f], c.hits);
        }
        // Effect e gives e % 3 chains and e / 3 ice, so 5 gives two chains and one ice, and 3
        // gives ice alone.
        for (int e = 1; e <= 8; ++e) {
            Cell2 c = new Cell2(CellKind.Type1);
            c.applyEffect(e);
            assertTrue(c.blocked);
            assertEquals("chains of " + e, e % 3, c.chainHp);
            assertEquals("ice of " + e, e / 3, c.iceHp);
        }
        Cell2 c = new Cell2(CellKind.Type1);
        // Effect 9 falls outside that range and leaves the cell free.
        c.applyEffect(9);
        assertFalse(c.blocked);
        assertEquals(0, c.chainHp + c.iceHp);
        c = new Cell2(CellKind.locker);
        c.applyEffect(0);
        assertFalse(c.blocked);
    }
}
