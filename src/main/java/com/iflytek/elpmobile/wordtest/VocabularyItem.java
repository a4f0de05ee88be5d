/*
 * Holds one vocabulary entry: the word, its pronunciation, its meaning, an example sentence and
 * that sentence's translation. Every value is set once in the constructor and is read only through
 * getters.
 */
package com.iflytek.elpmobile.wordtest;

public class VocabularyItem {

	private String mWord;
	private String mWordPronounce;		//单词读音
	private String mWordSense;		//词义
	private String mSentence;			//带有本词的句子
	private String mSentenceTranslate;	//句子翻译
	/**
	 * All five parameters are strings, so swapping their order still compiles but mixes up the
	 * fields.
	 */
	public VocabularyItem(String word, String pronounce,String sense, String sentence, String sentenceTranslate){
		this.mWord = word;
		this.mWordPronounce = pronounce;
		this.mWordSense = sense;
		this.mSentence = sentence;
		this.mSentenceTranslate = sentenceTranslate;
	}
	
	public String getWord(){
		return mWord;
	}
	
	public String getPronounce(){
		return mWordPronounce;
	}
	public String getSense(){
		return mWordSense;
	}
	public String getSentence(){
		return mSentence;
	}
	
	public String getSentenceTranslate(){
		return mSentenceTranslate;
	}
}
