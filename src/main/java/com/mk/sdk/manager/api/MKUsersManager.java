/*
 * Sends account, device and game-role actions to one server endpoint and turns each JSON reply
 * into calls on the caller's callback; it also writes login preferences and opens a local SQLite
 * file. Each network method builds a fresh MKUsersRequest and sets a method name and a random
 * string. It flattens the request through Gson into a string map, passes that map to
 * request.getSignWith, and posts the result with MKHttp.asyncHttpPost. In the reply, errorCode 0
 * means success; any other code forwards the server's errorMsg to managerFail, a transport failure
 * sends "网络异常", and a JSON read error sends "数据异常". The methods share no fields; device details
 * come from the context held by the MKSDK singleton, so that context must be set before init,
 * registerUser, login or realNameVerify run.
 */
package com.mk.sdk.manager.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mk.sdk.MKSDK;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.MKUserLoginRecordModel;
import com.mk.sdk.models.biz.output.MKRole;
import com.mk.sdk.models.request.MKUsersRequest;
import com.mk.sdk.models.respone.MKInitResponeModel;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.utils.MKHttp;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.reyun.sdk.ReYunGame;
import com.reyun.sdk.TrackingIO;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户管理器
 */

public class MKUsersManager extends MKBaseManager{
    /**
     * 保存登录信息
     * @param context 上下文
     * @param username 用户名
     * @param password 密码
     */
    public static void saveLoginInfo(Context context,String username,String password){
        // Only the username is put into the logged text; the password is written to preferences
        // but is not part of the log string.
        String loginInfo = "username :" + username;
        MKBizUtils.mkPrivateLogE("saveLoginInfo:"+loginInfo);
        // After these four writes the stored state is fixed: username and password as given,
        // isAutoLogin true and isFirstLogin false, whatever was stored before. Any reader of these
        // keys must use the same names and value types: two strings and two booleans.
        MKSharedPreferencesUtils.setParam(context,"username",username);
        MKSharedPreferencesUtils.setParam(context,"password",password);
        MKSharedPreferencesUtils.setParam(context,"isAutoLogin",true);
        MKSharedPreferencesUtils.setParam(context,"isFirstLogin",false);
    }
    /**
     * 实名认证
     * @param idName 真实姓名
     * @param idNo 身份证号
     */
    public static void realNameVerify(final Context context,
                                      String idName,
                                      String idNo,
                                      final MKCallback.IMKRealNameVerifyCallback verifyCallback){
        MKBizUtils.mkPrivateLogE("MKUsersManager realNameVerify");
        // The real name and ID number travel with device details under the server method "authId";
        // success returns no data, only the fixed success text.
        MKUsersRequest request = new MKUsersRequest();
        request.setIdName(idName);
        request.setIdNo(idNo);
        request.setMethod("authId");

        // deviceType joins manufacturer and model with one space, so manufacturer "Acme" and model
        // "Z5" give "Acme Z5".
        request.setDeviceType(Build.MANUFACTURER + " " + Build.MODEL);
        // Network type and screen density are read from the MKSDK singleton's context, not from
        // the context argument, so the singleton must already hold a context when this runs.
        request.setNetwork(MKBizUtils.getAPNType(MKSDK.getInstance().getContext()));
        request.setResolution(MKBizUtils.getScreenDensity_ByResources(MKSDK.getInstance().getContext()));

        // Each request gets a new 10-character random string, so two otherwise identical requests
        // still differ in at least one field.
        request.setRandomStr(MKBizUtils.getRandomString(10));
        // The Gson round trip turns the request bean into a flat String-to-String map. Gson omits
        // null fields by default, so only fields set above or holding non-null defaults appear,
        // and numbers are read back as text: an int field holding 2 becomes "2".
        String json = new Gson().toJson(request);
        Map<String, String> params = new Gson().fromJson(json,new TypeToken<Map<String, String>>() {}.getType());
        // Whatever getSignWith returns for the map is the body asyncHttpPost sends. The outcome
        // arrives later in one of the two handlers below, so this method returns before the caller
        // learns anything.
        MKHttp.asyncHttpPost("https://api.sdk-service.example/api.php",request.getSignWith(params), new MKHttp.IMKHttpCallback() {
            @Override
            public void httpFailed(int statusCode, JSONObject jsonObject) {
                // A transport failure ignores the status code and body and reports only the fixed
                // network message.
                verifyCallback.managerFail("网络异常");
            }

            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    // getInt throws JSONException when errorCode is missing or not numeric, and
                    // that lands in the catch below. Only 0 counts as success; any other value
                    // forwards the server's errorMsg text unchanged.
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        verifyCallback.verifySuccess("认证成功");
                    } else {
                        // If errorMsg is also missing, getString throws and the caller gets the
                        // generic data-error message instead of a server message.
                        String errorMsg = jsonObject.getString("errorMsg");
                        verifyCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    verifyCallback.managerFail("数据异常");
                }
            }
        });
    }
    /**
     * init接口
     * @param initCallback 回调
     */
    public static void init(final MKCallback.IMKInitCallback initCallback) {
        MKBizUtils.mkPrivateLogE("MKUsersManager init");
        MKUsersRequest request = new MKUsersRequest();
        // init sends the OS release, a carrier label and the same device fields as registration
        // and login, but no user credentials.
        request.setMethod("init");
        request.setOs(Build.VERSION.RELEASE);

        // getOperators yields an int code. Codes 1, 2 and 3 pick three fixed labels, and every
        // other value, including negatives, falls to the default label, so setOp is called exactly
        // once on every path.
        int s_op = MKBizUtils.getOperators(MKSDK.getInstance().getContext());
        switch (s_op) {
            case 1:
                request.setOp("中国移动");
                break;
            case 2:
                request.setOp("中国联通");
                break;
            case 3:
                request.setOp("中国电信");
                break;
            default:
                request.setOp("未知");
                break;
        }
        request.setDeviceType(Build.MANUFACTURER + " " + Build.MODEL);
        request.setNetwork(MKBizUtils.getAPNType(MKSDK.getInstance().getContext()));
        request.setResolution(MKBizUtils.getScreenDensity_ByResources(MKSDK.getInstance().getContext()));
        request.setRandomStr(MKBizUtils.getRandomString(10));
        String json = new Gson().toJson(request);
        Map<String, String> params = new Gson().fromJson(json,new TypeToken<Map<String, String>>() {}.getType());
        MKHttp.asyncHttpPost("https://api.sdk-service.example/api.php",request.getSignWith(params), new MKHttp.IMKHttpCallback() {
            @Override
            public void httpFailed(int statusCode, JSONObject jsonObject) {
                initCallback.managerFail("网络异常");
            }

            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        // data is read as a string and parsed again by Gson into
                        // MKInitResponeModel, so the payload under "data" must match that model's
                        // fields.
                        String data = jsonObject.getString("data");
                        MKInitResponeModel model = new Gson().fromJson(data, MKInitResponeModel.class);
                        // initSuccess runs before the debug log, so the caller has the model even
                        // if logging does something slow.
                        initCallback.initSuccess(model);
                        MKBizUtils.mkPrivateLogE("初始化：" + new Gson().toJson(model));
                    } else {
                        String errorMsg = jsonObject.getString("errorMsg");
                        initCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    initCallback.managerFail("数据异常");
                }
            }
        });
    }

    /**
     * Sends the old and new password under "updatePassword"; no username, phone or device fields
     * are added here. Success carries no data, so the callback takes no arguments.
     */
    public static void updatePassword(String oldpwd, String newPwd, final MKCallback.IMKUpdatePasswordCallback updatePasswordCallback) {
        MKBizUtils.mkPrivateLogE("MKUsersManager updatePassword");
        MKUsersRequest request = new MKUsersRequest();
        request.setOldPassword(oldpwd);
        request.setPassword(newPwd);
        request.setMethod("updatePassword");
        request.setRandomStr(MKBizUtils.getRandomString(10));
        String json = new Gson().toJson(request);
        Map<String, String> params = new Gson().fromJson(json,new TypeToken<Map<String, String>>() {}.getType());
        MKHttp.asyncHttpPost("https://api.sdk-service.example/api.php",request.getSignWith(params), new MKHttp.IMKHttpCallback() {
            @Override
            public void httpFailed(int statusCode, JSONObject jsonObject) {
                updatePasswordCallback.managerFail("网络异常");
            }

            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        updatePasswordCallback.updatePasswordSuccess();
                    } else {
                        String errorMsg = jsonObject.getString("errorMsg");
                        updatePasswordCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    updatePasswordCallback.managerFail("数据异常");
                }
            }
        });
    }

    /**
     * Asks for a code sent to phoneNumber. type is stored as codeType and reaches the server as
     * text after the Gson round trip, so a type of 1 is posted as "1".
     */
    public static void getVerifyCode(String phoneNumber, int type, final MKCallback.IMKGetVerifyCodeCallback getVerifyCodeCallback) {
        MKBizUtils.mkPrivateLogE("MKUsersManager registerUser");
        MKUsersRequest request = new MKUsersRequest();
        request.setPhoneNumber(phoneNumber);
        request.setCodeType(type);
        request.setMethod("getVerifyCode");
        request.setRandomStr(MKBizUtils.getRandomString(10));
        String json = new Gson().toJson(request);
        Map<String, String> params = new Gson().fromJson(json,new TypeToken<Map<String, String>>() {}.getType());
        MKHttp.asyncHttpPost("https://api.sdk-service.example/api.php",request.getSignWith(params), new MKHttp.IMKHttpCallback() {
            @Override
            public void httpFailed(int statusCode, JSONObject jsonObject) {
                getVerifyCodeCallback.managerFail("网络异常");
            }

            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        // The success callback fires before the debug log line, the same order
                        // used by resetPassword and verifyCode.
                        getVerifyCodeCallback.getVerifyCodeSuccess();
                        MKBizUtils.mkPrivateLogE("获取验证码成功");
                    } else {
                        String errorMsg = jsonObject.getString("errorMsg");
                        getVerifyCodeCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    getVerifyCodeCallback.managerFail("数据异常");
                }
            }
        });
    }

    /**
     * Phone number, verification code and new password go out together in one "resetPassword"
     * request, so the server checks the code and changes the password in a single step; verifyCode
     * offers a separate check.
     */
    public static void resetPassword(String phoneNumber, String verificationCode, String password, final MKCallback.IMKResetPasswordCallback resetPasswordCallback) {
        MKBizUtils.mkPrivateLogE("MKUsersManager resetPassword");
        MKUsersRequest request = new MKUsersRequest();
        request.setMethod("resetPassword");
        request.setPassword(password);
        request.setPhoneNumber(phoneNumber);
        request.setVerifyCode(verificationCode);
        request.setRandomStr(MKBizUtils.getRandomString(10));
        String json = new Gson().toJson(request);
        Map<String, String> params = new Gson().fromJson(json,new TypeToken<Map<String, String>>() {}.getType());
        MKHttp.asyncHttpPost("https://api.sdk-service.example/api.php",request.getSignWith(params), new MKHttp.IMKHttpCallback() {
            @Override
            public void httpFailed(int statusCode, JSONObject jsonObject) {
                resetPasswordCallback.managerFail("网络异常");
            }

            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        resetPasswordCallback.resetSuccess();
                        MKBizUtils.mkPrivateLogE("重置密码成功");
                    } else {
                        String errorMsg = jsonObject.getString("errorMsg");
                        resetPasswordCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    resetPasswordCallback.managerFail("数据异常");
                }
            }
        });
    }

    /**
     * 注册用户
     * @param username 帐号
     * @param password 密码
     * @param phoneNumber 手机号码
     * @param verifyCode 验证码
     * @param userType 帐号类型
     * @param loginCallback 回调
     */
    public static void registerUser(String username,
                                String password,
                                String phoneNumber,
                                String verifyCode,
                                int userType ,
                                  final MKCallback.IMKLoginCallback loginCallback) {
        // registerUser and login build the same field set, device details included. They differ
        // only in the method name and in which tracking calls follow a successful reply.
        MKBizUtils.mkPrivateLogE("MKUsersManager registerUser");
        MKUsersRequest request = new MKUsersRequest();
        request.setUsername(username);
        request.setPassword(password);
        request.setPhoneNumber(phoneNumber);
        request.setVerifyCode(verifyCode);
        // userType is an int and reaches the server as its text form, for example 0 becomes "0".
        request.setUserType(userType);


        request.setMethod("register");
        request.setOs(Build.VERSION.RELEASE);

        // The carrier mapping is the same as in init: codes 1 to 3 choose a fixed label, and
        // anything else chooses the default label.
        int s_op = MKBizUtils.getOperators(MKSDK.getInstance().getContext());
        switch (s_op) {
            case 1:
                request.setOp("中国移动");
                break;
            case 2:
                request.setOp("中国联通");
                break;
            case 3:
                request.setOp("中国电信");
                break;
            default:
                request.setOp("未知");
                break;
        }
        request.setDeviceType(Build.MANUFACTURER + " " + Build.MODEL);
        request.setNetwork(MKBizUtils.getAPNType(MKSDK.getInstance().getContext()));
        request.setResolution(MKBizUtils.getScreenDensity_ByResources(MKSDK.getInstance().getContext()));
        request.setRandomStr(MKBizUtils.getRandomString(10));
        String json = new Gson().toJson(request);
        Map<String, String> params = new Gson().fromJson(json,new TypeToken<Map<String, String>>() {}.getType());
        MKHttp.asyncHttpPost("https://api.sdk-service.example/api.php",request.getSignWith(params), new MKHttp.IMKHttpCallback() {
            @Override
            public void httpFailed(int statusCode, JSONObject jsonObject) {
                loginCallback.managerFail("网络异常");
            }

            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        String data = jsonObject.getString("data");
                        // The reply is parsed into MKUsersResponse and passed to loginSuccess, the
                        // same callback login uses, so a new account is handled by the caller
                        // exactly like a logged-in one.
                        MKUsersResponse model = new Gson().fromJson(data, MKUsersResponse.class);
                        // The caller is told first. The ReYunGame and TrackingIO registration
                        // calls that follow run only after loginSuccess returns, and both take
                        // model.getUserId as the account ID with the other arguments fixed
                        // literals.
                        loginCallback.loginSuccess(model);
                        //ReYun

                        ReYunGame.setRegisterWithAccountID(model.getUserId(), "unknown", ReYunGame.Gender.UNKNOWN, "-1", "", "");
                        //TrackingIO注册
                        TrackingIO.setRegisterWithAccountID(model.getUserId());//注册成功之后立即调用该接口进行账号注册的统计。

                        MKBizUtils.mkPrivateLogE("登陆成功：" + new Gson().toJson(model));
                    } else {
                        String errorMsg = jsonObject.getString("errorMsg");
                        loginCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginCallback.managerFail("数据异常");
                }
            }
        });
    }

    /**
     * 用户登陆
     * @param username      帐号- - ps：账号登录
     * @param password      密码 - ps：账号登录
     * @param phoneNumber   手机号码 - ps：手机登录
     * @param verifyCode    验证码 - ps：手机登录
     * @param userType      帐号类型
     * @param loginCallback 回调
     */
    public static void login(String username,
                             String password,
                             String phoneNumber,
                             String verifyCode,
                             int userType ,
                             final MKCallback.IMKLoginCallback loginCallback) {
        // Both the username/password pair and the phone/code pair are set. Gson drops whichever
        // strings the caller leaves null, so one method serves account login and phone login, and
        // the server sees only the pair supplied.
        MKBizUtils.mkPrivateLogE("MKUsersManager login");
        MKUsersRequest request = new MKUsersRequest();
        request.setUsername(username);
        request.setPassword(password);
        request.setPhoneNumber(phoneNumber);
        request.setVerifyCode(verifyCode);
        request.setUserType(userType);


        request.setMethod("login");
        request.setOs(Build.VERSION.RELEASE);

        int s_op = MKBizUtils.getOperators(MKSDK.getInstance().getContext());
        switch (s_op) {
            case 1:
                request.setOp("中国移动");
                break;
            case 2:
                request.setOp("中国联通");
                break;
            case 3:
                request.setOp("中国电信");
                break;
            default:
                request.setOp("未知");
                break;
        }
        request.setDeviceType(Build.MANUFACTURER + " " + Build.MODEL);
        request.setNetwork(MKBizUtils.getAPNType(MKSDK.getInstance().getContext()));
        request.setResolution(MKBizUtils.getScreenDensity_ByResources(MKSDK.getInstance().getContext()));
        request.setRandomStr(MKBizUtils.getRandomString(10));
        
        
        String json = new Gson().toJson(request);
        Map<String, String> params = new Gson().fromJson(json,new TypeToken<Map<String, String>>() {}.getType());
        MKHttp.asyncHttpPost("https://api.sdk-service.example/api.php",request.getSignWith(params), new MKHttp.IMKHttpCallback() {
            @Override
            public void httpFailed(int statusCode, JSONObject jsonObject) {
                loginCallback.managerFail("网络异常");
            }

            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        String data = jsonObject.getString("data");
                        MKUsersResponse model = new Gson().fromJson(data, MKUsersResponse.class);
                        // After loginSuccess, the user ID goes to ReYunGame as a string made by
                        // concatenation with "" and to TrackingIO as returned; -1 and the
                        // "unknown" values are fixed literals passed on every login.
                        loginCallback.loginSuccess(model);
                        //ReYun
                        ReYunGame.setLoginWithAccountID(""+model.getUserId(),  -1 , "unknown", "unknown", ReYunGame.Gender.UNKNOWN, "-1");
                        //TrackingIO登陆
                        TrackingIO.setLoginSuccessBusiness(model.getUserId());//登陆成功之后立即调用该接口进行账号登陆
                        

                        MKBizUtils.mkPrivateLogE("登陆成功：" + new Gson().toJson(model));
                    } else {
                        String errorMsg = jsonObject.getString("errorMsg");
                        loginCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginCallback.managerFail("数据异常");
                }
            }
        });
    }

    /**
     * Reports the role's server name and ID, role ID, name, login time and level under
     * "reportRole". role must be non-null, because every getter is called on it without a check,
     * unlike in sendHeart.
     */
    public static void saveRole(final MKRole role) {
        MKBizUtils.mkPrivateLogE("MKUsersManager saveRole");
        MKUsersRequest request = new MKUsersRequest();
        request.setMethod("reportRole");
        request.setServerName(role.getServerName());
        request.setServerId(role.getServerId());
        request.setRoleId(role.getRoleId());
        request.setRoleName(role.getRoleName());
        request.setLoginTime(role.getLoginTime());
        request.setRoleLevel(role.getRoleLevel());
        request.setRandomStr(MKBizUtils.getRandomString(10));
        String json = new Gson().toJson(request);
        Map<String, String> params = new Gson().fromJson(json,new TypeToken<Map<String, String>>() {}.getType());
        // Neither handler reaches any caller: a failure is dropped and a reply is only logged. The
        // method takes no callback, so role reports are fire-and-forget.
        MKHttp.asyncHttpPost("https://api.sdk-service.example/api.php",request.getSignWith(params), new MKHttp.IMKHttpCallback() {
            @Override
            public void httpFailed(int statusCode, JSONObject jsonObject) {

            }

            @Override
            public void httpSucceed(JSONObject jsonObject) {
                // The whole reply is logged before errorCode is read, so the log shows even
                // replies that lack errorCode.
                MKBizUtils.mkPrivateLogE("response = "+jsonObject.toString());
                try {
                    jsonObject.getInt("errorCode");

                } catch (JSONException e) {

                }
            }
        });
    }

    /**
     * With a null role, only the method name and random string are sent. With a role, its ID, name
     * and server ID are added, but not its level or login time.
     */
    public static void sendHeart(MKRole role) {
        MKBizUtils.mkPrivateLogE("MKUsersManager sendHeart");
        MKUsersRequest request = new MKUsersRequest();
        request.setMethod("sendHeartbeat");
        if (role != null) {
            request.setRoleId(role.getRoleId());
            request.setRoleName(role.getRoleName());
            request.setServerId(role.getServerId());
        }
        request.setRandomStr(MKBizUtils.getRandomString(10));
        String json = new Gson().toJson(request);
        Map<String, String> params = new Gson().fromJson(json,new TypeToken<Map<String, String>>() {}.getType());
        MKHttp.asyncHttpPost("https://api.sdk-service.example/api.php",request.getSignWith(params), new MKHttp.IMKHttpCallback() {
            @Override
            public void httpFailed(int statusCode, JSONObject jsonObject) {

            }

            @Override
            public void httpSucceed(JSONObject jsonObject) {
                // Only a success is logged; error replies and parse errors produce no outward
                // effect beyond a printed stack trace, since there is no callback to inform.
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        MKBizUtils.mkPrivateLogE("发送心跳成功");
                    } else {
                        String errorMsg = jsonObject.getString("errorMsg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * --用户中心信息
     * @param getUserCenterInfoCallback 回调
     */
    public static void getUserCenterInfo(final MKCallback.IMKGetUserCenterInfoCallback getUserCenterInfoCallback) {
        // Sends only the method name and random string; the server must tell which user is meant
        // from what getSignWith adds or from the transport. The data is parsed into
        // MKUsersResponse, the same model login returns.
        MKBizUtils.mkPrivateLogE("MKUsersManager getUserCenterInfo");
        MKUsersRequest request = new MKUsersRequest();
        request.setMethod("getUserInfo");// ps：getUserInfo 用户信息
        request.setRandomStr(MKBizUtils.getRandomString(10));
        String json = new Gson().toJson(request);
        Map<String, String> params = new Gson().fromJson(json,new TypeToken<Map<String, String>>() {}.getType());
        MKHttp.asyncHttpPost("https://api.sdk-service.example/api.php",request.getSignWith(params), new MKHttp.IMKHttpCallback() {
            @Override
            public void httpFailed(int statusCode, JSONObject jsonObject) {
                getUserCenterInfoCallback.managerFail("网络异常");
            }

            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        String data = jsonObject.getString("data");
                        MKUsersResponse model = new Gson().fromJson(data, MKUsersResponse.class);
                        getUserCenterInfoCallback.getUserCenterInfoSuccess(model);
                        MKBizUtils.mkPrivateLogE("获取用户中心：" + new Gson().toJson(model));
                    } else {
                        String errorMsg = jsonObject.getString("errorMsg");
                        getUserCenterInfoCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    getUserCenterInfoCallback.managerFail("数据异常");
                }
            }
        });
    }

    /**
     * codeTyp becomes the request's method name, so the caller chooses which server action checks
     * the code; phoneNumber and code travel with it.
     */
    public static void verifyCode(String phoneNumber, String code, String codeTyp, final MKCallback.IMKVerifyCodeCallback verifyCodeCallback) {
        MKBizUtils.mkPrivateLogE("MKUsersManager registerUser");
        MKUsersRequest request = new MKUsersRequest();
        request.setPhoneNumber(phoneNumber);
        request.setVerifyCode(code);
        request.setMethod(codeTyp);
        request.setRandomStr(MKBizUtils.getRandomString(10));
        String json = new Gson().toJson(request);
        Map<String, String> params = new Gson().fromJson(json,new TypeToken<Map<String, String>>() {}.getType());
        MKHttp.asyncHttpPost("https://api.sdk-service.example/api.php",request.getSignWith(params), new MKHttp.IMKHttpCallback() {
            @Override
            public void httpFailed(int statusCode, JSONObject jsonObject) {
                verifyCodeCallback.managerFail("网络异常");
            }

            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        verifyCodeCallback.verifyCodeSuccess();
                        MKBizUtils.mkPrivateLogE("验证成功");
                    } else {
                        String errorMsg = jsonObject.getString("errorMsg");
                        verifyCodeCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    verifyCodeCallback.managerFail("数据异常");
                }
            }
        });
    }
    

    /**
     * 安装统计
     * @param installCallback 回调
     */
    public static void install(final MKCallback.IMKInstallCallback installCallback) {
        // Sends only "install" and the random string. On success the log line is written before
        // installSuccess, the reverse of the order used in most of the other methods.
        MKBizUtils.mkPrivateLogE("MKUsersManager install");
        MKUsersRequest request = new MKUsersRequest();
        request.setMethod("install");
        request.setRandomStr(MKBizUtils.getRandomString(10));
        String json = new Gson().toJson(request);
        Map<String, String> params = new Gson().fromJson(json,new TypeToken<Map<String, String>>() {}.getType());
        MKHttp.asyncHttpPost("https://api.sdk-service.example/api.php",request.getSignWith(params),new MKHttp.IMKHttpCallback() {
            @Override
            public void httpFailed(int statusCode, JSONObject jsonObject) {
                installCallback.managerFail("网络异常");
            }

            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        MKBizUtils.mkPrivateLogE("安装统计成功");
                        installCallback.installSuccess();
                    } else {
                        String errorMsg = jsonObject.getString("errorMsg");
                        installCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    installCallback.managerFail("数据异常");
                }
            }
        });
    }

    /**
     * 添加用户登录记录（仅打开数据库，不写入数据）
     * @param record 登录记录
     */
    public static void addUser(MKUserLoginRecordModel record){
        // Asking an SQLiteOpenHelper for a writable database is when it creates the file or runs
        // its upgrade to the given version, so this call brings "MKOrderStatus.DB" to version 3
        // and then closes it.
        MKSQLiteOpenHelper openHelper = new MKSQLiteOpenHelper(MKSDK.getInstance().getContext(),"MKOrderStatus.DB",null,3);
        openHelper.getWritableDatabase();
        openHelper.close();
    }

    /**
     * 删除订单状态
     * @param order_id 订单ID
     */
    public static void deleteOrderStatus(String order_id){

        // The file name and version must match those in addUser, so that both methods open the
        // same file at the same schema version.
        MKSQLiteOpenHelper openHelper = new MKSQLiteOpenHelper(MKSDK.getInstance().getContext(),"MKOrderStatus.DB",null,3);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // order_id is bound to the ? placeholder rather than pasted into the SQL text, so quote
        // characters in an ID cannot change the statement. An ID that matches no rows deletes
        // nothing and raises no error.
        db.execSQL("delete from MKOrderStatus where orderId=?",new Object[]{order_id});
        // Closing the helper releases the database opened just above; each call opens and closes
        // its own connection.
        openHelper.close();
    }



}
