/*
 * Records client funnel events such as app start, SDK init, login and the jump to server
 * selection, and posts each as a JSON log to the log URL through one shared HttpTask. Each public
 * event method passes into uploadGame, which stamps the step code and elapsed time, serializes a
 * GameSdkStep and posts it. The response handler then either clears the log or saves it in the
 * error_db store keyed by step name, with a failure count kept under the same key in
 * error_count_db. uploadOldLogs, driven by MCService, posts saved logs again and drops those that
 * have failed too often. init() should run first, since it starts that service and sets the
 * elapsed-time origin.
 */
package com.gallano.ljxzh5.mcfx.nearme.mz.analysis;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.gallano.ljxzh5.mcfx.nearme.mz.AppStaticData;
import com.gallano.ljxzh5.mcfx.nearme.mz.analysis.bean.GameSdkStep;
import com.gallano.ljxzh5.mcfx.nearme.mz.analysis.bean.GameSdkStepBodyBase;
import com.gallano.ljxzh5.mcfx.nearme.mz.analysis.bean.LogSdkStep;
import com.gallano.ljxzh5.mcfx.nearme.mz.analysis.bean.LogSdkStepBodyBase;
import com.gallano.ljxzh5.mcfx.nearme.mz.utils.DBUtil;
import com.gallano.ljxzh5.mcfx.nearme.mz.utils.JSONUtil;
import com.gallano.ljxzh5.mcfx.nearme.mz.utils.Logger;
import com.gallano.ljxzh5.mcfx.nearme.mz.utils.RequestBuilder;
import com.gallano.ljxzh5.mcfx.nearme.mz.utils.StringUtil;
import com.gallano.ljxzh5.mcfx.nearme.mz.utils.http.Callback;
import com.gallano.ljxzh5.mcfx.nearme.mz.utils.http.HttpTask;
import com.gallano.ljxzh5.mcfx.nearme.mz.utils.http.response.LogResp;

import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide singleton; every upload path returns without doing anything when no Context was
 * available at construction.
 */
public class Analysis {
    private static Analysis ourInstance;

    private Context context;
    private HttpTask task;

    /**
     * Origin in wall-clock milliseconds for time_diff; it stays 0 until init() sets it.
     */
    private long diff_time;

    private final String DB_ANALYSIS = "analysis_db";

    /**
     * Holds one serialized failed log per step name, while DB_ERROR_COUNT holds that step's
     * failed-retry count under the same key.
     */
    private final String DB_ERROR = "error_db";
    private final String DB_ERROR_COUNT = "error_count_db";

    private final String KEY_INSTALL = "logFirstInstall";

    private Analysis() {
        this.diff_time = 0;
        // Switching to the application context keeps the long-lived singleton from holding a
        // shorter-lived context; if AppStaticData has no context yet, context and task stay null.
        this.context = AppStaticData.getInstance().context;
        if (this.context != null) {
            this.context = this.context.getApplicationContext();
            this.task = new HttpTask(this.context, false, false);
        }
    }

    /**
     * Creates the instance lazily on the first call, so the context is captured from AppStaticData
     * at that moment and never read again.
     */
    public static Analysis getInstance() {
        if (ourInstance == null) {
            ourInstance = new Analysis();
        }
        return ourInstance;
    }

    /**
     * 初始化环境
     */
    public void init() {
        if (this.context == null) {
            return;
        }
        // Starting MCService begins the hourly retry of failed logs through uploadOldLogs.
        Intent intent = new Intent(this.context, MCService.class);
        this.context.startService(intent);

        this.diff_time = System.currentTimeMillis();
    }

    /**
     * 应用启动
     */
    public void setup() {
        this.uploadGame(LogConst.SETUP_STEP_NAME);
    }

    /**
     * SDK初始化开始
     */
    public void initSDK() {
        this.uploadGame(LogConst.INIT_STEP_NAME);
    }

    /**
     * 开始调用sdk login
     */
    public void startSDKLogin() {
        // 点击SDK登录/注册：点击后直接上报该日志
        this.uploadGame(LogConst.TOTAL_REQUEST_LOGIN_OR_REGISTER);

        //调起SDK登录
        this.uploadGame(LogConst.LOGIN_START_STEP_NAME);
    }

