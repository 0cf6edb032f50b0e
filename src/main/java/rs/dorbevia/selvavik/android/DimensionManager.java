/*
 * Turns a screen size in pixels, plus fixed dimension resources, into pixel sizes for the league
 * list, scoreboard, My Number, quiz, matching, association and tournament bracket screens, and
 * keeps them in fields that the getters read. calculateAll must run first: it stores the screen
 * size, derives one shared header height, and then runs each per-screen calculator, all of which
 * read screenWidth and screenHeight. Until then every getter returns 0. Results are truncated to
 * int and never floored at zero, so a very small screen can produce zero or negative sizes.
 */
package rs.dorbevia.selvavik.android;

import android.content.Context;

public class DimensionManager {
    // general
    private int screenWidth;
    private int screenHeight;

    // score
    private int scoreWidth;

    // league
    private int leagueItemHeight;
    private int leagueRadioTextWidth;

    // mynumber
    private int topSpaceHeight;
    private int middleSpaceHeight;
    private int bottomSpaceHeight;
    private int targetContainerHeight;

    // quiz
    private int answerBtnWidth;
    private int answerBtnHeight;
    private int skipBtnHeight;
    private int skipBtnContainerHeight;

    // matching
    private int matchingItemHeight;
    private int matchingItemWidth;
    private int matchingTitleWidth;

    // association
    private int associationItemWidth;
    private int associationItemHeight;

    // tournament
    private int playerPanelWidth;
    private int playerPanelHeight;

    private int panelVerticalMargin;
    private int panelHorizontalMarginSmall;
    private int panelHorizontalMarginLarge;
    private int panelVerticalMarginOuter;

    private int verticalLine;
    private int centralVerticalLine;
    private int lineMargin;

    private int tournamentTrophyImageWidth;
    private int tournamentTrophyImageHeight;

    private int tournamentMatchMargin;
    private int tournamentMatchStatusHeight;
    private int tournamentMatchStatusText;
    private int tournamentMatchVsText;
    private int tournamentMatchImage;
    private int tournamentMatchNameHeight;
    private int tournamentMatchNameTextSize;
    private int tournamentMatchNameMargin;

    private int tournamentPlayerHolderSize;
    private int tournamentPlayerHolderImageSize;
    private int tournamentPlayerHolderMarginCornerPosition;
    private int tournamentPlayerHolderImageMargin;

    private int playerPanelFinalWidth;
    private int playerPanelFinalHeight;
    private int tournamentTokenImageSize;
    private int tournamentTrophyBottomContainer;

    private int tournamentTooltipWidth;
    private int tournamentTooltipHeight;
    private int tournamentTooltipTitleText;
    private int tournamentTooltipContentText;

    private int tournamentPlayerHolderEdgeMargin;

    private int arrowsSize;

    public void calculateAll(Context context, int width, int height) {
        // The screen fields must be stored before the calculators run, because each calculator
        // reads them rather than taking them as parameters.
        screenWidth = width;
        screenHeight = height;

        // Resources.getDimension returns pixels as a float, and the three values are summed before
        // a single truncation. For example, 40.5 + 8.5 + 24.0 gives 73, whereas truncating each
        // value first would give 72. The league, scoreboard and tournament calculators do not
        // subtract this header height.
        int headerHeight = (int) (context.getResources().getDimension(R.dimen.semafor_height)
                + context.getResources().getDimension(R.dimen.semafor_small_margin)
                + context.getResources().getDimension(R.dimen.status_bar_inflation_margin));

        calculateLeagueDimensions(context);
        calculateScoreboardDimensions(context);
        calculateMyNumberDimensions(context, headerHeight);
        calculateQuizDimensions(context, headerHeight);
        calculateMatchingDimensions(context, headerHeight);
        calculateAssociationDimensions(context, headerHeight);
        calculateTournamentDimensions(context);
    }

    /**
     * The sum is greater than zero only after calculateAll has stored a positive total; a call
     * with 0 x 0 still leaves this false.
     */
    public boolean areDimensionsSet() {
        return screenWidth + screenHeight > 0;
    }

