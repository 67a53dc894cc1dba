/*
 * fastjson type token whose subclassing keeps the List<Map<String, String>> type at run time; it
 * also holds the AtyWelcome.NewsTask passed in.
 */
package com.quarilia.mit_atrade;

import com.alibaba.fastjson.TypeReference;

import java.util.List;
import java.util.Map;

/**
 * 欢迎页新闻信息json参照类
 *
 */
final class WelcomeNoticeTypeReference extends TypeReference<List<Map<String, String>>>{

    final AtyWelcome.NewsTask owner;

    WelcomeNoticeTypeReference(AtyWelcome.NewsTask newsTask){
        owner = newsTask;
    }
}
