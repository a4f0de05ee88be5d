/*
 * Robolectric tests of LearningWordActivity, which is opened with the level position as the
 * "BandPostion" extra; they cover its word list, the flash cards, the quiz and the result screen.
 * The helpers build a two-way map of each word and its meaning from WordTestApp.sWordItems, find
 * the option that holds the right answer, and answer a whole quiz. After each tap they idle the
 * main looper 500 ms, so the quiz's delayed step to the next question runs. The tests share
 * WordTestApp's static word list and plan, and two of them replace or clear those fields.
 */
package com.iflytek.elpmobile.wordtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivirex.xneu.R;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LearningWordActivityTest {

    /**
     * Index 0 to 3 of this array is how rightOption reports the right answer, and a wrong one is
     * picked as (index + 1) % 4.
     */
    private static final int[] OPTIONS = {R.id.text_option1, R.id.text_option2, R.id.text_option3, R.id.text_option4};

    /** Opens a level the way MainActivity does. */
    private static LearningWordActivity open(int position) {
        // MainActivity sends the position under this same "BandPostion" key, as MainActivityTest
        // checks; setup() takes the activity through create, start and resume, so its views exist
        // when the test reads them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningWordActivity.class);
        intent.putExtra("BandPostion", position);
        return Robolectric.buildActivity(LearningWordActivity.class, intent).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void click(View parent, int id) {
        parent.findViewById(id).performClick();
    }

    private static void idle(int millis) {
        // The main looper is paused, so delayed messages run only when this advances its clock;
        // 500 ms is the wait after which the tests expect an answered question to be replaced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Each question of the level and its right answer: a word's meaning, or a meaning's word. */
    private static Map<String, String> answers(int position, int count) throws Exception {
        // Level position p holds the 20 entries from index 20 * p, so position 1 starts at 20.
        // Both directions go in, so count words give 2 * count keys when all words and meanings
        // differ; that is the number of rounds finishQuiz plays, and 20 words give 40, matching
        // the "1/40" progress text.
        Map<String, String> answers = new HashMap<String, String>();
        for (int i = 0; i < count; i++) {
            JSONObject word = WordTestApp.sWordItems.getJSONObject(20 * position + i);
            answers.put(word.getString("word"), word.getString("context"));
            answers.put(word.getString("context"), word.getString("word"));
        }
        return answers;
    }

    /** The one option that holds the right answer; fails unless exactly one does. */
    private static int rightOption(View quiz, Map<String, String> answers) {
        // A question that is not in the map gives null, which no option text equals, so the
        // assertion below fails and names the question.
        String answer = answers.get(text(quiz, R.id.text_word));
        int right = -1;
        for (int i = 0; i < 4; i++) {
            if (text(quiz, OPTIONS[i]).equals(answer)) {
                // A second matching option fails here, since right is no longer -1.
                assertEquals("two right options", -1, right);
                right = i;
            }
        }
        assertTrue("no right option for " + text(quiz, R.id.text_word), right >= 0);
        return right;
    }

    /** Answers every question right; returns the questions asked. */
    private static Set<String> finishQuiz(LearningWordActivity activity, Map<String, String> answers) {
        View quiz = activity.findViewById(R.id.challenge_learning);
        Set<String> asked = new HashSet<String>();
        // Before each answer the progress text must read n out of the key count, so a 20-word
        // level takes 40 rounds and a 17-word level takes 34.
        for (int n = 1; n <= answers.size(); n++) {
            assertEquals(n + "/" + answers.size(), text(quiz, R.id.text_progress));
            // Collecting the shown questions lets a caller check that every key was asked exactly
            // once, since there are as many rounds as keys.
            asked.add(text(quiz, R.id.text_word));
            click(quiz, OPTIONS[rightOption(quiz, answers)]);
            // Without this wait the next round would still see the answered question, because the
            // move to the next one is delayed.
            idle(500);
        }
        return asked;
    }

    @Test
    public void levelScreenListsItsWords() {
        LearningWordActivity activity = open(0);
        // Position 0 is shown as level 1.
        assertEquals("第1关", text(activity.getWindow().getDecorView(), R.id.text_progress));
        assertEquals("共20个词", text(activity.getWindow().getDecorView(), R.id.textViewTitleWordCount));
        assertEquals("四级核心词汇", text(activity.getWindow().getDecorView(), R.id.textView2));
        ListView list = (ListView) activity.findViewById(R.id.talk_learning_word_lv);
        // A full level lists 20 words.
        assertEquals(20, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("abandon", text(row, R.id.talk_learing_word_listview_word));
        assertEquals("[əˈbændən]", text(row, R.id.talk_learing_word_listview_sound));
        assertEquals("v. 放弃；抛弃", text(row, R.id.talk_learing_word_listview_explain));
        // Pronunciation is not played: the play button only shows a toast.
        click(row, R.id.word_list_btn_play);
        assertEquals("单词发音功能即将推出，敬请期待！", ShadowToast.getTextOfLatestToast());

        // Position 1 begins with the entry at index 20.
        ListView second = (ListView) open(1).findViewById(R.id.talk_learning_word_lv);
        assertEquals("accident", text(second.getAdapter().getView(0, null, second), R.id.talk_learing_word_listview_word));
    }

    @Test
    public void cardsWalkTheWordsAndLeadToTheQuiz() {
        LearningWordActivity activity = open(0);
        View card = activity.findViewById(R.id.card_learning);
        // The card button shows the card view, starting on the first word.
        click(activity.getWindow().getDecorView(), R.id.btn_card_learning);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("abandon", text(card, R.id.text_word));
        assertEquals("[əˈbændən]", text(card, R.id.text_pronounce));
        assertEquals("v. 放弃；抛弃", text(card, R.id.text_sense));
        assertEquals("They had to abandon the car in the snow.", text(card, R.id.text_sentence));
        assertEquals("他们不得不把车丢在雪地里。", text(card, R.id.text_sentence_translate));
        assertEquals("1/20", text(card, R.id.text_progress));
        assertEquals(1, ((ProgressBar) card.findViewById(R.id.progress_horizontal)).getProgress());
        // Progress counts from 1, and on the first card the previous button is hidden but keeps
        // its layout space (INVISIBLE, not GONE).
        assertEquals(View.INVISIBLE, card.findViewById(R.id.btn_prev).getVisibility());

        click(card, R.id.btn_next);
        assertEquals("ability", text(card, R.id.text_word));
        assertEquals("2/20", text(card, R.id.text_progress));
        assertEquals(View.VISIBLE, card.findViewById(R.id.btn_prev).getVisibility());
        click(card, R.id.btn_prev);
        assertEquals("abandon", text(card, R.id.text_word));

        // Nineteen more taps from card 1 reach card 20, where the next button turns into the
        // start-test button.
        for (int i = 1; i < 20; i++) {
            click(card, R.id.btn_next);
        }
        assertEquals("20/20", text(card, R.id.text_progress));
        assertEquals("开始测试", text(card, R.id.btn_next));
        click(card, R.id.btn_next);
        // Tapping next on the last card hides the cards and opens the quiz.
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.challenge_learning).getVisibility());

        click(activity.getWindow().getDecorView(), R.id.btn_card_learning);
        // Reopening the cards restores the next button's usual label.
        assertEquals("下一词", text(card, R.id.btn_next));
        click(card, R.id.btn_back);
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void quizMarksAnswersAndShowsTheCardAfterAWrongOne() throws Exception {
        LearningWordActivity activity = open(0);
        Map<String, String> answers = answers(0, 20);
        View quiz = activity.findViewById(R.id.challenge_learning);
        View card = activity.findViewById(R.id.card_learning);
        // The test button opens the quiz directly, without going through the cards.
        click(activity.getWindow().getDecorView(), R.id.btn_word_test);
        assertEquals(View.VISIBLE, quiz.getVisibility());
        // Each of the 20 words is asked twice, once by word and once by meaning, so the quiz has
        // 40 questions and the bar's maximum is 40.
        assertEquals("1/40", text(quiz, R.id.text_progress));
        assertEquals(40, ((ProgressBar) quiz.findViewById(R.id.progress_horizontal)).getMax());

        int right = rightOption(quiz, answers);
        click(quiz, OPTIONS[right]);
        // Further taps before the tick's 500 ms are up are not answers.
        click(quiz, OPTIONS[right]);
        // (right + 1) % 4 always names another option (3 becomes 0, for example), so a wrong tap
        // inside the lock window is ignored as well.
        click(quiz, OPTIONS[(right + 1) % 4]);
        // Each option view carries its mark image as its tag; for a right answer the mark uses the
        // right drawable.
        ImageView tick = (ImageView) quiz.findViewById(OPTIONS[right]).getTag();
        assertEquals(View.VISIBLE, tick.getVisibility());
        assertEquals(R.drawable.right, shadowOf(tick.getDrawable()).getCreatedFromResId());
        // The count advances only after the 500 ms delay, and then the mark is hidden again.
        assertEquals("1/40", text(quiz, R.id.text_progress));
        idle(500);
        assertEquals("2/40", text(quiz, R.id.text_progress));
        assertEquals(View.GONE, tick.getVisibility());
        assertEquals(View.GONE, card.getVisibility());

        String question = text(quiz, R.id.text_word);
        int wrong = (rightOption(quiz, answers) + 1) % 4;
        // This wrong answer is given on the second question, still at 2/40.
        click(quiz, OPTIONS[wrong]);
        ImageView cross = (ImageView) quiz.findViewById(OPTIONS[wrong]).getTag();
        assertEquals(R.drawable.wrong, shadowOf(cross.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, card.getVisibility());
        idle(500);
        // After the delay, a wrong answer opens the card for that question's word, whichever side
        // was asked, and the card's next button reads as a return to the quiz.
        assertEquals(View.VISIBLE, card.getVisibility());
        assertTrue(question.equals(text(card, R.id.text_word)) || question.equals(text(card, R.id.text_sense)));
        assertEquals("返回测试", text(card, R.id.btn_next));
        click(card, R.id.btn_next);
        assertEquals(View.GONE, card.getVisibility());
        // Returning from the card keeps the same question, so a wrong answer does not advance the
        // count.
        assertEquals("2/40", text(quiz, R.id.text_progress));

        // The fifth option opens the card for the current question without answering it; the
        // card's word and meaning form a pair from the map.
        click(quiz, R.id.text_option5);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(answers.get(text(card, R.id.text_word)), text(card, R.id.text_sense));
        assertTrue(question.equals(text(card, R.id.text_word)) || question.equals(text(card, R.id.text_sense)));
        click(card, R.id.btn_next);
        // Back on the quiz hides it.
        click(quiz, R.id.btn_back);
        assertEquals(View.GONE, quiz.getVisibility());
    }

    @Test
    public void finishedQuizAsksEveryWordTwiceAndUnlocksTheNextLevel() throws Exception {
        // The level is reached the way a user reaches it: start the plan, confirm, then tap the
        // first row, so the intent and the plan state are the ones MainActivity makes.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.buttonStart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        ListView plan = (ListView) home.get().findViewById(R.id.listViewPlan);
        shadowOf(plan).performItemClick(0);
        // Pausing home here and resuming it at the end lets the home screen rebuild its rows from
        // the plan that the quiz changed.
        home.pause();
        LearningWordActivity activity = Robolectric.buildActivity(LearningWordActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        Map<String, String> answers = answers(0, 20);
        View result = activity.findViewById(R.id.challenge_result);
        click(activity.getWindow().getDecorView(), R.id.btn_word_test);
        // Every word and every meaning was asked: 40 distinct questions in 40 rounds.
        assertEquals(answers.keySet(), finishQuiz(activity, answers));

        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.challenge_learning).getVisibility());
        assertEquals("童靴：", text(result, R.id.name));
        assertTrue(text(result, R.id.time).startsWith("过关时间:"));
        // Passing level 1 sets its progress to 100 and unlocks the next level only.
        assertEquals(100, WordTestApp.sBandPlanItems[0].getProgress());
        assertTrue(WordTestApp.sBandPlanItems[1].getIsStarted());
        assertFalse(WordTestApp.sBandPlanItems[2].getIsStarted());
        // Clearing the in-memory plan and loading it again shows the result was saved, not only
        // kept in the static array.
        WordTestApp.sBandPlanItems = null;
        ((WordTestApp) activity.getApplication()).loadPlan();
        assertEquals(100, WordTestApp.sBandPlanItems[0].getProgress());
        assertTrue(WordTestApp.sBandPlanItems[1].getIsStarted());

        click(result, R.id.btn_back);
        assertEquals(View.GONE, result.getVisibility());
        click(activity.getWindow().getDecorView(), R.id.btn_word_test);
        finishQuiz(activity, answers);
        // Rechallenge hides the result and restarts the quiz at question 1.
        click(result, R.id.btn_rechallenge);
        assertEquals(View.GONE, result.getVisibility());
        assertEquals("1/40", text(activity.findViewById(R.id.challenge_learning), R.id.text_progress));
        finishQuiz(activity, answers);
        click(result, R.id.btn_next_band);
        // The next-level button closes this activity, which returns to home.
        assertTrue(activity.isFinishing());

        home.resume();
        // Idling runs the list's relayout, so getChildAt returns the refreshed rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100%", text(plan.getChildAt(0), R.id.textViewProgress));
        assertEquals(View.INVISIBLE, plan.getChildAt(1).findViewById(R.id.imageViewLock).getVisibility());
        assertEquals(View.VISIBLE, plan.getChildAt(2).findViewById(R.id.imageViewLock).getVisibility());
    }

    @Test
    public void lastLevelEndsWithTheCongratulation() throws Exception {
        // The sample data holds two levels: the last level's entries are supplied here.
        JSONArray words = new JSONArray();
        // Entry i is sample entry i % 40, so the list reaches the full word count.
        for (int i = 0; i < ConstDefine.getWordCount(); i++) {
            words.put(WordTestApp.sWordItems.getJSONObject(i % 40));
        }
        WordTestApp.sWordItems = words;
        // With 113 levels the last one holds the remainder: 2257 - 112 * 20 = 17 words, where 2257
        // is the total that MainActivityTest expects on the home screen.
        assertEquals(ConstDefine.getWordCount() - 112 * 20, ConstDefine.getWordCountOfLastDay());
        LearningWordActivity activity = open(112);
        assertEquals("第113关", text(activity.getWindow().getDecorView(), R.id.text_progress));
        // Indexes 2240 to 2256 map to sample entries 0 to 16, since 2240 % 40 = 0; 17 words make
        // 34 questions.
        Map<String, String> answers = answers(112, 17);
        View result = activity.findViewById(R.id.challenge_result);
        click(activity.getWindow().getDecorView(), R.id.btn_word_test);
        finishQuiz(activity, answers);

        // On the last level the next-level button reads as finish, and a dialog opens without
        // being asked for.
        assertEquals("完成", text(result, R.id.btn_next_band));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button closes the dialog and starts a VIEW intent for a search address.
        click(dialog.getWindow().getDecorView(), R.id.negative);
        assertFalse(dialog.isShowing());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://www.wandoujia.com/search?key=%E5%8D%95%E8%AF%8D%E8%BF%87%E5%85%B3"), browser.getData());

        click(result, R.id.btn_rechallenge);
        finishQuiz(activity, answers);
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("知道了", text(again.getWindow().getDecorView(), R.id.positive));
        // After the second completion the dialog's positive button only closes it and starts
        // nothing.
        click(again.getWindow().getDecorView(), R.id.positive);
        assertFalse(again.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