    private void calculateLeagueDimensions(Context context) {
        int allMargins = (int) (context.getResources().getDimension(R.dimen.league_toolbar_margin_left)
                + context.getResources().getDimension(R.dimen.league_back_btn_margin)
                + context.getResources().getDimension(R.dimen.toolbar_back_btn));

        int radioMargins = (int) (context.getResources().getDimension(R.dimen.league_toolbar_text_margin_right)
                + context.getResources().getDimension(R.dimen.league_toolbar_icon_margin_left)
                + context.getResources().getDimension(R.dimen.league_back_btn_margin)
                + context.getResources().getDimension(R.dimen.league_toolbar_icon)
                + context.getResources().getDimension(R.dimen.league_radio_btn_margin));

        // The width left after the toolbar margins is split into two halves, and each half loses
        // the radio margins. For example, (1080 - 120) / 2 - 200 = 280.
        leagueRadioTextWidth = (screenWidth - allMargins) / 2 - radioMargins;

        int margins = (int) (context.getResources().getDimension(R.dimen.toolbar_league_height)
                + context.getResources().getDimension(R.dimen.banner_container_height));
        // The item height is 2/13 of the height below the toolbar and banner. Multiplying before
        // dividing keeps precision: (1920 - 300) * 2 / 13 = 249, whereas 1620 / 13 * 2 would give
        // 248.
        leagueItemHeight = (screenHeight - margins) * 2 / 13;
    }

    private void calculateScoreboardDimensions(Context context) {
        // The cast binds to getDimension, so vertical_margin is truncated before it is doubled.
        // The subtracted group, 1.5 picture backgrounds plus two semafor margins, is summed as
        // floats and then truncated.
        scoreWidth = (screenWidth - (int) context.getResources().getDimension(R.dimen.vertical_margin) * 2) / 2
                - (int) (context.getResources().getDimension(R.dimen.scoreboard_picture_background)
                + context.getResources().getDimension(R.dimen.semafor_margin) * 2
                + context.getResources().getDimension(R.dimen.scoreboard_picture_background) / 2);
    }

    private void calculateMyNumberDimensions(Context context, int headerHeight) {
        int minimumMiddle = (int) context.getResources().getDimension(R.dimen.my_number_minimum_middle_height);
        int margins = (int) (context.getResources().getDimension(R.dimen.game_view_bottom_margin)
                + context.getResources().getDimension(R.dimen.my_number_target_container_height)
                + context.getResources().getDimension(R.dimen.my_number_buttons_container_height)
                + context.getResources().getDimension(R.dimen.game_textfield_height) * 2);
        // The text field height is counted twice. The normal target container height is subtracted
        // here even when the small one is chosen below.
        int availableHeight = screenHeight - headerHeight - margins;

        // The middle space defaults to the minimum and keeps that value in the second and third
        // branches.
        middleSpaceHeight = minimumMiddle;
        targetContainerHeight = (int) context.getResources().getDimension(R.dimen.my_number_target_container_height);
        int spaceTopBottom = availableHeight / 3;
        // A roomy screen gets three equal spaces. For example, with 900 available and a minimum of
        // 200, 900 / 3 = 300 > 200, so top, middle and bottom are each 300.
        if (spaceTopBottom > minimumMiddle) {
            topSpaceHeight = spaceTopBottom;
            middleSpaceHeight = spaceTopBottom;
            bottomSpaceHeight = spaceTopBottom;
        } else if (availableHeight < minimumMiddle) {
            // available space is smaller than the minimum middle height
            topSpaceHeight = 0;
            bottomSpaceHeight = 0;
            // When less space is available than the minimum, the top and bottom collapse to 0 and
            // the target uses the small dimension. The middle stays at its minimum, so the total
            // can exceed availableHeight.
            targetContainerHeight = (int) context.getResources().getDimension(R.dimen.my_number_target_container_height_small);
        } else {
            // This branch runs when available / 3 <= minimum <= available. For example, with 500
            // available, 500 - 200 = 300, so top and bottom are each 150. An odd difference loses
            // one pixel: 301 gives 150 each.
            int spaceTBDiff = availableHeight - minimumMiddle;
            topSpaceHeight = spaceTBDiff / 2;
            bottomSpaceHeight = topSpaceHeight;
        }
    }

