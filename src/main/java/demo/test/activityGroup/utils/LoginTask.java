/*
 * Runs a login request off the UI thread and reports the outcome to a Handler. requestLogin issues
 * a GET with the uid and URL-encoded password. On an "isok" reply it copies specialUser, nickname
 * and flag into the owner's user; otherwise it records an error text. run then always sends
 * message 1001 carrying that error, so a null obj means success.
 */
package demo.test.activityGroup.utils;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.net.URLConnection;

import org.json.JSONObject;

public class LoginTask implements Runnable {
    private String error;
    private Handler handler;

    final UserManager owner;

    private int uid;

    private String pwd;

    public LoginTask(UserManager owner, int uid,
                     String pwd, Handler handler) {
        this.owner = owner;
        this.uid = uid;
        this.pwd = pwd;
        this.handler = handler;
        this.error = null;
    }

    private int runLogin() {
        return requestLogin();
    }

    /**
     * Returns 0 on success and -1 otherwise, but run ignores the value and reads only error. Only
     * the first reply line is parsed, so the JSON must fit on one line.
     */
    private int requestLogin() {
        String loginUrl = String.format("%slogin/uid:%d/pwd:%s",
                "http://www.service.example:82/citapi/", this.uid, URLEncoder.encode(this.pwd));
        try {
            URL url = new URL(loginUrl);
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(7000);
            connection.setReadTimeout(7000);
            if (connection != null) {
                InputStreamReader inputReader = new InputStreamReader(
                        connection.getInputStream(), "UTF-8");
                BufferedReader reader = new BufferedReader(inputReader);
                String line = reader.readLine();
                reader.close();
                if (line != null) {
                    JSONObject json = new JSONObject(line);
                    boolean ok = json.getBoolean("isok");
                    if (ok) {
                        boolean specialUser = json.getBoolean("specialUser");
                        UserManager.getInstance().setSpecialUser(specialUser);
                        this.owner.user.nickname = json.getString("nickname");
                        this.owner.user.flag = json.getInt("flag");
                        return 0;
                    } else {
                        this.error = json.getString("err");
                    }
                } else {
                    this.error = "登录失败";
                }
            } else {
                this.error = "登录失败";
            }
        } catch (Exception e) {
            // A reply lacking isok, specialUser, nickname or flag also ends here with the fixed
            // failure text. Fields copied before the failing key stay set.
            this.error = "登录失败";
        }
        return -1;
    }

    @Override
    public void run() {
        runLogin();
        this.handler.obtainMessage(1001,
                this.error).sendToTarget();
    }
}
