package com.quarilia.mit_atrade.commons.socket.market;

import android.text.TextUtils;

import com.google.protobuf.CodedInputStream;
import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.third.achartengine.KLinePaging;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 行情协议数据包的构建与解析
 */
public final class MarketPacketCodec {
    /**
     * 日志标签
     */
    public static String LOG_TAG = "MarketSocketUtils";
    /**
     * 分时数据中的时间格式
     */
    public static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 标准行情属性字段定义列表
     */
    public static List<Map<String, String>> fieldDefs;
    /**
     * 属性变长单值定义
     */
    public static String TYPE_INT16 = "ftInt16";
    public static String TYPE_INT32 = "ftInt32";
    public static String TYPE_INT64 = "ftInt64";

    /**
     * 初始化字段定义
     */
    private static void initFieldDefs() {
        fieldDefs = new ArrayList<>();
        Map<String, String> map1 = new HashMap<>();
        map1.put("Index", "1");
        map1.put("FieldID", "WAREID");
        map1.put("FType", TYPE_INT16);
        map1.put("IsFixDigit", "True");
        map1.put("DigitNum", "0");
        map1.put("Name", "品种ID（KEY）");
        fieldDefs.add(map1);

        Map<String, String> map2 = new HashMap<>();
        map2.put("Index", "2");
        map2.put("FieldID", "BUYPRICE1");
        map2.put("FType", TYPE_INT32);
        map2.put("IsFixDigit", "False");
        map2.put("DigitNum", "0");
        map2.put("Name", "买一价");
        fieldDefs.add(map2);

        Map<String, String> map3 = new HashMap<>();
        map3.put("Index", "3");
        map3.put("FieldID", "BUYPRICE2");
        map3.put("FType", TYPE_INT32);
        map3.put("IsFixDigit", "False");
        map3.put("DigitNum", "0");
        map3.put("Name", "买二价");
        fieldDefs.add(map3);

        Map<String, String> map4 = new HashMap<>();
        map4.put("Index", "4");
        map4.put("FieldID", "BUYPRICE3");
        map4.put("FType", TYPE_INT32);
        map4.put("IsFixDigit", "False");
        map4.put("DigitNum", "0");
        map4.put("Name", "买三价");
        fieldDefs.add(map4);

        Map<String, String> map5 = new HashMap<>();
        map5.put("Index", "5");
        map5.put("FieldID", "BUYQTY1");
        map5.put("FType", TYPE_INT32);
        map5.put("IsFixDigit", "True");
        map5.put("DigitNum", "0");
        map5.put("Name", "买一量");
        fieldDefs.add(map5);

        Map<String, String> map6 = new HashMap<>();
        map6.put("Index", "6");
        map6.put("FieldID", "BUYQTY2");
        map6.put("FType", TYPE_INT32);
        map6.put("IsFixDigit", "True");
        map6.put("DigitNum", "0");
        map6.put("Name", "买二量");
        fieldDefs.add(map6);

        Map<String, String> map7 = new HashMap<>();
        map7.put("Index", "7");
        map7.put("FieldID", "BUYQTY3");
        map7.put("FType", TYPE_INT32);
        map7.put("IsFixDigit", "True");
        map7.put("DigitNum", "0");
        map7.put("Name", "买三量");
        fieldDefs.add(map7);

        Map<String, String> map8 = new HashMap<>();
        map8.put("Index", "8");
        map8.put("FieldID", "SALPRICE1");
        map8.put("FType", TYPE_INT64);
        map8.put("IsFixDigit", "False");
        map8.put("DigitNum", "0");
        map8.put("Name", "卖一价");
        fieldDefs.add(map8);

        Map<String, String> map9 = new HashMap<>();
        map9.put("Index", "9");
        map9.put("FieldID", "SALPRICE2");
        map9.put("FType", TYPE_INT64);
        map9.put("IsFixDigit", "False");
        map9.put("DigitNum", "0");
        map9.put("Name", "卖二价");
        fieldDefs.add(map9);

        Map<String, String> map10 = new HashMap<>();
        map10.put("Index", "10");
        map10.put("FieldID", "SALPRICE3");
        map10.put("FType", TYPE_INT64);
        map10.put("IsFixDigit", "False");
        map10.put("DigitNum", "0");
        map10.put("Name", "卖三价");
        fieldDefs.add(map10);

        Map<String, String> map11 = new HashMap<>();
        map11.put("Index", "11");
        map11.put("FieldID", "SALQTY1");
        map11.put("FType", TYPE_INT32);
        map11.put("IsFixDigit", "True");
        map11.put("DigitNum", "0");
        map11.put("Name", "卖一量");
        fieldDefs.add(map11);

        Map<String, String> map12 = new HashMap<>();
        map12.put("Index", "12");
        map12.put("FieldID", "SALQTY2");
        map12.put("FType", TYPE_INT32);
        map12.put("IsFixDigit", "True");
        map12.put("DigitNum", "0");
        map12.put("Name", "卖二量");
        fieldDefs.add(map12);

        Map<String, String> map13 = new HashMap<>();
        map13.put("Index", "13");
        map13.put("FieldID", "SALQTY3");
        map13.put("FType", TYPE_INT32);
        map13.put("IsFixDigit", "True");
        map13.put("DigitNum", "0");
        map13.put("Name", "卖三量");
        fieldDefs.add(map13);

        Map<String, String> map14 = new HashMap<>();
        map14.put("Index", "14");
        map14.put("FieldID", "NumRate");
        map14.put("FType", TYPE_INT16);
        map14.put("IsFixDigit", "True");
        map14.put("DigitNum", "2");
        map14.put("Name", "量比");
        fieldDefs.add(map14);

        Map<String, String> map15 = new HashMap<>();
        map15.put("Index", "15");
        map15.put("FieldID", "UpLoseRate5");
        map15.put("FType", TYPE_INT16);
        map15.put("IsFixDigit", "True");
        map15.put("DigitNum", "2");
        map15.put("Name", "5分涨跌幅");
        fieldDefs.add(map15);

        Map<String, String> map16 = new HashMap<>();
        map16.put("Index", "16");
        map16.put("FieldID", "NEWPRICE");
        map16.put("FType", TYPE_INT64);
        map16.put("IsFixDigit", "False");
        map16.put("DigitNum", "0");
        map16.put("Name", "最新价");
        fieldDefs.add(map16);

        Map<String, String> map17 = new HashMap<>();
        map17.put("Index", "17");
        map17.put("FieldID", "AVGPRICE");
        map17.put("FType", TYPE_INT64);
        map17.put("IsFixDigit", "False");
        map17.put("DigitNum", "0");
        map17.put("Name", "结算价");
        fieldDefs.add(map17);

        Map<String, String> map18 = new HashMap<>();
        map18.put("Index", "18");
        map18.put("FieldID", "CONTNUM");
        map18.put("FType", TYPE_INT32);
        map18.put("IsFixDigit", "True");
        map18.put("DigitNum", "0");
        map18.put("Name", "成交量");
        fieldDefs.add(map18);

        Map<String, String> map19 = new HashMap<>();
        map19.put("Index", "19");
        map19.put("FieldID", "NOWNUM");
        map19.put("FType", TYPE_INT32);
        map19.put("IsFixDigit", "True");
        map19.put("DigitNum", "0");
        map19.put("Name", "现量");
        fieldDefs.add(map19);

        Map<String, String> map20 = new HashMap<>();
        map20.put("Index", "20");
        map20.put("FieldID", "INSIDENUM");
        map20.put("FType", TYPE_INT32);
        map20.put("IsFixDigit", "True");
        map20.put("DigitNum", "0");
        map20.put("Name", "内盘（主动卖出）");
        fieldDefs.add(map20);

        Map<String, String> map21 = new HashMap<>();
        map21.put("Index", "21");
        map21.put("FieldID", "COUNTMONEY");
        map21.put("FType", TYPE_INT64);
        map21.put("IsFixDigit", "False");
        map21.put("DigitNum", "0");
        map21.put("Name", "成交额");
        fieldDefs.add(map21);

        Map<String, String> map22 = new HashMap<>();
        map22.put("Index", "22");
        map22.put("FieldID", "STOCKMARKET");
        map22.put("FType", TYPE_INT64);
        map22.put("IsFixDigit", "False");
        map22.put("DigitNum", "0");
        map22.put("Name", "市值");
        fieldDefs.add(map22);

        Map<String, String> map23 = new HashMap<>();
        map23.put("Index", "23");
        map23.put("FieldID", "FLOWMARKET");
        map23.put("FType", TYPE_INT64);
        map23.put("IsFixDigit", "False");
        map23.put("DigitNum", "0");
        map23.put("Name", "流通市值");
        fieldDefs.add(map23);

        Map<String, String> map24 = new HashMap<>();
        map24.put("Index", "24");
        map24.put("FieldID", "HIGHPRICE");
        map24.put("FType", TYPE_INT64);
        map24.put("IsFixDigit", "False");
        map24.put("DigitNum", "0");
        map24.put("Name", "最高价");
        fieldDefs.add(map24);

        Map<String, String> map25 = new HashMap<>();
        map25.put("Index", "25");
        map25.put("FieldID", "LOWPRICE");
        map25.put("FType", TYPE_INT64);
        map25.put("IsFixDigit", "False");
        map25.put("DigitNum", "0");
        map25.put("Name", "最低价");
        fieldDefs.add(map25);

        Map<String, String> map26 = new HashMap<>();
        map26.put("Index", "26");
        map26.put("FieldID", "OPENPRICE");
        map26.put("FType", TYPE_INT64);
        map26.put("IsFixDigit", "False");
        map26.put("DigitNum", "0");
        map26.put("Name", "开盘价");
        fieldDefs.add(map26);

        Map<String, String> map27 = new HashMap<>();
        map27.put("Index", "27");
        map27.put("FieldID", "SETPRICE");
        map27.put("FType", TYPE_INT64);
        map27.put("IsFixDigit", "False");
        map27.put("DigitNum", "0");
        map27.put("Name", "昨结算");
        fieldDefs.add(map27);

        Map<String, String> map28 = new HashMap<>();
        map28.put("Index", "28");
        map28.put("FieldID", "HODENUM");
        map28.put("FType", TYPE_INT32);
        map28.put("IsFixDigit", "True");
        map28.put("DigitNum", "0");
        map28.put("Name", "持仓量");
        fieldDefs.add(map28);

        Map<String, String> map29 = new HashMap<>();
        map29.put("Index", "29");
        map29.put("FieldID", "FLOWNUM");
        map29.put("FType", TYPE_INT32);
        map29.put("IsFixDigit", "True");
        map29.put("DigitNum", "0");
        map29.put("Name", "流通量");
        fieldDefs.add(map29);

        Map<String, String> map30 = new HashMap<>();
        map30.put("Index", "30");
        map30.put("FieldID", "");
        map30.put("FType", TYPE_INT32);
        map30.put("IsFixDigit", "False");
        map30.put("DigitNum", "0");
        map30.put("Name", "保留");
        fieldDefs.add(map30);

        Map<String, String> map31 = new HashMap<>();
        map31.put("Index", "31");
        map31.put("FieldID", "BUYPRICE4");
        map31.put("FType", TYPE_INT32);
        map31.put("IsFixDigit", "False");
        map31.put("DigitNum", "0");
        map31.put("Name", "买四价");
        fieldDefs.add(map31);

        Map<String, String> map32 = new HashMap<>();
        map32.put("Index", "32");
        map32.put("FieldID", "BUYPRICE5");
        map32.put("FType", TYPE_INT32);
        map32.put("IsFixDigit", "False");
        map32.put("DigitNum", "0");
        map32.put("Name", "买五价");
        fieldDefs.add(map32);

        Map<String, String> map33 = new HashMap<>();
        map33.put("Index", "33");
        map33.put("FieldID", "BUYQTY4");
        map33.put("FType", TYPE_INT32);
        map33.put("IsFixDigit", "True");
        map33.put("DigitNum", "0");
        map33.put("Name", "买四量");
        fieldDefs.add(map33);

        Map<String, String> map34 = new HashMap<>();
        map34.put("Index", "34");
        map34.put("FieldID", "BUYQTY5");
        map34.put("FType", TYPE_INT32);
        map34.put("IsFixDigit", "True");
        map34.put("DigitNum", "0");
        map34.put("Name", "买五量");
        fieldDefs.add(map34);

        Map<String, String> map35 = new HashMap<>();
        map35.put("Index", "35");
        map35.put("FieldID", "SALPRICE4");
        map35.put("FType", TYPE_INT32);
        map35.put("IsFixDigit", "False");
        map35.put("DigitNum", "0");
        map35.put("Name", "卖四价");
        fieldDefs.add(map35);

        Map<String, String> map36 = new HashMap<>();
        map36.put("Index", "36");
        map36.put("FieldID", "SALPRICE5");
        map36.put("FType", TYPE_INT32);
        map36.put("IsFixDigit", "False");
        map36.put("DigitNum", "0");
        map36.put("Name", "卖五价");
        fieldDefs.add(map36);

        Map<String, String> map37 = new HashMap<>();
        map37.put("Index", "37");
        map37.put("FieldID", "SALQTY4");
        map37.put("FType", TYPE_INT32);
        map37.put("IsFixDigit", "True");
        map37.put("DigitNum", "0");
        map37.put("Name", "卖四量");
        fieldDefs.add(map37);

        Map<String, String> map38 = new HashMap<>();
        map38.put("Index", "38");
        map38.put("FieldID", "SALQTY5");
        map38.put("FType", TYPE_INT32);
        map38.put("IsFixDigit", "True");
        map38.put("DigitNum", "0");
        map38.put("Name", "卖五量");
        fieldDefs.add(map38);

        Map<String, String> map39 = new HashMap<>();
        map39.put("Index", "39");
        map39.put("FieldID", "STATE");
        map39.put("FType", TYPE_INT32);
        map39.put("IsFixDigit", "True");
        map39.put("DigitNum", "0");
        map39.put("Name", "状态");
        fieldDefs.add(map39);

        Map<String, String> map40 = new HashMap<>();
        map40.put("Index", "40");
        map40.put("FieldID", "DATE");
        map40.put("FType", TYPE_INT32);
        map40.put("IsFixDigit", "True");
        map40.put("DigitNum", "0");
        map40.put("Name", "日期");
        fieldDefs.add(map40);

        Map<String, String> map41 = new HashMap<>();
        map41.put("Index", "41");
        map41.put("FieldID", "TIME");
        map41.put("FType", TYPE_INT32);
        map41.put("IsFixDigit", "True");
        map41.put("DigitNum", "0");
        map41.put("Name", "时间");
        fieldDefs.add(map41);

        Map<String, String> map42 = new HashMap<>();
        map42.put("Index", "42");
        map42.put("FieldID", "YCLOSEPRICE");
        map42.put("FType", TYPE_INT64);
        map42.put("IsFixDigit", "False");
        map42.put("DigitNum", "0");
        map42.put("Name", "保留2");
        fieldDefs.add(map42);
    }