    private void calculateQuizDimensions(Context context, int headerHeight) {
        answerBtnHeight = (int) context.getResources().getDimension(R.dimen.quiz_answer_btn_height);
        skipBtnHeight = (int) context.getResources().getDimension(R.dimen.quiz_skip_btn_height);
        // The skip container starts from the answer button height resource, not the skip button
        // height.
        skipBtnContainerHeight = (int) context.getResources().getDimension(R.dimen.quiz_answer_btn_height);

        // The cast binds before the multiplication, so the side margin is truncated and then
        // doubled.
        answerBtnWidth = screenWidth - (int) context.getResources().getDimension(R.dimen.quiz_vertical_answer_margin) * 2;
        int margins = (int) (context.getResources().getDimension(R.dimen.quiz_question_container_height)
                + context.getResources().getDimension(R.dimen.quiz_question_marker_container_height)
                + context.getResources().getDimension(R.dimen.quiz_question_marker_container_top_margin)
                + context.getResources().getDimension(R.dimen.quiz_answers_container_top_margin));
        int availableHeight = screenHeight - headerHeight - margins;
        // This is the height left over after five rows, each made of the default answer button
        // height plus its vertical margin. A leftover of exactly 0 keeps all the defaults.
        int answerSkipItemsHeight = availableHeight
                - (answerBtnHeight + (int) context.getResources().getDimension(R.dimen.quiz_answer_btn_vertical_margin)) * 5;
        if (answerSkipItemsHeight < 0) {
            // When the five rows do not fit, each row gets a fifth of the space minus its margin.
            // For example, 600 / 5 - 10 = 110 becomes the answer button and container height. The
            // skip button shrinks to 110 only if its default is taller, say 130.
            int spaceAvailable = availableHeight / 5
                    - (int) context.getResources().getDimension(R.dimen.quiz_answer_btn_vertical_margin);
            answerBtnHeight = spaceAvailable;
            skipBtnContainerHeight = spaceAvailable;
            if (spaceAvailable < (int) context.getResources().getDimension(R.dimen.quiz_skip_btn_height)) {
                skipBtnHeight = spaceAvailable;
            }
        } else if (answerSkipItemsHeight > 0) {
            int answerBtnInitHeight = (int) context.getResources().getDimension(R.dimen.quiz_answer_btn_height);
            // The skip container grows to the average of the leftover and the default button
            // height. For example, with a leftover of 300 and a default of 100, it becomes 200,
            // and the leftover drops by 100 to 200.
            int newSkipBtnHeight = (answerSkipItemsHeight + answerBtnInitHeight) / 2;
            if (newSkipBtnHeight > answerBtnInitHeight) {
                answerSkipItemsHeight -= (newSkipBtnHeight - answerBtnInitHeight);
                skipBtnContainerHeight = newSkipBtnHeight;
            }

            // answerBtnHeight still holds the default here. With a leftover of 200 and a default
            // of 100, 200 > 120, so the buttons grow by 25% to 125.
            if (answerSkipItemsHeight > 1.2 * answerBtnHeight) {
                answerBtnHeight = (int) (1.25f * answerBtnHeight);
            }
        }
    }

