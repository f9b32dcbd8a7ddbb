package com.fenvilin.pt.delivery;

/**
 * 订单查询服务 (QueryOrderServer). No call goes through it: the code reaches this server with
 * xUtils posts.
 */
public interface QueryOrderServer {
}
