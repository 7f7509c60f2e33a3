/*
 * Checks how CommonUtil.getCount switches to 万 and 亿 units with one decimal, and where
 * addQueryParam puts a new parameter in a URL.
 */
package com.telsarel.babyting.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Play and fan counts in the story and anchor lists, and the kpfrom tag added to shared links.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonUtilTest {

    @Test
    public void countsSwitchToWanAndYiWithOneDecimal() {
        // 9999 stays as plain digits, while 10000 is the first value shown in 万.
        assertEquals("9999", CommonUtil.getCount(9999));
        assertEquals("1.0万", CommonUtil.getCount(10000));
        assertEquals("1.2万", CommonUtil.getCount(12345));
        // 123456789 is about 1.23 亿, and it shows as 1.2亿 because only one decimal is kept.
        assertEquals("1.2亿", CommonUtil.getCount(123456789));
    }

    @Test
    public void queryParamJoinsAnExistingQueryAndStaysBeforeTheFragment() {
        assertEquals("http://miaomiao.example/a?kpfrom=qq",
                CommonUtil.addQueryParam("http://miaomiao.example/a", "kpfrom", "qq"));
        // With a query already present, the parameter joins with an ampersand and goes before
        // #top, so the fragment stays last.
        assertEquals("http://game.example/p?id=3&kpfrom=txwb#top",
                CommonUtil.addQueryParam("http://game.example/p?id=3#top", "kpfrom", "txwb"));
    }
}
