/*
 * Binds the four survey question cards, held in static fields, to their option images and a shared
 * click handler. init stores the cards, creates the handler and binds card 0. Each option click
 * reads its OptionTag, records the answer in QuestionProcessor, advances the card animation and
 * binds the next card, so cards 1 to 3 are themed only when they are reached. Those later cards
 * take the male or female theme from QuestionProcessor.isMale() at the moment they are bound.
 */
package com.talnetra.app.meitian.android.survey;

import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.survey.questionnaire.MaleThemes;
import com.talnetra.app.meitian.android.survey.questionnaire.QuestionCardAnimator;
import com.talnetra.app.meitian.android.survey.questionnaire.QuestionProcessor;
import com.talnetra.app.meitian.android.survey.questionnaire.SurveyThemes;

public class SurveyCards {
    /**
     * Must hold at least four cards, indexed 0 to 3 by showProblem.
     */
    public static CardView[] cards;
    /**
     * One listener serves every option view; the view's OptionTag tells it which answer was
     * chosen.
     */
    public static View.OnClickListener optionClickListener;

    public static void init( CardView[] cards ) {
        SurveyCards.cards = cards;

        SurveyCards.optionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionTag tag = (OptionTag)v.getTag();
                // The answer is recorded before the next card is bound, so isMale() in the binders
                // reads the processor state after this answer.
                QuestionProcessor.getInstance().answer( tag.problemIndex, tag.optionIndex );
                QuestionCardAnimator.advanceCard( tag.problemIndex );
                // With cards set to null, the answer and the animation still run but no further
                // card is bound.
                if (SurveyCards.cards != null) {
                    showProblem(tag.problemIndex + 1);
                }
            }
        };

        showProblem(0);
    }


    public static void showProblem( int problemIndex ) {
        // Indexes outside 0 to 3 do nothing, so answering question 3 calls showProblem(4) and
        // binds nothing more.
        switch( problemIndex ) {
            case 0:
                bindSexProblem(cards[0]);
                break;

            case 1:
                bindProblem1(cards[1]);
                break;

            case 2:
                bindProblem2(cards[2]);
                break;

            case 3:
                bindProblem3(cards[3]);
                break;
        }
    }


    private static void bindSexProblem( CardView parent ) {
        ImageView menImv = (ImageView) parent.findViewById(R.id.problem_sex_option_men);
        ImageView femeImv = (ImageView)parent.findViewById(R.id.problem_sex_option_feme);

        // These tags have the same shape that bindOptionClicks produces, so the shared listener
        // handles question 0 like the others.
        menImv.setTag( new OptionTag(0, 0) );
        femeImv.setTag( new OptionTag(0, 1) );

        menImv.setOnClickListener(optionClickListener);
        femeImv.setOnClickListener(optionClickListener);
    }

    private static void bindOptionClicks( ImageView[] optionImvList, int problemIndex ) {
        for (int i = 0; i < optionImvList.length; i++) {
            // Each tag uses the array position as the option index, so the third view of question
            // 2 is tagged (2, 2); array order therefore decides which answer each view records.
            optionImvList[i].setTag( new OptionTag(problemIndex, i ) );
            optionImvList[i].setOnClickListener( optionClickListener );
        }
    }

    private static void bindProblem1( CardView parent) {
        ImageView titleImv = (ImageView) parent.findViewById(R.id.problem_1_title);
        SimpleDraweeView gif = (SimpleDraweeView) parent.findViewById(R.id.problem_1_gif);
        // The three option views index optionImages, which must therefore hold at least three
        // entries.
        ImageView[] optionImvList = {
                (ImageView) parent.findViewById(R.id.problem_1_option_1),
                (ImageView) parent.findViewById(R.id.problem_1_option_2),
                (ImageView) parent.findViewById(R.id.problem_1_option_3),
        };
        bindOptionClicks( optionImvList, 1 );

        // Chooses every themed resource for this card, including the animated background and the
        // three option images.
        boolean isMale = QuestionProcessor.getInstance().isMale();
        Uri uri;
        if(isMale) {
            uri = Uri.parse(MaleThemes.maleTheme1.backgroundImage);
            // backgroundColor is a colour string such as #FF8800 that is converted here; an
            // unreadable string makes Color.parseColor throw IllegalArgumentException.
            parent.setCardBackgroundColor(Color.parseColor(MaleThemes.maleTheme1.backgroundColor));
            titleImv.setImageResource(MaleThemes.maleTheme1.titleImage);
            for (int i = 0; i < optionImvList.length; i++) {
                optionImvList[i].setImageResource(MaleThemes.maleTheme1.optionImages[i]);
            }

        } else {
            uri = Uri.parse(SurveyThemes.femaleTheme1.backgroundImage);
            parent.setCardBackgroundColor(Color.parseColor(SurveyThemes.femaleTheme1.backgroundColor));
            titleImv.setImageResource(SurveyThemes.femaleTheme1.titleImage);
            for (int i = 0; i < optionImvList.length; i++) {
                optionImvList[i].setImageResource(SurveyThemes.femaleTheme1.optionImages[i]);
            }

        }

        // Auto-play starts an animated image such as a GIF as soon as it loads, without a manual
        // start.
        DraweeController controller = Fresco.newDraweeControllerBuilder().
                setUri(uri).
                setAutoPlayAnimations(true).
                build();

        gif.setController( controller );
    }

    private static void bindProblem2( CardView parent ) {
        ImageView titleImv = (ImageView) parent.findViewById(R.id.problem_2_title);
        ImageView subtitleImv = (ImageView) parent.findViewById(R.id.problem_2_botton);
        ImageView bkgrndImv = (ImageView) parent.findViewById(R.id.problem_2_background);

        ImageView[] optionImvList = {
                (ImageView) parent.findViewById(R.id.problem_2_option_1),
                (ImageView) parent.findViewById(R.id.problem_2_option_2),
                (ImageView) parent.findViewById(R.id.problem_2_option_3),
        };

        // Option views here get click tags but no images of their own; the choices are drawn by
        // the single optionsImage in the background view.
        bindOptionClicks( optionImvList, 2);

        boolean isMale = QuestionProcessor.getInstance().isMale();
        if(isMale) {
            parent.setCardBackgroundColor(Color.parseColor(MaleThemes.maleTheme2.backgroundColor));
            // textColor is already a colour int and is not parsed.
            subtitleImv.setBackgroundColor(MaleThemes.maleTheme2.textColor);
            bkgrndImv.setImageResource(MaleThemes.maleTheme2.optionsImage);
            titleImv.setImageResource(MaleThemes.maleTheme2.titleImage);

        } else {
            parent.setCardBackgroundColor(Color.parseColor(SurveyThemes.femaleTheme2.backgroundColor));
            subtitleImv.setBackgroundColor(SurveyThemes.femaleTheme2.textColor);
            bkgrndImv.setImageResource(SurveyThemes.femaleTheme2.optionsImage);
            titleImv.setImageResource(SurveyThemes.femaleTheme2.titleImage);
        }
    }

    private static void bindProblem3( CardView parent ) {
        ImageView titleImv = (ImageView) parent.findViewById(R.id.problem_3_title);
        ImageView bottomImv = (ImageView) parent.findViewById(R.id.problem_3_bottom_img);
        SimpleDraweeView gif = (SimpleDraweeView) parent.findViewById(R.id.problem_3_gif);

        ImageView[] optionImvList = {
                (ImageView) parent.findViewById(R.id.problem_3_option_1),
                (ImageView) parent.findViewById(R.id.problem_3_option_2),
                (ImageView) parent.findViewById(R.id.problem_3_option_3),
        };
        bindOptionClicks( optionImvList, 3 );

        boolean isMale = QuestionProcessor.getInstance().isMale();
        if(isMale) {
            // Only the male theme sets an animated background and hides the bottom image; the
            // female branch shows the bottom image and leaves the animated view's controller
            // unchanged.
            Uri uri;
            uri = Uri.parse(MaleThemes.maleTheme3.backgroundImage);
            DraweeController controller = Fresco.newDraweeControllerBuilder().
                    setUri(uri).
                    setAutoPlayAnimations(true).
                    build();

            gif.setController(controller);
            bottomImv.setVisibility(View.GONE);

            parent.setCardBackgroundColor(Color.parseColor(MaleThemes.maleTheme3.backgroundColor));
            titleImv.setImageResource(MaleThemes.maleTheme3.titleImage);
            // Option images come from three separate fields instead of an array, so each view is
            // set by its fixed position.
            optionImvList[0].setImageResource(MaleThemes.maleTheme3.option0Image);
            optionImvList[1].setImageResource(MaleThemes.maleTheme3.option1Image);
            optionImvList[2].setImageResource(MaleThemes.maleTheme3.option2Image);

        } else {
            bottomImv.setVisibility(View.VISIBLE);

            parent.setCardBackgroundColor(Color.parseColor(SurveyThemes.femaleTheme3.backgroundColor));
            titleImv.setImageResource(SurveyThemes.femaleTheme3.titleImage);
            optionImvList[0].setImageResource(SurveyThemes.femaleTheme3.option0Image);
            optionImvList[1].setImageResource(SurveyThemes.femaleTheme3.option1Image);
            optionImvList[2].setImageResource(SurveyThemes.femaleTheme3.option2Image);
        }
    }

}
