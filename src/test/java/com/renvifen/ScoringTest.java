/*
 * Checks Scoring's points for five-dice hands and the score card totals. Categories 0 to 5 are the
 * faces one to six, followed by named constants such as THREE_KIND and CHANCE. An empty card
 * totals 0 and is not full, but a card with every slot set to 0 is full, so open slots are not
 * stored as 0.
 */
package com.renvifen;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ScoringTest {
    /**
     * Varargs wrapper so each hand can be written inline.
     */
    private static int score(int category, int... dice) {
        return Scoring.score(category, dice);
    }

    @Test
    public void upperCategoriesCountOnlyTheirFace() {
        // Category 0 counts only the ones, so three ones give 3.
        assertEquals(3, score(0, 1, 1, 1, 4, 5));
        // Category 3 counts the fours, so three fours give 12.
        assertEquals(12, score(3, 4, 4, 4, 1, 2));
        assertEquals(0, score(5, 1, 2, 3, 4, 5));
        assertEquals(30, score(5, 6, 6, 6, 6, 6));
    }

    @Test
    public void kindsNeedEnoughOfOneFaceAndScoreAllDice() {
        // Three of a kind scores the sum of all dice, 3+3+3+2+6 = 17, and scores 0 without three
        // equal faces.
        assertEquals(17, score(Scoring.THREE_KIND, 3, 3, 3, 2, 6));
        assertEquals(0, score(Scoring.THREE_KIND, 3, 3, 2, 2, 6));
        assertEquals(22, score(Scoring.FOUR_KIND, 5, 5, 5, 5, 2));
        assertEquals(0, score(Scoring.FOUR_KIND, 5, 5, 5, 2, 2));
        // Five equal dice also count as four of a kind, scoring 4×5 = 20.
        assertEquals(20, score(Scoring.FOUR_KIND, 4, 4, 4, 4, 4));
        assertEquals(50, score(Scoring.FIVE_KIND, 2, 2, 2, 2, 2));
        assertEquals(0, score(Scoring.FIVE_KIND, 2, 2, 2, 2, 1));
        assertEquals(21, score(Scoring.CHANCE, 6, 5, 4, 3, 3));
    }

    @Test
    public void fullHouseIsThreeAndTwoOfDifferentFaces() {
        assertEquals(25, score(Scoring.FULL_HOUSE, 2, 5, 2, 5, 5));
        // Five of a kind is not a full house, because the pair must be a different face.
        assertEquals(0, score(Scoring.FULL_HOUSE, 5, 5, 5, 5, 5));
        assertEquals(0, score(Scoring.FULL_HOUSE, 5, 5, 5, 5, 2));
        assertEquals(0, score(Scoring.FULL_HOUSE, 1, 1, 2, 2, 3));
    }

    @Test
    public void straightsNeedRunsInAnyOrder() {
        // Repeated dice are allowed as long as four faces in a row appear, here 1-2-3-4.
        assertEquals(30, score(Scoring.SMALL_STRAIGHT, 4, 3, 2, 1, 1));
        assertEquals(30, score(Scoring.SMALL_STRAIGHT, 6, 3, 5, 4, 1));
        assertEquals(30, score(Scoring.SMALL_STRAIGHT, 1, 2, 3, 4, 5));
        // 1,2,3,5,6 has no run of four, so it scores 0.
        assertEquals(0, score(Scoring.SMALL_STRAIGHT, 1, 2, 3, 5, 6));
        assertEquals(40, score(Scoring.LARGE_STRAIGHT, 2, 6, 4, 3, 5));
        assertEquals(40, score(Scoring.LARGE_STRAIGHT, 1, 2, 3, 4, 5));
        assertEquals(0, score(Scoring.LARGE_STRAIGHT, 1, 2, 3, 4, 6));
    }

    @Test
    public void bonusComesAtSixtyThreeAndOpenCategoriesCountNothing() {
        int[] card = Scoring.emptyCard();
        assertEquals(0, Scoring.total(card));
        // The upper sum is 3+6+9+12+15+17 = 62, one short of 63, so no bonus.
        int[] upper = {3, 6, 9, 12, 15, 17};
        System.arraycopy(upper, 0, card, 0, 6);
        assertEquals(0, Scoring.bonus(card));
        assertEquals(62, Scoring.total(card));
        // Raising sixes to 18 brings the sum to 63 and earns the 35 bonus.
        card[5] = 18;
        assertEquals(35, Scoring.bonus(card));
        card[Scoring.CHANCE] = 20;
        // The total adds the upper sum, the bonus and the filled lower categories, and open
        // categories add nothing.
        assertEquals(63 + 35 + 20, Scoring.total(card));
        assertFalse(Scoring.isFull(card));
        // Setting every slot to 0, meaning scored as zero, makes the card full.
        java.util.Arrays.fill(card, 0);
        assertTrue(Scoring.isFull(card));
    }
}
