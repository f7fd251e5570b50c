/*
 * Runs when the hammer's x-ray bolt arrives. It applies the hammer to the task's cell, then brings
 * the board, levelBg and levelLabel to the front.
 */
package app.play;

import board.BoardListener.Ticker;
import board.Cell2.PowerType;

class HammerUseCallback implements Ticker {
    final HammerXrayTask task;
    HammerUseCallback(HammerXrayTask task) {
        this.task = task;
    }
    @Override
    public void tick() {
        task.screen.boardView.useItem(task.cell, PowerType.Hammer);
        task.screen.boardView.toFront();
        task.screen.levelBg.toFront();
        task.screen.levelLabel.toFront();
    }
}
