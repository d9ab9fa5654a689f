package cn.lm.sdk.entry;

/**
 * 角色统计数据（角色登录/创建时保存）
 */
public class RoleData {
}
