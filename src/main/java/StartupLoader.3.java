/*
 * Paints one of nine menu and text screens on a MIDP Graphics, choosing the screen from the state
 * field on every call. Nearly all drawing goes through static helpers and shared values on
 * GameState. Each text screen draws a background, then a scrolled text block whose returned bottom
 * y anchors the option rows beneath it, then an overlay background pass, a scroll bar and a title
 * bar. State 1 instead lays out a long priced list row by row and draws its own scroll bar and top
 * band. Each call also leaves layout results in fields (cursorY, health, ammo, scrollOffset,
 * paused and sometimes selectedIndex), so those fields describe the last frame painted.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Instances hold per-screen scroll and selection values; paint reads them and writes layout
 * results back into them, so the fields change as a side effect of drawing.
 */
public final class StartupLoader implements Runnable
{
    private AppContext appContext = null;

    /**
     * Chooses the screen paint draws. 0 is the labelled stats table with three options, 1 is the
     * priced row list, 2 is winLoseText with two options, 3, 5 and 6 are help texts with three
     * options, 4 and 7 are texts with a single back option, and 8 is the GameState item list. Any
     * other value draws nothing.
     */
    public int state = 0;

    /**
     * Upper clip line passed to drawTextBlock and drawScrollBar. In state 8 it also hides list
     * rows whose bottom has not passed it and caps scrollOffset.
     */
    private int titleHeight;
    /**
     * Static and shared by every instance; a value above 1 adds the second record row to the stats
     * table, which shifts everything below it down one line.
     */
    private static int level = 0;
    /**
     * Vertical scroll position passed to every text block and scroll bar. In state 1 it is the y
     * of the first section header, so negative values mean the list has scrolled up.
     */
    public int scrollPos = 0;
    /**
     * paint only writes this. It moves by rowHeight steps in state 1 and by lineHeight steps in
     * state 8 whenever the highlighted row nears or leaves an edge. Positive changes move content
     * down.
     */
    public int scrollOffset = 0;
    /**
     * Set each frame to the y just below the last option row; state 1 sets it to 0.
     */
    private int ammo = 0;
    /**
     * Set each frame to the y of the first option row. Screens compare it with the screen height
     * minus 5 before they auto-select an option.
     */
    private int health = 0;
    /**
     * The title bar is always drawn 3 px above this value.
     */
    private int padding = 0;
    /**
     * Y of the highlighted row after the last paint, or displayHeight + 5 when the selection
     * matches no row on the current screen, which places it below the display.
     */
    private int cursorY = 0;
    /**
     * Cleared at the start of every state 1 frame and set only when the selected row was entirely
     * outside the screen and a three-row jump was applied.
     */
    private boolean paused = false;

    /**
     * Height of the top band in state 1. The header tiles sit at baseScroll - 4, the scroll track
     * starts at baseScroll + 9, and scrollOffset is capped at baseScroll + 15.
     */
    public static int baseScroll = 25;
    /**
     * Static; shown in the stats table and subtracted from GameState.points for the remaining
     * value.
     */
    private static int deathCount = 0;
    /**
     * Index of the highlighted option; -1 means nothing is highlighted yet. Text screens switch -1
     * to 0 once the first option row lies above the bottom margin. In state 1 it is a row index
     * into gameMenu_Strings, and in state 8 the value listItemCount selects the back row.
     */
    public int selectedIndex = 0;
    /**
     * Text shown by state 7.
     */
    private String infoScreenText = "";
    private int repeatDelay = 10;

    /**
     * Text shown by state 2, above its two options.
     */
    public static String winLoseText = "";
    /**
     * Text shown at the top of state 0, before the labelled rows.
     */
    public static String statsText = "";

    /**
     * Row labels for state 1. Index 3 is skipped entirely, and row indices above 40 are priced in
     * credits instead of points.
     */
    private String[] gameMenu_Strings;
    /**
     * Only its sign is read: a positive entry adds icon frame 32 to the right of that state 1 row.
     */
    private int[] playerMenuDescriptions;


