package com.game.base.lib;

import java.util.HashMap;

/**
 * H5 页面传来的角色数据（JSON 字段同名），dataType 同 FusionUserExtraData 的 TYPE_*
 */
public class UserExtraData {
    /**
     * Filled by name from the page's JSON with no setters, so a renamed field, banlance or
     * honor_id alike, is no longer read.
     */
    private int dataType;
    private String banlance;
    private String friendShip;
    private int honor_id;
    private String honor_name;
    private String partyId;
    private String partyName;
    private int partyRoleId;
    private String partyRoleName;
    private int payTotal;
    private String power;
    private String profession;
    private String professionId;
    private int remainCoinNum;
    private int roleCreateTime;
    private String roleGender;
    private String roleId;
    private int roleLevel;
    private int roleLevelUpTime;
    private String roleName;
    private String serverId;
    private String serverName;
    private HashMap<String, String> spare;
    private int task_id;
    private String task_name;
    private int task_status;
    /**
     * vip is an int here but a String in PayParams; each follows its own JSON.
     */
    private int vip;

    public int getDataType() {
        return dataType;
    }

    public String getBanlance() {
        return banlance;
    }

    public String getFriendShip() {
        return friendShip;
    }

    public int getHonor_id() {
        return honor_id;
    }

    public String getHonor_name() {
        return honor_name;
    }

    public String getPartyId() {
        return partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public int getPartyRoleId() {
        return partyRoleId;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public int getPayTotal() {
        return payTotal;
    }

    public String getPower() {
        return power;
    }

    public String getProfession() {
        return profession;
    }

    public String getProfessionId() {
        return professionId;
    }

    public int getRemainCoinNum() {
        return remainCoinNum;
    }

    public int getRoleCreateTime() {
        return roleCreateTime;
    }

    public String getRoleGender() {
        return roleGender;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public HashMap<String, String> getSpare() {
        return spare;
    }

    public int getTask_id() {
        return task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public int getTask_status() {
        return task_status;
    }

    public int getVip() {
        return vip;
    }
}
