/*
 * Runs a two-pass multiple-choice quiz over one band's words, asking every word once as
 * word-to-meaning and once as meaning-to-word, in an order shuffled at construction. The
 * constructor binds the quiz views. initChallengeResult must then supply the result panel before
 * startLearning shows item 0. Each answer tap posts a delayed message to UIHandler, which hides
 * the tick or cross and then either advances through showNextWord or hands the word to
 * CardLearning through watchWord. After the last of the 2N items, showResult shows the result
 * panel and, for any band but the last, records progress in the shared plan and saves it.
 */
package com.iflytek.elpmobile.wordtest;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivirex.xneu.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the click listener for all five option TextViews, wired up in the constructor.
 */
public class ChallengeLearning implements View.OnClickListener {

    private View mView;
    private View mResultView;
    /**
     * Number of distinct words N; the quiz has 2N items, and option indices are drawn from 0..N-1.
     */
    private int mWordCount;
    /**
     * Position in mWordExtList of the item on screen, from 0 to 2N-1.
     */
    private int mCurIndex;
    private List<VocabularyItem> mWordList;
    /**
     * Size 2N; each entry keeps its word's index in mWordList so answers can be matched by index.
     */
    private List<VocabularyItemExt> mWordExtList;        //扩充后的单词列表
    private Button mBtnBack;
    private int mBandItemPos;
    private Activity mParentActivity;

    private TextView mLearningProgress;    //学习进度
    private TextView mWordText;
    private TextView mOptionText1;
    private TextView mOptionText2;
    private TextView mOptionText3;
    private TextView mOptionText4;
    private TextView mOptionText5;

    private ProgressBar mProgressBar;

    /**
     * Maps an option slot to its view id; onClick compares a tapped view's id with the entry at
     * mCorrectOption.
     */
    private int[] mOptionIds = new int[]{
            R.id.text_option1, R.id.text_option2, R.id.text_option3,
            R.id.text_option4, R.id.text_option5
    };
    /**
     * Slot 0..3 of the right answer for the current item, set by getOptionsIndex.
     */
    private int mCorrectOption;
    private CardLearning mCardLearning;
    private UIHandler mUIHandler;

