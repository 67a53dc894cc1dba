/*
 * fastjson type token whose subclassing keeps the List<Map<String, String>> type at run time; it
 * also holds the AtyHome.AnnouncementLoadTask passed in.
 */
package com.quarilia.mit_atrade;

import com.alibaba.fastjson.TypeReference;

import java.util.List;
import java.util.Map;

/**
 * 首页公告信息json参照类
 *
 */
final class HomeInfoTypeReference extends TypeReference<List<Map<String, String>>> {

    final AtyHome.AnnouncementLoadTask home;

    HomeInfoTypeReference(AtyHome.AnnouncementLoadTask AnnouncementLoadTask){
        home = AnnouncementLoadTask;
    }
}
