/*
 * Keeps a short list of remembered login accounts in one AES-encrypted JSON file, whose path is
 * held in a static field set by getInstance. Each operation reads the whole file through read()
 * and parses it with UserJsonParserUtil. Operations that change the list rebuild it in memory and
 * overwrite the file through write(). saveUser also stores the latest account through SharedPre,
 * and getUser and getUserList can start a background copy of the list to another encrypted file.
 * getInstance must be called with the right path before the other methods, because every instance
 * reads and writes the one static path.
 */
package cn.lm.sdk.util;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import cn.lm.sdk.download.ThreadManager;
import cn.lm.sdk.entry.User;
import cn.lm.sdk.entry.UserInfo;
import cn.lm.sdk.entry.UserInfoList;

import fusion.lm.communal.utils.various.LmGameLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class UserFileUtil {
    public static final String TAG = "UserFileUtil";

    private static UserFileUtil instance;
    /**
     * Shared by all instances: getInstance replaces it, and read, write and the synchronized
     * blocks use whatever path it holds when they run.
     */
    private static String fileName = "";

    private UserFileUtil(String fileName) {
        UserFileUtil.fileName = fileName;
    }


    /**
     * Reuses the cached instance while the stored path ends with the given name, and otherwise
     * builds a new one, which also replaces the static path. Example: after
     * getInstance("a/u1.dat"), a call with "u1.dat" reuses it and keeps "a/u1.dat", but a call
     * with "u2.dat" moves every later read and write to "u2.dat".
     */
    public static UserFileUtil getInstance(String filename_usinUserId) {
        try {
            if (instance == null || !fileName.endsWith(filename_usinUserId)) {
                synchronized (UserFileUtil.class) {
                    instance = new UserFileUtil(filename_usinUserId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * Records a login. The account goes to SharedPre as the latest user, and then the file list is
     * rebuilt. The rebuilt list puts the account with the highest login count first and holds at
     * most five entries.
     */
    public synchronized void saveUser(UserInfo oneUserInfo, Context mContext) {
        if (oneUserInfo == null) {
            return;
        }
        try {
            //SharedPre本地存储用户账号(最新)
            User user = new User();
            user.setName(oneUserInfo.getUserName());
            user.setPassword(oneUserInfo.getUserPassword());
            user.setPhone(oneUserInfo.getPhone());
            SharedPre.setUser(mContext, user);
            // Holds the path lock across read, rebuild and write, the same lock the getters take
            // before reading, so those readers do not parse the file between the read and the
            // write here.
            synchronized (fileName) {
                //读取到用户信息
                String jsonString = read();

                //解析用户信息：
                UserInfoList infoLists = UserJsonParserUtil.parserJsonForUserInfoList(jsonString);
                ArrayList<UserInfo> userInfos = new ArrayList<>();
                // No parsable list, or an empty one, is treated as the first saved account: the
                // new list holds only this account, with count 1.
                if (infoLists == null || infoLists.getUserInfos().size() == 0) {
                    //首次登陆或注册
                    infoLists = new UserInfoList();//创建保存
                    oneUserInfo.setLoginTimes(1);//登陆次数记为1
                    userInfos.add(oneUserInfo);
                } else {
                    boolean isHasSame = false;
                    //从第一个账号开始比较登陆次数
                    UserInfo maxTimeUserInfo = null;
                    // Starts from the first stored entry and keeps only a strictly higher count,
                    // so on ties the earliest entry wins. Example: counts A=3, B=5, C=1, D=2 pick
                    // B, with maxTime 5.
                    long maxTime = infoLists.getUserInfos().get(0).getLoginTimes();
                    maxTimeUserInfo = infoLists.getUserInfos().get(0);
                    //循环确定出那一个最经常 登陆账号
                    for (int j = 1; j < infoLists.getUserInfos().size(); j++) {
                        //当前元素的登陆次数
                        long loginTimes = infoLists.getUserInfos().get(j).getLoginTimes();
                        if (loginTimes > maxTime) {
                            maxTime = loginTimes;
                            maxTimeUserInfo = infoLists.getUserInfos().get(j);
                        }
                    }
                    // When no stored count is above 0, the current account is taken as the top
                    // one, so the name check below matches and its own count is bumped.
                    if (maxTime==0){
                        maxTimeUserInfo=oneUserInfo;
                    }
                    //登陆次数最多的账号与输入的名字是否一致
                    boolean nameIsSame = maxTimeUserInfo.getUserName().equals(oneUserInfo.getUserName());
                    if (nameIsSame) { // 名字相同
                        isHasSame = true;
                        // Updates the stored top entry in place: its count goes up by one and it
                        // takes the new password. The phone is replaced only when one was given.
                        maxTimeUserInfo.setLoginTimes(maxTimeUserInfo.getLoginTimes() + 1);
                        maxTimeUserInfo.setUserPassword(oneUserInfo.getUserPassword()); //也重置一下密码
                        if (oneUserInfo.getPhone() != null) {
                            maxTimeUserInfo.setPhone(oneUserInfo.getPhone());
                        }
                    }
                    userInfos.add(maxTimeUserInfo);

                    // exitSize limits how many other accounts are copied. The loop adds while it
                    // is at most 3. It starts at 0 when the top account is the current one, which
                    // allows four more, and at 1 when the current account is added separately,
                    // which allows three more. Either way the list ends with at most five entries.
                    int exitSize = userInfos.size();//确定长度：1
                    if (isHasSame) {
                        exitSize = 0;
                    } else {
                        userInfos.add(oneUserInfo);
                    }
                    //补充其余账号，直到计数超过3
                    for (int i = 0; i < infoLists.getUserInfos().size() && exitSize <= 3; i++) {
                        String userName = infoLists.getUserInfos().get(i).getUserName();
                        if (maxTimeUserInfo.getUserName().equals(userName)) { // 名字登陆次数最高
                            continue;
                        } else {
                            UserInfo tempUserInfo = infoLists.getUserInfos().get(i);
                            // The current account is never copied from the old list. Its stored
                            // count plus one goes onto the object already placed in the new list,
                            // so the written file shows the update.
                            if (oneUserInfo.getUserName().equals(userName)) {//如果本次登陆的账号在已登陆过用户里
                                oneUserInfo.setLoginTimes(tempUserInfo.getLoginTimes() + 1);
                            } else {
                                userInfos.add(tempUserInfo);
                                ++exitSize;
                            }
                        }
                    }
                }
                // The rebuilt list replaces the parsed one, and the whole file is overwritten with
                // its encrypted JSON.
                infoLists.setUserInfos(userInfos);//存放列表：
                String list_Json = infoLists.toJson();
                write(list_Json);
            }
        } catch (Exception e) {
            // Parse and write failures are printed and swallowed, so the method returns normally
            // even when nothing was saved.
            e.printStackTrace();
        }
    }

    /**
     * Removes stored entries whose name matches and rewrites the file after each removal. A
     * missing file or an empty list leaves everything unchanged.
     */
    public synchronized void deleteUser(UserInfo info, Context mContext) {
        if (info == null) {
            return;
        }
        try {
            synchronized (fileName) {
                UserInfoList infoLists = UserJsonParserUtil.parserJsonForUserInfoList(read());
                if (infoLists != null && infoLists.getUserInfos().size() != 0) {
                    for (int i = 0; i < infoLists.getUserInfos().size(); i++) {
                        String userName = infoLists.getUserInfos().get(i).getUserName();
                        if (info.getUserName().equals(userName)) {
                            infoLists.getUserInfos().remove(i);
                            write(infoLists.toJson());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first stored entry, which saveUser keeps as the most-logged-in account, after
     * possibly scheduling the background copy. A missing or unparsable file gives null. A parsed
     * but empty list makes get(0) throw, and that is caught and also returns null.
     */
    public UserInfo getUser(Context context) {
        try {
            synchronized (fileName) {
                UserInfoList infoLists = UserJsonParserUtil.parserJsonForUserInfoList(read());
                if (infoLists != null) {
                    saveToNewUserInfo(infoLists, context);
                    return infoLists.getUserInfos().get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Same read and background copy as getUser, but returns the whole parsed list, or null when
     * there is none.
     */
    public UserInfoList getUserList(Context context) {
        try {
            synchronized (fileName) {
                UserInfoList infoList = UserJsonParserUtil.parserJsonForUserInfoList(read());
                if (infoList != null) {
                    saveToNewUserInfo(infoList, context);
                    return infoList;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Reads like getUser but never schedules the background copy.
     */
    public UserInfo getUserNew(Context context) {
        try {
            synchronized (fileName) {
                UserInfoList infoLists = UserJsonParserUtil.parserJsonForUserInfoList(read());
                if (infoLists != null) {
                    return infoLists.getUserInfos().get(0);
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * List counterpart of getUserNew, also without the copy.
     */
    public UserInfoList getUserNewList(Context context) {
        UserInfoList infoList = null;
        try {
            synchronized (fileName) {
                infoList = UserJsonParserUtil.parserJsonForUserInfoList(read());
                if (infoList != null) {
                    return infoList;
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return infoList;
        }
    }

    // 将用户列表迁移到公共目录的USER.DAT文件中，并删除旧目录
    private void saveToNewUserInfo(final UserInfoList infoLists, final Context mContext) {
        // The copy runs only while the default-preferences flag "first" reads false, and false is
        // also used when the flag is absent.
        boolean first = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("first", false);
        if (!first) {
            LmGameLogger.d("用户迁移中 公共数据库..");
            // Runs on a ThreadManager worker, so the file work does not block the caller, which
            // gets its result before the copy finishes.
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String list_Json = infoLists.toJson();
                    File userFile = null;
                    FileWriter mWriter = null;
                    try {
                        // Writes the list to USER.DAT under FileUtil.INFO_DIR, encrypted the same
                        // way as write(), and creates the folder and file first when missing.
                        userFile = new File(FileUtil.INFO_DIR + "USER.DAT");

                        String fileDir = userFile.getParentFile().getAbsolutePath();
                        File dir = new File(fileDir);
                        if (!dir.exists() || !dir.isDirectory()) {
                            dir.mkdirs();
                        }
                        if (!userFile.exists() || !userFile.isFile()) {
                            userFile.createNewFile();
                        }
                        mWriter = new FileWriter(userFile, false);
                        AesUtil aes = new AesUtil();
                        String content = aes.getEncString(list_Json);
                        mWriter.write(content);
                        mWriter.close();
                        // After the copy, the whole parent folder of the current static path is
                        // deleted, not just the old file. If any earlier step throws, this line is
                        // skipped, so the old folder survives a failed copy.
                        File file = new File(fileName);
                        String path = file.getParentFile().getAbsolutePath();
                        FileUtils.deleteDir(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    // 将用户列表保存到以包名命名的目录下
    public void saveToPackageUser(final UserInfoList infoLists, final Context mContext) {
        // Guarded by the same "first" flag, this writes an encrypted copy to
        // lm_user_info.properties in a folder named after the app package on external storage.
        // Unlike the copy above, it deletes nothing and closes the writer in finally.
        boolean first = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("first", false);
        if (!first) {
            LmGameLogger.d("用户迁移中到独立系统..");
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String list_Json = infoLists.toJson();
                    File userFile = new File(Environment.getExternalStorageDirectory() + File.separator + mContext.getPackageName() + File.separator + "lm_user_info.properties");

                    String fileDir = userFile.getParentFile().getAbsolutePath();
                    File dir = new File(fileDir);
                    if (!dir.exists() || !dir.isDirectory()) {
                        dir.mkdirs();
                    }
                    FileWriter mWriter = null;
                    try {
                        if (!userFile.exists() || !userFile.isFile()) {
                            userFile.createNewFile();
                        }
                        mWriter = new FileWriter(userFile, false);
                        AesUtil aes = new AesUtil();
                        String content = aes.getEncString(list_Json);
                        mWriter.write(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (mWriter != null) {
                            try {
                                mWriter.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the parsed entries, or null when the file is missing, empty or unparsable. No copy
     * is scheduled.
     */
    public ArrayList<UserInfo> getUsers() {
        try {
            synchronized (fileName) {
                String jsonString = read();
                UserInfoList infoLists = UserJsonParserUtil.parserJsonForUserInfoList(jsonString);
                if (infoLists != null) {
                    return infoLists.getUserInfos();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Joins the file's lines with no line breaks and decrypts the result with AesUtil. A missing
     * file gives an empty string, which the parser turns into null. If reading or decrypting
     * throws, the text held at that moment is returned as it stands.
     */
    private String read() {
        // 读取文件
        String content = "";
        File userFile = new File(fileName);
        if (userFile.exists() && userFile.isFile()) {
            BufferedReader mReader = null;
            try {
                mReader = new BufferedReader(new FileReader(userFile));
                String line = null;
                LmGameLogger.d("reader=" + mReader);
                while ((line = mReader.readLine()) != null) {
                    content += line;
                    LmGameLogger.d("从USER.DAT读取到的content=" + content);
                }
                AesUtil aes = new AesUtil();
                content = aes.getDesString(content);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mReader != null) {
                    try {
                        mReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return content;
    }

    /**
     * Encrypts the JSON with AesUtil and replaces the file's contents at the static path, creating
     * its folder and the file when missing. Errors are printed and swallowed.
     */
    private void write(String list_Json) {
        LmGameLogger.d("write content:===========" + ",fileName==" + fileName);
        File userFile = null;
        FileWriter mWriter = null;
        try {
            userFile = new File(fileName);

            // The folder is everything up to and including the last '/'. A path with no '/' gives
            // an empty folder name.
            String fileDir = fileName.substring(0, fileName.lastIndexOf("/") + 1);
            File dir = new File(fileDir);
            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdirs();
            }
            if (!userFile.exists() || !userFile.isFile()) {
                userFile.createNewFile();
            }
            mWriter = new FileWriter(userFile, false);
            AesUtil aes = new AesUtil();
            String content = aes.getEncString(list_Json);
            mWriter.write(content);

            mWriter.close();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    private boolean sdcardState() {
        String sdcardState = Environment.getExternalStorageState();
        // True only when external storage reports MEDIA_MOUNTED.
        if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

}
