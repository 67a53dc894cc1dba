/*
 * Captures the generic type List<Map<String, String>> for fastjson, so the login reply's DATAS
 * parses into a list of string-keyed rows.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import com.alibaba.fastjson.TypeReference;

import java.util.List;
import java.util.Map;

/**
 * 登录返回 DATAS 的json参照类
 *
 */
final class LoginDataTypeReference extends TypeReference<List<Map<String, String>>> {

    final AtyLogin owner;

    LoginDataTypeReference(AtyLogin atyLogin) {
        owner = atyLogin;
    }
}