    private void calculateMatchingDimensions(Context context, int headerHeight) {
        int margins = (int) (headerHeight
                + context.getResources().getDimension(R.dimen.matching_question_container_height)
                + context.getResources().getDimension(R.dimen.matching_horizontal_margin)
                + context.getResources().getDimension(R.dimen.game_view_bottom_margin));
        // The height below the header, question container, margin and bottom margin is split into
        // eight slots, and each slot loses the hint margin on both sides. For example, (1920 -
        // 400) / 8 - 2 * 10 = 170.
        matchingItemHeight = (screenHeight - margins) / 8
                - (int) context.getResources().getDimension(R.dimen.matching_hints_margin) * 2;

        matchingItemWidth = screenWidth / 2
                - (int) (context.getResources().getDimension(R.dimen.game_margin_thin)
                + context.getResources().getDimension(R.dimen.matching_hints_margin));
        // The title spans the full width minus two thin game margins and two title margins.
        matchingTitleWidth = screenWidth
                - (int) (context.getResources().getDimension(R.dimen.game_margin_thin) * 2
                + context.getResources().getDimension(R.dimen.matching_view_title_margin) * 2);
    }

    private void calculateAssociationDimensions(Context context, int headerHeight) {
        int margin = (int) (context.getResources().getDimension(R.dimen.vertical_margin) * 2
                + context.getResources().getDimension(R.dimen.association_item_margin) * 4);
        // Two items share a row after two outer vertical margins and four item margins are
        // removed. For example, (1080 - 40 - 40) / 2 = 500.
        associationItemWidth = (screenWidth - margin) / 2;

        int marginHeader = (int) (headerHeight
                + context.getResources().getDimension(R.dimen.association_top_margin));
        // The height below the header and top margin is split into eleven slots, each losing two
        // item margins.
        associationItemHeight = (screenHeight - marginHeader) / 11
                - (int) context.getResources().getDimension(R.dimen.association_item_margin) * 2;
    }

