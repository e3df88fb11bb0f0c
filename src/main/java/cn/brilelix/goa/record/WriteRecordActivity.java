/*
 * Form for writing a work log in category id1. Once views are bound, it fetches a default title
 * through get_title and puts it in the title field. Commit requires content that is not blank and
 * at most 400 characters, then posts the title and desc to save_worklog. parseJson tells the two
 * responses apart by their URL tag. A save with status 1 and data true finishes the screen, while
 * data false means a log for today already exists.
 */
package cn.brilelix.goa.record;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.BaseActivity;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.ToastUtils;
import cn.brilelix.goa.utils.Util;

import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity
public class WriteRecordActivity extends BaseActivity {

    /**
     * Placeholder until getRecordTitle builds the URL used for the title request and its tag.
     */
    String HOST_TITLE = Global.HOST + "?etc=" + Util.getTimestamp();
    /**
     * Field initializers run at construction, before extras are injected, so postThread rebuilds
     * this value with the real id1.
     */
    String HOST_DATA = Global.HOST + "?pageSize=10&action=save_worklog&wlcId=" + this.id1;

    @ViewById
    TextView title, content;

    @Extra
    int id1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here, and the annotated views are bound afterwards, before
        // getRecordTitle runs.
        setContentView(R.layout.activity_write_record);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @AfterViews
    void getRecordTitle() {
        showProgressBar(true);
        // A fresh timestamp makes the title request's URL unique, and that URL is its tag.
        HOST_TITLE = Global.HOST + "?etc=" + Util.getTimestamp();
        RequestParams params = new RequestParams();
        params.put("pageSize", 10);
        params.put("action", "get_title");
        params.put("wlcId", id1);
        postRequest(HOST_TITLE, params, HOST_TITLE);
    }


    @Click(R.id.commit)
    void commitRecord() {
        // Content that is null or blank after trimming is rejected with a toast.
        if (content.getText() == null || content.getText().toString().trim().isEmpty()) {
            ToastUtils.showShort("工作内容不能为空！");
        } else {
            // Length is counted on the untrimmed text. For example, 400 characters pass and 401
            // are rejected.
            if (content.getText().toString().length() > 400) {
                ToastUtils.showShort("工作内容长度不能大于400字！");
            } else
                postThread(title.getText().toString(), content.getText().toString());
        }
    }

    private void postThread(String title, String content) {
        showProgressBar(true);
        RequestParams params = new RequestParams();
        params.put("title", title);
        params.put("desc", content);
        // The action and wlcId go in the URL, and the title and desc in the body. The URL has no
        // timestamp, so repeated saves share one tag.
        HOST_DATA = Global.HOST + "?pageSize=10&action=save_worklog&wlcId=" + id1;
        CloudOALog.d("HOST_DATA = " + HOST_DATA);
        postRequest(HOST_DATA, params, HOST_DATA);
    }

    @Override
    public void parseJson(int statusCode, JSONObject json, String tag) {
        try {
            // The progress bar is hidden for any response, whichever request it answers.
            showProgressBar(false);
            if (HOST_TITLE.equals(tag)) {
                // The data field of the response is used as the title text.
                title.setText(json.optString("data"));
            } else if (HOST_DATA.equals(tag)) {
                int resultCode = json.optInt("status");
                // Any status other than 1 shows nothing and leaves the form open.
                if (resultCode == 1) {
                    boolean isRecordSingle = json.optBoolean("data");
                    CloudOALog.v("isRecordSingle = " + isRecordSingle);
                    if (!isRecordSingle) {
                        showMiddleToast("您今天已经添加了日志,不可重复添加!");
                    } else {
                        showMiddleToast("发表成功");
                        finish();
                    }
                }
            }
        } catch (Exception e) {
            // Errors are only printed, and the form stays as it was.
            e.printStackTrace();
        }
    }
}
