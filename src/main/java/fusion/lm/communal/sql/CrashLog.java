/*
 * Holds one crash record: its log text and its crash time string.
 */
package fusion.lm.communal.sql;

public class CrashLog {
    public String log;
    public String crashtime;

    public CrashLog(String log, String crashtime) {
        this.log = log;
        this.crashtime = crashtime;
    }

    @Override
    public String toString() {
        // Removes every run of carriage returns, leaving line feeds intact.
        return log.replaceAll("\\r+", "");
    }
}
