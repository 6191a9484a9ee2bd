/**
 * Stats - The figures the workshop puts into its upgrade descriptions, read from the chip
 * upgrade levels (GameData.upgrades) and the player's tank.
 */
public final class Stats {
    /** Blast size of a bomb in tiles: 1 plus the bomb-size chip (upgrades[2]). */
    public static int baseLevel() {
        return 1 + rating(2);
    }

    /** Extra bomb range from the range chip (upgrades[8]). */
    public static int bonusLevel() {
        return rating(8);
    }

    /** The level of chip i, 0 when it is not bought. */
    public static int rating(int i) {
        if (GameData.upgrades == null || i < 0 || i >= GameData.upgrades.length) {
            return 0;
        }
        return GameData.upgrades[i];
    }

    public static int attackRating(Player2 player) {
        return player == null ? 0 : baseLevel() + bonusLevel();
    }

    public static int defenseRating(Player2 player) {
        return player == null ? 0 : player.maxHealth + player.shield;
    }

    public static int speedRating(Player2 player) {
        return player == null ? 0 : rating(7);
    }
}
