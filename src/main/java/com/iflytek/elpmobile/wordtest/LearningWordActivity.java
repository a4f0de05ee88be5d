/*
 * Screen for one band: it reads the band position from the launching intent, loads that band's
 * words from the shared JSON array in WordTestApp, lists them, and builds the card mode and quiz
 * mode over the same word list. The two modes get references to each other, and the quiz also gets
 * the result panel, so the word list must exist before initLearningModle runs. Buttons start
 * either mode, restart the quiz from the result panel, or finish the activity to move on.
 */
package com.iflytek.elpmobile.wordtest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirex.xneu.R;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LearningWordActivity extends BaseActivity {

    private CardLearning mCardLearning;
    private ChallengeLearning mChallengeLearning;
    private View mCardLearningView;
    private View mChallengeLearningView;
    private View mChallengeResultView;
    private int mBandItemPos;
    private List<VocabularyItem> mWordList;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talk_learning_word);
        Intent intent = getIntent();
        // The extra key is read exactly as spelled; a missing extra gives band 0.
        int pos = intent.getIntExtra("BandPostion", 0);
        // Must run before initLearningModle, whose constructors read mWordList.
        getWordList(pos);

        mBandItemPos = pos;

        TextView tvBand = (TextView) findViewById(R.id.text_progress);
        tvBand.setText(String.format("第%d关", pos + 1));

        ListView lvWord = (ListView) findViewById(R.id.talk_learning_word_lv);
        WordAdapter adapter = new WordAdapter(this, mWordList);
        lvWord.setAdapter(adapter);

        TextView tvCount = (TextView) findViewById(R.id.textViewTitleWordCount);
        // Shows the loaded count, which is lower than the band size if some entries failed to
        // parse.
        tvCount.setText(String.format("共%d个词", mWordList.size()));

        mCardLearningView = findViewById(R.id.card_learning);
        mChallengeLearningView = findViewById(R.id.challenge_learning);
        mChallengeResultView = findViewById(R.id.challenge_result);

        TextView tvTitle = (TextView) findViewById(R.id.textView2);
        tvTitle.setText(ConstDefine.getTitle());

        TextView tvSubTitle = (TextView) findViewById(R.id.textView3);
        tvSubTitle.setText(ConstDefine.getSubTitle());

        // Re-challenge restarts the quiz at item 0 while the result panel is still visible;
        // startLearning hides the panel.
        Button btnReChallenge = (Button) mChallengeResultView.findViewById(R.id.btn_rechallenge);
        btnReChallenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mChallengeLearning != null) {
                    mChallengeLearning.startLearning();
                }
            }
        });

        Button btnNextBand = (Button) mChallengeResultView.findViewById(R.id.btn_next_band);
        btnNextBand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving on just closes this screen; for every band but the last, showResult has
                // already saved the plan.
                finish();
            }
        });

        // Comes after the result view lookup, because initChallengeResult inside it needs
        // mChallengeResultView.
        initLearningModle();

        Button btnCardLearning = (Button) findViewById(R.id.btn_card_learning);
        btnCardLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCardLearning != null) {
                    mCardLearning.startLearning();
                }
            }
        });

        Button btnTest = (Button) findViewById(R.id.btn_word_test);
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mChallengeLearning != null) {
                    mChallengeLearning.startLearning();
                }
            }
        });
    }

    /**
     * Fills mWordList from WordTestApp.sWordItems; a normal band takes getWordCountByDay entries.
     */
    private void getWordList(int pos){
        int wordCount;
        // Only the final band uses the leftover count. Its start is still 20 * pos; for example,
        // pos 112 reads entries 2240..2256 when getWordCountOfLastDay is 17.
        if (pos == ConstDefine.getDayCount() - 1) {
            wordCount = ConstDefine.getWordCountOfLastDay();
        }else {
            wordCount = ConstDefine.getWordCountByDay();
        }

        mWordList = new LinkedList<VocabularyItem>();
        // Example: band position 3 with 20 words per band reads entries 60..79.
        int index = ConstDefine.getWordCountByDay() * pos;
        for (int i = 0; i < wordCount; i++) {
            try {
                JSONObject wordObj = WordTestApp.sWordItems.getJSONObject(index + i);
                String word = wordObj.getString("word");
                String sound = wordObj.getString("phoneticSymbol");
                String explain = wordObj.getString("context");
                String sentence = wordObj.getString("sampleEn");
                String sentenceTranslate = wordObj.getString("sampleCn");
                VocabularyItem item = new VocabularyItem(word, sound, explain, sentence, sentenceTranslate);
                mWordList.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * CardLearning and ChallengeLearning are given references to each other, and the quiz uses its
     * reference in watchWord; initChallengeResult must come before any startLearning call.
     */
    private void initLearningModle(){
        mCardLearning = new CardLearning(mCardLearningView, mBandItemPos, mWordList);
        mChallengeLearning = new ChallengeLearning(this, mChallengeLearningView, mBandItemPos, mWordList);
        mCardLearning.setChallengeLearningInstance(mChallengeLearning);
        mChallengeLearning.setCardLearning(mCardLearning);
        mChallengeLearning.initChallengeResult(mChallengeResultView);
    }
}
