/*
 * Animates the four stacked question cards of a survey run. start gathers the cards, tags them 0
 * to 3, offsets them into a stack and springs them in one by one. advanceCard flies the answered
 * card off the top and springs the rest up a level. All state is static and shared with
 * SurveyCards and QuestionProcessor; the active flag decides whether a delayed reveal springs a
 * card in or fades it out. start must run before any other method.
 */
package com.talnetra.app.meitian.android.survey.questionnaire;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.support.v7.widget.CardView;
import android.widget.RelativeLayout;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.survey.SurveyCards;
import com.talnetra.app.meitian.android.util.SpringHelper;

/**
 * 负责所有问卷的卡片动画效果，包括初始弹出和选择后的离场操作。
 */
public class QuestionCardAnimator {
  /**
   * Pixels of offset per stack level. alphaStep below is the per-level drop in both alpha and
   * horizontal scale.
   */
  static double translationStep = 10;
  static double alphaStep = .03;
  static CardView[] cards;
  /**
   * Number of cards removed so far, which is also the top card's slot because cards leave in
   * order.
   */
  static int index;
  static boolean active;
  static RelativeLayout container;

  static void fadeOutCard(final CardView card) {
    if (null == card) {
      return;
    }
    final Activity context = (Activity) card.getContext();
    // On a 1920 px display the card moves through 0, −480 and −1920 px in 300 ms, leaving through
    // the top.
    ValueAnimator animator = ValueAnimator.ofFloat(0, -context.getWindowManager().getDefaultDisplay().getHeight() / 4,
        -context.getWindowManager().getDefaultDisplay().getHeight());
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        card.setTranslationY((Float) animation.getAnimatedValue());
      }
    });
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        container.removeView(card);
        cards[index] = null;
        SurveyCards.cards[index] = null;
        index += 1;
        SpringHelper.destroyAll();
        System.gc();
        // After the fourth card the activity closes and all shared state is cleared for the next
        // run.
        if (4 == index) {
          index = 0;
          context.finish();
          QuestionProcessor.getInstance().reset();
          container = null;
          cards = null;
          SurveyCards.cards = null;
          SurveyCards.optionClickListener = null;
          SurveyCards.optionClickListener = null;
          QuestionProcessor.getInstance().setListener(null);
          SpringHelper.destroyAll();
          System.gc();
        }
      }
    });
    animator.setDuration(300);
    animator.start();
  }

  /**
   * The spring runs from 0 to 1000, which becomes a progress p from 0 to 1. Each update adds
   * p×alphaStep to alpha and scale and p×translationStep to translation, so the top card goes from
   * 0.97 and −10 px to 1.0 and 0.
   */
  public static void springIn(final CardView card) {
    if (null == card) {
      return;
    }
    final float sx = card.getScaleX();
    final float ty = card.getTranslationY();
    com.facebook.rebound.Spring animSpring = SpringHelper.getSpring();
    animSpring.addListener(new com.facebook.rebound.SimpleSpringListener() {
      @Override
      public void onSpringUpdate(com.facebook.rebound.Spring spring) {
        super.onSpringUpdate(spring);
        double val = spring.getCurrentValue();
        card.setAlpha((float) (val / 1000 * alphaStep + sx));
        card.setScaleX((float) (val / 1000 * alphaStep + sx));
        card.setTranslationY((float) (val / 1000 * translationStep + ty));
      }
    });
    animSpring.setSpringConfig(com.facebook.rebound.SpringConfig.fromBouncinessAndSpeed(10,
        20));
    animSpring.setCurrentValue(0.0);
    animSpring.setEndValue(1000.0);
  }

  /**
   * The card's tag sets where the reveal starts: advanceCard(0) springs cards 1 to 3 at 0, 200 and
   * 400 ms.
   */
  public static void advanceCard(int index) {
    final CardView card = cards[index];
    fadeOutCard(card);
    staggerReveal(200, ((Integer) card.getTag()) + 1);
  }

  /**
   * active is read when each runnable runs, not when it is posted.
   */
  public static void staggerReveal(int gap, int startIndex) {
    for (int i = startIndex; i < 4; i++) {
      final int index = i;
      cards[i].postDelayed(new Runnable() {
        @Override
        public void run() {
          if (active) {
            springIn(cards[index]);
          } else {
            QuestionCardAnimator.fadeOutCard(cards[index]);
            SurveyCards.showProblem(index + 1);
          }
        }
      }, (i - startIndex) * gap);
    }
  }

  public static void start(RelativeLayout container) {
    active = true;
    index = 0;
    QuestionCardAnimator.container = container;
    cards = new CardView[4];
    cards[0] = (CardView) container.findViewById(R.id.problem_01);
    cards[1] = (CardView) container.findViewById(R.id.problem_02);
    cards[2] = (CardView) container.findViewById(R.id.problem_03);
    cards[3] = (CardView) container.findViewById(R.id.problem_04);
    cards[0].setTag(0);
    cards[1].setTag(1);
    cards[2].setTag(2);
    cards[3].setTag(3);
    SurveyCards.init(cards);
    resetCards();
  }

  /**
   * Card i sits i + 1 levels down, so card 2 gets alpha and scale of 0.91 and an offset of −30 px.
   */
  public static void resetCards() {
    for (int i = 0; i < 4; i++) {
      cards[i].setAlpha((float) (1.0 - (i + 1) * alphaStep));
      cards[i].setTranslationY((float) (-(i + 1) * translationStep));
      cards[i].setScaleX((float) (1.0 - (i + 1) * alphaStep));
    }
    staggerReveal(200, 0);
  }

  public static void resumeCards() {
    active = false;
    staggerReveal(300, index);
  }
}
