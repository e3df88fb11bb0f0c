/*
 * Collects a user id and password, checks them, posts them to the server's login endpoint, and on
 * status 1 parses the reply into Global.sPerson and opens the main tab screen. The fields are
 * prefilled from the stored account, and the remember-password box saves its state on each toggle.
 * parseJson recognises the login reply by comparing its url with HOST_LOGIN, so that field is
 * rebuilt just before each post.
 */
package cn.brilelix.goa;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.brilelix.goa.common.BaseActivity;
import cn.brilelix.goa.model.AccountInfo;
import cn.brilelix.goa.model.Person;
import cn.brilelix.goa.utils.Util;

import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewById EditText uid;
    @ViewById EditText password;
    @ViewById CheckBox rememberPassword;
    @ViewById CheckBox useVPN;

    /**
     * Holds the most recent login URL; parseJson compares replies against whatever value it has at
     * that moment.
     */
    public String HOST_LOGIN = Global.HOST + "/checkLogin?IsAjax=1" + Util.getTimestamp();

    @AfterViews
    void setUp(){
        AccountInfo account = AccountInfo.getAccount();
        uid.setText(account.uid);
        password.setText(account.password);

        rememberPassword.setChecked(AccountInfo.rememberPassword());
        // The remember flag is written on every toggle, not only when signing in.
        rememberPassword.setOnCheckedChangeListener((buttonView, isChecked) -> {
            AccountInfo.rememberPassword(isChecked);
        });
    }

    @Click(R.id.sign_in_button)
    public void attemptLogin(){
        String userName = uid.getText().toString();
        String pwd = password.getText().toString();

        // Saving happens before the connectivity and empty-field checks, so a checked box stores
        // whatever was typed, even if the attempt stops below.
        if(rememberPassword.isChecked()){
            AccountInfo.saveAccount(userName, pwd);
        }

        View focusView = null;
        boolean cancel = false;

        // Without a network the method returns before any field validation or focus change.
        if(!Global.isConnected(this)){
            showMiddleToast("设备未联网");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            focusView = password;
            cancel = true;
            showMiddleToast("密码不能为空");
        }
        // This check runs after the password check, so when both fields are empty focus goes to
        // uid and its toast is the one shown last.
        if (TextUtils.isEmpty(userName)) {
            focusView = uid;
            cancel = true;
            showMiddleToast("用户名不能为空");
        }

        if (cancel) {
            // 有错误，提示用户
            focusView.requestFocus();
        } else {
            Global.hideSoftInput(this);
            showProgressBar(true, "登录中...");
            checkUserPassword();
        }
    }

    void checkUserPassword() {
        showProgressBar(true, "登录中...");
        try {
            String userName = uid.getText().toString();
            String pwd = password.getText().toString();

            RequestParams params = new RequestParams();
            params.put("uid", userName);
            params.put("password", pwd);

            // Rebuilding the URL here keeps HOST_LOGIN equal to the URL of this request, which is
            // what parseJson matches on.
            HOST_LOGIN = Global.HOST + "/checkLogin?IsAjax=1" + Util.getTimestamp();
            postRequest(HOST_LOGIN, params, HOST_LOGIN);
        } catch (Exception ex) {
            Global.errorLog(ex);
        }
    }

    @Override
    public void parseJson(int what, JSONObject jo, String url) {
        try {
            hideProgressBar();
            // Replies for any other URL are ignored here.
            if (HOST_LOGIN.equals(url)) {
                if (jo.optInt("status") == 1) {

                    // A parse failure is only printed; gotoMain still runs, and Global.sPerson
                    // keeps its previous value, possibly null.
                    try {
                        Global.sPerson = gson.fromJson(jo.toString(), Person.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    gotoMain();
                } else {
                    // On any status other than 1 the server's desc text is shown as the message.
                    showMiddleToast(jo.optString("desc"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void gotoMain(){
        startActivity(new Intent(this, MainTabActivity_.class));
        // Finishing removes the login screen, so Back from the main screen does not return here.
        finish();
    }
}