    /**
     * 构建协议握手请求数据包
     */
    public static byte[] buildHandshake() throws UnsupportedEncodingException {
        PacketWriter handshakePacketWriter = new PacketWriter();
        handshakePacketWriter.write(ByteUtils.fromShort((short) 0));
        handshakePacketWriter.write((byte) 0);
        handshakePacketWriter.write((byte) 0);
        handshakePacketWriter.write((byte) 1);
        handshakePacketWriter.write(ByteUtils.fromBitString("00001010"));
        handshakePacketWriter.write(new byte[]{0, 0});

        return handshakePacketWriter.toByteArray();
    }

    /**
     * 构建登录请求数据包
     */
    public static byte[] buildLoginRequest() {
        PacketWriter packetWriter = new PacketWriter();
        // 构建登陆请求协议包体
        byte[] reqBody = MarketPacketCodec.buildLoginBody();
        //构建协议包头
        PacketWriter headerPW = new PacketWriter();
        // 包体大小
        headerPW.write(ByteUtils.fromShort((short) reqBody.length));
        // 协议ID（两字节）
        headerPW.write((byte) 0x01);
        headerPW.write((byte) 0xF0);
        headerPW.write((byte) 1);
        // 状态位
        headerPW.write(ByteUtils.fromBitString("00001010"));
        headerPW.write(new byte[]{0, 0});

        PacketWriter.append(packetWriter, headerPW.toByteArray());
        PacketWriter.append(packetWriter, reqBody);

        return packetWriter.toByteArray();
    }

    /**
     * 构建登陆请求协议的包体
     */
    private static byte[] buildLoginBody() {
        PacketWriter pw = new PacketWriter();
        String deviceID = "DeviceID=" + ATradeApp.deviceId;
        try {
            PacketWriter.append(pw, "UserID=ANONYMOU");
            pw.write((byte) 0x01);
            PacketWriter.append(pw, "PassWord=PASSWORD");
            pw.write((byte) 0x01);
            String version = "Ver=" + "v1.1";
            PacketWriter.append(pw, version);
            pw.write((byte) 0x01);

            String kind = "Kind=" + "android";
            PacketWriter.append(pw, kind);
            pw.write((byte) 0x01);
        } catch (UnsupportedEncodingException e) {
            // 忽略
        }
        return pw.toByteArray();
    }

    /**
     * 构建获取版本信息请求数据包
     */
    public static byte[] buildVersionRequest() {
        PacketWriter packetWriter = new PacketWriter();
        // 构建获取版本请求协议包体
        byte[] reqBody = MarketPacketCodec.buildVersionBody();
        //构建协议包头
        PacketWriter headerPW = new PacketWriter();
        // 包体大小
        headerPW.write(ByteUtils.fromShort((short) reqBody.length));
        // 协议ID（两字节）
        headerPW.write((byte) 18);
        headerPW.write((byte) 0xF0);
        headerPW.write((byte) 1);
        // 状态位
        headerPW.write(ByteUtils.fromBitString("00001010"));
        headerPW.write(new byte[]{0, 0});

        PacketWriter.append(packetWriter, headerPW.toByteArray());
        PacketWriter.append(packetWriter, reqBody);

        return packetWriter.toByteArray();
    }

    /**
     * 构建获取版本信息请求的包体
     */
    private static byte[] buildVersionBody() {
        PacketWriter pw = new PacketWriter();
        try {
            String version = "Ver=" + "";
            PacketWriter.append(pw, version);
        } catch (UnsupportedEncodingException e) {
            // 忽略
        }
        return pw.toByteArray();
    }

    /**
     * 构建获取服务器信息请求数据包
     */
    public static byte[] buildServerInfoRequest() {
        PacketWriter packetWriter = new PacketWriter();
        // 构建获取服务器信息请求协议包体
        byte[] reqBody = MarketPacketCodec.buildServerInfoBody();
        //构建协议包头
        PacketWriter headerPW = new PacketWriter();
        // 包体大小
        headerPW.write(ByteUtils.fromShort((short) reqBody.length));
        // 协议ID（两字节）
        headerPW.write((byte) 21);
        headerPW.write((byte) 0xF0);
        headerPW.write((byte) 1);
        // 状态位
        headerPW.write(ByteUtils.fromBitString("00001010"));
        headerPW.write(new byte[]{0, 0});

        PacketWriter.append(packetWriter, headerPW.toByteArray());
        PacketWriter.append(packetWriter, reqBody);

        return packetWriter.toByteArray();
    }

    /**
     * 构建获取服务器信息请求的包体
     */
    private static byte[] buildServerInfoBody() {
        PacketWriter pw = new PacketWriter();
        try {
            String version = "Ver=" + "";
            PacketWriter.append(pw, version);
        } catch (UnsupportedEncodingException e) {
            // 忽略
        }
        return pw.toByteArray();
    }

    /**
     * 构建获取公告信息请求数据包
     */
    public static byte[] buildNoticeRequest() {
        PacketWriter packetWriter = new PacketWriter();
        // 构建获取公告请求协议包体
        byte[] reqBody = MarketPacketCodec.buildNoticeBody();
        //构建协议包头
        PacketWriter headerPW = new PacketWriter();
        // 包体大小
        headerPW.write(ByteUtils.fromShort((short) reqBody.length));
        // 协议ID（两字节）
        headerPW.write((byte) 20);
        headerPW.write((byte) 0xF0);
        headerPW.write((byte) 1);
        // 状态位
        headerPW.write(ByteUtils.fromBitString("00001010"));
        headerPW.write(new byte[]{0, 0});

        PacketWriter.append(packetWriter, headerPW.toByteArray());
        PacketWriter.append(packetWriter, reqBody);

        return packetWriter.toByteArray();
    }

    /**
     * 构建获取公告信息请求的包体
     */
    private static byte[] buildNoticeBody() {
        PacketWriter pw = new PacketWriter();
        try {
            String version = "Ver=" + "";
            PacketWriter.append(pw, version);
        } catch (UnsupportedEncodingException e) {
            // 忽略
        }
        return pw.toByteArray();
    }

    /**
     * 构建获取状态信息请求数据包
     */
    public static byte[] buildStatusRequest() {
        PacketWriter packetWriter = new PacketWriter();
        // 构建获取状态请求协议包体
        byte[] reqBody = MarketPacketCodec.buildStatusBody();
        //构建协议包头
        PacketWriter headerPW = new PacketWriter();
        // 包体大小
        headerPW.write(ByteUtils.fromShort((short) reqBody.length));
        // 协议ID（两字节）
        headerPW.write((byte) 19);
        headerPW.write((byte) 0xF0);
        headerPW.write((byte) 1);
        // 状态位
        headerPW.write(ByteUtils.fromBitString("00001010"));
        headerPW.write(new byte[]{0, 0});

        PacketWriter.append(packetWriter, headerPW.toByteArray());
        PacketWriter.append(packetWriter, reqBody);

        return packetWriter.toByteArray();
    }

    /**
     * 构建获取状态信息请求的包体
     */
    private static byte[] buildStatusBody() {
        PacketWriter pw = new PacketWriter();
        try {
            String version = "Ver=" + "";
            PacketWriter.append(pw, version);
        } catch (UnsupportedEncodingException e) {
            // 忽略
        }
        return pw.toByteArray();
    }

    /**
     * 构建品种列表订阅数据包
     *
     * @param tag 品种列表标志
     */
    public static byte[] buildWareSubscribeRequest(String tag) {
        PacketWriter packetWriter = new PacketWriter();
        // 构建品种列表订阅请求协议包体
        byte[] reqBody = MarketPacketCodec.buildWareSubscribeBody(tag);
        //构建协议包头
        byte[] headBody = MarketPacketCodec.buildPacketHeader(reqBody);

        PacketWriter.append(packetWriter, headBody);
        PacketWriter.append(packetWriter, reqBody);

        return packetWriter.toByteArray();
    }

    /**
     * 构建订阅协议包头
     *
     * @param comBody 协议包体
     */
    private static byte[] buildPacketHeader(byte[] comBody) {
        //构建协议包头
        PacketWriter headerPW = new PacketWriter();
        // 包体大小
        headerPW.write(ByteUtils.fromShort((short) comBody.length));
        // 协议ID（两字节）
        headerPW.write((byte) 0x51);
        headerPW.write((byte) 0xF0);
        headerPW.write((byte) 1);
        // 状态位
        headerPW.write(ByteUtils.fromBitString("00001010"));
        headerPW.write(new byte[]{0, 0});

        return headerPW.toByteArray();

    }

    /**
     * 构建品种列表订阅请求的包体
     *
     * @param tag 品种列表标志
     */
    private static byte[] buildWareSubscribeBody(String tag) {
        PacketWriter pw = new PacketWriter();
        String bkList;
        String wareList;
        if ("getAllWaresMarket".equals(tag)) {
            //所有品种行情tag
            AppLog.info(LOG_TAG, "订阅版块：" + joinComma(ATradeApp.blockIds));
            bkList = "BkList=" + joinComma(ATradeApp.blockIds);
            wareList = "WareList=";
        } else {
            //具体品种代码
            AppLog.info(LOG_TAG, "订阅品种：" + tag);
            bkList = "BkList=";
            wareList = "WareList=" + tag;
        }
        try {
            String kind = "Kind=0";
            PacketWriter.append(pw, kind);
            pw.write((byte) 0x01);
            String opt = "Opt=Only";
            PacketWriter.append(pw, opt);
            pw.write((byte) 0x01);
            PacketWriter.append(pw, bkList);
            pw.write((byte) 0x01);
            PacketWriter.append(pw, wareList);
            pw.write((byte) 0x01);
            PacketWriter.append(pw, "TickIdx=-1");
            pw.write((byte) 0x01);
            PacketWriter.append(pw, "MinIdx=0");
        } catch (UnsupportedEncodingException e) {
            // 忽略
        }
        return pw.toByteArray();
    }

    /**
     * 构建关闭订阅请求数据包
     */
    public static byte[] buildCloseSubscribeRequest() {
        PacketWriter packetWriter = new PacketWriter();
        // 构建关闭订阅请求协议包体
        byte[] reqBody = MarketPacketCodec.buildCloseSubscribeBody();
        //构建协议包头
        PacketWriter headerPW = new PacketWriter();
        // 包体大小
        headerPW.write(ByteUtils.fromShort((short) reqBody.length));
        // 协议ID（两字节）
        headerPW.write((byte) 0x51);
        headerPW.write((byte) 0xF0);
        headerPW.write((byte) 1);
        // 状态位
        headerPW.write(ByteUtils.fromBitString("00001010"));
        headerPW.write(new byte[]{0, 0});

        PacketWriter.append(packetWriter, headerPW.toByteArray());
        PacketWriter.append(packetWriter, reqBody);

        return packetWriter.toByteArray();
    }

    /**
     * 构建关闭订阅请求的包体
     */
    private static byte[] buildCloseSubscribeBody() {
        PacketWriter pw = new PacketWriter();
        try {
            String kind = "Opt=Cls";
            PacketWriter.append(pw, kind);
        } catch (UnsupportedEncodingException e) {
            // 忽略
        }
        return pw.toByteArray();
    }

    /**
     * 构建订阅行情明细请求数据包
     *
     * @param wareId 板块ID+品种ID
     */
    public static byte[] buildDetailSubscribeRequest(String wareId) {
        AppLog.info(LOG_TAG, "订阅明细：" + wareId + "," + wareId.substring(0, 2) + "," + wareId.substring(2));
        PacketWriter packetWriter = new PacketWriter();
        // 构建品种明细报价订阅协议包体,参数板块ID、品种ID
        byte[] reqBody = MarketPacketCodec.buildDetailSubscribeBody(wareId.substring(0, 2), wareId.substring(2));
        //构建协议包头
        PacketWriter headerPW = new PacketWriter();
        // 包体大小
        headerPW.write(ByteUtils.fromShort((short) reqBody.length));
        // 协议ID（两字节）
        headerPW.write((byte) 0x51);
        headerPW.write((byte) 0xF0);
        headerPW.write((byte) 1);
        // 状态位
        headerPW.write(ByteUtils.fromBitString("00001010"));
        headerPW.write(new byte[]{0, 0});

        PacketWriter.append(packetWriter, headerPW.toByteArray());
        PacketWriter.append(packetWriter, reqBody);

        return packetWriter.toByteArray();
    }

