package app.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

/**
 * Each ScoreCardHolder of this adapter covers four score rows, so one item holds four rows of
 * score data.
 */
public class ScoreRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One holder covers four score rows in a single item view. The rows share one field set that
     * differs only by the One to Four suffix. A view added to one row must be added to all four,
     * as a field and as a lookup, or the rows stop matching.
     */
    public static class ScoreCardHolder extends RecyclerView.ViewHolder {

        /**
         * The base layout of each row is kept apart from that row's content views below, and it is
         * looked up on its own line in the constructor.
         */
        LinearLayout baseScoreOneLayout;

        /**
         * Score section holder items of Row 1.
         */
        FrameLayout scoreCardContentsOneFrame;
        /**
         * Fields are package-private, so classes in app.adapter can use them directly. Their order
         * matches the lookup order in the constructor, which keeps each block easy to check
         * against its lookups.
         */
        FrameLayout currentHoleOneFrame;
        LinearLayout currentHoleOneLayout;
        CustomImageView currentHoleOneImage;
        CustomTextView scoreOneText;
        CustomTextView puttOneText;
        CustomImageView greenOneImage;
        CustomImageView fairwayOneImage;
        CustomTextView drivingDistanceOneText;
        CustomImageView fairwayBunkerOneImage;
        CustomTextView fairwayBunkerOneText;
        CustomTextView greensideBunkerOneText;
        CustomTextView pitchesOneText;
        CustomTextView chipsOneText;
        CustomTextView penaltiesOneText;
        CustomImageView missedPuttsOneImage;
        LinearLayout scoreOneLayout;
        LinearLayout puttOneLayout;
        FrameLayout greenOneFrame;
        CustomTextView totalGreenOneText;
        FrameLayout fairwayOneFrame;
        CustomTextView totalFairwayOneText;
        LinearLayout drivingDistanceOneLayout;
        FrameLayout fairwayBunkerOneFrame;
        LinearLayout greensideBunkerOneLayout;
        LinearLayout pitchesOneLayout;
        LinearLayout chipsOneLayout;
        LinearLayout penaltiesOneLayout;
        FrameLayout missedPuttsOneFrame;
        CustomTextView totalMissedOneText;
        CustomImageView clubTrackingOneImage;
        LinearLayout clubTrackingOneLayout;
        LinearLayout scoreCardContentOneLayout;
        /**
         * End of score section holder items form Row 1.
         */

        LinearLayout baseScoreTwoLayout;

        /**
         * Score section holder items of Row 2.
         */
        FrameLayout scoreCardContentsTwoFrame;
        /**
         * Row 2 mirrors row 1 field for field, with the Two suffix.
         */
        FrameLayout currentHoleTwoFrame;
        LinearLayout currentHoleTwoLayout;
        CustomImageView currentHoleTwoImage;
        CustomTextView scoreTwoText;
        CustomTextView puttTwoText;
        CustomImageView greenTwoImage;
        CustomImageView fairwayTwoImage;
        CustomTextView drivingDistanceTwoText;
        CustomImageView fairwayBunkerTwoImage;
        CustomTextView fairwayBunkerTwoText;
        CustomTextView greensideBunkerTwoText;
        CustomTextView pitchesTwoText;
        CustomTextView chipsTwoText;
        CustomTextView penaltiesTwoText;
        CustomImageView missedPuttsTwoImage;
        LinearLayout scoreTwoLayout;
        LinearLayout puttTwoLayout;
        FrameLayout greenTwoFrame;
        CustomTextView totalGreenTwoText;
        FrameLayout fairwayTwoFrame;
        CustomTextView totalFairwayTwoText;
        LinearLayout drivingDistanceTwoLayout;
        FrameLayout fairwayBunkerTwoFrame;
        LinearLayout greensideBunkerTwoLayout;
        LinearLayout pitchesTwoLayout;
        LinearLayout chipsTwoLayout;
        LinearLayout penaltiesTwoLayout;
        FrameLayout missedPuttsTwoFrame;
        CustomTextView totalMissedTwoText;
        CustomImageView clubTrackingTwoImage;
        LinearLayout clubTrackingTwoLayout;
        LinearLayout scoreCardContentTwoLayout;
        /**
         * End of score section holder items form Row 2.
         */

        LinearLayout baseScoreThreeLayout;

        /**
         * Score section holder items of Row 3.
         */
        FrameLayout scoreCardContentsThreeFrame;
        /**
         * Row 3 mirrors row 1 field for field, with the Three suffix.
         */
        FrameLayout currentHoleThreeFrame;
        LinearLayout currentHoleThreeLayout;
        CustomImageView currentHoleThreeImage;
        CustomTextView scoreThreeText;
        CustomTextView puttThreeText;
        CustomImageView greenThreeImage;
        CustomImageView fairwayThreeImage;
        CustomTextView drivingDistanceThreeText;
        CustomImageView fairwayBunkerThreeImage;
        CustomTextView fairwayBunkerThreeText;
        CustomTextView greensideBunkerThreeText;
        CustomTextView pitchesThreeText;
        CustomTextView chipsThreeText;
        CustomTextView penaltiesThreeText;
        CustomImageView missedPuttsThreeImage;
        LinearLayout scoreThreeLayout;
        LinearLayout puttThreeLayout;
        FrameLayout greenThreeFrame;
        CustomTextView totalGreenThreeText;
        FrameLayout fairwayThreeFrame;
        CustomTextView totalFairwayThreeText;
        LinearLayout drivingDistanceThreeLayout;
        FrameLayout fairwayBunkerThreeFrame;
        LinearLayout greensideBunkerThreeLayout;
        LinearLayout pitchesThreeLayout;
        LinearLayout chipsThreeLayout;
        LinearLayout penaltiesThreeLayout;
        FrameLayout missedPuttsThreeFrame;
        CustomTextView totalMissedThreeText;
        CustomImageView clubTrackingThreeImage;
        LinearLayout clubTrackingThreeLayout;
        LinearLayout scoreCardContentThreeLayout;
        /**
         * End of score section holder items form Row 3.
         */

        LinearLayout baseScoreFourLayout;

        /**
         * Score section holder items of Row 4.
         */
        FrameLayout scoreCardContentsFourFrame;
        /**
         * Row 4 mirrors row 1 field for field, with the Four suffix.
         */
        FrameLayout currentHoleFourFrame;
        LinearLayout currentHoleFourLayout;
        CustomImageView currentHoleFourImage;
        CustomTextView scoreFourText;
        CustomTextView puttFourText;
        CustomImageView greenFourImage;
        CustomImageView fairwayFourImage;
        CustomTextView drivingDistanceFourText;
        CustomImageView fairwayBunkerFourImage;
        CustomTextView fairwayBunkerFourText;
        CustomTextView greensideBunkerFourText;
        CustomTextView pitchesFourText;
        CustomTextView chipsFourText;
        CustomTextView penaltiesFourText;
        CustomImageView missedPuttsFourImage;
        LinearLayout scoreFourLayout;
        LinearLayout puttFourLayout;
        FrameLayout greenFourFrame;
        CustomTextView totalGreenFourText;
        FrameLayout fairwayFourFrame;
        CustomTextView totalFairwayFourText;
        LinearLayout drivingDistanceFourLayout;
        FrameLayout fairwayBunkerFourFrame;
        LinearLayout greensideBunkerFourLayout;
        LinearLayout pitchesFourLayout;
        LinearLayout chipsFourLayout;
        LinearLayout penaltiesFourLayout;
        FrameLayout missedPuttsFourFrame;
        CustomTextView totalMissedFourText;
        CustomImageView clubTrackingFourImage;
        LinearLayout clubTrackingFourLayout;
        LinearLayout scoreCardContentFourLayout;
        /**
         * End of score section holder items form Row 4.
         */

        LinearLayout leftLineOneLayout;
        /**
         * There is one left and one right line layout per row, held outside the row blocks, so
         * they are not counted in the 34 views of each row.
         */
        LinearLayout rightLineOneLayout;
        LinearLayout leftLineTwoLayout;
        LinearLayout rightLineTwoLayout;
        LinearLayout leftLineThreeLayout;
        LinearLayout rightLineThreeLayout;
        LinearLayout leftLineFourLayout;
        LinearLayout rightLineFourLayout;

        /**
         * Runs every view lookup once, when the holder is created, so binding can reuse the stored
         * references instead of searching the item tree again. Each row takes 1 base layout plus
         * 33 content views, so 4 × 34 = 136 lookups, plus 8 line layouts, gives 144 findViewById
         * calls per holder. The passed view must be the inflated item layout that holds all of
         * these ids. findViewById returns null for an id not found under this view, and that field
         * then stays null for the life of the holder.
         */
        public ScoreCardHolder(View view) {
            // RecyclerView.ViewHolder keeps this view as itemView and throws
            // IllegalArgumentException if it is null, so the lookups below never run on a null
            // view.
            super(view);

            // Base members of Scorecard Row - 01.
            baseScoreOneLayout = view.findViewById(R.id.llBaseScoreOne);

            // Assign all the members of Score Card Row 1.
            scoreCardContentsOneFrame = view.findViewById(R.id.flScoreCardContentsOne);
            // findViewById returns the first matching view in this subtree, so every row needs its
            // own id suffix (One to Four). If two rows shared an id, both rows' fields would point
            // at the same view.
            currentHoleOneFrame = view.findViewById(R.id.flCurrentHoleOne);
            currentHoleOneLayout = view.findViewById(R.id.llCurrentHoleOne);
            currentHoleOneImage = view.findViewById(R.id.ivCurrentHoleOne);
            scoreOneText = view.findViewById(R.id.tvScoreOne);
            puttOneText = view.findViewById(R.id.tvPuttOne);
            greenOneImage = view.findViewById(R.id.ivGreenOne);
            fairwayOneImage = view.findViewById(R.id.ivFairwayOne);
            drivingDistanceOneText = view.findViewById(R.id.tvDrivingDistanceOne);
            fairwayBunkerOneImage = view.findViewById(R.id.ivFairwayBunkerOne);
            fairwayBunkerOneText = view.findViewById(R.id.tvFairwayBunkerOne);
            greensideBunkerOneText = view.findViewById(R.id.tvGreensideBunkerOne);
            pitchesOneText = view.findViewById(R.id.tvPitchesOne);
            chipsOneText = view.findViewById(R.id.tvChipsOne);
            penaltiesOneText = view.findViewById(R.id.tvPenaltiesOne);
            missedPuttsOneImage = view.findViewById(R.id.ivMissedPuttsOne);
            scoreOneLayout = view.findViewById(R.id.llScoreOne);
            puttOneLayout = view.findViewById(R.id.llPuttOne);
            greenOneFrame = view.findViewById(R.id.flGreenOne);
            totalGreenOneText = view.findViewById(R.id.tvTotalGreenOne);
            fairwayOneFrame = view.findViewById(R.id.flFairwayOne);
            totalFairwayOneText = view.findViewById(R.id.tvTotalFairwayOne);
            drivingDistanceOneLayout = view.findViewById(R.id.llDrivingDistanceOne);
            fairwayBunkerOneFrame = view.findViewById(R.id.flFairwayBunkerOne);
            greensideBunkerOneLayout = view.findViewById(R.id.llGreensideBunkerOne);
            pitchesOneLayout = view.findViewById(R.id.llPitchesOne);
            chipsOneLayout = view.findViewById(R.id.llChipsOne);
            penaltiesOneLayout = view.findViewById(R.id.llPenaltiesOne);
            missedPuttsOneFrame = view.findViewById(R.id.flMissedPuttsOne);
            totalMissedOneText = view.findViewById(R.id.tvTotalMissedOne);
            clubTrackingOneImage = view.findViewById(R.id.ivClubTrackingOne);
            clubTrackingOneLayout = view.findViewById(R.id.llClubTrackingOne);
            scoreCardContentOneLayout = view.findViewById(R.id.llScoreCardContentOne);


            // Base members of Scorecard Row - 02.
            baseScoreTwoLayout = view.findViewById(R.id.llBaseScoreTwo);

            // Assign all the members of Score Card Row 2.
            scoreCardContentsTwoFrame = view.findViewById(R.id.flScoreCardContentsTwo);
            // Same lookups as row 1 in the same order, using the Two ids. Keep this block in step
            // with row 1 when a view is added or removed.
            currentHoleTwoFrame = view.findViewById(R.id.flCurrentHoleTwo);
            currentHoleTwoLayout = view.findViewById(R.id.llCurrentHoleTwo);
            currentHoleTwoImage = view.findViewById(R.id.ivCurrentHoleTwo);
            scoreTwoText = view.findViewById(R.id.tvScoreTwo);
            puttTwoText = view.findViewById(R.id.tvPuttTwo);
            greenTwoImage = view.findViewById(R.id.ivGreenTwo);
            fairwayTwoImage = view.findViewById(R.id.ivFairwayTwo);
            drivingDistanceTwoText = view.findViewById(R.id.tvDrivingDistanceTwo);
            fairwayBunkerTwoImage = view.findViewById(R.id.ivFairwayBunkerTwo);
            fairwayBunkerTwoText = view.findViewById(R.id.tvFairwayBunkerTwo);
            greensideBunkerTwoText = view.findViewById(R.id.tvGreensideBunkerTwo);
            pitchesTwoText = view.findViewById(R.id.tvPitchesTwo);
            chipsTwoText = view.findViewById(R.id.tvChipsTwo);
            penaltiesTwoText = view.findViewById(R.id.tvPenaltiesTwo);
            missedPuttsTwoImage = view.findViewById(R.id.ivMissedPuttsTwo);
            scoreTwoLayout = view.findViewById(R.id.llScoreTwo);
            puttTwoLayout = view.findViewById(R.id.llPuttTwo);
            greenTwoFrame = view.findViewById(R.id.flGreenTwo);
            totalGreenTwoText = view.findViewById(R.id.tvTotalGreenTwo);
            fairwayTwoFrame = view.findViewById(R.id.flFairwayTwo);
            totalFairwayTwoText = view.findViewById(R.id.tvTotalFairwayTwo);
            drivingDistanceTwoLayout = view.findViewById(R.id.llDrivingDistanceTwo);
            fairwayBunkerTwoFrame = view.findViewById(R.id.flFairwayBunkerTwo);
            greensideBunkerTwoLayout = view.findViewById(R.id.llGreensideBunkerTwo);
            pitchesTwoLayout = view.findViewById(R.id.llPitchesTwo);
            chipsTwoLayout = view.findViewById(R.id.llChipsTwo);
            penaltiesTwoLayout = view.findViewById(R.id.llPenaltiesTwo);
            missedPuttsTwoFrame = view.findViewById(R.id.flMissedPuttsTwo);
            totalMissedTwoText = view.findViewById(R.id.tvTotalMissedTwo);
            clubTrackingTwoImage = view.findViewById(R.id.ivClubTrackingTwo);
            clubTrackingTwoLayout = view.findViewById(R.id.llClubTrackingTwo);
            scoreCardContentTwoLayout = view.findViewById(R.id.llScoreCardContentTwo);


            // Base members of Scorecard Row - 03.
            baseScoreThreeLayout = view.findViewById(R.id.llBaseScoreThree);

            // Assign all the members of Score Card Row 3.
            scoreCardContentsThreeFrame = view.findViewById(R.id.flScoreCardContentsThree);
            // Same lookups as row 1 in the same order, using the Three ids.
            currentHoleThreeFrame = view.findViewById(R.id.flCurrentHoleThree);
            currentHoleThreeLayout = view.findViewById(R.id.llCurrentHoleThree);
            currentHoleThreeImage = view.findViewById(R.id.ivCurrentHoleThree);
            scoreThreeText = view.findViewById(R.id.tvScoreThree);
            puttThreeText = view.findViewById(R.id.tvPuttThree);
            greenThreeImage = view.findViewById(R.id.ivGreenThree);
            fairwayThreeImage = view.findViewById(R.id.ivFairwayThree);
            drivingDistanceThreeText = view.findViewById(R.id.tvDrivingDistanceThree);
            fairwayBunkerThreeImage = view.findViewById(R.id.ivFairwayBunkerThree);
            fairwayBunkerThreeText = view.findViewById(R.id.tvFairwayBunkerThree);
            greensideBunkerThreeText = view.findViewById(R.id.tvGreensideBunkerThree);
            pitchesThreeText = view.findViewById(R.id.tvPitchesThree);
            chipsThreeText = view.findViewById(R.id.tvChipsThree);
            penaltiesThreeText = view.findViewById(R.id.tvPenaltiesThree);
            missedPuttsThreeImage = view.findViewById(R.id.ivMissedPuttsThree);
            scoreThreeLayout = view.findViewById(R.id.llScoreThree);
            puttThreeLayout = view.findViewById(R.id.llPuttThree);
            greenThreeFrame = view.findViewById(R.id.flGreenThree);
            totalGreenThreeText = view.findViewById(R.id.tvTotalGreenThree);
            fairwayThreeFrame = view.findViewById(R.id.flFairwayThree);
            totalFairwayThreeText = view.findViewById(R.id.tvTotalFairwayThree);
            drivingDistanceThreeLayout = view.findViewById(R.id.llDrivingDistanceThree);
            fairwayBunkerThreeFrame = view.findViewById(R.id.flFairwayBunkerThree);
            greensideBunkerThreeLayout = view.findViewById(R.id.llGreensideBunkerThree);
            pitchesThreeLayout = view.findViewById(R.id.llPitchesThree);
            chipsThreeLayout = view.findViewById(R.id.llChipsThree);
            penaltiesThreeLayout = view.findViewById(R.id.llPenaltiesThree);
            missedPuttsThreeFrame = view.findViewById(R.id.flMissedPuttsThree);
            totalMissedThreeText = view.findViewById(R.id.tvTotalMissedThree);
            clubTrackingThreeImage = view.findViewById(R.id.ivClubTrackingThree);
            clubTrackingThreeLayout = view.findViewById(R.id.llClubTrackingThree);
            scoreCardContentThreeLayout = view.findViewById(R.id.llScoreCardContentThree);


            // Base members of Scorecard Row - 04.
            baseScoreFourLayout = view.findViewById(R.id.llBaseScoreFour);

            // Assign all the members of Score Card Row 4.
            scoreCardContentsFourFrame = view.findViewById(R.id.flScoreCardContentsFour);
            // Same lookups as row 1 in the same order, using the Four ids.
            currentHoleFourFrame = view.findViewById(R.id.flCurrentHoleFour);
            currentHoleFourLayout = view.findViewById(R.id.llCurrentHoleFour);
            currentHoleFourImage = view.findViewById(R.id.ivCurrentHoleFour);
            scoreFourText = view.findViewById(R.id.tvScoreFour);
            puttFourText = view.findViewById(R.id.tvPuttFour);
            greenFourImage = view.findViewById(R.id.ivGreenFour);
            fairwayFourImage = view.findViewById(R.id.ivFairwayFour);
            drivingDistanceFourText = view.findViewById(R.id.tvDrivingDistanceFour);
            fairwayBunkerFourImage = view.findViewById(R.id.ivFairwayBunkerFour);
            fairwayBunkerFourText = view.findViewById(R.id.tvFairwayBunkerFour);
            greensideBunkerFourText = view.findViewById(R.id.tvGreensideBunkerFour);
            pitchesFourText = view.findViewById(R.id.tvPitchesFour);
            chipsFourText = view.findViewById(R.id.tvChipsFour);
            penaltiesFourText = view.findViewById(R.id.tvPenaltiesFour);
            missedPuttsFourImage = view.findViewById(R.id.ivMissedPuttsFour);
            scoreFourLayout = view.findViewById(R.id.llScoreFour);
            puttFourLayout = view.findViewById(R.id.llPuttFour);
            greenFourFrame = view.findViewById(R.id.flGreenFour);
            totalGreenFourText = view.findViewById(R.id.tvTotalGreenFour);
            fairwayFourFrame = view.findViewById(R.id.flFairwayFour);
            totalFairwayFourText = view.findViewById(R.id.tvTotalFairwayFour);
            drivingDistanceFourLayout = view.findViewById(R.id.llDrivingDistanceFour);
            fairwayBunkerFourFrame = view.findViewById(R.id.flFairwayBunkerFour);
            greensideBunkerFourLayout = view.findViewById(R.id.llGreensideBunkerFour);
            pitchesFourLayout = view.findViewById(R.id.llPitchesFour);
            chipsFourLayout = view.findViewById(R.id.llChipsFour);
            penaltiesFourLayout = view.findViewById(R.id.llPenaltiesFour);
            missedPuttsFourFrame = view.findViewById(R.id.flMissedPuttsFour);
            totalMissedFourText = view.findViewById(R.id.tvTotalMissedFour);
            clubTrackingFourImage = view.findViewById(R.id.ivClubTrackingFour);
            clubTrackingFourLayout = view.findViewById(R.id.llClubTrackingFour);
            scoreCardContentFourLayout = view.findViewById(R.id.llScoreCardContentFour);


            // Each of these ids must resolve to a LinearLayout or a subclass of it. The generic
            // findViewById casts at the assignment, so a view of another type throws
            // ClassCastException while the holder is being built, not later when it is bound.
            leftLineOneLayout = view.findViewById(R.id.tvLeftLineOne);
            rightLineOneLayout = view.findViewById(R.id.tvRightLineOne);

            leftLineTwoLayout = view.findViewById(R.id.tvLeftLineTwo);
            rightLineTwoLayout = view.findViewById(R.id.tvRightLineTwo);

            leftLineThreeLayout = view.findViewById(R.id.tvLeftLineThree);
            rightLineThreeLayout = view.findViewById(R.id.tvRightLineThree);

            leftLineFourLayout = view.findViewById(R.id.tvLeftLineFour);
            rightLineFourLayout = view.findViewById(R.id.tvRightLineFour);
        }
    }
}
