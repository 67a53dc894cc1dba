/*
 * fastjson type token whose subclassing keeps the List<Map<String, String>> type at run time; it
 * also holds the AtyWelcome.BannerTask passed in.
 */
package com.quarilia.mit_atrade;

import com.alibaba.fastjson.TypeReference;

import java.util.List;
import java.util.Map;

/**
 * 欢迎页图片信息json参照类
 *
 */
final class WelcomeInfoTypeReference extends TypeReference<List<Map<String, String>>>{

    final AtyWelcome.BannerTask owner;

    WelcomeInfoTypeReference(AtyWelcome.BannerTask bannerTask){
        owner = bannerTask;
    }
}
