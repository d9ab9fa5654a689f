package cn.lm.sdk.entry;

/**
 * 初始化参数：包id(fromId)、pf游戏id、游戏名、计划id、横竖屏及悬浮球初始位置
 */
public class LongMaoinitInfo {
    /**
     * xLocation and yLocation have setters only, and this class never reads them.
     */
    private String fromId;
    private String gameId;
    private String gameName;
    private String planId;
    private boolean landS;
    private int xLocation;
    private int yLocation;

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public boolean isLandS() {
        return landS;
    }

    public void setLandS(boolean landS) {
        this.landS = landS;
    }

    public void setxLocation(int xLocation) {
        this.xLocation = xLocation;
    }

    public void setyLocation(int yLocation) {
        this.yLocation = yLocation;
    }
}
