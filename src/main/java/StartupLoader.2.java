/*
 * Builds the shop's price table in levelFlags and draws the shop's row headers. updatePrices reads
 * upgrade levels, unit energy, stage and score from GameState, and reads and sets the discount
 * timer in GameClock. From these it writes every purchasable entry into levelFlags, using 77777
 * for entries that cannot be bought. Discounts live in the discounts array and persist between
 * calls. They are redrawn only once GameClock.currentTime has moved more than discountInterval
 * past GameClock.lastDiscountTime. drawRowHeader paints one 16-pixel bar with an icon and a label
 * using the shared GameState sprites and screen.
 */
import javax.microedition.lcdui.Graphics;

public final class StartupLoader implements Runnable {
    private AppContext appContext = null;
    private int cursorRow = 0;
    private int cursorColumn = 0;
    private static int frameCounter = 0;
    private boolean repairCostEnabled = false;
    /**
     * Holds the score at the time discounts were last drawn or cleared, so a later drop below a
     * tier limit can be detected and the discounts wiped.
     */
    private long lastResetLevel = 0L;
    /**
     * Each value here is a multiplier in tenths: 10 means full price, and 10 minus a discount
     * gives the reduced rate. For example, a discount of 3 makes a cost 7 and takes 30% off.
     */
    private int repeatDelay = 10;
    private int costPlasma = 10;
    private int costArmor = 10;
    private int costBoost = 10;
    private int costRepair = 10;
    private int costShield = 10;
    private int costCrew = 10;
    // score limits of the price tiers
    private static int tierLimit1 = 1600;
    private static int tierLimit2 = 2500;
    private static int tierLimit3 = 7000;
    private static int tierLimit4 = 15000;
    /**
     * tierLimit5 is used only when choosing the shop-item ratio and when resetting discounts on a
     * score drop. The first tier chain treats every score of 15000 and up alike.
     */
    private static int tierLimit5 = 25000;
    /**
     * The minimum number of GameClock time units between two discount draws.
     */
    private static int discountInterval = 900;
    /**
     * Indices 12, 26 to 28 and 30 to 32 hold tenths subtracted from the cost multipliers. The
     * other used indices hold absolute amounts subtracted from the matching levelFlags prices, so
     * the two groups never share an index.
     */
    private int[] discounts;
    private String levelPriceList = "5, 7, 8, 8, 9, 4, 4, 4";
    private boolean dirty = false;

