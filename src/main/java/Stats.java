/**
 * Stats - The figures the workshop puts into its upgrade descriptions, read from the chip
 * upgrade levels (GameData.upgrades), the bombs' blast sizes and the player's tank.
 */
public final class Stats {
    /** Blast size of a bomb in tiles: 1 plus the bomb-size chip (upgrades[2]). */
    public static int baseLevel() {
        return 1 + chip(2);
    }

    /** Extra bomb range from the range chip (upgrades[8]). */
    public static int bonusLevel() {
        return chip(8);
    }

    /**
     * The blast radius in tiles of an explosion of the given power (Bomb.getTier); the workshop
     * shows 2 * radius + 1, the blast's width, next to each power it names.
     */
    public static int rating(int power) {
        return Bomb.getTier(power);
    }

    /** The level of chip i, 0 when it is not bought. */
    private static int chip(int i) {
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
        return player == null ? 0 : chip(7);
    }
}