    /**
     * 构建品种明细订阅请求的包体
     *
     * @param blockId 板块ID
     * @param wareId  品种ID
     */
    private static byte[] buildDetailSubscribeBody(String blockId, String wareId) {
        PacketWriter pw = new PacketWriter();
        AppLog.info(LOG_TAG, "订阅品种：" + blockId + wareId);
        String wareList = "WareList=" + blockId + wareId;
        try {
            String kind = "Kind=2";
            PacketWriter.append(pw, kind);
            pw.write((byte) 0x01);
            String opt = "Opt=Only";
            PacketWriter.append(pw, opt);
            pw.write((byte) 0x01);
            PacketWriter.append(pw, "BkList=");
            pw.write((byte) 0x01);
            PacketWriter.append(pw, wareList);
            pw.write((byte) 0x01);
            PacketWriter.append(pw, "RcdCnt=12");
        } catch (UnsupportedEncodingException e) {
            // 忽略
        }
        return pw.toByteArray();
    }

    /**
     * 构建订阅分时和成交明细请求数据包
     *
     * @param wareId 板块ID+品种ID
     */
    public static byte[] buildMinuteSubscribeRequest(String wareId) {
        AppLog.debug(LOG_TAG, "订阅分时、成交明细，板块：" + wareId.substring(0, 2) + ",品种" + wareId.substring(2));
        PacketWriter packetWriter = new PacketWriter();
        // 构建分时订阅协议包体,参数板块ID、品种ID
        byte[] reqBody = MarketPacketCodec.buildMinuteSubscribeBody(wareId.substring(0, 2), wareId.substring(2));
        //构建协议包头
        PacketWriter headerPW = new PacketWriter();
        // 包体大小
        headerPW.write(ByteUtils.fromShort((short) reqBody.length));
        // 协议ID（两字节）
        headerPW.write((byte) 0x51);
        headerPW.write((byte) 0xF0);
        headerPW.write((byte) 1);
        // 状态位
        headerPW.write(ByteUtils.fromBitString("00001010"));
        headerPW.write(new byte[]{0, 0});

        PacketWriter.append(packetWriter, headerPW.toByteArray());
        PacketWriter.append(packetWriter, reqBody);

        return packetWriter.toByteArray();
    }

    /**
     * 构建订阅分时和成交明细请求的包体
     *
     * @param blockId 板块ID
     * @param wareId  品种ID
     */
    private static byte[] buildMinuteSubscribeBody(String blockId, String wareId) {
        PacketWriter pw = new PacketWriter();
        AppLog.info(LOG_TAG, "订阅品种：" + blockId + wareId);
        String wareList = "WareList=" + blockId + wareId;
        String minIndex = "MinIdx=-1";
        //本地已有该品种的分时数据时，提交已有记录的最后索引
        if (ATradeApp.timeShareCache.containsKey(wareId)) {
            minIndex = "MinIdx=" + (ATradeApp.timeShareCache.get(wareId).size() - 1);
        }

        AppLog.info(LOG_TAG, "订阅分时提交参数：Kind=3;Opt=Only;BkList=;" + wareList + ";" + minIndex + ";RcdCnt=12");

        try {
            // 分时业务类型
            String kind = "Kind=3";
            PacketWriter.append(pw, kind);
            pw.write((byte) 0x01);
            String opt = "Opt=Only";
            PacketWriter.append(pw, opt);
            pw.write((byte) 0x01);
            PacketWriter.append(pw, "BkList=");
            pw.write((byte) 0x01);
            //板块ID+品种ID
            PacketWriter.append(pw, wareList);
            pw.write((byte) 0x01);
            PacketWriter.append(pw, minIndex);
            pw.write((byte) 0x01);
            PacketWriter.append(pw, "RcdCnt=12");

        } catch (UnsupportedEncodingException e) {
            // 忽略
        }
        return pw.toByteArray();
    }

    /**
     * 构建排序行情订阅数据包
     *
     * @param actContent 排序行情订阅参数，逗号分隔：第2项排序字段,第3项排序方向,第4项起始条目,第5项板块ID（可选）
     */
    public static byte[] buildSortSubscribeRequest(String actContent) {
        //排序字段
        String sortType = actContent.split(",")[1];
        //排序方向
        String orderType = actContent.split(",")[2];
        //起始条目
        String beginNum = actContent.split(",")[3];
        //板块ID，缺省为*
        String bid = "*";
        if (actContent.split(",").length == 5) {
            bid = actContent.split(",")[4];
        }

        PacketWriter packetWriter = new PacketWriter();
        // 构建排序行情订阅请求协议包体
        byte[] reqBody = MarketPacketCodec.buildSortSubscribeBody(sortType, orderType, beginNum, bid);
        //构建协议包头
        byte[] headBody = MarketPacketCodec.buildPacketHeader(reqBody);

        PacketWriter.append(packetWriter, headBody);
        PacketWriter.append(packetWriter, reqBody);

        return packetWriter.toByteArray();
    }

    /**
     * 构建品种排序列表订阅请求的包体
     *
     * @param sortType  排序字段
     * @param orderType 排序方向
     * @param beginNum  起始条目
     * @param bid       板块ID
     */
    private static byte[] buildSortSubscribeBody(String sortType, String orderType, String beginNum, String bid) {
        PacketWriter pw = new PacketWriter();
        //板块ID
        String BkID = "BkID=" + bid;
        //排序字段
        String SortBy = "SortBy=" + sortType;
        //排序方向
        String SortDir = "SortDir=" + orderType;
        //起始条目
        String Start = "Start=" + beginNum;
        AppLog.debug(LOG_TAG, "排序订阅提交参数：Kind=6" + ",Opt=Only," + BkID + ",WareList=" + "," + SortBy + "," + SortDir + "," + Start);
        try {
            String kind = "Kind=6";
            PacketWriter.append(pw, kind);
            pw.write((byte) 0x01);
            String opt = "Opt=Only";
            PacketWriter.append(pw, opt);
            pw.write((byte) 0x01);
            PacketWriter.append(pw, BkID);
            pw.write((byte) 0x01);
            PacketWriter.append(pw, "WareList=");
            pw.write((byte) 0x01);
            PacketWriter.append(pw, SortBy);
            pw.write((byte) 0x01);
            PacketWriter.append(pw, SortDir);
            pw.write((byte) 0x01);

            PacketWriter.append(pw, Start);
            if (ATradeApp.sortWithStop) {
                pw.write((byte) 0x01);
                PacketWriter.append(pw, "Stop=" + 500);
            }
        } catch (UnsupportedEncodingException e) {
            // 忽略
        }
        return pw.toByteArray();
    }

    /**
     * 构建当日分K线、成交明细订阅请求数据包
     *
     * @param actContent 品种ID,K线周期
     */
    public static byte[] buildKLineSubscribeRequest(String actContent) {
        //板块ID+品种ID
        String wareId = actContent.split(",")[0];
        AppLog.info(LOG_TAG, "订阅K线、成交明细：" + wareId + "," + wareId.substring(0, 2) + "," + wareId.substring(2));

        String kPeriod = actContent.split(",")[1];
        // H：1分钟  A:5分钟  B:15分钟  C:30分钟   D:60分钟  对应参数: 1，5，15，30，60
        AppLog.debug(LOG_TAG, "订阅分K线数据，周期类型：" + kPeriod);
        if (!"H".equals(kPeriod)) {
            if ("A".equals(kPeriod)) {
                kPeriod = "5";
            } else if ("B".equals(kPeriod)) {
                kPeriod = "15";
            } else if ("C".equals(kPeriod)) {
                kPeriod = "30";
            } else if ("D".equals(kPeriod)) {
                kPeriod = "60";
            } else {
                kPeriod = "1";
            }
        } else {
            kPeriod = "1";
        }
        AppLog.debug(LOG_TAG, "最终订阅分K线数据，周期类型：" + kPeriod);

        PacketWriter packetWriter = new PacketWriter();
        // 构建分K线订阅请求协议包体
        byte[] reqBody = MarketPacketCodec.buildKLineSubscribeBody(wareId.substring(0, 2), wareId.substring(2), kPeriod);
        //构建协议包头
        PacketWriter headerPW = new PacketWriter();
        // 包体大小
        headerPW.write(ByteUtils.fromShort((short) reqBody.length));
        // 协议ID（两字节）
        headerPW.write((byte) 0x51);
        headerPW.write((byte) 0xF0);
        headerPW.write((byte) 1);
        // 状态位
        headerPW.write(ByteUtils.fromBitString("00001010"));
        headerPW.write(new byte[]{0, 0});

        PacketWriter.append(packetWriter, headerPW.toByteArray());
        PacketWriter.append(packetWriter, reqBody);

        return packetWriter.toByteArray();
    }

    /**
     * 构建当日分K线订阅请求的包体
     *
     * @param blockId  板块ID
     * @param wareId   品种ID
     * @param periodId K线周期
     */
    private static byte[] buildKLineSubscribeBody(String blockId, String wareId, String periodId) {
        PacketWriter pw = new PacketWriter();
        AppLog.info(LOG_TAG, "订阅品种：" + blockId + wareId);
        //品种ID
        String wareList = "WareList=" + blockId + wareId;
        //本地已有该周期的分K数据时，提交已有记录的最后索引
        String minIndex = "MinIdx=-1";
        //K线周期：1-分钟；5-五分钟；15-十五分钟；30-三十分钟；60-六十分钟
        if ("1".equals(periodId)) {
            if (ATradeApp.minuteKLines1.containsKey(wareId)) {
                minIndex = "MinIdx=" + (ATradeApp.minuteKLines1.get(wareId).size() - 1);
            }
        } else if ("5".equals(periodId)) {
            if (ATradeApp.minuteKLines5.containsKey(wareId)) {
                minIndex = "MinIdx=" + (ATradeApp.minuteKLines5.get(wareId).size() - 1);
            }
        } else if ("15".equals(periodId)) {
            if (ATradeApp.minuteKLines15.containsKey(wareId)) {
                minIndex = "MinIdx=" + (ATradeApp.minuteKLines15.get(wareId).size() - 1);
            }
        } else if ("30".equals(periodId)) {
            if (ATradeApp.minuteKLines30.containsKey(wareId)) {
                minIndex = "MinIdx=" + (ATradeApp.minuteKLines30.get(wareId).size() - 1);
            }
        } else if ("60".equals(periodId)) {
            if (ATradeApp.minuteKLines60.containsKey(wareId)) {
                minIndex = "MinIdx=" + (ATradeApp.minuteKLines60.get(wareId).size() - 1);
            }
        }

        String kPeriod = "KPeriod=" + periodId;
        AppLog.debug(LOG_TAG, "订阅当日分K提交参数列表：Kind=4Opt=OnlyBkList=" + wareList + kPeriod + minIndex + "RcdCnt=12");

        try {
            // K线业务类型
            String kind = "Kind=4";
            PacketWriter.append(pw, kind);
            pw.write((byte) 0x01);
            //K线订阅标志
            String opt = "Opt=Only";
            PacketWriter.append(pw, opt);
            pw.write((byte) 0x01);
            PacketWriter.append(pw, "BkList=");
            pw.write((byte) 0x01);
            //板块ID+品种ID
            PacketWriter.append(pw, wareList);
            pw.write((byte) 0x01);
            //K线周期
            PacketWriter.append(pw, kPeriod);
            pw.write((byte) 0x01);
            PacketWriter.append(pw, minIndex);
            pw.write((byte) 0x01);
            PacketWriter.append(pw, "RcdCnt=12");

        } catch (UnsupportedEncodingException e) {
            // 忽略
        }
        return pw.toByteArray();
    }

    /**
     * 构建查询历史分K线数据请求数据包
     *
     * @param actContent 品种ID,K线周期,页码
     */
    public static byte[] buildHistoryKLineRequest(String actContent) {
        //板块ID+品种ID
        String wareId = actContent.split(",")[0];
        AppLog.info(LOG_TAG, "查询K线：" + wareId + "——" + wareId.substring(0, 2) + "," + wareId.substring(2));

        String kPeriod = actContent.split(",")[1];
        //当前请求页码
        String startIndex = actContent.split(",")[2];

        // H：1分钟  A:5分钟  B:15分钟  C:30分钟   D:60分钟  对应参数: 1，5，15，30，60
        AppLog.debug(LOG_TAG, "查询历史分K周期类型：" + kPeriod);
        if (!"H".equals(kPeriod)) {
            if ("A".equals(kPeriod)) {
                kPeriod = "5";
            } else if ("B".equals(kPeriod)) {
                kPeriod = "15";
            } else if ("C".equals(kPeriod)) {
                kPeriod = "30";
            } else if ("D".equals(kPeriod)) {
                kPeriod = "60";
            } else {
                kPeriod = "1";
            }
        } else {
            kPeriod = "1";
        }
        AppLog.debug(LOG_TAG, "最终提交请求分K数据，周期类型：" + kPeriod);

        PacketWriter packetWriter = new PacketWriter();
        // 构建历史K线数据查询请求协议包体
        byte[] reqBody = MarketPacketCodec.buildHistoryKLineBody(wareId.substring(0, 2), wareId.substring(2), kPeriod, startIndex);
        //构建协议包头
        PacketWriter headerPW = new PacketWriter();
        // 包体大小
        headerPW.write(ByteUtils.fromShort((short) reqBody.length));
        // 协议ID（两字节）
        headerPW.write((byte) 0x31);
        headerPW.write((byte) 0xF1);
        headerPW.write((byte) 1);
        // 状态位
        headerPW.write(ByteUtils.fromBitString("00001010"));
        headerPW.write(new byte[]{0, 0});

        PacketWriter.append(packetWriter, headerPW.toByteArray());
        PacketWriter.append(packetWriter, reqBody);

        return packetWriter.toByteArray();
    }

