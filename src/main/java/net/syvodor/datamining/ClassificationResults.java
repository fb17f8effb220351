package net.syvodor.datamining;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import net.syvodor.datamining.util.Collections2;
import net.syvodor.datamining.util.Pair;

/**
 * A set of classification results with utility methods.
 */
@SuppressWarnings("unchecked")
public abstract class ClassificationResults {

    /**
     * Compares two classification results by their key and score values.
     */
    public static final Comparator<ClassificationResult> BY_KEY = new Comparator<ClassificationResult>() {
        public int compare(ClassificationResult r1, ClassificationResult r2) {
            // Key order decides first and score only breaks ties. A null categoryKey on the left
            // throws NullPointerException.
            int r = r1.categoryKey.compareTo(r2.categoryKey);
            if (r == 0) {
                // Double.compare puts NaN above every number and -0.0 below 0.0, unlike the <
                // operator.
                return Double.compare(r1.score, r2.score);
            } else {
                return r;
            }
        }
    };

    /**
     * Compares two classification results by their scores in ascending
     * order.  Ties are broken by key values in ascending order.
     */
    public static final Comparator<ClassificationResult> BY_SCORE_ASC = new Comparator<ClassificationResult>() {
        public int compare(ClassificationResult r1, ClassificationResult r2) {
            int r = Double.compare(r1.score, r2.score);
            if (r == 0) {
                return r1.categoryKey.compareTo(r2.categoryKey);
            } else {
                return r;
            }
        }
    };

    /**
     * Compares two classification results by their scores in descending
     * order.  Ties are broken by key values in descending order.
     */
    public static final Comparator<ClassificationResult> BY_SCORE_DESC = Collections2.reverse(BY_SCORE_ASC);

    /**
     * Sorts the given classification results by their scores in descending
     * order.  Ties are broken by key values in descending order.
     */
    public static ImmutableList<ClassificationResult> byScoreDesc(
            Collection<ClassificationResult> results) {
        return Collections2.sort(results, BY_SCORE_DESC);
    }

    /**
     * Calculates the quotient of the best and second best category scores.
     *
     * @param results sorted descending by their scores
     */
    public static double winnerBySecond(List<ClassificationResult> results) {
        // Needs at least two results, already sorted descending as byScoreDesc returns them. This
        // method does not sort. With fewer than two, get throws.
        final double bestScore = results.get(0).score;
        final double secondScore = results.get(1).score;
        return winnerByX(bestScore, secondScore);
    }

    /**
     * Example: best 0.8 and second 0.2 give 4.0. A best score of 0 or below gives 0.0 whatever the
     * second is. A positive best over a second of 0 or below gives Double.MAX_VALUE, so there is
     * no division by zero.
     */
    private static double winnerByX(double bestScore, double secondScore) {
        if (bestScore <= 0)
            return 0.0; // Nothing has a score.
        else if (secondScore <= 0)
            return Double.MAX_VALUE; // Only one value has a score.
        else
            return bestScore / secondScore;
    }

    /**
     * An immutable category key/score tuple.
     */
    public static class ClassificationResult {

        /**
         * The key of the scored category.
         */
        public final Pair categoryKey;

        /**
         * The score of the scored category.
         */
        public final double score;

        public ClassificationResult(Pair categoryKey, double score) {
            this.categoryKey = categoryKey;
            this.score = score;
        }

        @Override
        public String toString() {
            return categoryKey + " -> " + score;
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals, so equal results hash equally.
            return Objects.hashCode(categoryKey, score);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Comparing getClass means a subclass instance never equals a base instance.
            if (getClass() != obj.getClass())
                return false;
            ClassificationResult other = (ClassificationResult) obj;
            // Scores are compared as boxed Doubles, so NaN equals NaN and 0.0 differs from -0.0.
            return Objects.equal(this.categoryKey, other.categoryKey) &&
                    Objects.equal(this.score, other.score);
        }
    }
}
