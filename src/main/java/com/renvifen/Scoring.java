package com.renvifen;

/**
 * The scorecard's rules. A scorecard is an int[13], -1 where a category is still open:
 * ones to sixes (the sum of the dice showing that face; 35 bonus when they reach 63), three and
 * four of a kind (the sum of all dice), full house 25, small straight (four in a row) 30, large
 * straight (five in a row) 40, five of a kind 50 and chance (the sum of all dice).
 */
public final class Scoring {
    public static final int CATEGORIES = 13;
    public static final int THREE_KIND = 6;
    public static final int FOUR_KIND = 7;
    public static final int FULL_HOUSE = 8;
    public static final int SMALL_STRAIGHT = 9;
    public static final int LARGE_STRAIGHT = 10;
    public static final int FIVE_KIND = 11;
    public static final int CHANCE = 12;

    private Scoring() {
    }

    /** What the five dice (faces 1 to 6) score in the category. */
    public static int score(int category, int[] dice) {
        int[] counts = new int[7];
        int sum = 0;
        for (int die : dice) {
            counts[die]++;
            sum += die;
        }
        if (category < 6) {
            return counts[category + 1] * (category + 1);
        }
        int most = 0;
        int run = 0;
        int longestRun = 0;
        boolean pair = false;
        boolean three = false;
        for (int face = 1; face <= 6; face++) {
            most = Math.max(most, counts[face]);
            pair |= counts[face] == 2;
            three |= counts[face] == 3;
            run = counts[face] > 0 ? run + 1 : 0;
            longestRun = Math.max(longestRun, run);
        }
        switch (category) {
            case THREE_KIND:
                return most >= 3 ? sum : 0;
            case FOUR_KIND:
                return most >= 4 ? sum : 0;
            case FULL_HOUSE:
                return pair && three ? 25 : 0;
            case SMALL_STRAIGHT:
                return longestRun >= 4 ? 30 : 0;
            case LARGE_STRAIGHT:
                return longestRun == 5 ? 40 : 0;
            case FIVE_KIND:
                return most == 5 ? 50 : 0;
            default:
                return sum;
        }
    }

    /** 35 once ones to sixes add up to 63 or more. */
    public static int bonus(int[] card) {
        int upper = 0;
        for (int i = 0; i < 6; i++) {
            upper += Math.max(card[i], 0);
        }
        return upper >= 63 ? 35 : 0;
    }

    public static int total(int[] card) {
        int total = bonus(card);
        for (int score : card) {
            total += Math.max(score, 0);
        }
        return total;
    }

    public static boolean isFull(int[] card) {
        for (int score : card) {
            if (score < 0) {
                return false;
            }
        }
        return true;
    }

    public static int[] emptyCard() {
        int[] card = new int[CATEGORIES];
        java.util.Arrays.fill(card, -1);
        return card;
    }
}