    /**
     * 构建查询历史分K线数据的包体
     *
     * @param blockId  板块ID
     * @param wareId   品种ID
     * @param periodId K线周期
     * @param index    当前请求页码
     */
    private static byte[] buildHistoryKLineBody(String blockId, String wareId, String periodId, String index) {
        PacketWriter pw = new PacketWriter();
        AppLog.info(LOG_TAG, "查询品种：" + blockId + wareId + "的K线信息");
        //板块ID
        String BlockID = "BlockID=" + blockId;
        //品种ID
        String WareID = "WareID=" + wareId;
        //品种交易日索引
        String tradeDateIndex = "Index=";
        AppLog.debug(LOG_TAG, "该品种交易日索引：" + ATradeApp.tradeDayIndexes.get(blockId + wareId));
        AppLog.debug(LOG_TAG, "当前请求页码：" + index);

        AppLog.debug(LOG_TAG, "######" + ATradeApp.blockStates.toString());
        //当前板块状态为"1"时索引偏移3，否则偏移2
        if (ATradeApp.blockStates.containsKey(ATradeApp.currentBlockId.toString())) {
            if ("1".equals(ATradeApp.blockStates.get(ATradeApp.currentBlockId.toString()))) {
                tradeDateIndex = tradeDateIndex + (Integer.valueOf(ATradeApp.tradeDayIndexes.get(blockId + wareId))
                        - (Integer.valueOf(index) - 3));
            } else {
                tradeDateIndex = tradeDateIndex + (Integer.valueOf(ATradeApp.tradeDayIndexes.get(blockId + wareId))
                        - (Integer.valueOf(index) - 2));
            }
        } else {
            tradeDateIndex = tradeDateIndex + (Integer.valueOf(ATradeApp.tradeDayIndexes.get(blockId + wareId))
                    - (Integer.valueOf(index) - 2));
        }

        AppLog.debug(LOG_TAG, "######" + tradeDateIndex);

        //K线周期：1-分钟；5-五分钟；15-十五分钟；30-三十分钟；60-六十分钟
        String kPeriod = "Period=" + periodId;

        AppLog.debug(LOG_TAG, "查询历史分K线数据，提交参数：" + BlockID + "," + WareID + "," + tradeDateIndex + "," + kPeriod + "," + "CQCX=XR");

        try {
            PacketWriter.append(pw, BlockID);
            pw.write((byte) 0x01);
            PacketWriter.append(pw, WareID);
            pw.write((byte) 0x01);
            PacketWriter.append(pw, tradeDateIndex);
            pw.write((byte) 0x01);
            PacketWriter.append(pw, kPeriod);
            pw.write((byte) 0x01);
            PacketWriter.append(pw, "CQCX=XR");

        } catch (UnsupportedEncodingException e) {
            // 忽略
        }
        return pw.toByteArray();
    }

    /**
     * 构建查询日K、周K、月K数据请求数据包
     *
     * @param actContent 品种ID,K线类型[,,结束日期]
     */
    public static byte[] buildDayKLineRequest(String actContent) {
        //板块ID+品种ID
        String wareId = actContent.split(",")[0];
        AppLog.info(LOG_TAG, "查询日K线：" + wareId + "——" + wareId.substring(0, 2) + "," + wareId.substring(2));

        String kPeriod = actContent.split(",")[1];
        // E：日K  F:周K  G:月K
        AppLog.debug(LOG_TAG, "查询日K类型：" + kPeriod);
        if (!"E".equals(kPeriod)) {
            if ("F".equals(kPeriod)) {
                kPeriod = "W";
            } else if ("G".equals(kPeriod)) {
                kPeriod = "M";
            } else {
                kPeriod = "D";
            }
        } else {
            kPeriod = "D";
        }

        //结束日期，参数有4项时取第4项
        String startIndex = "";
        if (actContent.split(",").length == 4) {
            startIndex = actContent.split(",")[3];
        }
        AppLog.debug(LOG_TAG, "最终提交请求日K数据，周期类型：" + kPeriod + startIndex + actContent.split(",").length);

        PacketWriter packetWriter = new PacketWriter();
        // 构建日K线、周K线、月K线 数据查询请求协议包体
        byte[] reqBody = MarketPacketCodec.buildDayKLineBody(wareId.substring(0, 2), wareId.substring(2), kPeriod, startIndex);
        //构建协议包头
        PacketWriter headerPW = new PacketWriter();
        // 包体大小
        headerPW.write(ByteUtils.fromShort((short) reqBody.length));
        // 协议ID（两字节）
        headerPW.write((byte) 0x40);
        headerPW.write((byte) 0xF1);
        headerPW.write((byte) 1);
        // 状态位
        headerPW.write(ByteUtils.fromBitString("00001010"));
        headerPW.write(new byte[]{0, 0});

        PacketWriter.append(packetWriter, headerPW.toByteArray());
        PacketWriter.append(packetWriter, reqBody);

        return packetWriter.toByteArray();
    }

