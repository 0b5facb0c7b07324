/*
 * Defines the step names that Analysis reports and maps each to a numeric step code, along with
 * the header type put on every log.
 */
package com.gallano.ljxzh5.mcfx.nearme.mz.analysis;

import java.util.HashMap;
import java.util.Map;

class LogConst {


    /**
     * Returned by getLogHeaderType, and one of the two log_type values that Analysis.uploadJsonStr
     * posts again.
     */
    public static final String HEADER_LOG_TYPE_USER = "log_client_loss"; //客户行为日志


	public static final String SETUP_STEP_NAME = "应用启动"; //应用启动

    public static final String INIT_STEP_NAME = "SDK初始化开始"; //SDK初始化开始

	/**
	 * 点击SDK登录/注册
	 */
	public static final String TOTAL_REQUEST_LOGIN_OR_REGISTER = "点击SDK登录/注册";

	/**
	 * 调起SDK登录
	 */
	public static final String LOGIN_START_STEP_NAME = "调用SDK登录";
	//SDK登录成功
	public static final String LOGIN_SUCC_STEP_NAME = "SDK登录成功";

	//SDK登录/注册请求返回值错误
	public static final String TOTAL_REQUEST_LOGIN_OR_REGISTER_RETURN_ERR = "SDK登录/注册请求返回值错误";
	//SDK登录/注册请求网络失败
	public static final String TOTAL_REQUEST_LOGIN_OR_REGISTER_NET_ERR = "SDK登录/注册请求网络失败";
//跳转到选服页
    public static final String GAME_STEP_NAME = "跳转到选服页"; //跳转到选服页


    /**
     * Lookup from step name to step code, built with double-brace initialisation, which creates an
     * anonymous HashMap subclass; the code is sent as the step field.
     */
    public static final Map<String, Integer> step_map = new HashMap<String, Integer>() {
        {
			//应用启动
			put(LogConst.SETUP_STEP_NAME, 16000);


            //初始化开始
            put(LogConst.INIT_STEP_NAME, 16009); //SDK初始化开始

            //SDK开始调用登录
            put(LogConst.LOGIN_START_STEP_NAME, 16109);

			//SDK点击登录/注册
			put(LogConst.TOTAL_REQUEST_LOGIN_OR_REGISTER, 16800);
            //SDK登录成功
            put(LogConst.LOGIN_SUCC_STEP_NAME, 16110);

			//SDK登录/注册请求返回值错误
			put(LogConst.TOTAL_REQUEST_LOGIN_OR_REGISTER_RETURN_ERR, 16801);

			//SDK登录/注册请求网络失败
			put(LogConst.TOTAL_REQUEST_LOGIN_OR_REGISTER_NET_ERR, 16802);


                    //跳转到选服页
                    put(LogConst.GAME_STEP_NAME, 16130);
                }
    };

    /**
     * Returns the code for a known step name and -1 for any other, including null, because
     * HashMap.containsKey(null) is false here.
     */
    public static int getStep(String step_name) {
        if(step_map != null && step_map.containsKey(step_name)) {
            return step_map.get(step_name);
        }
        return -1;
    }

    public static String getLogHeaderType() {
        return HEADER_LOG_TYPE_USER;
    }
}
