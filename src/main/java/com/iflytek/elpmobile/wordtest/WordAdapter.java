/*
 * Feeds a list of VocabularyItem entries to a list view, one row per entry, in list order. getView
 * reuses recycled rows when it can and fills three text views, wrapping the pronunciation in
 * brackets. It gives every play button the same listener, which only shows a "coming soon" toast.
 */
package com.iflytek.elpmobile.wordtest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brivirex.xneu.R;

import java.util.List;

public class WordAdapter extends BaseAdapter {

	private List<VocabularyItem> mWordList;
	private LayoutInflater mInflater;

	public WordAdapter(Context context, List<VocabularyItem> wordList) {
		mInflater = LayoutInflater.from(context);
		// The list is kept by reference, so changes to the caller's list appear after
		// notifyDataSetChanged; a null list would fail in getCount.
		mWordList = wordList;
	}

	@Override
	public int getCount() {

		return mWordList.size();
	}

	@Override
	public Object getItem(int position) {

		return mWordList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is just the position, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated only when no recycled view is passed in; a reused row has all its
		// text overwritten below.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.talk_learning_word_listview, null);
		}
		VocabularyItem wordObj = (VocabularyItem) getItem(position);
		if (wordObj != null) {
			String word = wordObj.getWord();
			String sound = wordObj.getPronounce();
			String explain = wordObj.getSense();
			TextView tvWord = (TextView) convertView.findViewById(R.id.talk_learing_word_listview_word);
			tvWord.setText(word);
			TextView tvSound = (TextView) convertView.findViewById(R.id.talk_learing_word_listview_sound);
			// For example, a pronunciation "ab" is shown as "[ab]".
			tvSound.setText("["+sound+"]");
			TextView tvExplain = (TextView) convertView.findViewById(R.id.talk_learing_word_listview_explain);
			tvExplain.setText(explain);
			Button btn = (Button) convertView.findViewById(R.id.word_list_btn_play);
			btn.setOnClickListener(mBtnPlayOnClickListener);
		}
		return convertView;
	}
	
	/**
	 * One listener instance is shared by every row's play button; it takes the context from the
	 * clicked view.
	 */
	private View.OnClickListener mBtnPlayOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Toast.makeText(v.getContext(), "单词发音功能即将推出，敬请期待！",
					Toast.LENGTH_SHORT).show();
		}
	};

}