    /**
     * 构建查询日K、周K、月K数据的包体
     *
     * @param blockId  板块ID
     * @param wareId   品种ID
     * @param periodId K线周期
     * @param endIndex 结束日期，为空时按板块交易日推算
     */
    private static byte[] buildDayKLineBody(String blockId, String wareId, String periodId, String endIndex) {
        PacketWriter pw = new PacketWriter();
        AppLog.info(LOG_TAG, "查询品种：" + blockId + wareId + "的K线信息");
        //板块ID
        String BlockID = "BlockID=" + blockId;
        //品种ID
        String WareID = "WareID=" + wareId;
        String startIndex = "Start=";
        if ("".equals(endIndex)) {
            //取品种所在板块的交易日信息中的第二项日期
            String fDate = ATradeApp.blockTradeDays.get(ATradeApp.wareInfos.get(wareId).get("BID")).split(",")[1];
            SimpleDateFormat sformat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
            try {
                //结束日期为该日期往后7天
                Date parse = sformat.parse(fDate + " 00:00:00");
                long endTime = parse.getTime() + (7 * 24 * 60 * 60 * 1000);
                endIndex = "End=" + sformat.format(new Date(endTime)).split(" ")[0];
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            endIndex = "End=" + endIndex;
        }

        //查询记录数量
        String count = "Count=";
        //D：日K  W:周K  M:月K
        if ("M".equals(periodId)) {
            count = count + 1500;
        } else if ("W".equals(periodId)) {
            count = count + 350;
        } else {
            count = count + KLinePaging.ROWS_PER_PAGE;
        }

        //K线周期： D：日K  W:周K  M:月K
        String kPeriod = "Period=" + periodId;

        AppLog.debug(LOG_TAG, "查询日K线数据，提交参数：" + BlockID + "," + WareID + "," + startIndex + "," + endIndex + "," + count + "," + kPeriod + "," + "CQCX=XR");

        try {
            PacketWriter.append(pw, BlockID);
            pw.write((byte) 0x01);
            PacketWriter.append(pw, WareID);
            pw.write((byte) 0x01);
            PacketWriter.append(pw, startIndex);
            pw.write((byte) 0x01);
            PacketWriter.append(pw, endIndex);
            pw.write((byte) 0x01);
            PacketWriter.append(pw, count);
            pw.write((byte) 0x01);
            PacketWriter.append(pw, kPeriod);
            pw.write((byte) 0x01);
            PacketWriter.append(pw, "CQCX=XR");

        } catch (UnsupportedEncodingException e) {
            // 忽略
        }
        return pw.toByteArray();
    }

    /**
     * 解析网络数据
     *
     * @param data 网络数据封包
     */
    public static String parseResponse(byte[] data) {
        String result = "";
        if (data.length < 8) {
            return result;
        }

        long initTime = System.currentTimeMillis();
        String requestName;
        String command;
        int bodySize;

        //状态位拆分：[0]是否压缩，[1]后续包标志，[2]结果状态
        byte[] tagHead = new byte[1];
        //包头状态字节
        byte[] requestHead = new byte[1];
        //读取包头
        System.arraycopy(data, 5, requestHead, 0, 1);
        tagHead = ByteUtils.toBits(requestHead[0]);
        requestName = tagHead[2] + "";

        //读取协议标志
        byte[] commandHead = new byte[2];
        commandHead[0] = data[2];
        commandHead[1] = data[3];
        command = ByteUtils.toHex(commandHead).toUpperCase();

        //读取包体大小
        byte[] bodySizeHead = new byte[2];
        bodySizeHead[0] = data[0];
        bodySizeHead[1] = data[1];
        bodySize = (int) ByteUtils.toShort(bodySizeHead);

        AppLog.verbose(LOG_TAG, "响应结果状态：" + (int) tagHead[2]
                + "；是否压缩：" + (int) tagHead[0]
                + "；后续包标志：" + (int) tagHead[1]
                + "；协议ID：" + command.substring(2) + command.substring(0, 2)
                + "；包体大小：" + bodySize);

        if (bodySize > data.length - 8 || bodySize <= 0) {
            return "ok";
        }

        //登录协议
        if ("01F0".equals(command)) {
            byte[] bodyData = Arrays.copyOfRange(data, 8, 8 + bodySize);
            if (tagHead[0] == 0x01) {
                // 01代表压缩
                bodyData = CompressionUtils.decompress(bodyData);
            }

            try {
                String loginResponse = new String(bodyData, "UTF-8");
                loginResponse = loginResponse.replace(MarketPacketCodec.fieldSeparator(), " ");
                loginResponse = loginResponse.replace(MarketPacketCodec.recordSeparator(), ";");
                result = loginResponse;
                AppLog.info(LOG_TAG, "登录响应结果：" + loginResponse);
                if ("0".equals(requestName)) {
                    String[] loginInfoCols = loginResponse.split(" ");
                    for (String infoCol : loginInfoCols) {
                        if (infoCol.startsWith("DATE")) {
                            result = infoCol;
                            break;
                        }
                    }

                    //更新当前的行情日期
                    ATradeApp.tradeDate = result.split("=")[1];

                } else {
                    AppLog.debug(LOG_TAG, "登录失败，登录响应结果：" + loginResponse);
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return result;
        }
        //行情状态信息
        else if ("52F0".equals(command)) {

            byte[] bodyData = Arrays.copyOfRange(data, 8, 8 + bodySize);
            if (tagHead[0] == 0x01) {
                // 01代表压缩
                bodyData = CompressionUtils.decompress(bodyData);
            }
            try {
                String responseInfo = new String(bodyData, "UTF-8");
                responseInfo = responseInfo.replace(MarketPacketCodec.fieldSeparator(), " ");
                responseInfo = responseInfo.replace(MarketPacketCodec.recordSeparator(), ";");

                AppLog.info(LOG_TAG, "收到行情状态信息推送" + responseInfo);
                String[] StatuseInfoBlock = responseInfo.split(";");
                if (StatuseInfoBlock.length > 0) {
                    for (String statuseInfo : StatuseInfoBlock) {
                        if (statuseInfo.contains("MID=")) {
                            String[] statuseInfoCols = statuseInfo.split(" ");
                            if (statuseInfoCols.length > 0) {
                                String portId = "";
                                String statuse = "";
                                for (String infoCol : statuseInfoCols) {
                                    if (infoCol.contains("MID=")) {
                                        portId = infoCol.split("=")[1];
                                    } else if (infoCol.contains("ST=")) {
                                        statuse = infoCol.split("=")[1];
                                    }

                                }

                                ATradeApp.blockStates.put(portId, statuse);
                            }
                        }
                    }
                    AppLog.info(LOG_TAG, "板块交易状态：" + ATradeApp.blockStates.toString());
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return result;
            }

            result = "ok";
            return result;

        }
        //板块信息
        else if ("12F0".equals(command)) {
            AppLog.info(LOG_TAG, "收到板块信息推送");
            byte[] bodyData = Arrays.copyOfRange(data, 8, 8 + bodySize);

            if (tagHead[0] == 0x01) {
                // 01代表压缩
                bodyData = CompressionUtils.decompress(bodyData);
            }

            AppLog.info(LOG_TAG, "解析得到板块信息：" + ByteUtils.toDisplayString(bodyData));
            try {
                //板块数据
                String relayInfo = new String(bodyData, "UTF-8");
                relayInfo = relayInfo.replace(MarketPacketCodec.fieldSeparator(), " ");
                relayInfo = relayInfo.replace(MarketPacketCodec.recordSeparator(), ";");

                AppLog.info(LOG_TAG, "解析得到板块信息：" + relayInfo);
                String[] relayInfoBlock = relayInfo.split(";");
                //清除原有板块数据
                ATradeApp.blockList.clear();
                if (relayInfoBlock.length > 0) {
                    for (String relayInfoRecord : relayInfoBlock) {
                        if (relayInfoRecord.contains("SL=")) {
                            String[] relayFields = relayInfoRecord.split(" ");
                            if (relayFields.length > 0) {
                                String bid = "";
                                String bname = "";
                                String block = "";
                                String wlist = "";
                                String level = "";
                                for (String relayField : relayFields) {
                                    if (relayField.contains("BID=")) {
                                        bid = relayField.split("=")[1];
                                    } else if (relayField.contains("SL=")) {
                                        block = relayField.split("=")[1];
                                        String[] marketPort = block.split(",");
                                    } else if (relayField.contains("LV=")) {
                                        level = relayField.split("=")[1];
                                    } else if (relayField.contains("BN=")) {
                                        bname = relayField.split("=")[1];
                                    } else if (relayField.contains("WL=")) {
                                        if (relayField.split("=").length > 1) {
                                            wlist = relayField.split("=")[1];
                                        }
                                    }
                                }
                                ATradeApp.blockLevels.put(bid, level);
                                ATradeApp.lastBlockLevel = level;
                                ATradeApp.blockTradeSections.put(bid, block);

                                Map<String, String> marketMap = new HashMap<>();
                                marketMap.put("BID", bid);
                                marketMap.put("BNAME", bname);
                                ATradeApp.blockList.add(marketMap);
                                ATradeApp.blockWareLists.put(bid, wlist);

                            }
                        }
                    }

                    AppLog.info(LOG_TAG, "板块信息：" + ATradeApp.blockList.toString());
                    AppLog.info(LOG_TAG, "板块品种信息：" + ATradeApp.blockWareLists.toString());
                    AppLog.info(LOG_TAG, "板块交易时间节信息：" + ATradeApp.blockTradeSections.toString());
                }
                AppLog.info(LOG_TAG, "获取板块信息响应结果：" + relayInfo);
                return relayInfo;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        //清盘指令
        else if ("50F0".equals(command)) {
            AppLog.info(LOG_TAG, "收到清盘指令推送");
            byte[] bodyData = Arrays.copyOfRange(data, 8, 8 + bodySize);

            if (tagHead[0] == 0x01) {
                // 01代表压缩
                bodyData = CompressionUtils.decompress(bodyData);
            }
            try {
                String marketInfo = new String(bodyData, "UTF-8");
                marketInfo = marketInfo.replace(MarketPacketCodec.fieldSeparator(), " ");
                marketInfo = marketInfo.replace(MarketPacketCodec.recordSeparator(), ";");

                AppLog.verbose(LOG_TAG, "解析得到清盘指令信息：" + marketInfo);
                String[] marketInfoBlock = marketInfo.split(";");
                if (marketInfoBlock.length > 0) {
                    for (String relayInfoRecord : marketInfoBlock) {
                        if (relayInfoRecord.contains("BID=")) {
                            String[] relayFields = relayInfoRecord.split(" ");
                            if (relayFields.length > 0) {
                                String bid = "";
                                String tdValue = "";
                                String fdValue = "";
                                for (String relayField : relayFields) {
                                    if (relayField.contains("BID=")) {
                                        bid = relayField.split("=")[1];
                                    } else if (relayField.contains("TD=")) {
                                        tdValue = relayField.split("=")[1];
                                    } else if (relayField.contains("FD=")) {
                                        fdValue = relayField.split("=")[1];
                                    }
                                }
                                ATradeApp.blockTradeDays.put(bid, tdValue + "," + fdValue);

                            }
                        }
                    }

                    AppLog.verbose(LOG_TAG, "板块交易日信息：" + ATradeApp.blockTradeDays.toString());
                }
                result = marketInfo;
                return result;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return result;
        }
        //板块交易日信息
        else if ("15F0".equals(command)) {
            AppLog.info(LOG_TAG, "收到板块交易日信息推送");
            byte[] bodyData = Arrays.copyOfRange(data, 8, 8 + bodySize);

            if (tagHead[0] == 0x01) {
                // 01代表压缩
                bodyData = CompressionUtils.decompress(bodyData);
            }
            try {
                String marketInfo = new String(bodyData, "UTF-8");
                marketInfo = marketInfo.replace(MarketPacketCodec.fieldSeparator(), " ");
                marketInfo = marketInfo.replace(MarketPacketCodec.recordSeparator(), ";");

                AppLog.verbose(LOG_TAG, "解析得到板块交易日信息：" + marketInfo);
                String[] marketInfoBlock = marketInfo.split(";");
                if (marketInfoBlock.length > 0) {
                    for (String relayInfoRecord : marketInfoBlock) {
                        if (relayInfoRecord.contains("BID=")) {
                            String[] relayFields = relayInfoRecord.split(" ");
                            if (relayFields.length > 0) {
                                String bid = "";
                                String tdValue = "";
                                String fdValue = "";
                                for (String relayField : relayFields) {
                                    if (relayField.contains("BID=")) {
                                        bid = relayField.split("=")[1];
                                    } else if (relayField.contains("TD=")) {
                                        tdValue = relayField.split("=")[1];
                                    } else if (relayField.contains("FD=")) {
                                        fdValue = relayField.split("=")[1];
                                    }
                                }
                                ATradeApp.blockTradeDays.put(bid, tdValue + "," + fdValue);

                            }
                        }
                    }

                    AppLog.verbose(LOG_TAG, "板块交易日信息：" + ATradeApp.blockTradeDays.toString());
                }
                result = marketInfo;
                return result;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return result;
        }

        //品种信息列表推送
        else if ("13F0".equals(command)) {
            AppLog.info(LOG_TAG, "收到品种信息信息推送");
            byte[] bodyData = Arrays.copyOfRange(data, 8, 8 + bodySize);
            if (tagHead[0] == 0x01) {
                // 01代表压缩
                result = parseWareList(CompressionUtils.decompress(bodyData));
            } else {
                result = parseWareList(bodyData);
            }

        }
        //品种交易日索引
        else if ("14F0".equals(command)) {
            AppLog.info(LOG_TAG, "收到品种交易日索引列表信息推送");
            byte[] bodyData = Arrays.copyOfRange(data, 8, 8 + bodySize);
            if (tagHead[0] == 0x01) {
                // 01代表压缩
                bodyData = CompressionUtils.decompress(bodyData);
            }
            try {
                String subscribeResponse = new String(bodyData, "UTF-8");
                subscribeResponse = subscribeResponse.replace(MarketPacketCodec.fieldSeparator(), " ");
                subscribeResponse = subscribeResponse.replace(MarketPacketCodec.recordSeparator(), ";");
                String[] marketInfoBlock = subscribeResponse.split(";");
                AppLog.info(LOG_TAG, "解析得到品种交易日索引列表信息：" + subscribeResponse);
                if (marketInfoBlock.length > 0) {
                    for (String relayInfoRecord : marketInfoBlock) {
                        String[] relayFields = relayInfoRecord.split("=");
                        if (relayFields.length > 1) {
                            ATradeApp.tradeDayIndexes.put(relayFields[0], relayFields[1]);
                        }
                    }
                }

                result = subscribeResponse;
                return result;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        //品种标准行情（Delta压缩）
        else if ("00F1".equals(command)) {
            AppLog.info(LOG_TAG, "收到品种标准行情信息推送");
            byte[] bodyData = Arrays.copyOfRange(data, 8, 8 + bodySize);

            if (tagHead[0] == 0x01) {
                // 01代表压缩
                result = parseQuotes(CompressionUtils.decompress(bodyData));
            } else {
                result = parseQuotes(bodyData);
            }
        }
        //当日成交明细信息推送
        else if ("10F1".equals(command)) {
            AppLog.info(LOG_TAG, "收到当日成交明细信息推送");
            byte[] bodyData = Arrays.copyOfRange(data, 8, 8 + bodySize);

            if (tagHead[0] == 0x01) {
                // 01代表压缩
                result = parseDealDetails(CompressionUtils.decompress(bodyData));
            } else {
                result = parseDealDetails(bodyData);
            }
        }
        //获得品种当日分时数据信息
        else if ("20F1".equals(command)) {
            AppLog.info(LOG_TAG, "获取得到品种当日分时数据");
            byte[] bodyData = Arrays.copyOfRange(data, 8, 8 + bodySize);

            if (tagHead[0] == 0x01) {
                // 01代表压缩
                result = parseTimeDeals(CompressionUtils.decompress(bodyData));
            } else {
                result = parseTimeDeals(bodyData);
            }
        }
        //获得品种当日分K数据
        else if ("30F1".equals(command)) {
            AppLog.info(LOG_TAG, "获取得到品种当日分K数据");
            byte[] bodyData = Arrays.copyOfRange(data, 8, 8 + bodySize);

            if (tagHead[0] == 0x01) {
                // 01代表压缩
                result = parseMinuteKLines(CompressionUtils.decompress(bodyData));
            } else {
                result = parseMinuteKLines(bodyData);
            }
        }
        //获得品种历史分K数据
        else if ("31F1".equals(command)) {
            AppLog.debug(LOG_TAG, "------MTIME------收到历史分K响应" + ATradeApp.logTimeFormat.format(new Date()));
            AppLog.debug(LOG_TAG, "获取得到品种历史分K数据");
            byte[] bodyData = Arrays.copyOfRange(data, 8, 8 + bodySize);

            if (tagHead[0] == 0x01) {
                AppLog.debug(LOG_TAG, "------MTIME------对历史分K响应数据进行解压缩" + ATradeApp.logTimeFormat.format(new Date()));
                // 01代表压缩
                result = parseHistoryMinuteKLines(CompressionUtils.decompress(bodyData));
            } else {
                result = parseHistoryMinuteKLines(bodyData);
            }
        }
        //获得品种历史分时数据
        else if ("21F1".equals(command)) {
            AppLog.debug(LOG_TAG, "获取得到历史分时数据列表");
            byte[] bodyData = Arrays.copyOfRange(data, 8, 8 + bodySize);

            if (tagHead[0] == 0x01) {
                // 01代表压缩
                result = parseDealDetails(CompressionUtils.decompress(bodyData));
            } else {
                result = parseDealDetails(bodyData);
            }
        }
        //获得品种日、周、月K数据
        else if ("40F1".equals(command)) {
            AppLog.debug(LOG_TAG, "------TIME------收到日周月K线响应数据：" + ATradeApp.logTimeFormat.format(new Date()));
            AppLog.debug(LOG_TAG, "获取得到品种日K数据");
            byte[] bodyData = Arrays.copyOfRange(data, 8, 8 + bodySize);

            if (tagHead[0] == 0x01) {
                // 01代表压缩
                result = parseDayKLines(CompressionUtils.decompress(bodyData));
            } else {
                result = parseDayKLines(bodyData);
            }
            AppLog.debug(LOG_TAG, "------TIME------解析日周月K线响应数据阶段完毕：" + ATradeApp.logTimeFormat.format(new Date()));
            return result;
        }
        //获得品种排序列表数据
        else if ("01F1".equals(command)) {
            AppLog.debug(LOG_TAG, "获取得到排序列表");
            byte[] bodyData = Arrays.copyOfRange(data, 8, 8 + bodySize);

            if (tagHead[0] == 0x01) {
                // 01代表压缩
                result = parseSortedQuotes(CompressionUtils.decompress(bodyData));
            } else {
                result = parseSortedQuotes(bodyData);
            }

        }
        //心跳协议
        else if ("FFFF".equals(command)) {
            result = "heart_ok";
        }

        return result;
    }

    // ------------------------- protocol parse methods -------------------------

    /**
     * 解析品种信息列表
     *
     * @param data 品种信息列表
     */
    private static String parseWareList(byte[] data) {
        String originalData = "";
        try {
            String wareListRecord = new String(data, "UTF-8");
            StringBuilder parsedContent = new StringBuilder();
            String[] wareListRecordBlock = wareListRecord.split("\u0006");
            if (wareListRecordBlock.length > 0) {
                String[] bidInfoArray = new String[wareListRecordBlock.length];
                for (int i = 0; i < wareListRecordBlock.length; i++) {
                    String wareListRecordLine = wareListRecordBlock[i];
                    String[] wareListFields = wareListRecordLine.split("\u0001");
                    Map<String, String> wareMap = new HashMap<>();
                    for (String wareListField : wareListFields) {
                        String field = wareListField.split("=")[0];
                        String value = wareListField.split("=", -1)[1];
                        wareMap.put(field, value);
                        parsedContent.append(wareListField + " ");
                    }
                    ATradeApp.wareCount++;
                    ATradeApp.waresByKey.put(wareMap.get("KEY") + "", wareMap);
                    ATradeApp.wareInfos.put(wareMap.get("WID"), wareMap);
                    ATradeApp.wareCodeMap.put(wareMap.get("WID"), wareMap.get("BID") + wareMap.get("WID"));
                    bidInfoArray[i] = wareMap.get("BID") + "";

                    parsedContent.append(";");
                }

                updateWareList(ATradeApp.waresByKey);
                //品种信息中的板块ID（去重），用于订阅全部品种行情
                ATradeApp.blockIds = distinctValues(bidInfoArray);
                AppLog.verbose(LOG_TAG, "当前品种信息个数为：" + ATradeApp.wareCount + "；具体内容：" + ATradeApp.waresByKey.toString());

            }

            originalData = parsedContent.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return originalData;
    }

    /**
     * 分时数据解析
     *
     * @param data 包体数据
     */
    private static String parseTimeDeals(byte[] data) {

        StringBuilder parsedContent = new StringBuilder("[");

        try {
            //年月日
            byte[] ymd = new byte[4];
            System.arraycopy(data, 0, ymd, 0, 4);
            String yyyymmdd = ByteUtils.toInt(ymd) + "";
            //Unix秒数
            String timeDate = formatUnixTimeWithPattern(yyyymmdd, "yyyy-MM-dd");
            AppLog.info(LOG_TAG, "分时日期:" + timeDate);
            String bid = new String(data, 4, 2, "UTF-8");
            String wareId = new String(data, 6, 16, "UTF-8").trim();
            //品种信息
            Map<String, String> map = ATradeApp.wareInfos.get(wareId);
            AppLog.info(LOG_TAG, "板块ID:" + bid + ",品种ID:" + wareId + "最小变动价：" + (map == null ? null : map.get("CP")));

            byte[] yclosePrice = new byte[4];
            System.arraycopy(data, 22, yclosePrice, 0, 4);
            String yclose = ByteUtils.toPrice(yclosePrice) + "";
            byte[] hightPrice = new byte[4];
            System.arraycopy(data, 26, hightPrice, 0, 4);
            String high = ByteUtils.toPrice(hightPrice) + "";

            byte[] lowPrice = new byte[4];
            System.arraycopy(data, 30, lowPrice, 0, 4);
            String low = ByteUtils.toPrice(lowPrice) + "";

            byte[] historyDeals = new byte[data.length - 34];
            System.arraycopy(data, 34, historyDeals, 0, data.length - 34);
            if (historyDeals.length == 0) {
                AppLog.verbose(LOG_TAG, "得到当日分时记录为空");
                return "getTimesDealsDetailsno_data_generate";
            }
            int rows = 0;
            for (int i = 0; i + 24 <= historyDeals.length; ) {
                StringBuilder fieldData = new StringBuilder();
                // 时间
                byte[] time = new byte[4];
                System.arraycopy(historyDeals, i, time, 0, 4);
                i += 4;
                String dealTime = ByteUtils.toInt(time) + "";
                // 价格
                byte[] price = new byte[4];
                System.arraycopy(historyDeals, i, price, 0, 4);
                i += 4;
                String newPrice = ByteUtils.toPrice(price) + "";
                // 成交量
                byte[] contNum = new byte[4];
                System.arraycopy(historyDeals, i, contNum, 0, 4);
                i += 4;
                String contN = new BigDecimal(ByteUtils.toInt(contNum)).toPlainString();
                // 成交额
                byte[] contMoney = new byte[8];
                System.arraycopy(historyDeals, i, contMoney, 0, 8);
                i += 8;
                String contM = new BigDecimal(ByteUtils.toLong(contMoney)).toPlainString();
                //持仓量
                byte[] hodenum = new byte[4];
                System.arraycopy(historyDeals, i, hodenum, 0, 4);
                i += 4;
                String hodeN = new BigDecimal(ByteUtils.toInt(hodenum)).toPlainString();
                fieldData.append("{\"HQTIME\":\"")
                        .append(formatUnixTime(dealTime))
                        .append("\",")
                        .append("\"WAREID\":\"")
                        .append(wareId)
                        .append("\",")

                        .append("\"CLOSEPRICE\":\"")
                        .append(yclose)
                        .append("\",")
                        .append("\"HIGHPRICE\":\"")
                        .append(high)
                        .append("\",")
                        .append("\"LOWPRICE\":\"")
                        .append(low)
                        .append("\",")
                        .append("\"CONTNUM\":\"")
                        .append(contN)
                        .append("\",")
                        .append("\"COUNTMONEY\":\"")
                        .append(contM)
                        .append("\",")
                        .append("\"TIMESTAMP\":\"")
                        .append(dealTime)
                        .append("\",")
                        .append("\"NEWPRICE\":\"")
                        .append(newPrice)
                        .append("\",")
                        .append("\"HODENUM\":\"")
                        .append(hodeN)
                        .append("\"},");

                parsedContent.append(fieldData);
                rows++;
            }
            AppLog.debug(LOG_TAG, "------TIME------收到分时记录数：" + rows);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String originalData = "getTimesDealsDetails" + parsedContent.substring(0, parsedContent.length() - 1) + "]";

        return originalData;
    }

    /**
     * 解析当日分K数据
     *
     * @param data 包体数据
     */
    private static String parseMinuteKLines(byte[] data) {

        AppLog.debug(LOG_TAG, "------MTIME------对当日分K响应数据进行遍历生成结果数据");

        //返回结果
        StringBuilder parsedContent = new StringBuilder("[");
        String period = "";
        //返回的每条记录的内容
        StringBuilder fieldData;
        try {
            if (data.length < 19) {
                AppLog.verbose(LOG_TAG, "得到当日分K记录为空");
                return "getKLinesMinuteDetailsDetailsno_data_generate" + period;
            }
            String bid = new String(data, 0, 2, "UTF-8");
            String wareId = new String(data, 2, 16, "UTF-8").trim();

            //读取K线周期类型
            byte[] kPeriod = new byte[1];
            System.arraycopy(data, 18, kPeriod, 0, 1);
            period = readVarint(kPeriod) + "";
            AppLog.verbose(LOG_TAG, "本次响应周期类型：" + kPeriod[0]);

            AppLog.verbose(LOG_TAG, "本次响应板块ID：" + bid + "，品种ID：" + wareId + "，周期类型：" + kPeriod[0]);
            //品种信息
            Map<String, String> map = ATradeApp.wareInfos.get(wareId);

            //返回数据信息（所有分K记录）
            byte[] historyDeals = new byte[data.length - 19];
            System.arraycopy(data, 19, historyDeals, 0, data.length - 19);
            if (historyDeals.length == 0) {
                AppLog.verbose(LOG_TAG, "得到当日分K记录为空");
                return "getKLinesMinuteDetailsDetailsno_data_generate" + period;
            }
            int rows = 0;
            for (int i = 0; i + 36 <= historyDeals.length; ) {
                fieldData = new StringBuilder();
                // 时间
                byte[] time = new byte[4];
                System.arraycopy(historyDeals, i, time, 0, 4);
                i += 4;
                String dealTime = ByteUtils.toInt(time) + "";
                // 开盘价
                byte[] price = new byte[4];
                System.arraycopy(historyDeals, i, price, 0, 4);
                i += 4;
                String openPrice = ByteUtils.toPrice(price) + "";
                // 最高价
                byte[] highPrice = new byte[4];
                System.arraycopy(historyDeals, i, highPrice, 0, 4);
                i += 4;
                String maxPrice = ByteUtils.toPrice(highPrice) + "";
                // 最低价
                byte[] minPriceNum = new byte[4];
                System.arraycopy(historyDeals, i, minPriceNum, 0, 4);
                i += 4;
                String minPrice = ByteUtils.toPrice(minPriceNum) + "";
                // 收盘价
                byte[] closePrice = new byte[4];
                System.arraycopy(historyDeals, i, closePrice, 0, 4);
                i += 4;
                String closePriceStr = ByteUtils.toPrice(closePrice) + "";
                // 成交量
                byte[] contNum = new byte[4];
                System.arraycopy(historyDeals, i, contNum, 0, 4);
                i += 4;
                String contN = new BigDecimal(ByteUtils.toInt(contNum)).toPlainString();
                // 成交额
                byte[] contMoney = new byte[8];
                System.arraycopy(historyDeals, i, contMoney, 0, 8);
                i += 8;
                String originalCont = new BigDecimal(ByteUtils.toLong(contMoney)).toPlainString();
                String contM = NumberUtil.formatNumber(originalCont, 2, true);

                // 持仓
                byte[] holdNum = new byte[4];
                System.arraycopy(historyDeals, i, holdNum, 0, 4);
                i += 4;
                String holdN = new BigDecimal(ByteUtils.toInt(holdNum)).toPlainString();

                fieldData.append("{\"WAREID\":\"")
                        .append(wareId)
                        .append("\",")
                        .append("\"OPENPRICE\":\"")
                        .append(openPrice)
                        .append("\",")
                        .append("\"HIGHPRICE\":\"")
                        .append(maxPrice)
                        .append("\",")
                        .append("\"PERIOD\":\"")
                        .append(period)
                        .append("\",")
                        .append("\"LOWPRICE\":\"")
                        .append(minPrice)
                        .append("\",")
                        .append("\"CLOSEPRICE\":\"")
                        .append(closePriceStr)
                        .append("\",")
                        .append("\"CONTNUM\":\"")
                        .append(contN)
                        .append("\",")
                        .append("\"CONTMONEY\":\"")
                        .append(contM)
                        .append("\",")
                        .append("\"TIMESTAMP\":\"")
                        .append(dealTime)
                        .append("\",")
                        .append("\"HQTIME\":\"")
                        .append(formatUnixTime(dealTime))
                        .append("\",")
                        .append("\"HOLDNUM\":\"")
                        .append(holdN)
                        .append("\"},");

                parsedContent.append(fieldData);
                rows++;
            }
            AppLog.debug(LOG_TAG, "对当日分K响应数据进行遍历生结束，数据条数：" + rows);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //返回数据
        String originalData = "getKLinesMinuteDetailsDetails" + period + parsedContent.substring(0, parsedContent.length() - 1) + "]";

        return originalData;
    }

    /**
     * 解析历史分K数据
     *
     * @param data 包体数据
     */
    private static String parseHistoryMinuteKLines(byte[] data) {

        AppLog.debug(LOG_TAG, "------MTIME------对历史分K响应数据进行遍历生成结果数据" + ATradeApp.logTimeFormat.format(new Date()));
        //返回结果
        StringBuilder parsedContent = new StringBuilder("[");
        String period = "";
        //返回的每条记录的内容
        StringBuilder fieldData;
        try {
            if (data.length < 27) {
                return "getHistoryKLinesMinuteDetailsDetailsno_data_generate" + period;
            }
            byte[] bid = new byte[4];
            System.arraycopy(data, 0, bid, 0, 4);
            String bid1 = ByteUtils.toInt(bid) + "";

            //行情日期（Unix秒数）
            byte[] ymd = new byte[4];
            System.arraycopy(data, 4, ymd, 0, 4);
            String yyyymmdd = ByteUtils.toInt(ymd) + "";

            String timeDate = formatUnixTimeWithPattern(yyyymmdd, "yyyy-MM-dd");

            String blockId = new String(data, 8, 2, "UTF-8");

            String wareId = new String(data, 10, 16, "UTF-8").trim();

            //读取K线周期类型
            byte[] kPeriod = new byte[1];
            System.arraycopy(data, 26, kPeriod, 0, 1);
            period = readVarint(kPeriod) + "";

            Map<String, String> map = ATradeApp.wareInfos.get(wareId);

            //返回数据信息（所有分K记录）
            byte[] historyDeals = new byte[data.length - 27];
            System.arraycopy(data, 27, historyDeals, 0, data.length - 27);
            if (historyDeals.length == 0) {
                return "getHistoryKLinesMinuteDetailsDetailsno_data_generate" + period;
            }
            int rows = 0;
            //设置格式
            DATE_TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
            for (int i = 0; i + 36 <= historyDeals.length; ) {
                fieldData = new StringBuilder();
                // 时间
                byte[] time = new byte[4];
                System.arraycopy(historyDeals, i, time, 0, 4);
                i += 4;
                String dealTime = ByteUtils.toInt(time) + "";
                // 开盘价
                byte[] price = new byte[4];
                System.arraycopy(historyDeals, i, price, 0, 4);
                i += 4;
                String openPrice = ByteUtils.toPrice(price) + "";
                // 最高价
                byte[] highPrice = new byte[4];
                System.arraycopy(historyDeals, i, highPrice, 0, 4);
                i += 4;
                String maxPrice = ByteUtils.toPrice(highPrice) + "";
                // 最低价
                byte[] minPriceNum = new byte[4];
                System.arraycopy(historyDeals, i, minPriceNum, 0, 4);
                i += 4;
                String minPrice = ByteUtils.toPrice(minPriceNum) + "";
                // 收盘价
                byte[] closePrice = new byte[4];
                System.arraycopy(historyDeals, i, closePrice, 0, 4);
                i += 4;
                String closePriceStr = ByteUtils.toPrice(closePrice) + "";
                // 成交量
                byte[] contNum = new byte[4];
                System.arraycopy(historyDeals, i, contNum, 0, 4);
                i += 4;
                String contN = new BigDecimal(ByteUtils.toInt(contNum)).toPlainString();
                // 成交额
                byte[] contMoney = new byte[8];
                System.arraycopy(historyDeals, i, contMoney, 0, 8);
                i += 8;
                String contM = new BigDecimal(ByteUtils.toLong(contMoney)).toPlainString();
                // 持仓
                byte[] holdNum = new byte[4];
                System.arraycopy(historyDeals, i, holdNum, 0, 4);
                i += 4;
                String holdN = new BigDecimal(ByteUtils.toInt(holdNum)).toPlainString();

                fieldData.append("{\"WAREID\":\"")
                        .append(wareId)
                        .append("\",")
                        .append("\"OPENPRICE\":\"")
                        .append(openPrice)
                        .append("\",")
                        .append("\"PERIOD\":\"")
                        .append(period)
                        .append("\",")
                        .append("\"HIGHPRICE\":\"")
                        .append(maxPrice)
                        .append("\",")
                        .append("\"LOWPRICE\":\"")
                        .append(minPrice)
                        .append("\",")
                        .append("\"CLOSEPRICE\":\"")
                        .append(closePriceStr)
                        .append("\",")
                        .append("\"CONTNUM\":\"")
                        .append(contN)
                        .append("\",")
                        .append("\"CONTMONEY\":\"")
                        .append(contM)
                        .append("\",")
                        .append("\"TIMESTAMP\":\"")
                        .append(dealTime)
                        .append("\",")
                        .append("\"HQTIME\":\"")
                        .append(DATE_TIME_FORMAT.format(Long.parseLong(dealTime) * 1000))
                        .append("\",")
                        .append("\"HOLDNUM\":\"")
                        .append(holdN)
                        .append("\"},");

                parsedContent.append(fieldData);
                rows++;
            }
            AppLog.debug(LOG_TAG, "------MTIME------对历史分K响应数据进行遍历生结束，数据条数：" + rows + ATradeApp.logTimeFormat.format(new Date()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //返回数据
        String originalData = "getHistoryKLinesMinuteDetailsDetails" + period + parsedContent.substring(0, parsedContent.length() - 1) + "]";

        return originalData;
    }


    /**
     * 解析日K、周K、月K数据
     *
     * @param data 包体数据
     */
    private static String parseDayKLines(byte[] data) {
        //返回结果
        StringBuilder parsedContent = new StringBuilder("[");
        String period = "D";
        //返回的每条记录的内容
        StringBuilder fieldData;
        try {
            if (data.length < 19) {
                AppLog.debug(LOG_TAG, "得到日K记录为空");
                return "getKLinesDayDetailsDetailsno_data_generate" + period;
            }
            String bid = new String(data, 0, 2, "UTF-8");
            String wareId = new String(data, 2, 16, "UTF-8").trim();
            AppLog.debug(LOG_TAG, "日K响应-板块ID:" + bid + ",品种ID:" + wareId);

            //读取K线周期类型：D：日K  W:周K  M:月K
            byte[] kPeriod = new byte[1];
            System.arraycopy(data, 18, kPeriod, 0, 1);
            period = readVarint(kPeriod) + "";
            AppLog.debug(LOG_TAG, "本次日K响应周期类型：" + kPeriod[0]);
            AppLog.debug(LOG_TAG, "本次日K响应周期类型：" + (char) kPeriod[0]);
            period = (char) kPeriod[0] + "";
            //品种信息
            Map<String, String> map = ATradeApp.wareInfos.get(wareId);

            //返回数据信息（所有日K记录）
            byte[] historyDeals = new byte[data.length - 19];
            System.arraycopy(data, 19, historyDeals, 0, data.length - 19);
            if (historyDeals.length == 0) {
                AppLog.debug(LOG_TAG, "得到日K记录为空");
                return "getKLinesDayDetailsDetailsno_data_generate" + wareId + period;
            }
            int rows = 0;
            for (int i = 0; i + 36 <= historyDeals.length; ) {
                fieldData = new StringBuilder();
                // 时间
                byte[] time = new byte[4];
                System.arraycopy(historyDeals, i, time, 0, 4);
                i += 4;
                String dealTime = ByteUtils.toInt(time) + "";
                // 开盘价
                byte[] price = new byte[4];
                System.arraycopy(historyDeals, i, price, 0, 4);
                i += 4;
                String openPrice = ByteUtils.toPrice(price) + "";
                // 最高价
                byte[] highPrice = new byte[4];
                System.arraycopy(historyDeals, i, highPrice, 0, 4);
                i += 4;
                String maxPrice = ByteUtils.toPrice(highPrice) + "";
                // 最低价
                byte[] minPriceNum = new byte[4];
                System.arraycopy(historyDeals, i, minPriceNum, 0, 4);
                i += 4;
                String minPrice = ByteUtils.toPrice(minPriceNum) + "";
                // 收盘价
                byte[] closePrice = new byte[4];
                System.arraycopy(historyDeals, i, closePrice, 0, 4);
                i += 4;
                String closePriceStr = ByteUtils.toPrice(closePrice) + "";
                // 成交量
                byte[] contNum = new byte[4];
                System.arraycopy(historyDeals, i, contNum, 0, 4);
                i += 4;
                String contN = new BigDecimal(ByteUtils.toInt(contNum)).toPlainString();
                // 成交额
                byte[] contMoney = new byte[8];
                System.arraycopy(historyDeals, i, contMoney, 0, 8);
                i += 8;
                String contM = new BigDecimal(ByteUtils.toLong(contMoney)).toPlainString();
                // 持仓
                byte[] holdNum = new byte[4];
                System.arraycopy(historyDeals, i, holdNum, 0, 4);
                i += 4;
                String holdN = new BigDecimal(ByteUtils.toInt(holdNum)).toPlainString();
                fieldData.append("{\"WAREID\":\"")
                        .append(wareId)
                        .append("\",")
                        .append("\"PERIOD\":\"")
                        .append(period)
                        .append("\",")
                        .append("\"OPENPRICE\":\"")
                        .append(openPrice)
                        .append("\",")
                        .append("\"HIGHPRICE\":\"")
                        .append(maxPrice)
                        .append("\",")
                        .append("\"LOWPRICE\":\"")
                        .append(minPrice)
                        .append("\",")
                        .append("\"CLOSEPRICE\":\"")
                        .append(closePriceStr)
                        .append("\",")
                        .append("\"CONTNUM\":\"")
                        .append(contN)
                        .append("\",")
                        .append("\"CONTMONEY\":\"")
                        .append(contM)
                        .append("\",")
                        .append("\"TIMESTAMP\":\"")
                        .append(dealTime)
                        .append("\",")
                        .append("\"HQTIME\":\"")
                        .append(formatUnixTime(dealTime))
                        .append("\",")
                        .append("\"HOLDNUM\":\"")
                        .append(holdN)
                        .append("\"},");

                parsedContent.append(fieldData);
                rows++;
            }
            AppLog.debug(LOG_TAG, "得到日K记录数量：" + rows);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //返回数据
        String originalData = "getKLinesDayDetailsDetails" + period + parsedContent.substring(0, parsedContent.length() - 1) + "]";
        return originalData;
    }

    /**
     * 解析成交明细
     *
     * @param data 包体数据
     */
    private static String parseDealDetails(byte[] data) {
        //返回结果
        StringBuilder parsedContent = new StringBuilder("[");

        //返回的每条记录的内容
        StringBuilder fieldData;
        try {
            if (data.length < 18) {
                AppLog.debug(LOG_TAG, "得到成交明细记录为空");
                return "no_data_generate";
            }
            //板块ID，2个字节
            String bid = new String(data, 0, 2, "UTF-8");
            //品种ID，16个字节
            String wareId = new String(data, 2, 16, "UTF-8").trim();
            AppLog.info(LOG_TAG, "板块ID:" + bid + ",品种ID:" + wareId);

            //明细记录从第18个字节开始
            byte[] dealDetailsData = Arrays.copyOfRange(data, 18, data.length);

            if (dealDetailsData.length == 0) {
                //数据长度为零
                AppLog.debug(LOG_TAG, "得到成交明细记录为空");
                return "no_data_generate";
            }
            int rows = 0;

            for (int i = 0; i + 13 <= dealDetailsData.length; ) {
                fieldData = new StringBuilder();

                // 时间
                byte[] time = Arrays.copyOfRange(dealDetailsData, i, i += 4);
                String dealTime = ByteUtils.toInt(time) + "";

                // 价格
                byte[] price = Arrays.copyOfRange(dealDetailsData, i, i += 4);
                String newPrice = new BigDecimal(ByteUtils.toPrice(price)).toPlainString();

                // 成交量
                byte[] contNum = Arrays.copyOfRange(dealDetailsData, i, i += 4);
                String nowNum = new BigDecimal(ByteUtils.toInt(contNum)).toPlainString();

                //每条记录末尾的标志字节
                int valid = dealDetailsData[i++];

                fieldData.append("{\"WAREID\":\"")
                        .append(wareId)
                        .append("\",")
                        .append("\"TIMESTAMP\":\"")
                        .append(dealTime)
                        .append("\",")
                        .append("\"HQTIME\":\"")
                        .append(formatUnixTime(dealTime))
                        .append("\",")
                        .append("\"NEWPRICE\":\"")
                        .append(newPrice)
                        .append("\",")
                        .append("\"NOWNUM\":\"")
                        .append(nowNum)
                        .append("\"},");

                parsedContent.append(fieldData);
                rows++;
            }
            AppLog.info(LOG_TAG, "获取得到当日成交明细记录数：" + rows);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //返回数据
        String originalData = "getDealDetails" + parsedContent.substring(0, parsedContent.length() - 1) + "]";

        return originalData;

    }

    /**
     * 标准品种行情
     *
     * @param data 标准品种行情字节数组
     */
    private static String parseQuotes(byte[] data) {
        if (fieldDefs == null) {
            initFieldDefs();
        }

        //返回结果
        StringBuilder parsedContent = new StringBuilder("[");

        //返回的每条记录的内容
        StringBuilder fieldData;

        //行情属性公有部分Flag,属性起始位置
        int last = 0;

        byte[] recTemp;

        int i = 0;
        while (i <= data.length - 1) {
            //跳过最高位为1的字节对
            if (data[i] < 0 || data[i] > 127) {
                i += 2;
                continue;
            }
            if (last != 0) {
                recTemp = Arrays.copyOfRange(data, last + 1, i + 2);
                last = last + recTemp.length;
            } else {
                recTemp = Arrays.copyOfRange(data, last, i + 2);
                last = last + recTemp.length - 1;
            }

            //属性公有部分的Delta压缩Flag
            byte[] disFlag = new byte[0];
            switch (recTemp.length) {
                //公有部分只有2个flag,两个字节
                case 2:
                    byte[] recTemp1 = Arrays.copyOfRange(ByteUtils.toBits(recTemp[0]), 1, 8);
                    byte[] recTemp2 = Arrays.copyOfRange(ByteUtils.toBits(recTemp[1]), 0, 8);
                    disFlag = PacketWriter.concat(recTemp1, recTemp2);
                    break;
                case 4:
                    byte[] recTemp3 = Arrays.copyOfRange(ByteUtils.toBits(recTemp[0]), 1, 8);
                    byte[] recTemp4 = Arrays.copyOfRange(ByteUtils.toBits(recTemp[1]), 0, 8);
                    byte[] recTemp5 = Arrays.copyOfRange(ByteUtils.toBits(recTemp[2]), 1, 8);
                    byte[] recTemp6 = Arrays.copyOfRange(ByteUtils.toBits(recTemp[3]), 0, 8);

                    byte[] recTempHead = PacketWriter.concat(recTemp3, recTemp4);
                    byte[] recTempTail = PacketWriter.concat(recTemp5, recTemp6);

                    disFlag = PacketWriter.concat(recTempHead, recTempTail);
                    break;
                case 6:
                    byte[] recTemp7 = Arrays.copyOfRange(ByteUtils.toBits(recTemp[0]), 1, 8);
                    byte[] recTemp8 = Arrays.copyOfRange(ByteUtils.toBits(recTemp[1]), 0, 8);
                    byte[] recTemp9 = Arrays.copyOfRange(ByteUtils.toBits(recTemp[2]), 1, 8);
                    byte[] recTemp10 = Arrays.copyOfRange(ByteUtils.toBits(recTemp[3]), 0, 8);
                    byte[] recTemp11 = Arrays.copyOfRange(ByteUtils.toBits(recTemp[4]), 1, 8);
                    byte[] recTemp12 = Arrays.copyOfRange(ByteUtils.toBits(recTemp[5]), 0, 8);

                    byte[] recTempHead1 = PacketWriter.concat(recTemp7, recTemp8);
                    byte[] recTempHead2 = PacketWriter.concat(recTemp9, recTemp10);
                    byte[] recTempHead3 = PacketWriter.concat(recTemp11, recTemp12);

                    disFlag = PacketWriter.concat(PacketWriter.concat(recTempHead1, recTempHead2), recTempHead3);
                    break;
            }
            //指针向后移到公有部分后的第一个byte
            i = i + 2;

            if (disFlag.length > 0) {
                //遍历公有部分每个Flag标志位，根据标志位判断取出行情数据
                fieldData = new StringBuilder();
                Map<String, String> cpMap = null;
                for (int j = 0; j < disFlag.length && j < fieldDefs.size(); j++) {
                    if (disFlag[j] == 0x01) {
                        //只要在私有部分找到标志数据，跳出循环
                        for (; i <= data.length - 1; i++) {
                            if (data[i] < 0 || data[i] > 127) {
                                continue;
                            }
                            if (TYPE_INT16.equals(fieldDefs.get(j).get("FType"))) {
                                last = last + 1;
                                byte[] wareIdTemp = Arrays.copyOfRange(data, last, i + 1);

                                if (j == 0) {
                                    if (ATradeApp.waresByKey != null && ATradeApp.waresByKey.size() > 0) {
                                        cpMap = ATradeApp.waresByKey.get(readVarint(wareIdTemp) + "");
                                        if (cpMap != null) {
                                            fieldData.append("{\"")
                                                    .append(fieldDefs.get(j).get("FieldID"))
                                                    .append("\":\"")
                                                    .append(cpMap.get("WID"))
                                                    .append("\",");
                                            fieldData.append("\"KEY\":\"")
                                                    .append(readVarint(wareIdTemp))
                                                    .append("\",");
                                            fieldData.append("\"WARENAME\":\"")
                                                    .append(cpMap.get("WN"))
                                                    .append("\",");
                                        } else {
                                            fieldData.append("{\"")
                                                    .append(fieldDefs.get(j).get("FieldID"))
                                                    .append("\":\"")
                                                    .append(readVarint(wareIdTemp))
                                                    .append("\",");
                                        }
                                    } else {
                                        fieldData.append("{\"")
                                                .append(fieldDefs.get(j).get("FieldID"))
                                                .append("\":\"")
                                                .append(readVarint(wareIdTemp))
                                                .append("\",");
                                    }

                                } else {
                                    if ("False".equals(fieldDefs.get(j).get("IsFixDigit")) && cpMap != null) {
                                        fieldData.append("\"")
                                                .append(fieldDefs.get(j).get("FieldID"))
                                                .append("\":\"")
                                                .append(formatScaledValue(readVarint(wareIdTemp), cpMap.get("CP")))
                                                .append("\",");
                                    } else {
                                        fieldData.append("\"")
                                                .append(fieldDefs.get(j).get("FieldID"))
                                                .append("\":\"")
                                                .append(readVarint(wareIdTemp))
                                                .append("\",");
                                    }
                                }
                            } else if (TYPE_INT32.equals(fieldDefs.get(j).get("FType"))) {
                                last = last + 1;
                                byte[] wareIdTemp = Arrays.copyOfRange(data, last, i + 1);
                                if ("False".equals(fieldDefs.get(j).get("IsFixDigit")) && cpMap != null) {
                                    fieldData.append("\"")
                                            .append(fieldDefs.get(j).get("FieldID"))
                                            .append("\":\"")
                                            .append(formatScaledValue(readVarint(wareIdTemp), cpMap.get("CP")))
                                            .append("\",");
                                } else {
                                    fieldData.append("\"")
                                            .append(fieldDefs.get(j).get("FieldID"))
                                            .append("\":\"")
                                            .append(readVarint(wareIdTemp))
                                            .append("\",");
                                }
                            } else if (TYPE_INT64.equals(fieldDefs.get(j).get("FType"))) {
                                last = last + 1;
                                byte[] wareIdTemp = Arrays.copyOfRange(data, last, i + 1);
                                if ("False".equals(fieldDefs.get(j).get("IsFixDigit")) && cpMap != null) {
                                    fieldData.append("\"")
                                            .append(fieldDefs.get(j).get("FieldID"))
                                            .append("\":\"")
                                            .append(formatScaledValue(readRawVarint(wareIdTemp), cpMap.get("CP")))
                                            .append("\",");
                                } else {
                                    fieldData.append("\"")
                                            .append(fieldDefs.get(j).get("FieldID"))
                                            .append("\":\"")
                                            .append(readRawVarint(wareIdTemp))
                                            .append("\",");
                                }
                            }
                            last = i;
                            i++;
                            break;
                        }
                    }
                }
                parsedContent.append(fieldData);
                parsedContent.replace(parsedContent.length() - 1, parsedContent.length() - 1, "}");
            }
        }
        //返回数据
        String originalData = parsedContent.substring(0, parsedContent.length() - 1) + "]";

        return originalData;
    }

    /**
     * 排序行情解析
     *
     * @param data 排序行情字节数组
     */
    private static String parseSortedQuotes(byte[] data) {
        if (fieldDefs == null) {
            initFieldDefs();
        }

        //返回结果
        StringBuilder parsedContent = new StringBuilder("[");

        //返回的每条记录的内容
        StringBuilder fieldData;

        //行情属性公有部分Flag,属性起始位置
        int last = 0;

        byte[] recTemp;

        int i = 0;
        while (i <= data.length - 1) {
            //跳过最高位为1的字节对
            if (data[i] < 0 || data[i] > 127) {
                i += 2;
                continue;
            }
            if (last != 0) {
                recTemp = Arrays.copyOfRange(data, last + 1, i + 2);
                last = last + recTemp.length;
            } else {
                recTemp = Arrays.copyOfRange(data, last, i + 2);
                last = last + recTemp.length - 1;
            }

            //属性公有部分的Delta压缩Flag
            byte[] disFlag = new byte[0];
            switch (recTemp.length) {
                //公有部分只有2个flag,两个字节
                case 2:
                    byte[] recTemp1 = Arrays.copyOfRange(ByteUtils.toBits(recTemp[0]), 1, 8);
                    byte[] recTemp2 = Arrays.copyOfRange(ByteUtils.toBits(recTemp[1]), 0, 8);
                    disFlag = PacketWriter.concat(recTemp1, recTemp2);
                    break;
                case 4:
                    byte[] recTemp3 = Arrays.copyOfRange(ByteUtils.toBits(recTemp[0]), 1, 8);
                    byte[] recTemp4 = Arrays.copyOfRange(ByteUtils.toBits(recTemp[1]), 0, 8);
                    byte[] recTemp5 = Arrays.copyOfRange(ByteUtils.toBits(recTemp[2]), 1, 8);
                    byte[] recTemp6 = Arrays.copyOfRange(ByteUtils.toBits(recTemp[3]), 0, 8);

                    byte[] recTempHead = PacketWriter.concat(recTemp3, recTemp4);
                    byte[] recTempTail = PacketWriter.concat(recTemp5, recTemp6);

                    disFlag = PacketWriter.concat(recTempHead, recTempTail);
                    break;
                case 6:
                    byte[] recTemp7 = Arrays.copyOfRange(ByteUtils.toBits(recTemp[0]), 1, 8);
                    byte[] recTemp8 = Arrays.copyOfRange(ByteUtils.toBits(recTemp[1]), 0, 8);
                    byte[] recTemp9 = Arrays.copyOfRange(ByteUtils.toBits(recTemp[2]), 1, 8);
                    byte[] recTemp10 = Arrays.copyOfRange(ByteUtils.toBits(recTemp[3]), 0, 8);
                    byte[] recTemp11 = Arrays.copyOfRange(ByteUtils.toBits(recTemp[4]), 1, 8);
                    byte[] recTemp12 = Arrays.copyOfRange(ByteUtils.toBits(recTemp[5]), 0, 8);

                    byte[] recTempHead1 = PacketWriter.concat(recTemp7, recTemp8);
                    byte[] recTempHead2 = PacketWriter.concat(recTemp9, recTemp10);
                    byte[] recTempHead3 = PacketWriter.concat(recTemp11, recTemp12);

                    disFlag = PacketWriter.concat(PacketWriter.concat(recTempHead1, recTempHead2), recTempHead3);
                    break;
            }
            //指针向后移到公有部分后的第一个byte
            i = i + 2;

            if (disFlag.length > 0) {
                //遍历公有部分每个Flag标志位，根据标志位判断取出行情数据
                fieldData = new StringBuilder();
                Map<String, String> cpMap = null;
                for (int j = 0; j < disFlag.length && j < fieldDefs.size(); j++) {
                    if (disFlag[j] == 0x01) {
                        //只要在私有部分找到标志数据，跳出循环
                        for (; i <= data.length - 1; i++) {
                            if (data[i] < 0 || data[i] > 127) {
                                continue;
                            }
                            if (TYPE_INT16.equals(fieldDefs.get(j).get("FType"))) {
                                last = last + 1;
                                byte[] wareIdTemp = Arrays.copyOfRange(data, last, i + 1);

                                if (j == 0) {
                                    if (ATradeApp.waresByKey != null && ATradeApp.waresByKey.size() > 0) {
                                        cpMap = ATradeApp.waresByKey.get(readVarint(wareIdTemp) + "");
                                        if (cpMap != null) {
                                            fieldData.append("{\"")
                                                    .append(fieldDefs.get(j).get("FieldID"))
                                                    .append("\":\"")
                                                    .append(cpMap.get("WID"))
                                                    .append("\",");
                                            fieldData.append("\"KEY\":\"")
                                                    .append(readVarint(wareIdTemp))
                                                    .append("\",");
                                            fieldData.append("\"WARENAME\":\"")
                                                    .append(cpMap.get("WN"))
                                                    .append("\",");
                                        } else {
                                            fieldData.append("{\"")
                                                    .append(fieldDefs.get(j).get("FieldID"))
                                                    .append("\":\"")
                                                    .append(readVarint(wareIdTemp))
                                                    .append("\",");
                                        }
                                    } else {
                                        fieldData.append("{\"")
                                                .append(fieldDefs.get(j).get("FieldID"))
                                                .append("\":\"")
                                                .append(readVarint(wareIdTemp))
                                                .append("\",");
                                    }

                                } else {
                                    if ("False".equals(fieldDefs.get(j).get("IsFixDigit")) && cpMap != null) {
                                        fieldData.append("\"")
                                                .append(fieldDefs.get(j).get("FieldID"))
                                                .append("\":\"")
                                                .append(formatScaledValue(readVarint(wareIdTemp), cpMap.get("CP")))
                                                .append("\",");
                                    } else {
                                        fieldData.append("\"")
                                                .append(fieldDefs.get(j).get("FieldID"))
                                                .append("\":\"")
                                                .append(readVarint(wareIdTemp))
                                                .append("\",");
                                    }
                                }
                            } else if (TYPE_INT32.equals(fieldDefs.get(j).get("FType"))) {
                                last = last + 1;
                                byte[] wareIdTemp = Arrays.copyOfRange(data, last, i + 1);
                                if ("False".equals(fieldDefs.get(j).get("IsFixDigit")) && cpMap != null) {
                                    fieldData.append("\"")
                                            .append(fieldDefs.get(j).get("FieldID"))
                                            .append("\":\"")
                                            .append(formatScaledValue(readVarint(wareIdTemp), cpMap.get("CP")))
                                            .append("\",");
                                } else {
                                    fieldData.append("\"")
                                            .append(fieldDefs.get(j).get("FieldID"))
                                            .append("\":\"")
                                            .append(readVarint(wareIdTemp))
                                            .append("\",");
                                }
                            } else if (TYPE_INT64.equals(fieldDefs.get(j).get("FType"))) {
                                last = last + 1;
                                byte[] wareIdTemp = Arrays.copyOfRange(data, last, i + 1);
                                if ("False".equals(fieldDefs.get(j).get("IsFixDigit")) && cpMap != null) {
                                    fieldData.append("\"")
                                            .append(fieldDefs.get(j).get("FieldID"))
                                            .append("\":\"")
                                            .append(formatScaledValue(readRawVarint(wareIdTemp), cpMap.get("CP")))
                                            .append("\",");
                                } else {
                                    fieldData.append("\"")
                                            .append(fieldDefs.get(j).get("FieldID"))
                                            .append("\":\"")
                                            .append(readRawVarint(wareIdTemp))
                                            .append("\",");
                                }
                            }
                            last = i;
                            i++;
                            break;
                        }
                    }
                }
                parsedContent.append(fieldData);
                parsedContent.replace(parsedContent.length() - 1, parsedContent.length() - 1, "}");
            }
        }
        //返回数据
        String originalData = parsedContent.substring(0, parsedContent.length() - 1) + "]";
        AppLog.debug(LOG_TAG, "待解析排序行情数据：" + originalData);
        originalData = "com.quarilia.message_order_ACTION" + originalData;
        return originalData;
    }

    /**
     * 变长整数解码
     *
     * @param buffer 变长编码字节
     * @return value
     */
    private static long readVarint(byte[] buffer) {
        long startTime = System.currentTimeMillis();

        long result = 0;
        int shift = 0;
        int position = 0;
        int bufferSize = buffer.length;
        while (shift < 64) {
            if (position >= bufferSize) {
                return 0;
            }
            final byte b = buffer[position];
            position++;
            result |= (long) (b & 0xFF & 0x7F) << shift;
            if (b >= 0 && b <= 127) {
                return result;
            }
            shift += 7;
        }

        long endTime = System.currentTimeMillis();
        AppLog.debug(LOG_TAG, "待解析标准行情数据耗时：" + "ReadVarint   " + (endTime - startTime));
        return result;
    }

    /**
     * long型数据解析
     */
    private static long readRawVarint(byte[] buffer) {
        CodedInputStream input = CodedInputStream.newInstance(buffer, 0, buffer.length);

        long buffLong = 0;
        try {
            buffLong = input.readRawVarint64();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return buffLong;
    }

    /**
     * 字段分隔符 0x01
     */
    private static String fieldSeparator() {
        //结果
        String parsedContent;
        // (byte)1
        byte[] bytes = new byte[1];
        bytes[0] = 0x01;
        Charset charset = Charset.forName("UTF-8");


        ByteBuffer buffer = ByteBuffer.allocate(1);
        buffer.put(bytes);
        ((Buffer) buffer).flip();
        parsedContent = charset.decode(buffer).toString();
        return parsedContent;
    }

    /**
     * 记录分隔符 0x06
     */
    private static String recordSeparator() {
        //结果
        String port;
        // (byte)6
        byte[] bytes = new byte[1];
        bytes[0] = 0x06;
        Charset charset = Charset.forName("UTF-8");


        ByteBuffer buffer = ByteBuffer.allocate(1);
        buffer.put(bytes);
        ((Buffer) buffer).flip();
        port = charset.decode(buffer).toString();
        return port;
    }

    /**
     * 数值乘以最小变动价，并按最小变动价的小数位数格式化
     */
    private static String formatScaledValue(long val, String cp) {
        double d = NumberUtil.toDouble(cp);
        double value = val * d;
        // 缺省保留2位精度
        int mathScale = 2;
        if (!TextUtils.isEmpty(cp) && cp.contains(".")) {
            // 以最小变动价来确定精度
            mathScale = cp.length() - cp.indexOf(".") - 1;
        }
        String result = NumberUtil.formatDecimal(String.valueOf(value), mathScale);
        return result;
    }

    /**
     * 小数点精度处理，按最小变动价的小数位数，缺省保留2位
     */
    public static String formatDecimal(String originalStr, String cp) {
        // 缺省保留2位精度
        int mathScale = 2;
        if (!TextUtils.isEmpty(cp) && cp.contains(".")) {
            // 以最小变动价来确定精度
            mathScale = cp.length() - cp.indexOf(".") - 1;
        }
        String formattedStr = NumberUtil.formatDecimal(originalStr, mathScale);
        return formattedStr;
    }

    /**
     * 去重
     */
    private static String[] distinctValues(String[] strArray) {
        List<String> bidList = new LinkedList<String>();

        for (String str : strArray) {
            if (!bidList.contains(str)) {
                bidList.add(str);
            }
        }
        return bidList.toArray(new String[bidList.size()]);
    }

    /**
     * 逗号隔开字符串
     */
    private static String joinComma(String[] array) {
        StringBuilder builder = new StringBuilder();
        for (String str : array) {
            builder.append(str);
            builder.append(",");
        }

        return builder.substring(0, builder.length() - 1);
    }

    ////////////////////////////////////////////////////////////////////////////
    //// 时间转换

    /**
     * Unix时间戳（秒）转换为GMT时间字符串
     *
     * @param value UNIX时间戳
     * @return yyyy-MM-dd HH:mm:ss 格式的时间
     */
    private static String formatUnixTime(final String value) {
        DATE_TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
        return DATE_TIME_FORMAT.format(Long.parseLong(value) * 1000);
    }

    private static String formatUnixTimeWithPattern(final String value, String pattern) {
        SimpleDateFormat format1 = new SimpleDateFormat(pattern);
        Long time = Long.parseLong(value) * 1000;
        String format = null;
        format1.setTimeZone(TimeZone.getTimeZone("GMT"));
        format = format1.format(time);
        return format;
    }

    /**
     * 对行情品种表进行排序
     *
     * @param wareListDatabase 当前所有品种信息
     */
    private static void updateWareList(Map<String, Map<String, String>> wareListDatabase) {
        List<Map<String, String>> wareListArray = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> entry : wareListDatabase.entrySet()) {
            wareListArray.add(entry.getValue());
        }
        Collections.sort(wareListArray, new WareComparator());
        ATradeApp.sortedWares.clear();
        ATradeApp.sortedWares.addAll(wareListArray);
    }
}