    // Draws the screen chosen by state.
    public final void paint(Graphics graphics)
    {
      // i1 receives the bottom y of the stats text block, i3 counts label lines below the stats
      // title, and i6 tracks the widest label so far so that values line up in a second column.
      int i1 = 0, i3 = 0, i6 = 0, i7 = 0;
      
  
      // Every case draws back to front, so later calls paint over earlier ones; moving a call
      // changes what stays visible.
      switch(state){
        case 0:
        {
          // First background pass. The same call is repeated after the scrolled content with the
          // last flag set instead of the first, so whatever that second pass draws lands on top of
          // the text.
          GameState.drawBackground(graphics, (7 * GameState.rowHeight) + 3, GameState.screen.getWidth(), GameState.screen.getHeight(), true, false, false);
          
          // The top margin of 10 + 7 lineHeights reserves room for the title bar area; the
          // returned y is where the text ended after scrolling.
          i1 = GameState.drawTextBlock(statsText, graphics, GameState.screen.getWidth(), GameState.screen.getHeight(), 10 + GameState.lineHeight * 7, this.scrollPos, 7, titleHeight, true, false, false);
          // The title goes one line below the text block. Its returned y becomes top, and every
          // row below is placed at top plus a multiple of lineHeight.
          int top = GameState.drawText(new StringBuffer().append("#f ").append(GameState.statsTitle).toString(), graphics, GameState.screen.getWidth(), 7, i1 + GameState.lineHeight, 1, false, false);
          // i3 counts lines below top. Rows 1 to 4 and 6 (plus 7 when level > 1) hold fixed
          // labels, and row 5 is left blank.
          i3 = 1;
          i6 = 0;
          i7 = 0;
          // All labels are drawn at x 7 before any value, because the value column x (i6 + 8)
          // depends on the widest label, read back from lastTextWidth after each draw.
          GameState.drawText(GameState.levelLabel, graphics, GameState.screen.getWidth(), 7, top + GameState.lineHeight, 1, false, false);
          if(GameState.lastTextWidth > i6)
              i6 = GameState.lastTextWidth;
          GameState.drawText(GameState.deathCountLabel, graphics, GameState.screen.getWidth(), 7, top + (GameState.lineHeight << 1), 1, false, false);
          if(GameState.lastTextWidth > i6)
              i6 = GameState.lastTextWidth;
          // The label embeds bonusPercent; with 25 it reads as the label, a space, then "25%:".
          GameState.drawText(new StringBuffer().append(GameState.remainingLabel).append(" ").append(String.valueOf(GameState.bonusPercent)).append("%:").toString(), graphics, GameState.screen.getWidth(), 7, top + GameState.lineHeight * 3, 1, false, false);
          if(GameState.lastTextWidth > i6)
              i6 = GameState.lastTextWidth;
          GameState.drawText(GameState.creditsStatLabel, graphics, GameState.screen.getWidth(), 7, top + (GameState.lineHeight << 2), 1, false, false);
          if(GameState.lastTextWidth > i6)
              i6 = GameState.lastTextWidth;
          GameState.drawText(GameState.firstRecordLabel, graphics, GameState.screen.getWidth(), 7, top + GameState.lineHeight * 6, 1, false, false);
          if(GameState.lastTextWidth > i6)
              i6 = GameState.lastTextWidth;
          // The second record row exists only above level 1; both its label and its value test the
          // same condition, so they stay paired.
          if(level > 1)
          {
              GameState.drawText(GameState.secondRecordLabel, graphics, GameState.screen.getWidth(), 7, top + GameState.lineHeight * 7, 1, false, false);
              if(GameState.lastTextWidth > i6)
                  i6 = GameState.lastTextWidth;
          }
          // Values start at x i6 + 8. The "#" codes around them are interpreted by drawText.
          GameState.drawText(new StringBuffer().append("#w").append(String.valueOf(level)).toString(), graphics, GameState.screen.getWidth(), i6 + 8, top + GameState.lineHeight, 1, false, false);
          GameState.drawText(new StringBuffer().append("#w").append(String.valueOf(deathCount)).append("#C").toString(), graphics, GameState.screen.getWidth(), i6 + 8, top + (GameState.lineHeight << 1), 1, false, false);
          // Shows points minus deathCount; for example 120 points and 20 deaths show 100.
          GameState.drawText(new StringBuffer().append("#w").append(String.valueOf(GameState.points - deathCount)).append("#C").toString(), graphics, GameState.screen.getWidth(), i6 + 8, top + GameState.lineHeight * 3, 1, false, false);
          GameState.drawText(new StringBuffer().append("#w").append(String.valueOf(GameState.credits)).append("#S").toString(), graphics, GameState.screen.getWidth(), i6 + 8, top + (GameState.lineHeight << 2), 1, false, false);
          GameState.drawText(new StringBuffer().append("#w").append(GameState.formatRecord(GameState.firstRecord, true)).toString(), graphics, GameState.screen.getWidth(), i6 + 8, top + GameState.lineHeight * 6, 1, false, false);
          if(level > 1)
              GameState.drawText(new StringBuffer().append("#w").append(GameState.formatRecord(GameState.secondRecord, false)).toString(), graphics, GameState.screen.getWidth(), i6 + 8, top + GameState.lineHeight * 7, 1, false, false);
          // i3 moves past the fixed rows: 8 at level 1, or 9 when the second record row was drawn.
          i3 += 7;
          if(level > 1)
              i3++;
          // The extra section appears only when extraTotal is positive. Its header takes row i3,
          // and the label rows follow.
          if(GameState.extraTotal > 0)
          {
              GameState.drawText(new StringBuffer().append("#t").append(GameState.extraSectionTitle).append("#r").toString(), graphics, GameState.screen.getWidth(), 7, top + GameState.lineHeight * i3, 1, false, false);
              i3++;
              // sp2 walks the label rows while i3 is reused afterwards for the value rows. Both
              // walks skip the same zero entries, so labels and values stay aligned. Example: i3 =
              // 8, extraFirst 0, extraSecond 2, extraThird 1 puts the header at 8, total at 9,
              // second at 10 and third at 11, and leaves i3 at 13 after the blank line.
              int sp2 = i3;
              GameState.drawText(GameState.extraTotalLabel, graphics, GameState.screen.getWidth(), 7, top + GameState.lineHeight * sp2, 1, false, false);
              if(GameState.lastTextWidth > i6)
                  i6 = GameState.lastTextWidth;
              sp2++;
              if(GameState.extraFirst > 0)
              {
                  GameState.drawText(GameState.extraFirstLabel, graphics, GameState.screen.getWidth(), 7, top + GameState.lineHeight * sp2, 1, false, false);
                  if(GameState.lastTextWidth > i6)
                      i6 = GameState.lastTextWidth;
                  sp2++;
              }
              if(GameState.extraSecond > 0)
              {
                  GameState.drawText(GameState.extraSecondLabel, graphics, GameState.screen.getWidth(), 7, top + GameState.lineHeight * sp2, 1, false, false);
                  if(GameState.lastTextWidth > i6)
                      i6 = GameState.lastTextWidth;
                  sp2++;
              }
              if(GameState.extraThird > 0)
              {
                  GameState.drawText(GameState.extraThirdLabel, graphics, GameState.screen.getWidth(), 7, top + GameState.lineHeight * sp2, 1, false, false);
                  if(GameState.lastTextWidth > i6)
                      i6 = GameState.lastTextWidth;
              }
              // Extra labels can widen i6, so the extra values use the possibly wider column;
              // values drawn earlier are not moved.
              GameState.drawText(new StringBuffer().append("#w").append(String.valueOf(GameState.extraTotal)).toString(), graphics, GameState.screen.getWidth(), i6 + 8, top + GameState.lineHeight * i3, 1, false, false);
              i3++;
              if(GameState.extraFirst > 0)
              {
                  GameState.drawText(new StringBuffer().append("#w").append(String.valueOf(GameState.extraFirst)).toString(), graphics, GameState.screen.getWidth(), i6 + 8, top + GameState.lineHeight * i3, 1, false, false);
                  i3++;
              }
              if(GameState.extraSecond > 0)
              {
                  GameState.drawText(new StringBuffer().append("#w").append(String.valueOf(GameState.extraSecond)).toString(), graphics, GameState.screen.getWidth(), i6 + 8, top + GameState.lineHeight * i3, 1, false, false);
                  i3++;
              }
              if(GameState.extraThird > 0)
              {
                  GameState.drawText(new StringBuffer().append("#w").append(String.valueOf(GameState.extraThird)).toString(), graphics, GameState.screen.getWidth(), i6 + 8, top + GameState.lineHeight * i3, 1, false, false);
                  i3++;
              }
              i3++;
          }
          // The last three rows start at i3: the label at i3, the max HP line at i3 + 1 and the
          // amount at i3 + 2.
          GameState.drawText(GameState.statValueLabel, graphics, GameState.screen.getWidth(), 7, top + GameState.lineHeight * i3, 1, false, false);
          if(GameState.lastTextWidth > i6)
              i6 = GameState.lastTextWidth;
          GameState.drawText(GameState.maxHpLabel, graphics, GameState.screen.getWidth(), 7, top + GameState.lineHeight * (i3 + 1), 1, false, false);
          if(GameState.lastTextWidth > i6)
              i6 = GameState.lastTextWidth;
          GameState.drawText(GameState.amountLabel, graphics, GameState.screen.getWidth(), 7, top + GameState.lineHeight * (i3 + 2), 1, false, false);
          if(GameState.lastTextWidth > i6)
              i6 = GameState.lastTextWidth;
          GameState.drawText(new StringBuffer().append("#w").append(String.valueOf(GameState.statValue)).toString(), graphics, GameState.screen.getWidth(), i6 + 8, top + GameState.lineHeight * i3, 1, false, false);
          GameState.drawText(new StringBuffer().append("#w").append(String.valueOf(GameState.maxHp)).append("_#rHP").toString(), graphics, GameState.screen.getWidth(), i6 + 8, top + GameState.lineHeight * (i3 + 1), 1, false, false);
          GameState.drawText(new StringBuffer().append("#w").append(GameState.formatAmount(GameState.amount)).toString(), graphics, GameState.screen.getWidth(), i6 + 8, top + GameState.lineHeight * (i3 + 2), 1, false, false);
          // Skips the three rows just drawn plus one blank line, then the marker line, so i3 ends
          // two lines below the amount row.
          i3 += 3;
          i3++;
          GameState.drawText("#s", graphics, GameState.screen.getWidth(), 7, top + GameState.lineHeight * i3, 1, false, true);
          i3++;
          // First option row y, 5 px below the last text line. Example: top 100, lineHeight 12, i3
          // 17 gives 309, and with rowHeight 20, ammo becomes 309 + 40 + 17 = 366.
          health = (top + 5) + (GameState.lineHeight * i3);
          ammo = health + (2 * GameState.rowHeight) + 17;
          
          // Auto-selects the first option only once it has scrolled above the 5 px bottom margin,
          // so a long table keeps nothing highlighted until then.
          if(this.state == 0 && selectedIndex == -1 && health < GameState.screen.getHeight() - 5){
              selectedIndex = 0;
          }
          GameState.drawBackground(graphics, (7 * GameState.rowHeight) + 3, GameState.screen.getWidth(), GameState.screen.getHeight(), false, false, true);
          // Content length for the scroll bar is the final line y minus 45, with the same top
          // margin used for the text block.
          GameState.drawScrollBar((top + (GameState.lineHeight * i3)) - 45, graphics, GameState.screen.getWidth(), GameState.screen.getHeight(), 10 + GameState.lineHeight * 7, this.scrollPos, titleHeight);
          // Title bar x is half the screen width minus 63.
          GameState.drawTitleBar(graphics, GameState.screen.getWidth() / 2 - 63, padding - 3, false);
          
          // Options are centred on half the screen width; colour index 0 marks the selected one
          // and 1 the rest.
          GameState.drawText(GameState.statsFirstOptionLabel, graphics, (GameState.screen.getWidth()), GameState.screen.getWidth() / 2, health, selectedIndex == 0 ? 0 : 1, false, true);
          GameState.drawText(GameState.statsSecondOptionLabel, graphics, (GameState.screen.getWidth()), GameState.screen.getWidth() / 2, health + GameState.rowHeight, selectedIndex == 1 ? 0 : 1, false, true);
          GameState.drawText(GameState.statsThirdOptionLabel, graphics, (GameState.screen.getWidth()), GameState.screen.getWidth() / 2, health + (2 * GameState.rowHeight), selectedIndex == 2 ? 0 : 1, false, true);
          
          // cursorY must use the same y offsets as the three option draws above; anything outside
          // 0 to 2 lands below displayHeight.
          switch(selectedIndex){
                    case 0:
                        cursorY = health;
                        break;
                    case 1:
                        cursorY = health + GameState.rowHeight;
                        break;
                    case 2:
                        cursorY = health + (2 * GameState.rowHeight);
                        break;

                default:
                    cursorY = GameState.displayHeight + 5;
                    break;
          }
          break;
        }
           
        case 1:
        {
              int j13 = 0;
              int k13 = 0;
              GameState.drawBackground(graphics, (7 * GameState.rowHeight) + 3, GameState.screen.getWidth(), GameState.screen.getHeight(), true, false, false);
              // Unlike the text screens, this title bar is drawn at x 1 with the flag true and
              // before the list, so the rows paint over it.
              GameState.drawTitleBar(graphics, 1, padding - 3, true);
              // Cleared every frame, so paused only reports a jump made during this paint.
              paused = false;
              // y is the running row position. The first header is drawn only while at least part
              // of it is above y -20, and it takes 22 px.
              int y = this.scrollPos;
              if(y > -20)
                  drawSectionHeader(graphics, y, 16, 0, GameState.firstSectionTitle);
              y += 22;
              // Row 3 uses continue before any y change, so it occupies no space and gets no label
              // or value.
              for(int j = 0; j < gameMenu_Strings.length; j++)
              {
                  if(j == 3)
                      continue;
                  // k17 is the value drawn beside the row. -1 marks a row whose prerequisite
                  // upgradeLevels entry is too low, which greys it and hides its price; -2 and -3
                  // come only from rows 34 and 36, and -3 also greys the row; 0 draws no value.
                  int k17 = -1;
                  // Most rows unlock in chains. Rows 6 to 10 need upgradeLevels[1] of 1 to 5
                  // respectively, so with level 3 rows 6, 7 and 8 show values while rows 9 and 10
                  // get -1.
                  switch(j)
                  {
                    case 5: // '\005'
                      k17 = GameState.upgradeValues[1];
                      break;

                    case 6: // '\006'
                      if(GameState.upgradeLevels[1] >= 1)
                          k17 = GameState.upgradeValues[2];
                      break;

                    case 7: // '\007'
                      if(GameState.upgradeLevels[1] >= 2)
                          k17 = GameState.upgradeValues[3];
                      break;

                    case 8: // '\b'
                      if(GameState.upgradeLevels[1] >= 3)
                          k17 = GameState.upgradeValues[4];
                      break;

                    case 9: // '\t'
                      if(GameState.upgradeLevels[1] >= 4)
                          k17 = GameState.upgradeValues[5];
                      break;

                    case 10: // '\n'
                      if(GameState.upgradeLevels[1] >= 5)
                          k17 = GameState.upgradeValues[6];
                      break;

                    case 12: // '\f'
                      if(GameState.upgradeLevels[2] >= 1)
                          k17 = GameState.upgradeValues[7];
                      break;

                    case 13: // '\r'
                      if(GameState.upgradeLevels[3] >= 1)
                          k17 = GameState.upgradeValues[8];
                      break;

                    case 14: // '\016'
                      if(GameState.upgradeLevels[3] >= 2)
                          k17 = GameState.upgradeValues[9];
                      break;

                    case 15: // '\017'
                      if(GameState.upgradeLevels[7] >= 1)
                          k17 = GameState.upgradeValues[10];
                      break;

                    case 16: // '\020'
                      if(GameState.upgradeLevels[7] >= 2)
                          k17 = GameState.upgradeValues[11];
                      break;

                    case 17: // '\021'
                      if(GameState.upgradeLevels[4] >= 1)
                          k17 = GameState.upgradeValues[12];
                      break;

                    case 18: // '\022'
                      if(GameState.upgradeLevels[4] >= 2)
                          k17 = GameState.upgradeValues[13];
                      break;

                    case 19: // '\023'
                      if(GameState.upgradeLevels[4] >= 3)
                          k17 = GameState.upgradeValues[14];
                      break;

                    case 20: // '\024'
                      // Row 20 also needs upgradeValues[20] above zero, not just the level.
                      if(GameState.upgradeLevels[8] >= 1 && GameState.upgradeValues[20] > 0)
                          k17 = GameState.upgradeValues[15];
                      break;

                    case 22: // '\026'
                      if(GameState.upgradeLevels[9] >= 1)
                          k17 = GameState.upgradeValues[21];
                      break;

                    case 23: // '\027'
                      if(GameState.upgradeLevels[9] >= 2)
                          k17 = GameState.upgradeValues[22];
                      break;

                    case 24: // '\030'
                      if(GameState.upgradeLevels[9] >= 3)
                          k17 = GameState.upgradeValues[23];
                      break;

                    case 26: // '\032'
                      if(GameState.upgradeLevels[5] >= 1)
                          k17 = GameState.firstBonusValue;
                      break;

                    case 27: // '\033'
                      if(GameState.upgradeLevels[5] >= 2)
                          k17 = GameState.secondBonusValue;
                      break;

                    case 28: // '\034'
                      if(GameState.upgradeLevels[6] >= 1)
                          k17 = GameState.upgradeValues[19];
                      break;

                    case 30: // '\036'
                      k17 = GameState.upgradeValues[16];
                      break;

                    case 31: // '\037'
                      k17 = 0;
                      break;

                    case 32: // ' '
                      k17 = 0;
                      break;

                    case 34: // '"'
                      // Row 34 gives -2 while upgradeValues[20] is zero or less and -3 (greyed)
                      // otherwise.
                      k17 = GameState.upgradeValues[20] <= 0 ? -2 : -3;
                      break;

                    case 35: // '#'
                      // Row 35 shows one less than upgradeValues[20]: 3 gives 2, and 0 gives -1,
                      // which greys the row as if locked.
                      k17 = GameState.upgradeValues[20] - 1;
                      break;

                    case 36: // '$'
                      // Row 36 turns to -3 (greyed) once upgradeLevels[0] reaches 1.
                      k17 = GameState.upgradeLevels[0] < 1 ? -2 : -3;
                      break;

                    case 37: // '%'
                      k17 = GameState.upgradeValues[17];
                      break;

                    case 38: // '&'
                      k17 = GameState.upgradeValues[18];
                      break;

                    case 39: // '\''
                      k17 = GameState.storedValue;
                      break;

                    case 41: // ')'
                      k17 = GameState.bonusPercent;
                      break;

                    case 42: // '*'
                      // Rows 42 to 50 show upgradeLevels entries directly, in the index order 1,
                      // 2, 3, 7, 4, 5, 6, 8, 9.
                      k17 = GameState.upgradeLevels[1];
                      break;

                    case 43: // '+'
                      k17 = GameState.upgradeLevels[2];
                      break;

                    case 44: // ','
                      k17 = GameState.upgradeLevels[3];
                      break;

                    case 45: // '-'
                      k17 = GameState.upgradeLevels[7];
                      break;

                    case 46: // '.'
                      k17 = GameState.upgradeLevels[4];
                      break;

                    case 47: // '/'
                      k17 = GameState.upgradeLevels[5];
                      break;

                    case 48: // '0'
                      k17 = GameState.upgradeLevels[6];
                      break;

                    case 49: // '1'
                      k17 = GameState.upgradeLevels[8];
                      break;

                    case 50: // '2'
                      k17 = GameState.upgradeLevels[9];
                      break;

                    // Rows not listed, such as the rows that precede section headers, show no
                    // value.
                    default:
                      k17 = 0;
                      break;
                  }
                  
                  // Only rows between y -10 and displayHeight are drawn, but the cursor and scroll
                  // updates below still run for rows that are off screen.
                  if(y > -10 && y < GameState.displayHeight)
                  {
                      int l17;
                      // Colour 2 greys the row when its price in levelFlags exceeds points (rows
                      // up to 40) or credits (rows above 40), when k17 is -1 or -3, or when row 31
                      // or 32 has a zero price. Example: row 12 priced 50 with 40 points is
                      // greyed.
                      if(j <= 40 && levelFlags[j] > GameState.points || j > 40 && GameState.credits < levelFlags[j] || k17 == -1 || (k17 == -3 || (j == 31 || j == 32) && levelFlags[j] == 0))
                          l17 = 2;
                      else
                          l17 = 1;
                      // The selected row is drawn in colour 0; if it is greyed, it is redrawn in
                      // colour 2 while blinkCounter is above 2, so it alternates between the two.
                      if(j == selectedIndex)
                      {
                          GameState.drawText(gameMenu_Strings[j], graphics, GameState.screen.getWidth() + 10, 7, y, 0, false, false);
                          if(l17 == 2 && GameState.blinkCounter > 2)
                              GameState.drawText(gameMenu_Strings[j], graphics, GameState.screen.getWidth() + 10, 7, y, 2, false, false);
                      } else
                      {
                          GameState.drawText(gameMenu_Strings[j], graphics, GameState.screen.getWidth() + 10, 7, y, l17, false, false);
                      }
                      if(playerMenuDescriptions[j] > 0)
                      {
                          // k19 moves the icon left by one more 8 px step for each extra digit of
                          // k17: 1 digit gives 14, 2 give 22, 3 give 30 and 4 or more give 38. For
                          // example k17 = 250 puts the icon at width - 69. Zero or negative k17
                          // keeps 0.
                          GameState.iconSprite.setFrame(32);
                          int k19 = 0;
                          if(k17 > 0)
                              if(k17 <= 9)
                                  k19 = 14;
                              else
                              if(k17 <= 99)
                                  k19 = 14 + 8;
                              else
                              if(k17 <= 999)
                                  k19 = (14 + 8) + 8;
                              else
                                  k19 = ((14 + 8) + 8) + 8;
                          GameState.iconSprite.setPosition((GameState.screen.getWidth() - 39) - k19, y - 7);
                          GameState.iconSprite.paint(graphics);
                      }
                      // Prices and values appear when the row has a positive price and is not
                      // locked; rows 31 and 32 always take this branch, even with a zero price.
                      if(levelFlags[j] > 0 && k17 != -1 || j == 31 || j == 32)
                      {
                          // A price of exactly 77777 suppresses the price text but still lets the
                          // value beside it be drawn.
                          if(levelFlags[j] != 77777)
                          {
                              String s18;
                              // Rows below 40 show the bare price, while rows 40 and above append
                              // the "#S" code.
                              if(j < 40)
                                  s18 = String.valueOf(levelFlags[j]);
                              else
                                  s18 = new StringBuffer().append(String.valueOf(levelFlags[j])).append("#S").toString();
                              // measure the text so it can be right-aligned
                              GameState.measureOnly = true;
                              // The measuring pass uses width 200 and x 0. Its lastTextWidth gives
                              // i19 = screen width - 7 - text width, so each price ends 7 px from
                              // the right edge.
                              GameState.drawText(s18, graphics, 200, 0, y, 0, false, false);
                              int i19 = (GameState.screen.getWidth() - 7) - GameState.lastTextWidth;
                              if(j == selectedIndex)
                              {
                                  GameState.drawText(s18, graphics, GameState.screen.getWidth(), i19, y, 0, false, false);
                                  if(l17 == 2 && GameState.blinkCounter > 2)
                                      GameState.drawText(s18, graphics, GameState.screen.getWidth(), i19, y, 2, false, false);
                              } else
                              {
                                  GameState.drawText(s18, graphics, GameState.screen.getWidth(), i19, y, l17, false, false);
                              }
                          }
                          // Values are drawn at a fixed x of width - 33, greyed when the row is;
                          // the last flag is true only for row 41.
                          if(k17 != 0)
                              GameClock.drawValue(k17, graphics, (GameState.screen.getWidth() - 33), y + 1, l17 != 2 ? 0 : 2, true, j == 41);
                      }
                  }
                  
                  // Keeps the selection reachable. A row above the screen pulls content down three
                  // rows and sets paused, and a row in the top 60 px pulls it one row, both capped
                  // at baseScroll + 15. A row below the screen pushes up three rows and sets
                  // paused, and one in the bottom 30 px pushes up one row.
                  if(j == selectedIndex)
                  {
                      cursorY = y;
                      if(y < 0)
                      {
                          scrollOffset += GameState.rowHeight * 3;
                          if(scrollOffset > baseScroll + 15)
                              scrollOffset = baseScroll + 15;
                          paused = true;
                      } else
                      if(y < 60)
                      {
                          scrollOffset += GameState.rowHeight;
                          if(scrollOffset > baseScroll + 15)
                              scrollOffset = baseScroll + 15;
                      } else
                      if(y > GameState.screen.getHeight())
                      {
                          scrollOffset -= GameState.rowHeight * 3;
                          paused = true;
                      } else
                      if(y > GameState.screen.getHeight() - 30)
                          scrollOffset -= GameState.rowHeight;
                  }
                  // section headers follow these rows
                  if(j == 4)
                  {
                      // Rows that precede a header advance y by 37 - rowHeight instead of
                      // rowHeight (22 px when rowHeight is 15). The header is drawn 22 px above
                      // the new y, and only if that new y is below the top and the header top is
                      // above the screen bottom.
                      if((y += 37 - GameState.rowHeight) > 0 && y - 22 < GameState.screen.getHeight())
                          drawSectionHeader(graphics, y - 22, 16, 4, GameState.secondSectionTitle);
                  }
                  else
                  if(j == 11)
                  {
                      if((y += 37 - GameState.rowHeight) > 0 && y - 22 < GameState.screen.getHeight())
                          drawSectionHeader(graphics, y - 22, 16, 8, GameState.thirdSectionTitle);
                  }
                  else
                  if(j == 21)
                  {
                      if((y += 37 - GameState.rowHeight) > 0 && y - 22 < GameState.screen.getHeight())
                          drawSectionHeader(graphics, y - 22, 16, 27, GameState.fourthSectionTitle);
                  }
                  else
                  if(j == 25)
                  {
                      if((y += 37 - GameState.rowHeight) > 0 && y - 22 < GameState.screen.getHeight())
                          drawSectionHeader(graphics, y - 22, 16, 25, GameState.fifthSectionTitle);
                  }
                  else
                  if(j == 29)
                  {
                      if((y += 37 - GameState.rowHeight) > 0 && y - 22 < GameState.screen.getHeight())
                          drawSectionHeader(graphics, y - 22, 16, 26, GameState.sixthSectionTitle);
                  }
                  else
                  if(j == 33)
                  {
                      if((y += 37 - GameState.rowHeight) > 0 && y - 22 < GameState.screen.getHeight())
                          drawSectionHeader(graphics, y - 22, 16, 28, GameState.seventhSectionTitle);
                  }
                  else
                  if(j == 40)
                  {
                      if((y += 37 - GameState.rowHeight) > 0 && y - 22 < GameState.screen.getHeight())
                          drawSectionHeader(graphics, y - 22, 16, 23, GameState.eighthSectionTitle);
                  }
                  else
                      y += GameState.rowHeight;
              }

              // j15 is where the list ended, so j15 - scrollPos is its full length.
              int j15 = y;
              // The thumb length is the track height divided by how many tracks the list spans,
              // using integer division. The track is the screen height minus baseScroll + 9.
              // Example: screen 320, baseScroll 25 gives track 286; a list of 900 spans 3 tracks,
              // so the thumb is 95, then clamped between 10 and track - 20.
              int k15 = (GameState.screen.getHeight() - (baseScroll + 9)) / ((j15 - scrollPos) / (GameState.screen.getHeight() - (baseScroll + 9)));
              if(k15 > (GameState.screen.getHeight() - (baseScroll + 9)) - 20)
                  k15 = (GameState.screen.getHeight() - (baseScroll + 9)) - 20;
              if(k15 < 10)
                  k15 = 10;
              int i16 = 0;
              if(k15 < GameState.screen.getHeight())
              {
                  int j16 = 0;
                  // When the list extends past the screen, the thumb offset scales the scrolled
                  // distance into the free track space, with a floor of -9. Example: scrollPos
                  // -300, track 286, thumb 95, list 900, screen 320 gives 300 × 191 / 580 = 98. A
                  // list that fits puts the thumb at the bottom of the track.
                  if(j15 > GameState.screen.getHeight())
                  {
                      j16 = (-scrollPos * ((GameState.screen.getHeight() - (baseScroll + 9)) - k15)) / ((j15 - scrollPos) - GameState.screen.getHeight());
                      if(j16 < -9)
                          j16 = -9;
                  } else
                  {
                      j16 = (GameState.screen.getHeight() - (baseScroll + 9)) - k15;
                  }
                  // The bar is drawn only when the list is taller than the screen or already
                  // scrolled: a 4 px black strip at the right edge, then a 2 px accent thumb
                  // offset from the track top.
                  if(j15 > GameState.screen.getHeight() || scrollPos < 0)
                  {
                      graphics.setColor(0, 0, 0);
                      graphics.fillRect(GameState.screen.getWidth() - 4, 0, 4, GameState.screen.getHeight());
                      graphics.setColor(GameState.accentRed, GameState.accentGreen, GameState.accentBlue);
                      graphics.fillRect(GameState.screen.getWidth() - 3, (baseScroll + 9) + j16, 2, k15);
                  }
              }
              // Header tiles repeat across displayWidth at baseScroll - 4. Anchor 20 is TOP|LEFT
              // in MIDP Graphics.
              for(int k16 = 0; k16 < GameState.displayWidth; k16 += GameState.headerTile.getWidth())
                  graphics.drawImage(GameState.headerTile, k16, baseScroll - 4, 20);
  
              // The top band is drawn after the rows so that rows scrolled under it are hidden. It
              // consists of a fill, a darker border and lighter highlight lines along its top and
              // left edges.
              graphics.setColor(150, 66, 66);
              graphics.fillRect(0, 0, GameState.screen.getWidth() - 1, baseScroll - 5);
              graphics.setColor(130, 45, 45);
              graphics.drawRect(0, 0, GameState.screen.getWidth() - 1, baseScroll - 5);
              graphics.setColor(170, 90, 90);
              graphics.drawLine(1, 1, GameState.screen.getWidth(), 1);
              graphics.drawLine(1, 1, 1, baseScroll - 6);
              // Points and credits summary, centred at y 6 inside the band.
              GameState.drawText(new StringBuffer().append(GameState.pointsLabel).append(": ").append(String.valueOf(GameState.points)).append("  ").append(GameState.creditsLabel).append(": ").append(String.valueOf(GameState.credits)).toString(), graphics, GameState.screen.getWidth(), GameState.screen.getWidth() / 2, 6, 0, false, true);
              ammo = 0;
  
            break;
          }
        case 2:
        {
          int l4 = 0;
          
          GameState.drawBackground(graphics, (7 * GameState.rowHeight) + 3, GameState.screen.getWidth(), GameState.screen.getHeight(), true, false, false);
          
          // The text block margin of rowHeight * 3 + 10 leaves space for the two options under the
          // text.
          l4 = GameState.drawTextBlock(winLoseText, graphics, GameState.screen.getWidth(), GameState.screen.getHeight(), GameState.rowHeight * 3 + 10, this.scrollPos, 7, titleHeight, true, false, false);
      
          GameState.drawBackground(graphics, (7 * GameState.rowHeight) + 3, GameState.screen.getWidth(), GameState.screen.getHeight(), false, false, true);
          GameState.drawScrollBar(l4, graphics, GameState.screen.getWidth(), GameState.screen.getHeight(), GameState.rowHeight * 3 + 10, this.scrollPos, titleHeight);
          ammo = l4 + (GameState.rowHeight * 3) + 10;
          GameState.drawTitleBar(graphics, GameState.screen.getWidth() / 2 - 63, padding - 3, false);
          
          // The first option sits one rowHeight below the text; the second sits two rowHeights
          // plus 2 px below it.
          health = l4 + GameState.rowHeight;
          if(this.state == 2 && selectedIndex == -1 && health < GameState.screen.getHeight() - 5){
              selectedIndex = 0;
          } 
          GameState.drawText(GameState.dialogFirstOptionLabel, graphics, (GameState.screen.getWidth()), GameState.screen.getWidth() / 2, l4 + GameState.rowHeight, selectedIndex == 0 ? 0 : 1, false, true);
          GameState.drawText(GameState.dialogSecondOptionLabel, graphics, (GameState.screen.getWidth()), GameState.screen.getWidth() / 2, l4 + (GameState.rowHeight << 1) + 2, selectedIndex == 1 ? 0 : 1, false, true);
          
          // These offsets must match the two option draws above, or the cursor will sit between
          // rows.
          switch(selectedIndex){
               case 0:
                   cursorY = l4 + GameState.rowHeight;
                   break;
               case 1:
                   cursorY = l4 + (GameState.rowHeight << 1) + 2;
                   break;

              default:
                  cursorY = GameState.displayHeight + 5;
                  break;
          }
          break;
        }
        case 3:
        case 5:
        case 6:
        {
            int l4 = 0;
            
            
            GameState.drawBackground(graphics, (7 * GameState.rowHeight) + 3, GameState.screen.getWidth(), GameState.screen.getHeight(), true, false, false);
            
            // each of these screens shows its own text
            switch(this.state){
                case 3:
                    // All three help screens share the same margin and layout and differ only in
                    // the text passed here.
                    l4 = GameState.drawTextBlock(GameState.firstHelpText, graphics, GameState.screen.getWidth(), GameState.screen.getHeight(), GameState.rowHeight * 3 + 10, this.scrollPos, 7, titleHeight, true, false, false);
                    break;
                case 5:
           
                    l4 = GameState.drawTextBlock(GameState.secondHelpText, graphics, GameState.screen.getWidth(), GameState.screen.getHeight(), GameState.rowHeight * 3 + 10, this.scrollPos, 7, titleHeight, true, false, false);
                    break;
                case 6:
 
                    l4 = GameState.drawTextBlock(GameState.thirdHelpText, graphics, GameState.screen.getWidth(), GameState.screen.getHeight(), GameState.rowHeight * 3 + 10, this.scrollPos, 7, titleHeight, true, false, false);
                    break;
                default:
                    break;
            }
            
            GameState.drawBackground(graphics, (7 * GameState.rowHeight) + 3, GameState.screen.getWidth(), GameState.screen.getHeight(), false, false, true);
            GameState.drawScrollBar(l4, graphics, GameState.screen.getWidth(), GameState.screen.getHeight(), GameState.rowHeight * 3 + 10, this.scrollPos, titleHeight);
            // ammo covers four rows here because the three options are each shifted 10 px lower
            // than on the other text screens.
            ammo = l4 + (GameState.rowHeight << 2) + 10;
            GameState.drawTitleBar(graphics, GameState.screen.getWidth() / 2 - 63, padding - 3, false);
            
            // The auto-select test uses l4 + rowHeight, while the first option is drawn 10 px
            // lower at l4 + rowHeight + 10.
            health = l4 + GameState.rowHeight;
            if(selectedIndex == -1 && health < GameState.screen.getHeight() - 5){
                selectedIndex = 0;
            } 
            
            // screen 6 uses a different first option
            if(state == 6)
                GameState.drawText(GameState.helpAltFirstOptionLabel, graphics, (GameState.screen.getWidth()), GameState.screen.getWidth() / 2, l4 + GameState.rowHeight + 10, selectedIndex == 0 ? 0 : 1, false, true);
            else
                GameState.drawText(GameState.helpFirstOptionLabel, graphics, (GameState.screen.getWidth()), GameState.screen.getWidth() / 2, l4 + GameState.rowHeight + 10, selectedIndex == 0 ? 0 : 1, false, true);
                
            // Options go at one, two and three rowHeights plus 10 below the text; cursorY below
            // repeats the same offsets.
            GameState.drawText(GameState.helpSecondOptionLabel, graphics, (GameState.screen.getWidth()), GameState.screen.getWidth() / 2, l4 + (GameState.rowHeight << 1) + 10, selectedIndex == 1 ? 0 : 1, false, true);
            GameState.drawText(GameState.backLabel, graphics, (GameState.screen.getWidth()), GameState.screen.getWidth() / 2, l4 + GameState.rowHeight * 3 + 10, selectedIndex == 2 ? 0 : 1, false, true);
            
            
            switch(selectedIndex){
                 case 0:
                     cursorY = l4 + GameState.rowHeight + 10;
                     break;
                 case 1:
                    cursorY = l4 + (GameState.rowHeight << 1) + 10;
                     break;
                 case 2:
                    cursorY = l4 + GameState.rowHeight * 3 + 10;
                     break;

                default:
                    cursorY = GameState.displayHeight + 5;
                    break;
        }
           break;
      }
      case 4:
      {
          int l4 = 0;
          GameState.drawBackground(graphics, (7 * GameState.rowHeight) + 3, GameState.screen.getWidth(), GameState.screen.getHeight(), true, false, false);
          // State 4 shows GameState.infoText with a single back option, so selectedIndex 0 is the
          // only value that places the cursor on a row.
          l4 = GameState.drawTextBlock(GameState.infoText, graphics, GameState.screen.getWidth(), GameState.screen.getHeight(), GameState.rowHeight * 3 + 10, this.scrollPos, 7, titleHeight, true, false, false);
          GameState.drawBackground(graphics, (7 * GameState.rowHeight) + 3, GameState.screen.getWidth(), GameState.screen.getHeight(), false, false, true);
          GameState.drawScrollBar(l4, graphics, GameState.screen.getWidth(), GameState.screen.getHeight(), GameState.rowHeight * 3 + 10, this.scrollPos, titleHeight);
          ammo = l4 + (GameState.rowHeight * 3) + 10;
          GameState.drawTitleBar(graphics, GameState.screen.getWidth() / 2 - 63, padding - 3, false);

          health = l4 + GameState.rowHeight;
          if(this.state == 4 && selectedIndex == -1 && health < GameState.screen.getHeight() - 5){
              selectedIndex = 0;
          }
          GameState.drawText(GameState.backLabel, graphics, (GameState.screen.getWidth()), GameState.screen.getWidth() / 2, l4 + GameState.rowHeight + 10, selectedIndex == 0 ? 0 : 1, false, true);
          
          switch(selectedIndex){
               case 0:
                   cursorY = l4 + GameState.rowHeight + 10;
                   break;

              default:
                  cursorY = GameState.displayHeight + 5;
                  break;
         }
          
          break;
      }
      case 7:
      {
          int l4 = 0;
          GameState.drawBackground(graphics, (7 * GameState.rowHeight) + 3, GameState.screen.getWidth(), GameState.screen.getHeight(), true, false, false);
          // Same layout as state 4, but the text comes from this instance's infoScreenText instead
          // of GameState.
          l4 = GameState.drawTextBlock(infoScreenText, graphics, GameState.screen.getWidth(), GameState.screen.getHeight(), GameState.rowHeight * 3 + 10, this.scrollPos, 7, titleHeight, true, false, false);


          GameState.drawBackground(graphics, (7 * GameState.rowHeight) + 3, GameState.screen.getWidth(), GameState.screen.getHeight(), false, false, true);
          GameState.drawScrollBar(l4, graphics, GameState.screen.getWidth(), GameState.screen.getHeight(), GameState.rowHeight * 3 + 10, this.scrollPos, titleHeight);
          ammo = l4 + (GameState.rowHeight * 3) + 10;
          GameState.drawTitleBar(graphics, GameState.screen.getWidth() / 2 - 63, padding - 3, false);

          health = l4 + GameState.rowHeight;
          if(this.state == 7 && selectedIndex == -1 && health < GameState.screen.getHeight() - 5){
              selectedIndex = 0;
          }
          GameState.drawText(GameState.backLabel, graphics, (GameState.screen.getWidth()), GameState.screen.getWidth() / 2, l4 + GameState.rowHeight + 10, selectedIndex == 0 ? 0 : 1, false, true);
          
          switch(selectedIndex){
               case 0:
                   cursorY = l4 + GameState.rowHeight + 10;
                   break;

              default:
                  cursorY = GameState.displayHeight + 5;
                  break;
         }
      
        break;
      }
      case 8:
        {
          int l4 = 0;
          GameState.drawBackground(graphics, (7 * GameState.rowHeight) + 3, GameState.screen.getWidth(), GameState.screen.getHeight(), true, false, false);
          // The margin grows with listItemCount, one rowHeight per item plus one for the back row,
          // so the list fits under the text.
          l4 = GameState.drawTextBlock(GameState.listTitleText, graphics, GameState.screen.getWidth(), GameState.screen.getHeight(), (GameState.listItemCount + 1) * GameState.rowHeight + 10, this.scrollPos, 7, titleHeight, true, false, false);
          
          // ammo is the y below the back row: listItemCount + 2 rows plus 10 px under the text.
          ammo = l4 + (GameState.rowHeight * (2 + GameState.listItemCount)) + 10;
          
          // Like state 1, the title bar is drawn at x 0 before the rows, so the rows paint over
          // it.
          GameState.drawTitleBar(graphics, 0, padding - 3, true);
  
          health = l4 + GameState.rowHeight;
          if(this.state == 8 && selectedIndex == -1 && health < GameState.screen.getHeight() - 5){
              selectedIndex = 0;
          }
         
          // Item i sits i + 1 rows below the text. Items whose y + 10 has not passed titleHeight
          // are skipped, and each entry must be a String or the cast throws.
          for(int i = 0; i < GameState.listItemCount; i++){
              if(l4 + (GameState.rowHeight * (i + 1)) + 10 > titleHeight)
                  GameState.drawText((String)GameState.listItems.elementAt(i), graphics, GameState.screen.getWidth(), 5, l4 + (GameState.rowHeight * (i+1)), selectedIndex == i ? 0 : 1, false, false);
          }
  
          // The back row follows the items and is selected when selectedIndex equals
          // listItemCount.
          GameState.drawText(GameState.backLabel, graphics, (GameState.screen.getWidth()), 5, l4 + (GameState.rowHeight * (GameState.listItemCount + 1)), selectedIndex == GameState.listItemCount ? 0 : 1, false, false);
          
          // The overlay pass comes after the list rows, so it paints on top of any row drawn
          // beneath it.
          GameState.drawBackground(graphics, (7 * GameState.rowHeight) + 3, GameState.screen.getWidth(), GameState.screen.getHeight(), false, false, true);
          GameState.drawScrollBar(l4, graphics, GameState.screen.getWidth(), GameState.screen.getHeight(), (GameState.listItemCount + 1) * GameState.rowHeight + 10, this.scrollPos, titleHeight);
          
          if(selectedIndex <= GameState.listItemCount){ // make sure we're in range
              cursorY = l4 + (GameState.rowHeight * (selectedIndex + 1));
          }else {
              cursorY = GameState.displayHeight + 5; // off screen
          }
          // scroll down
          if(cursorY > GameState.screen.getHeight() - 20 && selectedIndex > 1)
              scrollOffset -= GameState.lineHeight * 3;
          // scroll up
          else if (cursorY < titleHeight + 20){
              scrollOffset += GameState.lineHeight * 3;
              // stop at the top of the list
              if(scrollOffset > titleHeight){ 
                  scrollOffset = titleHeight;
              }
          }
          break;
        }
  
      }
   }
}
