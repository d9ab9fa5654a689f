package com.lorretra.xysdk.bean;

/**
 * The user's level reply.
 */
public class LevelResultBean {
}