    public ChallengeLearning(Activity activity, View view, int bandPos, List<VocabularyItem> vocabulary) {
        mView = view;
        mWordCount = vocabulary.size();
        mCurIndex = 0;
        mWordList = vocabulary;
        mBandItemPos = bandPos;
        mParentActivity = activity;
        mWordExtList = new LinkedList<VocabularyItemExt>();

        //考两遍
        for (int i = 0; i < mWordList.size(); ++i) {
            VocabularyItemExt itemExt = new VocabularyItemExt(i, true, mWordList.get(i));
            // Inserts at the clock value modulo (size + 1), a position from 0 up to the current
            // size, so the item can land anywhere, including at the end; with 3 items already
            // present it goes at millis % 4.
            mWordExtList.add((int) (System.currentTimeMillis() % (mWordExtList.size() + 1)), itemExt);
        }

        // The second pass inserts the meaning-to-word items into the same list, so the two passes
        // end up interleaved.
        for (int i = 0; i < mWordList.size(); ++i) {
            VocabularyItemExt itemExt = new VocabularyItemExt(i, false, mWordList.get(i));
            mWordExtList.add((int) (System.currentTimeMillis() % (mWordExtList.size() + 1)), itemExt);
        }

        mBtnBack = (Button) view.findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        mLearningProgress = (TextView) view.findViewById(R.id.text_progress);
        mWordText = (TextView) view.findViewById(R.id.text_word);
        TextView tvBandItemPos = (TextView) view.findViewById(R.id.textViewBandItemPos);
        // Band positions are 0-based; position 0 shows as level 1.
        tvBandItemPos.setText(String.format("第%d关", bandPos + 1));

        mOptionText1 = (TextView) view.findViewById(R.id.text_option1);
        mOptionText1.setOnClickListener(this);
        // The tag is the tick/cross ImageView that onClick reveals for this option.
        mOptionText1.setTag(view.findViewById(R.id.option_flag1));

        mOptionText2 = (TextView) view.findViewById(R.id.text_option2);
        mOptionText2.setOnClickListener(this);
        mOptionText2.setTag(view.findViewById(R.id.option_flag2));

        mOptionText3 = (TextView) view.findViewById(R.id.text_option3);
        mOptionText3.setOnClickListener(this);
        mOptionText3.setTag(view.findViewById(R.id.option_flag3));

        mOptionText4 = (TextView) view.findViewById(R.id.text_option4);
        mOptionText4.setOnClickListener(this);
        mOptionText4.setTag(view.findViewById(R.id.option_flag4));

        // Option 5 gets no tag; onClick sends it straight to watchWord and never reads a tag for
        // it.
        mOptionText5 = (TextView) view.findViewById(R.id.text_option5);
        mOptionText5.setOnClickListener(this);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_horizontal);
        // A Handler built without a Looper binds to the constructing thread; the activity builds
        // this in onCreate, on the main thread.
        mUIHandler = new UIHandler();
    }

    /**
     * Requires initChallengeResult to have run first, because this hides mResultView. A restart
     * always begins at item 0 and keeps the same shuffled order.
     */
    public void startLearning() {
        showWord(0);
        mResultView.setVisibility(View.GONE);
        this.mView.setVisibility(View.VISIBLE);
    }

    /**
     * Draws four distinct word indices by a partial shuffle. Each round picks a clock-based slot
     * among the unused values numbers[0..N-i-1], takes that value, and moves the last unused value
     * into its place. Needs at least four words. For N = 20, round 0 picks from 20 values and
     * round 3 from 17.
     */
    private int[] getOptionsIndex() {
        int[] numbers = new int[mWordCount];
        int[] options = new int[4];

        for (int i = 0; i < mWordCount; i++) {
            numbers[i] = i;
        }

        mCorrectOption = -1;
        for (int i = 0; i < 4; i++) {
            int iRandom = (int) (System.currentTimeMillis() % (mWordCount - i));
            options[i] = numbers[iRandom];
            numbers[iRandom] = numbers[mWordCount - i - 1];
            if (options[i] == mWordExtList.get(mCurIndex).mIndex) {
                mCorrectOption = i;
            }
        }

        //补上
        if (-1 == mCorrectOption) {
            int iRandom = (int) (System.currentTimeMillis() % 4);
            options[iRandom] = mWordExtList.get(mCurIndex).mIndex;
            mCorrectOption = iRandom;
        }

        return options;
    }

    private void showWord(int index) {
        mCurIndex = index;
        int num = index + 1;
        // Progress counts both passes: with 20 words, index 0 shows 1/40.
        mLearningProgress.setText(num + "/" + mWordCount * 2);

        mProgressBar.setMax(mWordCount * 2);
        mProgressBar.setProgress(num);

        VocabularyItem item = mWordExtList.get(mCurIndex).mVocabularyItem;
        int[] options = getOptionsIndex();
        // True items show the word and offer four meanings; false items show a meaning and offer
        // four words.
        if (mWordExtList.get(mCurIndex).mTestWord) {
            mWordText.setText(item.getWord());
            mOptionText1.setText(mWordList.get(options[0]).getSense());
            mOptionText2.setText(mWordList.get(options[1]).getSense());
            mOptionText3.setText(mWordList.get(options[2]).getSense());
            mOptionText4.setText(mWordList.get(options[3]).getSense());
        } else {
            mWordText.setText(item.getSense());
            mOptionText1.setText(mWordList.get(options[0]).getWord());
            mOptionText2.setText(mWordList.get(options[1]).getWord());
            mOptionText3.setText(mWordList.get(options[2]).getWord());
            mOptionText4.setText(mWordList.get(options[3]).getWord());
        }
    }

    private void back() {
        this.mView.setVisibility(View.GONE);
    }

    /**
     * Called from UIHandler after a right answer; on the last item, index 2N-1, it shows the
     * result and hides the quiz instead.
     */
    public void showNextWord() {
        if (mCurIndex + 1 < mWordCount * 2) {
            showWord(mCurIndex + 1);
        } else {
            //test结束，关闭当前页面
            showResult();
            back();
        }
    }

    @Override
    public void onClick(View view) {
        // mCorrectOption is always 0..3, so option 5 can never match here. The 500 ms delay leaves
        // the tick or cross visible before the handler moves on; taps during it are ignored.
        if (mUIHandler.hasMessages(UIHandler.MSG_NEXT_WORD) || mUIHandler.hasMessages(UIHandler.MSG_WATCH_WORD)) {
            return;
        }
        if (view.getId() == mOptionIds[mCorrectOption]) {
            //点击了正确答案，进入下一个单词
            ImageView img = (ImageView) view.getTag();
            img.setImageResource(R.drawable.right);
            img.setVisibility(View.VISIBLE);
            mUIHandler.setCurrentView(img);
            // The handler hides this tick before it advances.
            mUIHandler.sendEmptyMessageDelayed(UIHandler.MSG_NEXT_WORD, 500);
        } else if (R.id.text_option5 == view.getId()) {
            // Option 5 opens the current word in card learning at once, with no mark.
            watchWord(mWordExtList.get(mCurIndex).mIndex);
        } else {
            //点击了错误答案
            ImageView img = (ImageView) view.getTag();
            img.setImageResource(R.drawable.wrong);
            img.setVisibility(View.VISIBLE);

            mUIHandler.setCurrentView(img);
            // A wrong answer does not advance; after the delay the handler sends the word to card
            // learning.
            mUIHandler.sendEmptyMessageDelayed(UIHandler.MSG_WATCH_WORD, 500);
        }
    }

    public void setCardLearning(CardLearning cardLearning) {
        mCardLearning = cardLearning;
    }

    /**
     * Passes the word's index in mWordList, the 1-based quiz position and the 2N total;
     * setCardLearning must have been called first.
     */
    public void watchWord(int index) {
        mCardLearning.watchWord(index, mCurIndex + 1, mWordCount * 2);
    }

    /**
     * Wires the result panel once. The time shown is taken here, when the activity builds the
     * quiz, not when the quiz ends.
     */
    public void initChallengeResult(View view) {
        mResultView = view;
        final Button btnBack = (Button) view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideResult();
            }
        });

        TextView name = (TextView) view.findViewById(R.id.name);
        name.setText("童靴：");

        TextView timeText = (TextView) view.findViewById(R.id.time);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String strTime = formatter.format(curDate);
        timeText.setText("过关时间:" + strTime);
    }

    /**
     * Band positions run from 0 to getDayCount()-1. With 113 bands, position 112 gives nextPos 113
     * and takes the first branch, which relabels the next-band button and shows the closing dialog
     * instead of updating the plan.
     */
    private void showResult() {
        mResultView.setVisibility(View.VISIBLE);
        int nextPos = mBandItemPos + 1;
        if (nextPos >= ConstDefine.getDayCount()) {
            Button btnNextBand = (Button) mResultView.findViewById(R.id.btn_next_band);
            btnNextBand.setText("完成");
            AlertDialogCustom.Builder builder = new AlertDialogCustom.Builder(mParentActivity);
            builder.setMessage("恭喜您完成了单词过关的冲刺计划，我们还有高阶的单词过关应用，欢迎您下载使用！")
                    .setTitle("温馨提示")
                    .setCancelable(true)
                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .setNegativeButton("应用推荐", new DialogInterface.OnClickListener() {
                        // Opens a web search page through ACTION_VIEW from the parent activity.
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse("http://www.wandoujia.com/search?key=%E5%8D%95%E8%AF%8D%E8%BF%87%E5%85%B3");
                            intent.setData(content_url);
                            mParentActivity.startActivity(intent);
                        }
                    });
            Dialog alert = builder.create();
            alert.show();
        } else {
            // Marks this band complete and starts the next one in the static plan array, then
            // persists the plan through the application object.
            WordTestApp.sBandPlanItems[mBandItemPos].setProgress(100);
            WordTestApp.sBandPlanItems[nextPos].setIsStarted(true);
            WordTestApp app = (WordTestApp) mParentActivity.getApplication();
            app.savePlan();
        }
    }

    private void hideResult() {
        mResultView.setVisibility(View.GONE);
    }

    /**
     * One quiz item: mIndex locates the word in mWordList and is what getOptionsIndex compares
     * drawn indices with, while mTestWord picks the direction.
     */
    class VocabularyItemExt {

        public int mIndex;
        public boolean mTestWord;
        public VocabularyItem mVocabularyItem;

        public VocabularyItemExt(int index, boolean testWord, VocabularyItem item) {
            mIndex = index;
            mTestWord = testWord;
            mVocabularyItem = item;
        }

    }

    /**
     * Delays the step after an answer. A queued message also serves as a lock, since onClick
     * ignores taps while either message is pending.
     */
    private class UIHandler extends Handler {

        public static final int MSG_NEXT_WORD = 1;
        public static final int MSG_WATCH_WORD = 2;

        /**
         * The mark shown for the last answer; it is cleared after hiding so a later message does
         * not touch it again.
         */
        private View mViewNeedHide;

        UIHandler() {

        }

        public void setCurrentView(View v) {
            mViewNeedHide = v;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NEXT_WORD:
                    if (null != mViewNeedHide) {
                        mViewNeedHide.setVisibility(View.GONE);
                        mViewNeedHide = null;
                    }
                    showNextWord();
                    break;

                case MSG_WATCH_WORD:
                    if (null != mViewNeedHide) {
                        mViewNeedHide.setVisibility(View.GONE);
                        mViewNeedHide = null;
                    }
                    watchWord(mWordExtList.get(mCurIndex).mIndex);
                    break;

                default:
                    break;
            }
        }
    }
}
