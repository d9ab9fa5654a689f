/*
 * Holds one report about a player's role: server, role, profession, spending, party, task and
 * honor details, a free-form spare map, and an integer dataType tag. Callers fill it through
 * setters, or through the public task and honor fields, and read it back through getters, toString
 * or buildJsonStr. No call order is enforced and nothing is validated. Unset strings stay null
 * unless they have a declared default, and unset ints stay 0. buildJsonStr emits only five of the
 * fields, so the rest reach a consumer only through getters or toString.
 */
package fusion.lm.means.proxy;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FusionUserExtraData {
    /**
     * Candidate values for dataType, one per kind of event. setDataType stores any int without
     * checking it against these, and nothing in this class branches on them.
     */
    public static final int TYPE_SELECT_SERVER = 1;
    public static final int TYPE_CREATE_ROLE = 2;
    public static final int TYPE_ENTER_GAME = 3;
    public static final int TYPE_LEVEL_UP = 4;
    public static final int TYPE_EXIT_GAME = 5;
    public static final int TYPE_TASK = 6;
    public static final int TYPE_HONOR = 7;
    public static final int TYPE_VIP_UP = 8;
    private int dataType;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String professionId;
    /**
     * Profession, gender, balance and the party fields start with placeholder text rather than
     * null, so toString shows that text when the caller never set them.
     */
    private String profession = "无";
    private String roleGender = "男";
    private String power;

    private int vip;
    private int payTotal;

    private int remainCoinNum;
    /**
     * Balance is kept as a String with default "0", separate from the int remainCoinNum, and this
     * class never reconciles the two.
     */
    private String banlance = "0";

    private String partyId;     // 工会、帮派、家族  ID
    private String partyName = "无";
    private int partyRoleId;
    private String partyRoleName = "无";
    private String friendShip = "无";
    private int roleCreateTime;
    private int roleLevelUpTime;
    private int roleServerDay;

    /**
     * The task and honor fields are public as well as having getters and setters, so a caller may
     * write them directly; both paths reach the same field. task_status starts at 1, while task_id
     * and honor_id start at 0.
     */
    public int task_id;
    public int task_status = 1;
    public String task_name;

    public int honor_id;
    public String honor_name;

    /**
     * Null until setSpare is called, and toString then prints "spare=null".
     */
    private HashMap<String, String> spare;

    public HashMap<String, String> getSpare() {
        return spare;
    }

    public void setSpare(HashMap<String, String> spare) {
        // Stores the caller's map itself, not a copy. Later changes made by the caller, or through
        // the map returned by getSpare, are seen here.
        this.spare = spare;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerId() {
        return serverId;
    }

    @Deprecated
    public void setServerId(int serverId) {
        // Kept for int callers. The ID is converted with String.valueOf, so setServerId(1001)
        // stores "1001" and getServerId returns that String. The int overloads of setProfessionId,
        // setPower and setPartyId convert the same way.
        this.serverId = String.valueOf(serverId);
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getProfessionId() {
        return professionId;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    @Deprecated
    public void setProfessionId(int professionId) {
        this.professionId = String.valueOf(professionId);
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getRoleGender() {
        return roleGender;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public String getPower() {
        return power;
    }

    @Deprecated
    public void setPower(int power) {
        this.power = String.valueOf(power);
    }

    public void setPower(String power) {
        this.power = power;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getPayTotal() {
        return payTotal;
    }

    public void setPayTotal(int payTotal) {
        this.payTotal = payTotal;
    }

    public int getRemainCoinNum() {
        return remainCoinNum;
    }

    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
    }

    public String getBanlance() {
        return banlance;
    }

    public void setBanlance(String banlance) {
        this.banlance = banlance;
    }

    public String getPartyId() {
        return partyId;
    }

    @Deprecated
    public void setPartyId(int partyId) {
        this.partyId = String.valueOf(partyId);
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public int getPartyRoleId() {
        return partyRoleId;
    }

    public void setPartyRoleId(int partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public String getFriendShip() {
        return friendShip;
    }

    public void setFriendShip(String friendShip) {
        this.friendShip = friendShip;
    }

    public int getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(int roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public int getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public void setRoleLevelUpTime(int roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public int getTask_status() {
        return task_status;
    }

    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    public int getHonor_id() {
        return honor_id;
    }

    public void setHonor_id(int honor_id) {
        this.honor_id = honor_id;
    }

    public String getHonor_name() {
        return honor_name;
    }

    public void setHonor_name(String honor_name) {
        this.honor_name = honor_name;
    }

    public int getRoleServerDay() {
        return roleServerDay;
    }

    public void setRoleServerDay(int roleServerDay) {
        this.roleServerDay = roleServerDay;
    }

    @Override
    public String toString() {
        // Builds a text of every field. String values are wrapped in single quotes, and a null
        // String prints as null inside them, e.g. serverId='null'. The order follows the field
        // declarations, except that task_name precedes task_status and roleServerDay comes near
        // the end.
        return "FusionUserExtraData{" +
                "dataType=" + dataType +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", professionId='" + professionId + '\'' +
                ", profession='" + profession + '\'' +
                ", roleGender='" + roleGender + '\'' +
                ", power='" + power + '\'' +
                ", vip=" + vip +
                ", payTotal=" + payTotal +
                ", remainCoinNum=" + remainCoinNum +
                ", banlance='" + banlance + '\'' +
                ", partyId='" + partyId + '\'' +
                ", partyName='" + partyName + '\'' +
                ", partyRoleId=" + partyRoleId +
                ", partyRoleName='" + partyRoleName + '\'' +
                ", friendShip='" + friendShip + '\'' +
                ", roleCreateTime=" + roleCreateTime +
                ", roleLevelUpTime=" + roleLevelUpTime +
                ", task_id=" + task_id +
                ", task_name='" + task_name + '\'' +
                ", task_status=" + task_status +
                ", honor_id=" + honor_id +
                ", honor_name='" + honor_name + '\'' +
                ", roleServerDay=" + roleServerDay +
                ", spare=" + spare +
                '}';
    }

    /**
     * Serializes only serverId, serverName, roleId, roleName and roleLevel; dataType and the
     * party, task, honor and spare data are left out. roleLevel goes out as a JSON number while
     * IDs stay strings, so a server set by setServerId(7) appears as "serverId":"7".
     */
    public String buildJsonStr() throws JSONException {
        JSONObject jobj = new JSONObject();
        // org.json removes a key whose value is null, so an unset serverId, serverName, roleId or
        // roleName is absent from the output instead of appearing as null.
        jobj.put("serverId", this.serverId);
        jobj.put("serverName", this.serverName);
        jobj.put("roleId", this.roleId);
        jobj.put("roleName", this.roleName);
        jobj.put("roleLevel", this.roleLevel);
        return jobj.toString();
    }
}
