/*
 * Holds app-wide static values: the Application stored by init, the error-report address, request
 * flags, preference file and key names, server action names, and the request host and paths.
 * Readers of application get null until init has run. Most Action and Url fields are public and
 * not final, so any code can reassign them at runtime. The Url values are chosen once, at class
 * load, from URL_DEFAULT.
 */
package com.i84.bushelper.global;

import android.app.Application;

/**
 * 全局变量
 */

public class BaseConstant {

    /**
     * Null until init is called. Later calls to init replace the stored value.
     */
    public static         Application application;                        // 全局的Application
    public static final   String      EXCEPTION_URL = "http://errors.example:8080/";
    public static         String      PRICACY_URL = "/h5/rule/";         // 隐私协议 地址
    public static final   String      SUCCESS_CODE  = "99999";           // 请求成功的标记
    /**
     * URL_DEFAULT is a final true constant, so every ternary in Url takes its first value. Setting
     * it to false switches HOST, IP_KEY, PORT_KEY and DEFAULT_PORT together.
     */
    public static final   boolean     URL_DEFAULT   = true;              // 默认走线上地址


    /**
     * 初始化全局的Application
     * @param app
     */
    public static void init(Application app) {
        // There is no null check, so passing null clears the stored Application.
        BaseConstant.application = app;
    }



    /**
     * Preferences常量
     */
    public static final class Preferences {

        /**
         * 文件名称
         */
        public static final String NAME_USER_CONFIG = "user_config";


        /**
         * PermissionHelper stores true under these keys once it has asked for the matching
         * permissions. A true value records that the request was made, not that it was granted.
         */
        public static final String KEY_PHONE_STATE = "key_phone_state";
        public static final String KEY_GPS = "key_gps";
        public static final String KEY_STORAGE = "key_storage";
        public static final String KEY_CAMERA = "key_camera";
        public static final String KEY_FIRST_REQUEST_PERMISSION ="key_first" ;

        public static final String JPUSH_ALIAS = "alias";

        /**
         * 用户配置参数key
         */
        public static final String ISFIRSTRUN = "isFirstRun";
        public static final String VERSION = "version";
        public static final String USER_NAME = "userName";
        public static final String USER_PSW = "userPassword";
    }
    /**
     * Server action names, kept as plain strings. They are not final, so a reassignment anywhere
     * changes the value for every later reader.
     */
    public static final class Action {



        /**
         * 查询最新版本
         */
        public static  String ACTION_BG_GET_NEWEST_VERSION      = "bg_get_newest_version";
        /**
         * 查询车站详情
         */
        public static  String ACTION_BG_CLASSES_STATION_CHECK = "bg_classes_station_check";
        /**
         * 查询座椅详情
         */
        public static  String ACTION_BG_CAR_SEAT_CHECK        = "bg_classes_seat_check";
        /**
         * 查询座椅
         */
        public static  String ACTION_BG_CAR_SEAT_PLAN        = "bg_car_seat_plan";
        /**
         * 今日乘车二维码展示
         */
        public static  String ACTION_BG_TODAY_RUN              = "bg_today_run";
        /**
         * 获取当前用户的监管列表
         */
        public static String ACTION_BG_HEALTH_LIST             = "bg_health_list";
        /**
         * 修改乘车记录
         */
        public static String ACTION_BG_UPDATE_RUN_RECORD       = "bg_update_run_record";
        /**
         * 获取跳转的链接（车次退订、改签、疫情填报）
         */
        public static String ACTION_BG_GET_LINK                = "bg_get_link";


        /**
         * 查询发车信息
         */
        public static  String ACTION_BG_RUN_CHECK              = "bg_run_check";
    }


    /**
     * 请求连接
     */
    public static final class Url {

        /**
         * 主机地址
         */
        public static  String HOST = URL_DEFAULT ? "api.example" : "test-api.example";

        /**
         * IP地址地址的Key
         */
        public static  String IP_KEY     = URL_DEFAULT ? "ip" : "ip_test";

        /**
         * 端口地址的Key
         */
        public static  String PORT_KEY   = URL_DEFAULT ? "port" : "port_test";

        /**
         * 请求端口
         */
        public static  String DEFAULT_PORT = URL_DEFAULT ? "80" : "9080";

        /**
         * 通用接口
         */
        public static String URL_NOAUTH = "/noauth/api";

        /**
         * 登录地址
         */
        public static  String URL_LOGIN  = "/checkHelperLogin";

        /**
         * 退出地址
         */
        public static  String URL_LOGOUT = "/userLogout";

        /**
         * 在线填报
         */
        public static  String URL_VIRUSFORM = "/h5/followBuy/#/virusForm?";

        public static final String HOSTCLASS = "http://errors.example/";
    }
    
}
