/*
 * Hosts RecordListFragment_ for one category. The id1 extra becomes wlcId and id2 becomes typeId,
 * and both go back into the fragment's arguments as id1 and id2. As the fragment's ListCallbacks,
 * it opens RecordDetailActivity for the tapped log.
 */
package cn.brilelix.goa.record;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.brilelix.goa.R;
import cn.brilelix.goa.common.BaseThinNaviActivity;
import cn.brilelix.goa.common.ListCallbacks;
import cn.brilelix.goa.utils.CloudOALog;

public class RecordListActivity extends BaseThinNaviActivity implements ListCallbacks {

    /**
     * Read once from the launching intent; typeId is reused when a detail is opened.
     */
    int wlcId, typeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        setTitle(title);
        wlcId = intent.getIntExtra("id1", 0);
        typeId = intent.getIntExtra("id2", 0);

        CloudOALog.d(" title =" + title + ", id = " + wlcId + ", type = " + typeId);

        Bundle data = new Bundle();
        data.putInt("id1", wlcId);
        data.putInt("id2", typeId);

        Fragment fragment = new RecordListFragment_();
        fragment.setArguments(data);
        // replace runs on every onCreate, including after a restore, so any restored fragment
        // gives way to a new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onItemSelected(String content, int... id) {
        // id[0] must be present; it is the tapped log's wlId.
        CloudOALog.d("content = " + content + ", id = " + id[0] + ", typeId = " + typeId);
        Intent intent = new Intent(this, RecordDetailActivity.class);
        intent.putExtra("title", content);
        intent.putExtra("id1", id[0]);
        // typeId is forwarded as id2. A value of 0 makes the detail screen hide the comment box.
        intent.putExtra("id2", typeId);
        startActivity(intent);
    }
}