    /**
     * 登录成功
     */
    public void SDKLoginSucc(String account_name) {
        // Supplying a body carries account_name into the log; uploadGame still sets its step and
        // step_name.
        GameSdkStepBodyBase logBody = new GameSdkStepBodyBase();
        logBody.account_name = account_name;
        this.uploadGame(LogConst.LOGIN_SUCC_STEP_NAME, logBody);
    }


    // ==============请求登录 失败 上报===============

    public void SDKLoginFailure() {
//SDK登录/注册请求返回值错误
        this.uploadGame(LogConst.TOTAL_REQUEST_LOGIN_OR_REGISTER_RETURN_ERR);
    }

    /**
     * 点击打开选服界面, 游戏开始url
     * @param account_name
     */
    public void loadGameURL(String account_name) {
        GameSdkStepBodyBase logBody = new GameSdkStepBodyBase();
        logBody.account_name = account_name;

        this.uploadGame(LogConst.GAME_STEP_NAME, logBody);
    }

    /**
     * 日志重新上报
     */
    public void uploadOldLogs() {
        if (this.context == null) {
            return;
        }

        // Each entry maps a step name to the JSON of the log saved for that step.
        Map<String, String> errorMap = DBUtil.getExtras(this.context, DB_ERROR);
        if (errorMap == null || errorMap.size() <= 0) {
            Logger.d("Log error size = 0");
            //没有错误的日志需要重新上报
            return;
        }
        for (Map.Entry<String, String> item : errorMap.entrySet()) {
            String step_name = item.getKey();
            String jsonStr = item.getValue();

            int error_count = DBUtil.getInteger(this.context, DB_ERROR_COUNT, step_name);
            // A first failure saves count 0 and each failed retry adds 1, so the entry is retried
            // while count is 0 through 5 and removed on the pass that finds 6.
            if (error_count > 5) { //上报失败次数超过5次就移除, 不再上报
                DBUtil.remove(this.context, DB_ERROR, step_name);
                DBUtil.remove(this.context, DB_ERROR_COUNT, step_name);
                continue;
            }
            // The retry is asynchronous; its result goes through the same response handler, which
            // updates or clears this entry.
            uploadJsonStr(jsonStr);
        }
    }