    // Recomputes the shop prices; 77777 marks an entry that cannot be bought.
    // With flag set, prices are scaled by score tier and random discounts are applied.
    private void updatePrices(boolean flag) {
        // This draw runs before lastDiscountTime is advanced, which happens only inside the flag
        // branch below. Clearing all entries first drops every active discount, including the
        // absolute ones, before new tenths are drawn for the seven multiplier-priced goods.
        if (GameClock.currentTime - GameClock.lastDiscountTime > discountInterval) {
            for (int i = 0; i < this.discounts.length; i++) {
                this.discounts[i] = 0;
            }
            if (GameState.randomInt(0, 6) == 0) {
                this.discounts[30] = GameState.randomInt(2, 6);
            }
            if (GameState.randomInt(0, 5) == 0) {
                this.discounts[12] = GameState.randomInt(2, 6);
            }
            if (GameState.randomInt(0, 7) == 0) {
                this.discounts[26] = GameState.randomInt(1, 5);
            }
            if (GameState.randomInt(0, 8) == 0) {
                this.discounts[27] = GameState.randomInt(1, 4);
            }
            if (GameState.randomInt(0, 7) == 0) {
                this.discounts[28] = GameState.randomInt(2, 6);
            }
            if (GameState.randomInt(0, 3) == 0) {
                this.discounts[31] = GameState.randomInt(3, 7);
            }
            if (GameState.randomInt(0, 4) == 0) {
                this.discounts[32] = GameState.randomInt(2, 6);
            }
        }
        // The multipliers are recomputed on every call from the stored discounts, so a discount
        // lasts until the array is cleared.
        this.repeatDelay = 10 - this.discounts[30];
        this.costPlasma = 10 - this.discounts[12];
        this.costArmor = 10 - this.discounts[26];
        this.costBoost = 10 - this.discounts[27];
        this.costRepair = 10 - this.discounts[28];
        this.costShield = 10 - this.discounts[31];
        this.costCrew = 10 - this.discounts[32];
        int i;
        int j;
        int k;

        // Armor starts at 110 and boost at 250. Each level already owned adds a fixed step, and
        // the step is smaller once upgradeLevels[5] reaches 3.
        k = 110;
        j = 250;
        // Example: upgradeLevels[5] is 0 and armorLevel is 2, so the price is 110 + 40 + 40 = 190.
        // With costArmor 7 it becomes 190 * 7 / 10 = 133.
        int l = 40 - (GameState.upgradeLevels[5] < 3 ? 0 : 25);
        for (i = 0; i < GameState.armorLevel; i++) {
            k += l;
        }
        k = (k * this.costArmor) / 10;
        // The armor cap is 4 levels, or 5 once upgradeLevels[5] is at least 3. Reaching the cap
        // makes the item unbuyable.
        if (GameState.armorLevel == (GameState.upgradeLevels[5] < 3 ? 4 : 5)) {
            k = 77777;
        }

        // Example: boostLevel 1 with the full step gives 250 + 100 = 350 at costBoost 10.
        l = 100 - (GameState.upgradeLevels[5] < 3 ? 0 : 25);
        for (i = 0; i < GameState.boostLevel; i++) {
            j += l;
        }
        j = (j * this.costBoost) / 10;
        if (GameState.boostLevel == (GameState.upgradeLevels[5] < 3 ? 4 : 5)) {
            j = 77777;
        }
        // Repair is a flat 100 scaled by costRepair, so it is 100 with no discount and 80 with a
        // discount of 2.
        i = (100 * this.costRepair) / 10;
        this.levelFlags[26] = k;
        this.levelFlags[27] = j;
        this.levelFlags[28] = i;
        this.levelFlags[12] = (60 * this.costPlasma) / 10;
        // The base grows with the armor and boost levels owned, plus 2 once upgradeLevels[0] is at
        // least 1. Example: boost 1, armor 2, upgradeLevels[0] 0 and the factor 8 give 8 * 8 = 64,
        // times repeatDelay 10 / 10 = 64.
        this.levelFlags[30] = (this.repeatDelay
                * ((GameState.upgradeLevels[5] < 3 ? 8 : 5)
                * (5 + GameState.boostLevel + GameState.armorLevel + (GameState.upgradeLevels[0] < 1 ? 0 : 2)))) / 10;
        // This uses the same level sum as above minus GameState.shieldBase. Example: a sum of 8
        // and shieldBase 3 give 6 * 5 = 30 at full cost.
        this.levelFlags[31] = (this.costShield
                * ((GameState.upgradeLevels[5] < 3 ? 6 : 3)
                * (5 + GameState.boostLevel + GameState.armorLevel + (GameState.upgradeLevels[0] < 1 ? 0 : 2) - GameState.shieldBase))) / 10;
        this.levelFlags[32] = 0;

        // The crew price is the total missing energy of friendly units that are still alive. When
        // repairCostEnabled is off or there is no unit list, it stays 0.
        if (this.repairCostEnabled && GameState.units != null) {
            for (k = 0; k < GameState.units.size(); k++) {
                if (((Sprite2) GameState.units.elementAt(k)).friendly
                        && ((Sprite2) GameState.units.elementAt(k)).hitPoints > 0) {
                    this.levelFlags[32] += ((Sprite2) GameState.units.elementAt(k)).maxEnergy
                            - ((Sprite2) GameState.units.elementAt(k)).energy;
                }
            }
            // Each missing energy point costs 5, or 3 once upgradeLevels[5] is at least 3. For
            // example, 12 missing points give 60.
            i = (GameState.upgradeLevels[5] < 3 ? 5 : 3) * this.levelFlags[32];
            this.levelFlags[32] = i;
        }
        // This scaling runs even when the sum was skipped, which leaves 0 unchanged.
        this.levelFlags[32] = (this.levelFlags[32] * this.costCrew) / 10;

        // The price uses integer division, so stage 10 gives 9 + 1 * 3 = 12 and stages 0 to 4 give
        // 9 - 3 = 6. From stage 15 on the entry is unbuyable.
        this.levelFlags[41] = 9 + ((GameState.stage / 5) - 1) * 3;
        if (GameState.stage >= 15) {
            this.levelFlags[41] = 77777;
        }

        // The per-level prices repeat the values in levelPriceList. Level 8 marks the upgrade as
        // maxed, and any other level leaves the previous value in place.
        switch (GameState.upgradeLevels[1]) {
        case 0:
            this.levelFlags[42] = 5;
            break;
        case 1:
            this.levelFlags[42] = 7;
            break;
        case 2:
            this.levelFlags[42] = 8;
            break;
        case 3:
            this.levelFlags[42] = 8;
            break;
        case 4:
            this.levelFlags[42] = 9;
            break;
        case 5:
            this.levelFlags[42] = 4;
            break;
        case 6:
            this.levelFlags[42] = 4;
            break;
        case 7:
            this.levelFlags[42] = 4;
            break;
        case 8:
            this.levelFlags[42] = 77777;
        }
        // Example: level 1 gives 3, which is raised to the floor of 4. Level 3 gives 5, and level
        // 5 is the maximum.
        this.levelFlags[43] = 2 + GameState.upgradeLevels[2];
        if (this.levelFlags[43] < 4) {
            this.levelFlags[43] = 4;
        }
        if (GameState.upgradeLevels[2] == 5) {
            this.levelFlags[43] = 77777;
        }
        if (GameState.upgradeLevels[3] == 2) {
            this.levelFlags[44] = 77777;
        } else {
            this.levelFlags[44] = 5;
        }
        // The price rises by 2 per level, so level 0 costs 3 and level 1 costs 5. Level 2 is the
        // maximum.
        this.levelFlags[45] = 3 + (GameState.upgradeLevels[7] << 1);
        if (GameState.upgradeLevels[7] == 2) {
            this.levelFlags[45] = 77777;
        }
        if (GameState.upgradeLevels[4] == 3) {
            this.levelFlags[46] = 77777;
        } else {
            this.levelFlags[46] = 4;
        }
        if (GameState.upgradeLevels[5] == 3) {
            this.levelFlags[47] = 77777;
        } else {
            this.levelFlags[47] = 5;
        }
        if (GameState.upgradeLevels[6] == 4) {
            this.levelFlags[48] = 77777;
        } else {
            this.levelFlags[48] = 5;
        }
        if (GameState.upgradeLevels[8] == 3) {
            this.levelFlags[49] = 77777;
        } else {
            this.levelFlags[49] = 6;
        }
        this.levelFlags[50] = 6;
        if (GameState.upgradeLevels[9] == 3) {
            this.levelFlags[50] = 77777;
        }
        // Entry 34 can be bought only while itemLevels[20] is 0.
        if (GameState.itemLevels[20] >= 1) {
            this.levelFlags[34] = 77777;
        } else {
            this.levelFlags[34] = 320;
        }
        // Entry 35 is restored to 150 only when it was previously unbuyable. Otherwise it keeps
        // whatever value it had from the last call.
        if (GameState.itemLevels[20] == 5) {
            this.levelFlags[35] = 77777;
        } else if (this.levelFlags[35] == 77777) {
            this.levelFlags[35] = 150;
        }

        // Only with flag set are tier surcharges, shop-item prices and the absolute discounts
        // computed and applied.
        if (flag) {
            // The lowest tier leaves prices unchanged. Higher tiers multiply the upgrade prices
            // and add fixed amounts, and the additions skip entries already marked 77777. Example:
            // at a score of 2000, entry 30 at 64 becomes 64 * 5 / 4 = 80.
            if (GameState.score < tierLimit1) {
                this.levelFlags[30] *= 1;
                this.levelFlags[12] *= 1;
            } else if (GameState.score < tierLimit2) {
                this.levelFlags[30] = (this.levelFlags[30] * 5) / 4;
                this.levelFlags[31] = (this.levelFlags[31] * 6) / 5;
                this.levelFlags[32] = (this.levelFlags[32] * 6) / 5;
                this.levelFlags[12] += 5;
                this.levelFlags[28] += 10;
                if (this.levelFlags[26] != 77777) {
                    this.levelFlags[26] += 25;
                }
                if (this.levelFlags[27] != 77777) {
                    this.levelFlags[27] += 55;
                }
            } else if (GameState.score < tierLimit3) {
                this.levelFlags[30] = (this.levelFlags[30] << 2) / 3;
                this.levelFlags[31] = (this.levelFlags[31] << 2) / 3;
                this.levelFlags[32] = (this.levelFlags[32] << 2) / 3;
                this.levelFlags[12] += 10;
                this.levelFlags[28] += 15;
                if (this.levelFlags[26] != 77777) {
                    this.levelFlags[26] += 45;
                }
                if (this.levelFlags[27] != 77777) {
                    this.levelFlags[27] += 75;
                }
            } else if (GameState.score < tierLimit4) {
                this.levelFlags[30] = (this.levelFlags[30] * 3) / 2;
                this.levelFlags[31] = (this.levelFlags[31] * 3) / 2;
                this.levelFlags[32] = (this.levelFlags[32] << 2) / 3;
                this.levelFlags[12] += 20;
                this.levelFlags[28] += 20;
                if (this.levelFlags[26] != 77777) {
                    this.levelFlags[26] += 95;
                }
                if (this.levelFlags[27] != 77777) {
                    this.levelFlags[27] += 155;
                }
            } else {
                this.levelFlags[30] = this.levelFlags[30] << 1;
                this.levelFlags[31] = this.levelFlags[31] << 1;
                this.levelFlags[32] = (this.levelFlags[32] * 3) / 2;
                this.levelFlags[12] += 35;
                this.levelFlags[28] += 40;
                if (this.levelFlags[26] != 77777) {
                    this.levelFlags[26] += 145;
                }
                if (this.levelFlags[27] != 77777) {
                    this.levelFlags[27] += 245;
                }
            }
            // Shop-item prices are scaled by the ratio i/j for the tier: 1, 6/5, 4/3, 3/2, 2, then
            // 5/2 from tierLimit5 up.
            i = 0;
            if (GameState.score < tierLimit1) {
                i = 1;
                j = 1;
            } else if (GameState.score < tierLimit2) {
                i = 6;
                j = 5;
            } else if (GameState.score < tierLimit3) {
                i = 4;
                j = 3;
            } else if (GameState.score < tierLimit4) {
                i = 3;
                j = 2;
            } else if (GameState.score < tierLimit5) {
                i = 2;
                j = 1;
            } else {
                i = 5;
                j = 2;
            }
            // The product is taken before dividing so precision survives. Example: entry 8 at a
            // score of 3000 is 4 * 55 / 3 = 73.
            this.levelFlags[5] = (i * 5) / j;
            this.levelFlags[6] = (i * 15) / j;
            this.levelFlags[7] = (i * 30) / j;
            this.levelFlags[8] = (i * 55) / j;
            this.levelFlags[9] = (i * 70) / j;
            this.levelFlags[10] = (i * 120) / j;
            this.levelFlags[13] = (i * 45) / j;
            this.levelFlags[14] = (i * 320) / j;
            this.levelFlags[15] = (i * 10) / j;
            this.levelFlags[16] = (i * 25) / j;
            this.levelFlags[17] = (i * 35) / j;
            this.levelFlags[18] = (i * 60) / j;
            this.levelFlags[19] = (i * 110) / j;
            this.levelFlags[20] = (i * 170) / j;
            this.levelFlags[22] = (i * 90) / j;
            this.levelFlags[23] = (i * 210) / j;
            this.levelFlags[24] = (i * 420) / j;
            if (this.levelFlags[34] != 77777) {
                this.levelFlags[34] = (i * 320) / j;
            }
            if (this.levelFlags[35] != 77777) {
                this.levelFlags[35] = (i * 150) / j;
            }
            this.levelFlags[36] = (i * 910) / j;
            this.levelFlags[37] = (i * 35) / j;
            this.levelFlags[38] = (i * 120) / j;
            this.levelFlags[39] = (i * 170) / j;

            // dropping back below a tier limit clears the current discounts
            if ((this.lastResetLevel >= tierLimit1 && GameState.score < tierLimit1)
                    || (this.lastResetLevel >= tierLimit2 && GameState.score < tierLimit2)
                    || (this.lastResetLevel >= tierLimit3 && GameState.score < tierLimit3)
                    || (this.lastResetLevel >= tierLimit4 && GameState.score < tierLimit4)
                    || (this.lastResetLevel >= tierLimit5 && GameState.score < tierLimit5)) {
                // Example: discounts drawn at a score of 2600, and the score is now 2400. Since
                // 2600 >= 2500 and 2400 < 2500, all discounts are cleared and the new score is
                // recorded.
                this.lastResetLevel = GameState.score;
                for (i = 0; i < this.discounts.length; i++) {
                    this.discounts[i] = 0;
                }
            }

            // Advancing lastDiscountTime here ends the draw period for both this block and the one
            // at the top of the method.
            if (GameClock.currentTime - GameClock.lastDiscountTime > discountInterval) {
                GameClock.lastDiscountTime = GameClock.currentTime;
                this.lastResetLevel = GameState.score;
                if (GameState.randomInt(0, 8) == 0) {
                    // Each absolute discount is a number of tenths of the price just computed.
                    // Example: entry 8 at 73 with a draw of 3 gives 73 * 3 / 10 = 21 off.
                    this.discounts[5] = (this.levelFlags[5] * GameState.randomInt(1, 5)) / 10;
                }
                if (GameState.randomInt(0, 5) == 0) {
                    this.discounts[6] = (this.levelFlags[6] * GameState.randomInt(2, 6)) / 10;
                }
                if (GameState.randomInt(0, 6) == 0) {
                    this.discounts[7] = (this.levelFlags[7] * GameState.randomInt(1, 6)) / 10;
                }
                if (GameState.randomInt(0, 6) == 0) {
                    this.discounts[8] = (this.levelFlags[8] * GameState.randomInt(1, 5)) / 10;
                }
                if (GameState.randomInt(0, 8) == 0) {
                    this.discounts[9] = (this.levelFlags[9] * GameState.randomInt(1, 5)) / 10;
                }
                if (GameState.randomInt(0, 10) == 0) {
                    this.discounts[10] = (this.levelFlags[10] * GameState.randomInt(1, 4)) / 10;
                }
                if (GameState.randomInt(0, 8) == 0) {
                    this.discounts[13] = (this.levelFlags[13] * GameState.randomInt(2, 5)) / 10;
                }
                if (GameState.randomInt(0, 8) == 0) {
                    this.discounts[14] = (this.levelFlags[14] * GameState.randomInt(1, 4)) / 10;
                }
                if (GameState.randomInt(0, 6) == 0) {
                    this.discounts[15] = (this.levelFlags[15] * GameState.randomInt(2, 6)) / 10;
                }
                if (GameState.randomInt(0, 6) == 0) {
                    this.discounts[16] = (this.levelFlags[16] * GameState.randomInt(2, 6)) / 10;
                }
                if (GameState.randomInt(0, 5) == 0) {
                    this.discounts[17] = (this.levelFlags[17] * GameState.randomInt(2, 6)) / 10;
                }
                if (GameState.randomInt(0, 6) == 0) {
                    this.discounts[18] = (this.levelFlags[18] * GameState.randomInt(2, 5)) / 10;
                }
                if (GameState.randomInt(0, 8) == 0) {
                    this.discounts[19] = (this.levelFlags[19] * GameState.randomInt(2, 5)) / 10;
                }
                if (GameState.randomInt(0, 8) == 0) {
                    this.discounts[20] = (this.levelFlags[20] * GameState.randomInt(1, 5)) / 10;
                }
                if (GameState.randomInt(0, 8) == 0) {
                    this.discounts[22] = (this.levelFlags[22] * GameState.randomInt(2, 6)) / 10;
                }
                if (GameState.randomInt(0, 8) == 0) {
                    this.discounts[23] = (this.levelFlags[23] * GameState.randomInt(2, 5)) / 10;
                }
                if (GameState.randomInt(0, 8) == 0) {
                    this.discounts[24] = (this.levelFlags[24] * GameState.randomInt(2, 4)) / 10;
                }
                if (this.levelFlags[35] != 77777 && GameState.randomInt(0, 6) == 0) {
                    this.discounts[35] = (this.levelFlags[35] * GameState.randomInt(2, 6)) / 10;
                }
                if (GameState.randomInt(0, 6) == 0) {
                    this.discounts[37] = (this.levelFlags[37] * GameState.randomInt(1, 5)) / 10;
                }
                if (GameState.randomInt(0, 8) == 0) {
                    this.discounts[38] = (this.levelFlags[38] * GameState.randomInt(1, 5)) / 10;
                }
                if (GameState.randomInt(0, 8) == 0) {
                    this.discounts[39] = (this.levelFlags[39] * GameState.randomInt(2, 6)) / 10;
                }
            }
            // Subtraction happens on every flag call, so a stored discount keeps applying until it
            // is cleared, even after tier scaling changes the base price.
            int[] ai = this.levelFlags;
            ai[5] -= this.discounts[5];
            ai = this.levelFlags;
            ai[6] -= this.discounts[6];
            ai = this.levelFlags;
            ai[7] -= this.discounts[7];
            ai = this.levelFlags;
            ai[8] -= this.discounts[8];
            ai = this.levelFlags;
            ai[9] -= this.discounts[9];
            ai = this.levelFlags;
            ai[10] -= this.discounts[10];
            ai = this.levelFlags;
            ai[13] -= this.discounts[13];
            ai = this.levelFlags;
            ai[14] -= this.discounts[14];
            ai = this.levelFlags;
            ai[15] -= this.discounts[15];
            ai = this.levelFlags;
            ai[16] -= this.discounts[16];
            ai = this.levelFlags;
            ai[17] -= this.discounts[17];
            ai = this.levelFlags;
            ai[18] -= this.discounts[18];
            ai = this.levelFlags;
            ai[19] -= this.discounts[19];
            ai = this.levelFlags;
            ai[20] -= this.discounts[20];
            ai = this.levelFlags;
            ai[22] -= this.discounts[22];
            ai = this.levelFlags;
            ai[23] -= this.discounts[23];
            ai = this.levelFlags;
            ai[24] -= this.discounts[24];
            ai = this.levelFlags;
            ai[35] -= this.discounts[35];
            ai = this.levelFlags;
            ai[37] -= this.discounts[37];
            ai = this.levelFlags;
            ai[38] -= this.discounts[38];
            ai = this.levelFlags;
            ai[39] -= this.discounts[39];
        }

        // Upgrade level 3 at index 5 cuts armor, boost and repair to two thirds after all
        // surcharges. For example, 190 becomes 380 / 3 = 126.
        if (GameState.upgradeLevels[5] >= 3) {
            if (this.levelFlags[26] != 77777) {
                this.levelFlags[26] = (this.levelFlags[26] << 1) / 3;
            }
            if (this.levelFlags[27] != 77777) {
                this.levelFlags[27] = (this.levelFlags[27] << 1) / 3;
            }
            if (this.levelFlags[28] != 77777) {
                this.levelFlags[28] = (this.levelFlags[28] << 1) / 3;
            }
        }

        // The unbuyable mark on entry 35 is reapplied here because a discount may have been
        // subtracted from it above.
        if (GameState.itemLevels[20] == 5) {
            this.levelFlags[35] = 77777;
        }
        // round prices to multiples of 10 (above 200) or 5 (above 35)
        for (i = 0; i < 40; i++) {
            // Values of 70000 and above are skipped so the 77777 mark survives. Above 200 a price
            // rounds to a multiple of 10, with a remainder of 6 or more rounding up, so 206
            // becomes 210 and 205 becomes 200. From 36 to 200 it rounds to a multiple of 5, with a
            // remainder of 3 or more rounding up, so 73 becomes 75. Entries of 35 and below are
            // left unchanged.
            if (this.levelFlags[i] < 70000) {
                if (this.levelFlags[i] > 200) {
                    if (this.levelFlags[i] % 10 >= 6) {
                        this.levelFlags[i] += 10;
                    }
                    this.levelFlags[i] -= this.levelFlags[i] % 10;
                } else if (this.levelFlags[i] > 35) {
                    if (this.levelFlags[i] % 5 >= 3) {
                        this.levelFlags[i] += 5;
                    }
                    this.levelFlags[i] -= this.levelFlags[i] % 5;
                }
            }
        }
        // Any negative price from index 4 on is turned into the unbuyable mark, while indices 0 to
        // 3 are exempt.
        for (i = 4; i < this.levelFlags.length; i++) {
            if (this.levelFlags[i] < 0) {
                this.levelFlags[i] = 77777;
            }
        }
    }

    /**
     * This paints a 16-pixel-tall bar at height y across the screen width minus 4. It draws a
     * darker outline, then lighter top and left lines that give a raised edge.
     */
    private static void drawRowHeader(Graphics g, int y, int i, int c, String label) {
        g.setColor(110, 35, 35);
        g.fillRect(0, y, GameState.screen.getWidth() - 4, 16); // 16 pix tall
        g.setColor(90, 25, 25);
        g.drawRect(0, y, GameState.screen.getWidth() - 4, 16);
        g.setColor(130, 45, 45);
        g.drawLine(1, y, GameState.screen.getWidth() - 3, y);
        g.drawLine(1, y, 1, (y + 16) - 1);
        GameState.iconSprite.setFrame(c);
        // Icon frame 0 is drawn 3 pixels higher than the other frames.
        if(c == 0){
            GameState.iconSprite.setPosition(6, y-4);
        } else {
            GameState.iconSprite.setPosition(6, y-1);
        }
        GameState.iconSprite.paint(g);
        // The label starts 3 pixels below the top of the bar.
        GameState.drawText(label, g, GameState.screen.getWidth() + 50, 30, y + 3, 0, false, false);
    }

}
