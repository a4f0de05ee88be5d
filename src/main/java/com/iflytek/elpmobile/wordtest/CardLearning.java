/*
 * Runs a flashcard screen over a word list, showing one VocabularyItem at a time with a "n/total"
 * counter and a progress bar. Prev and Next move through the list, and on the last word Next is
 * rewired to start a test through the ChallengeLearning given to setChallengeLearningInstance.
 * watchWord reuses the same screen to show one word and return to the test. Leaving the screen
 * only hides the view. setChallengeLearningInstance must be called before the last word's button
 * is pressed, or startChallengeLearning throws NullPointerException.
 */
package com.iflytek.elpmobile.wordtest;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivirex.xneu.R;

import java.util.List;

public class CardLearning {
    private View mView;
    private int mWordCount;
    private int mCurIndex;
    private List<VocabularyItem> mWordList;

    private Button mBtnBack;
    private TextView mLearningProgress;
    private TextView mWordText;
    private TextView mPronounceText;
    private TextView mSenseText;
    private TextView mSentenceText;
    private TextView mSentenceTranslateText;
    private Button mBtnPrev;
    private Button mBtnNext;
    private ProgressBar mProgressBar;

    private ChallengeLearning mChallengeLearning;

    /**
     * The word count is fixed here, and the list reference is kept, not copied. bandPos is
     * zero-based and shown one-based, so 0 is displayed as level 1.
     */
    public CardLearning(View view, int bandPos, List<VocabularyItem> vocabulary) {
        mView = view;
        mWordCount = vocabulary.size();
        mCurIndex = 0;
        mWordList = vocabulary;

        mBtnBack = (Button) view.findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(mBackOnClickListener);

        TextView tvBandItemPos = (TextView) view.findViewById(R.id.textViewBandItemPos);
        tvBandItemPos.setText(String.format("第%d关", bandPos + 1));

        mLearningProgress = (TextView) view.findViewById(R.id.text_progress);
        mWordText = (TextView) view.findViewById(R.id.text_word);
        mPronounceText = (TextView) view.findViewById(R.id.text_pronounce);
        mSenseText = (TextView) view.findViewById(R.id.text_sense);
        mSentenceText = (TextView) view.findViewById(R.id.text_sentence);
        mSentenceTranslateText = (TextView) view.findViewById(R.id.text_sentence_translate);

        mBtnPrev = (Button) view.findViewById(R.id.btn_prev);
        // Hidden at the start because the first word shown is index 0.
        mBtnPrev.setVisibility(View.INVISIBLE);
        mBtnPrev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPrevWord();
            }

        });
        mBtnNext = (Button) view.findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(mNextOnClickListener);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_horizontal);
    }

    /**
     * An empty list makes showWord(0) throw IndexOutOfBoundsException.
     */
    public void startLearning() {
        showWord(0);
        mView.setVisibility(View.VISIBLE);
    }

    /**
     * The zero-based index becomes a one-based position for the counter and bar. With 10 words,
     * index 9 shows "10/10", fills the bar and turns Next into the start-test button.
     */
    private void showWord(int index) {
        mCurIndex = index;
        ++index;
        mLearningProgress.setText(index + "/" + mWordCount);
        mLearningProgress.setVisibility(View.VISIBLE);
        mProgressBar.setMax(mWordCount);
        mProgressBar.setProgress(index);
        VocabularyItem item = mWordList.get(index - 1);
        mWordText.setText(item.getWord());
        mPronounceText.setText("[" + item.getPronounce() + "]");
        mSenseText.setText(item.getSense());
        mSentenceText.setText(item.getSentence());
        mSentenceTranslateText.setText(item.getSentenceTranslate());
        if (index - 1 == 0) {
            mBtnPrev.setVisibility(View.INVISIBLE);
        } else {
            mBtnPrev.setVisibility(View.VISIBLE);
        }
        // Listener and text are set again on every call, so moving back from the last word
        // restores plain Next.
        if (mWordCount - 1 == index - 1) {
            mBtnNext.setText("开始测试");
            mBtnNext.setOnClickListener(mStartTestOnClickListener);
        } else {
            mBtnNext.setText("下一词");
            mBtnNext.setOnClickListener(mNextOnClickListener);
        }
    }

    /**
     * The overrides must follow showWord, which resets Prev, Next and the bar. Prev is hidden and
     * Next returns, so no other word can be reached. The bar then shows the caller's progress, and
     * the counter is hidden.
     */
    public void watchWord(int index, int progress, int progressMax) {
        showWord(index);
        mBtnPrev.setVisibility(View.INVISIBLE);
        mBtnNext.setText("返回测试");
        mBtnNext.setOnClickListener(mBackOnClickListener);
        mView.setVisibility(View.VISIBLE);

        mProgressBar.setMax(progressMax);
        mProgressBar.setProgress(progress);
        mLearningProgress.setVisibility(View.INVISIBLE);
    }

    /**
     * There is no bounds check; staying in range relies on Prev being hidden at index 0 and Next
     * being rewired on the last word.
     */
    private void showNextWord() {
        showWord(mCurIndex + 1);
    }

    private void showPrevWord() {
        showWord(mCurIndex - 1);
    }

    /**
     * Only hides the view; mCurIndex and the button wiring stay as they were.
     */
    private void back() {
        mView.setVisibility(View.GONE);
    }

    private View.OnClickListener mBackOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            back();
        }

    };

    private View.OnClickListener mNextOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showNextWord();
        }

    };

    private View.OnClickListener mStartTestOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The test is started before this screen is hidden.
            startChallengeLearning();
            back();
        }

    };

    public void setChallengeLearningInstance(ChallengeLearning challengeLearning) {
        mChallengeLearning = challengeLearning;
    }

    public void startChallengeLearning() {
        mChallengeLearning.startLearning();
    }

}