    private synchronized void uploadJsonStr(String logStr) {
        try {
            JSONObject jsonObject = new JSONObject(logStr);
            JSONObject headers = jsonObject.optJSONObject("headers");
            // log_type picks the bean that the saved JSON is parsed back into, so the matching
            // handler can read logs[0].step_name; other types are skipped without posting, and a
            // missing headers object throws into the catch.
            String log_type = headers.optString("log_type");

            if (log_type != null && log_type.equals("log_sdk_login")) {
                final LogSdkStep log = JSON.parseObject(logStr, LogSdkStep.class);
                String url = RequestBuilder.getLogURL();
                // The saved string is posted unchanged, and the parsed bean is only kept for the
                // callback.
                this.task.postJson(url, logStr, new Callback() {
                    @Override
                    public void callback(String jsonResp) {
                        onLogUploadReturn(log, jsonResp);
                    }
                });
            } else if (log_type != null && log_type.equals("log_client_loss")) {
                final GameSdkStep log = JSON.parseObject(logStr, GameSdkStep.class);
                String url = RequestBuilder.getLogURL();
                this.task.postJson(url, logStr, new Callback() {
                    @Override
                    public void callback(String jsonResp) {
                        onLogUploadReturnGame(log, jsonResp);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onLogUploadReturn(LogSdkStep log, String jsonResp) {
        // Only the first log is read, which matches the single-element arrays that upload and
        // uploadGame build.
        String step_name = log.logs[0].step_name;
        // Read before the response is handled, to tell a first failure (nothing stored) from a
        // repeated one.
        String jsonStr = DBUtil.getString(this.context, DB_ERROR, step_name);

        LogResp logResp = JSON.parseObject(jsonResp, LogResp.class);
        if (logResp.isSucc()) {
            //上报成功
            Logger.e("日志上报成功, http status:" + logResp.httpStatus + ", step_name:" + step_name);
            DBUtil.remove(this.context, DB_ERROR, step_name);
            DBUtil.remove(this.context, DB_ERROR_COUNT, step_name);

        } else {
            Logger.e("日志上报返回失败, http status:" + logResp.httpStatus + ", error:" + logResp.headers.get("error"));
            if (StringUtil.isEmpty(jsonStr)) { //第一次上报失败, 保存起来等待下一次上报
                DBUtil.setString(this.context, DB_ERROR, step_name, JSONUtil.toJSONString(log));
                DBUtil.setInteger(this.context, DB_ERROR_COUNT, step_name, 0);

            } else { //已经保存过就只更新失败次数
                // The stored JSON stays as first saved, so a newer failed log for the same step
                // does not replace it.
                int count = DBUtil.getInteger(this.context, DB_ERROR_COUNT, step_name);
                count++;
                DBUtil.setInteger(this.context, DB_ERROR_COUNT, step_name, count);
            }
        }
    }

    /**
     * 日志上报
     */
    private synchronized void upload(String step_name, LogSdkStepBodyBase logBody) {
	
		try {
			if (this.context == null) {
				return;
			}
			if (this.task == null) {
				return;
			}

			// LogConst.getStep returns -1 for a step name it does not know.
			int step = LogConst.getStep(step_name);
			if (logBody == null) {
				logBody = new LogSdkStepBodyBase(step_name, step);
			}
			// Set even when the caller supplied a body, so the step fields always match step_name.
			logBody.step = step;
			logBody.step_name = step_name;

			final LogSdkStep log = new LogSdkStep(new LogSdkStepBodyBase[]{logBody});
			log.headers.log_type = LogConst.getLogHeaderType();
			String json = JSONUtil.toJSONString(log);

			String url = RequestBuilder.getLogURL();
			Logger.e("上报日志");
			this.task.postJson(url, json, new Callback() {
				@Override
				public void callback(String jsonResp) {
					onLogUploadReturn(log, jsonResp);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private synchronized void upload(String step_name) {
        this.upload(step_name, null);
    }


    /**
     * 游戏类日志上报
     */
    private synchronized void uploadGame(String step_name, GameSdkStepBodyBase logBody) {

        try {
            if (this.context == null) {
                return;
            }
            if (this.task == null) {
                return;
            }

            int step = LogConst.getStep(step_name);
            if (logBody == null) {
                logBody = new GameSdkStepBodyBase(step_name, step);
            }
            logBody.step = step;
            logBody.step_name = step_name;
            // Milliseconds since init() recorded diff_time; for example, init at 1,000,000 and
            // this call at 1,002,500 gives 2500.
            logBody.time_diff = (int) (System.currentTimeMillis() - this.diff_time);

            final GameSdkStep log = new GameSdkStep(new GameSdkStepBodyBase[]{logBody});
            // Every log gets the same header type from LogConst, which is one of the two types
            // uploadJsonStr accepts on retry.
            log.headers.log_type = LogConst.getLogHeaderType();
            String json = JSONUtil.toJSONString(log);

            String url = RequestBuilder.getLogURL();
            Logger.e("上报日志");
            this.task.postJson(url, json, new Callback() {
                @Override
                public void callback(String jsonResp) {
                    onLogUploadReturnGame(log, jsonResp);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles GameSdkStep logs the same way onLogUploadReturn handles LogSdkStep logs: success
     * clears both stores for the step, and failure saves the log once, then counts each repeat.
     */
    private void onLogUploadReturnGame(GameSdkStep log, String jsonResp) {
        String step_name = log.logs[0].step_name;
        String jsonStr = DBUtil.getString(this.context, DB_ERROR, step_name);

        LogResp logResp = JSON.parseObject(jsonResp, LogResp.class);
        if (logResp.isSucc()) {
            //上报成功
            Logger.e("日志上报成功, http status:" + logResp.httpStatus + ", step_name:" + step_name);
            DBUtil.remove(this.context, DB_ERROR, step_name);
            DBUtil.remove(this.context, DB_ERROR_COUNT, step_name);

        } else {
            Logger.e("日志上报返回失败, http status:" + logResp.httpStatus + ", error:" + logResp.headers.get("error"));
            if (StringUtil.isEmpty(jsonStr)) { //第一次上报失败, 保存起来等待下一次上报
                DBUtil.setString(this.context, DB_ERROR, step_name, JSONUtil.toJSONString(log));
                DBUtil.setInteger(this.context, DB_ERROR_COUNT, step_name, 0);

            } else { //已经保存过就只更新失败次数
                int count = DBUtil.getInteger(this.context, DB_ERROR_COUNT, step_name);
                count++;
                DBUtil.setInteger(this.context, DB_ERROR_COUNT, step_name, count);
            }
        }
    }

    private synchronized void uploadGame(String step_name) {
        this.uploadGame(step_name, null);
    }



}
