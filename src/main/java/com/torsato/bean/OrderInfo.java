package com.torsato.bean;

/**
 * The game-facing name of the hub's order bean.
 */
public class OrderInfo extends com.ralsatec.bean.OrderInfo {
}
