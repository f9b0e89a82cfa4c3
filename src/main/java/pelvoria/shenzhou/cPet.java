/*
 * Creates a cEnemy actor from petIds on the first update, using index 3 or 4 by protocol version,
 * then keeps it 20 px above the player.
 */
package pelvoria.shenzhou;

public class cPet {
    int[] petIds;
    int[][] slots;
    int[] values;
    cEnemy actor;

    public void update(int playerX, int playerY)
    {
        if (actor == null) {
            if (cConnect.protocolVersion >= 8) {
                actor = new cEnemy(petIds[3]);
            } else {
                actor = new cEnemy(petIds[4]);
            }
        } else {
            actor.setPosition(playerX, playerY - 20);
        }
    }
}
