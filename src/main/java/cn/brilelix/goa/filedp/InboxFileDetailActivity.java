/*
 * Opens the detail screen for one dispatched file. It reads the ids from the launching intent,
 * builds the matching show request, and places an InboxDetailFragment_ carrying that request in
 * the container.
 */
package cn.brilelix.goa.filedp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import cn.brilelix.goa.R;
import cn.brilelix.goa.common.BaseActivity;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class InboxFileDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CloudOALog.d("extra" + getIntent().getExtras());
        // Missing extras default to 0, so an intent without "id3" is treated as a received file.
        recFileId = getIntent().getIntExtra("id1", 0);
        sendId = getIntent().getIntExtra("id2", 0);
        typeId = getIntent().getIntExtra("id3", 0);
        CloudOALog.d("recvId" + recFileId + ", sendId = " + sendId);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only on first creation. After recreation the fragment manager restores the existing
        // fragment, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = new InboxDetailFragment_();
            Bundle arguments = new Bundle();

            Map<String, Object> map = new HashMap<String, Object>();

            // typeId 0 asks for the received-file view, and any other value asks for the sent one.
            // typeId is also sent along so the fragment can pick its menu.
            if (typeId == 0) {
                map.put("action", "get_filedp_show");
            } else {
                map.put("action", "get_send_filedp_show");
            }
            map.put("recFileId", recFileId);
            map.put("sendId", sendId);
            map.put("typeId", typeId);
            // The fragment parses this string as JSON for its ids and also sends it as the load
            // request.
            arguments.putString("params", NetworkUtils.toParams(map));
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
    }
}