    private void calculateTournamentDimensions(Context context) {
        int usedWidth = screenWidth;
        // The full width is used, but the tournament toolbar is removed from the height; the game
        // header height does not apply here.
        int usedHeight = screenHeight
                - (int) context.getResources().getDimension(R.dimen.tournament_toolbar_height);

        int playerPanelW;
        int playerPanelH;
        int smallHorizontal; // margin between two players on same level, next to each other, small resolution
        float changeRatioPanelTo640 = 0;

        // When the width/height ratio is below 0.64, shrink the panel proportions accordingly.
        if ((float) usedWidth / (float) usedHeight < 0.64f) {
            // Screens narrower than a 0.64 width-to-height ratio shrink the panel fractions. For
            // example, 720 / 1280 = 0.5625 gives (0.64 - 0.5625) / 4 = 0.019375. Any ratio of 0.64
            // or more leaves this at 0.
            changeRatioPanelTo640 = (0.64f - (float) usedWidth / (float) usedHeight) / 4;
        }

        int frameWidth = (int) context.getResources().getDimension(R.dimen.tournament_match_panel_frame_width);

        // The panel height is two frame widths plus a fraction of the height. In the 720 x 1280
        // case, 1280 * 0.110625 = 141, plus the frames.
        playerPanelH = 2*frameWidth + (int) (usedHeight * (0.13f - changeRatioPanelTo640));
        playerPanelHeight = playerPanelH;
        // The small margin shrinks by a fifth of the panel reduction, and the two frame widths are
        // removed, so the frames sit inside the spacing.
        smallHorizontal = (int) (usedHeight * (0.025f - changeRatioPanelTo640/5)) - 2*frameWidth;
        panelHorizontalMarginSmall = smallHorizontal;
        // The large margin equals two small margins plus two frame widths.
        panelHorizontalMarginLarge = 2*smallHorizontal + 2*frameWidth;

        // Width and the vertical gap follow from the panel height; the final-round panel is 1.75
        // times larger in both directions.
        playerPanelW = (int) (playerPanelH * 1.9f);
        playerPanelWidth = playerPanelW;
        panelVerticalMargin = (int) (playerPanelH * 0.6f);
        playerPanelFinalWidth = (int) (playerPanelW * 1.75f);
        playerPanelFinalHeight = (int) (playerPanelH * 1.75f);

        // If the two panels + vertical margin don't fit in usedWidth, make the margin smaller
        if (2 * playerPanelW + panelVerticalMargin > (int) (0.9f * usedWidth)) {
            // This caps the two panels plus the gap at 90% of the width. For example, with width
            // 720, panel width 285 and gap 90: 570 + 90 = 660 > 648, so the gap becomes 648 - 570
            // = 78.
            panelVerticalMargin = (int) (0.9f * usedWidth - 2 * playerPanelW);
        }
        // The outer margins centre the pair: (720 - (570 + 78)) / 2 = 36.
        panelVerticalMarginOuter = (usedWidth - (2 * playerPanelW + panelVerticalMargin))/2;

        float treeLineWidth = context.getResources().getDimension(R.dimen.tournament_tree_line_width);
        verticalLine = smallHorizontal + playerPanelH/2;
        centralVerticalLine = 2 * panelHorizontalMarginLarge + 2 * playerPanelH;
        // Subtracting half the line width centres a tree line of that width under the middle of
        // the outer panels. For example, 36 + 142 - 2 = 176.
        lineMargin = (int) (panelVerticalMarginOuter + playerPanelW/2 - treeLineWidth/2);

        tournamentTrophyImageHeight = (int) (playerPanelH * 1.3f);
        // The trophy is 1.3 panel heights tall, with a width-to-height ratio of 1 / 1.44.
        tournamentTrophyImageWidth = (int) (tournamentTrophyImageHeight / 1.44f);

        tournamentTrophyBottomContainer = (int) (tournamentTrophyImageHeight / 3f);
        tournamentTokenImageSize = (int) (tournamentTrophyImageWidth * 0.34f);

        // Match widget sizes scale with the panel height. For example, a height of 150 gives
        // margin 7, status 24, status text 15, vs text 30, image 90, name height 30, name text 18
        // and name margin 7.
        tournamentMatchMargin = playerPanelH/20;
        tournamentMatchStatusHeight = (int) (playerPanelH * 0.16f);
        tournamentMatchStatusText = (int) (playerPanelH * 0.1f);
        tournamentMatchVsText = tournamentMatchStatusText * 2;
        tournamentMatchImage = (int) (playerPanelH * 0.6f);
        tournamentMatchNameHeight = tournamentMatchImage / 3;
        tournamentMatchNameTextSize = tournamentMatchImage / 5;
        tournamentMatchNameMargin = tournamentMatchImage / 12;

        // The holder and arrow sizes are fixed for a 1080-pixel width and scale linearly with the
        // screen width. At 720 the ratio is about 0.667, giving holder 173, image 146, corner 86,
        // edge 10, image margin 13 and arrows 200.
        float resolutionRatio = (float) screenWidth / 1080f;
        tournamentPlayerHolderEdgeMargin = (int) (15 * resolutionRatio);
        tournamentPlayerHolderImageMargin = (int) (20 * resolutionRatio);
        tournamentPlayerHolderImageSize = (int) (220 * resolutionRatio);
        tournamentPlayerHolderSize = (int) (260 * resolutionRatio);
        tournamentPlayerHolderMarginCornerPosition = (int) (130 * resolutionRatio);

        arrowsSize = (int) (300 * resolutionRatio);

        // The tooltip takes 85% of the panel width and the full panel height; the title and
        // content text use a third and a quarter of 55% of that height.
        tournamentTooltipWidth = (int) (playerPanelW * 0.85f);
        tournamentTooltipHeight = playerPanelH;
        tournamentTooltipTitleText = (int) (playerPanelH * 0.55f / 3f);
        tournamentTooltipContentText = (int) (playerPanelH * 0.55f / 4f);
    }

    public int getLeagueRadioTextWidth() {
        return leagueRadioTextWidth;
    }

    public int getLeagueItemHeight() {
        return leagueItemHeight;
    }

    /**
     * There is no separate tournament value; this returns the league item height.
     */
    public int getTournamentItemHeight() {
        return leagueItemHeight;
    }

    public int getMyNumberTopHeight() {
        return topSpaceHeight;
    }

    public int getMyNumberMiddleHeight() {
        return middleSpaceHeight;
    }

    public int getMyNumberBottomHeight() {
        return bottomSpaceHeight;
    }

