package com.obdator.nz.bookkeeping.req;

public interface HttpState {

    //未知错误
    int ERROR_UNKNOW = 1;
    //没有可用的网络
    int ERROR_NOT_NETWORK = 2;
    //服务器错误
    int ERROR_SERVER = 3;
    //请求超时
    int ERROR_SOCKET_TIMEOUT = 4;
    //用户认证失败
    int ERROR_UNAUTHORIZED = 5;
    //302错误
    int ERROR_REDIRECT = 6;
    //返回数据为空
    int ERROR_RESPONSE_NULL = 7;
    //解析异常
    int ERROR_PARSE = 8;
    //无法连接到服务器
    int ERROR_NO_CONNECTION = 9;
    //正常
    int RQST_NOR = 200;
}
