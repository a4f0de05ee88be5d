/*
 * Holds the fixed sizes of four word sets and returns the values of the set chosen by the Boolean
 * flags. The flags are checked in the order ZhongKao, GaoKao, SiJi, LiuJi, and the getters return
 * 0 or an empty title when none is set. Each set is split into bands of a fixed number of words,
 * with a separate count for the last band. LearningWordActivity uses these values to slice the
 * shared word array, and ChallengeLearning uses them to spot the last band.
 */
package com.iflytek.elpmobile.wordtest;

import java.util.Locale;

public class ConstDefine {
	private static final int GaoZhongWordCountByDay = 20;
    private static final int ZhongKaoWordCountByDay = 20;

    /**
     * Example: 21 * 20 + 31 = 451, so the last of 22 bands holds 31 words, more than a normal
     * band.
     */
    private static final int GaoZhongDayCount = 22;
    private static final int GaoZhongWordCount = 451;
    private static final int GaoZhongWordCountOfLastDay = 31;

    /**
     * Example: 79 * 20 + 24 = 1604, so the last of 80 bands holds 24 words.
     */
    private static final int ZhongKaoDayCount = 80;
    private static final int ZhongKaoWordCount = 1604;
    private static final int ZhongKaoWordCountOfLastDay = 24;

    private static final int SiJiWordCountByDay = 20;
    /**
     * Example: 112 * 20 + 17 = 2257, so the last of 113 bands has 17 words.
     */
    private static final int SiJiDayCount = 113;
    private static final int SiJiWordCount = 2257;
    private static final int SiJiWordCountOfLastDay = 17;

    private static final int LiuJiWordCountByDay = 20;
    private static final int LiuJiDayCount = 55;
    private static final int LiuJiWordCount = 1303;
    private static final int LiuJiWordCountOfLastDay = 23;

    /**
     * Only IsSiJi is true, so every getter below returns the SiJi values.
     */
    private static final Boolean IsZhongKao = false;
    private static final Boolean IsGaoKao = false;
    private static final Boolean IsSiJi = true;
    private static final Boolean IsLiuJi = false;

    /**
     * Number of bands; band positions elsewhere run from 0 to this value minus 1.
     */
    public static int getDayCount() {
        return IsZhongKao ? ZhongKaoDayCount : IsGaoKao ? GaoZhongDayCount : IsSiJi ? SiJiDayCount : IsLiuJi ? LiuJiDayCount : 0;
    }

    public static int getWordCount() {
        return IsZhongKao ? ZhongKaoWordCount : IsGaoKao ? GaoZhongWordCount : IsSiJi ? SiJiWordCount : IsLiuJi ? LiuJiWordCount : 0;
    }

    public static int getWordCountByDay() {
        return IsZhongKao ? ZhongKaoWordCountByDay : IsGaoKao ? GaoZhongWordCountByDay : IsSiJi ? SiJiWordCountByDay : IsLiuJi ? LiuJiWordCountByDay : 0;
    }

    public static int getWordCountOfLastDay() {
        return IsZhongKao ? ZhongKaoWordCountOfLastDay : IsGaoKao ? GaoZhongWordCountOfLastDay : IsSiJi ? SiJiWordCountOfLastDay : IsLiuJi ? LiuJiWordCountOfLastDay : 0;
    }

    public static String getTitle() {
        return IsZhongKao ? "中考大纲词汇" : IsGaoKao ? "高中核心词汇" : IsSiJi ? "四级核心词汇" : IsLiuJi ? "六级核心词汇" : "";
    }

    public static String getSubTitle() {

        // With the SiJi values, this reads 2257 words and 113 bands.
        return String.format(Locale.CHINESE, "总词数：%d  总关数：%d", getWordCount(), getDayCount());
    }
}
