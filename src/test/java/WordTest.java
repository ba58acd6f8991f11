/*
 * Plays words on a prepared board through the canvas's own fields. newGame clears a row around
 * column 10. letters sets the start tile and the first slots. lay enters word mode with FIRE, lays
 * slots at the head and leaves with FIRE. Each test then reads score, timeLeft, lives or the
 * board.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class WordTest {
    /**
     * s is the start column (10) and r the start row; board is the canvas's own array, indexed
     * [column][row], so writes to it change the game.
     */
    private int s, r;
    private int[][] board;

    /** A new game in play, the time bar standing still, the start tile moved to column 10, the row beside it empty. */
    @Before
    public void newGame() throws Exception {
        Host.start();
        Host.toGame();
        r = Host.num("startRow");
        board = (int[][]) Host.get("board");
        Host.between(() -> {
            // A huge delay stands the time bar still for the whole test.
            Host.set("slideDelay", 1000000L);
            // Clears the old start tile before moving it, so only one start tile is left.
            board[Host.num("startCol")][r] = 0;
            s = 10;
            Host.set("startCol", s);
            Host.set("headCol", s + 1);
            // Clears columns 8 to 13 of the row, leaving room for a word on either side of the
            // start tile.
            for (int c = s - 2; c <= s + 3; c++) board[c][r] = 0;
        });
    }

    /** Sets the start tile's letter and the first slots' letters. */
    private void letters(char start, String first) throws Exception {
        Host.between(() -> {
            // Letters are coded from A as 10, so 'C' is 12.
            Host.set("newTile", start - 'A' + 10);
            board[s][r] = start - 'A' + 10;
            for (int i = 0; i < first.length(); i++) slots()[i] = first.charAt(i) - 'A' + 10;
        });
        // Waits for a few frames, so the new letters are drawn before any key acts on them.
        Host.frames();
    }

    private int[] slots() throws Exception {
        return (int[]) Host.get("slots");
    }

    /** Lays slot i's letter at the head. */
    private void place(int i) throws Exception {
        while (Host.num("cursorSlot") != i) Host.press(Host.RIGHT, "cursorSlot", (Host.num("cursorSlot") + 1) % 7);
        Host.key(Host.FIRE);
        // A slot reads 0 once its letter has been laid.
        Host.waitUntil(() -> slots()[i] == 0);
    }

    /** Starts a word beside the start tile, lays the first n slots' letters, and ends it on an empty slot. */
    private void lay(int n) throws Exception {
        // mode 1 is word laying; the closing FIRE lands on an empty slot, returns to mode 0 and
        // scores the word.
        Host.press(Host.FIRE, "mode", 1);
        for (int i = 0; i < n; i++) place(i);
        Host.press(Host.FIRE, "mode", 0);
    }

    @Test
    public void aWordInTheDictionaryScoresTenALetter() throws Exception {
        letters('C', "AT");
        lay(2);
        // C, A and T are three letters at 10 each, so 30.
        assertEquals(30, Host.num("score"));
    }

    @Test
    public void aWordLaidLeftwardsIsReadFromItsFarEnd() throws Exception {
        // With the head left of the start tile, T, then A, then C sit as C A T from left to right
        // and are read as CAT.
        Host.between(() -> Host.set("headCol", s - 1));
        letters('T', "AC");
        lay(2);
        assertEquals(30, Host.num("score"));
    }

    @Test
    public void aWrongWordCostsFiveALetterAndVanishesAndAShortOneTakesItsTileBack() throws Exception {
        Host.between(() -> Host.set("score", 100));
        letters('C', "XQ");
        lay(2);
        // XQ is no word: three letters at 5 each cost 15, taking 100 to 85.
        assertEquals(85, Host.num("score"));
        Host.waitUntil(() -> board[s + 1][r] == 0 && board[s + 2][r] == 0);

        Host.between(() -> Host.set("headCol", s + 1));
        letters('C', "A");
        lay(1);
        // A two-letter CA changes no score; its laid tile is taken back.
        assertEquals(85, Host.num("score"));
        Host.waitUntil(() -> board[s + 1][r] == 0);

        Host.between(() -> {
            Host.set("score", 10);
            Host.set("headCol", s + 1);
        });
        letters('C', "QX");
        lay(2);
        // The 15-point penalty from 10 stops at 0 rather than going to -5.
        assertEquals(0, Host.num("score"));
    }

    @Test
    public void specialsChangeTheTimeAndTheLives() throws Exception {
        Host.between(() -> {
            // The specials lie on the word's path: 5 adds 20 to timeLeft, capped at 100 (90 to
            // 100), 6 takes 20 (100 to 80), and 2 wins a life.
            board[s + 1][r] = 5;
            board[s + 2][r] = 6;
            board[s + 3][r] = 2;
            Host.set("timeLeft", 90);
        });
        letters('C', "ATE");
        Host.press(Host.FIRE, "mode", 1);
        place(0);
        assertEquals(100, Host.num("timeLeft")); // +20, at most 100
        place(1);
        assertEquals(80, Host.num("timeLeft"));
        place(2);
        assertEquals(1, Host.num("effect")); // a life won
        Host.frames();
        // effect shows the life was won, yet the trial keeps lives at 1.
        assertEquals(1, Host.num("lives")); // the trial keeps one
    }

    @Test
    public void shuffleKeepsTheLettersAndHomeBringsTheHeadBack() throws Exception {
        int[] before = slots().clone();
        // Key '3' shuffles the slots; the sorted copies before and after must match, so only the
        // order changes.
        Host.key('3');
        Host.frames();
        int[] after = slots().clone();
        Arrays.sort(before);
        Arrays.sort(after);
        assertArrayEquals(before, after);

        Host.press(Host.RIGHT, "headCol", s + 2);
        Host.press(Host.DOWN, "headRow", r + 1);
        // Key '1' brings the head home: row r and column s+1, beside the start tile.
        Host.press('1', "headRow", r);
        assertEquals(s + 1, Host.num("headCol"));
    }
}