    public int getMyNumberTargetHeight() {
        return targetContainerHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScoreWidth() {
        return scoreWidth;
    }

    public int getQuizAnswerBtnWidth() {
        return answerBtnWidth;
    }

    public int getQuizAnswerBtnHeight() {
        return answerBtnHeight;
    }

    public int getQuizSkipBtnHeight() {
        return skipBtnHeight;
    }

    public int getQuizSkipContainerHeight() {
        return skipBtnContainerHeight;
    }

    public int getMatchingItemHeight() {
        return matchingItemHeight;
    }

    public int getMatchingItemWidth() {
        return matchingItemWidth;
    }

    public int getMatchingTitleWidth() {
        return matchingTitleWidth;
    }

    public int getAssociationItemWidth() {
        return associationItemWidth;
    }

    public int getAssociationItemHeight() {
        return associationItemHeight;
    }

    public int getPlayerPanelWidth() {
        return playerPanelWidth;
    }

    public int getPlayerPanelHeight() {
        return playerPanelHeight;
    }

    public int getPanelVerticalMargin() {
        return panelVerticalMargin;
    }

    public int getPanelHorizontalMarginSmall() {
        return panelHorizontalMarginSmall;
    }

    public int getPanelHorizontalMarginLarge() {
        return panelHorizontalMarginLarge;
    }

    public int getPanelVerticalMarginOuter() {
        return panelVerticalMarginOuter;
    }

    public int getCentralVerticalLine() {
        return centralVerticalLine;
    }

    public int getVerticalLine() {
        return verticalLine;
    }

    public int getLineMargin() {
        return lineMargin;
    }

    public int getTournamentMatchStatusHeight() {
        return tournamentMatchStatusHeight;
    }

    public int getTournamentMatchStatusText() {
        return tournamentMatchStatusText;
    }

    public int getTournamentMatchVsText() {
        return tournamentMatchVsText;
    }

    public int getTournamentMatchMargin() {
        return tournamentMatchMargin;
    }

    public int getTournamentMatchImage() {
        return tournamentMatchImage;
    }

    public int getTournamentMatchNameHeight() {
        return tournamentMatchNameHeight;
    }

    public int getTournamentMatchNameTextSize() {
        return tournamentMatchNameTextSize;
    }

    public int getTournamentMatchNameMargin() {
        return tournamentMatchNameMargin;
    }

    public int getTournamentTrophyImageWidth() {
        return tournamentTrophyImageWidth;
    }

    public int getTournamentTrophyImageHeight() {
        return tournamentTrophyImageHeight;
    }

    public int getTournamentPlayerHolderEdgeMargin() {
        return tournamentPlayerHolderEdgeMargin;
    }

    public int getTournamentPlayerHolderSize() {
        return tournamentPlayerHolderSize;
    }

    public int getTournamentPlayerHolderMarginCornerPosition() {
        return tournamentPlayerHolderMarginCornerPosition;
    }

    public int getTournamentPlayerHolderImageMargin() {
        return tournamentPlayerHolderImageMargin;
    }

    public int getTournamentPlayerHolderImageSize() {
        return tournamentPlayerHolderImageSize;
    }

    public int getArrowsSize() {
        return arrowsSize;
    }

    public int getPlayerPanelFinalWidth() {
        return playerPanelFinalWidth;
    }

    public int getPlayerPanelFinalHeight() {
        return playerPanelFinalHeight;
    }

    public int getTournamentTokenImageSize() {
        return tournamentTokenImageSize;
    }

    public int getTournamentTrophyBottomContainer() {
        return tournamentTrophyBottomContainer;
    }

    public int getTournamentTooltipWidth() {
        return tournamentTooltipWidth;
    }

    public int getTournamentTooltipHeight() {
        return tournamentTooltipHeight;
    }

    public int getTournamentTooltipTitleText() {
        return tournamentTooltipTitleText;
    }

    public int getTournamentTooltipContentText() {
        return tournamentTooltipContentText;
    }
}
