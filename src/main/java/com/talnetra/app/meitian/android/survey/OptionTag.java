/*
 * View tag naming which question and which option a clicked image answers.
 */
package com.talnetra.app.meitian.android.survey;

class OptionTag {
    public int problemIndex;
    public int optionIndex;

    public OptionTag( int problemIndex, int optionIndex ) {
        this.problemIndex = problemIndex;
        this.optionIndex = optionIndex;
    }
}
