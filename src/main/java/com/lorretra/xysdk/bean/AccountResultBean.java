package com.lorretra.xysdk.bean;

/**
 * The account reply; its values go to BillConfig.
 */
public class AccountResultBean {
}
