/*
 * Fires a chain-bolt sprite from beside the hammer booster to a board cell. When the bolt arrives,
 * HammerUseCallback applies the hammer to that cell.
 */
package app.play;

import app.thunder.ChainBolt;
import app.assets.Assets;
import board.Cell;

class HammerXrayTask implements Runnable {
    final PlayScreen screen;
    final Cell cell;
    
    HammerXrayTask(PlayScreen screen, Cell cell) {
        this.screen = screen;
        this.cell = cell;
    }
    @Override
    public void run() {
        // Row drives x and column drives y, with columns counted from the far end. With 8 columns,
        // col 0 gives (8-1-0+.5)*74 = 555 above the board's y.
        float targetX = screen.boardView.getX() + cell.row*74 , 
              targetY = screen.boardView.getY() + (screen.boardModel.cols-1-cell.col+.5f)*74;
        ChainBolt bolt = new ChainBolt(
        		Assets.EffectAtlas.createSprites("xray"), 0.1F, targetX, targetY);
        bolt.setStart(214.5f,screen.hammerBooster.getY()+19);
        screen.gameGroup.addActor(bolt);
        bolt.setOnArrive(new HammerUseCallback(this));
    }
}
