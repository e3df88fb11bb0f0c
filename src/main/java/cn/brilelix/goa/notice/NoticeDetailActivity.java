/*
 * Hosts a notice or announcement detail screen inside the module layout with a toolbar. It reads
 * the code, ids, title and notice from the launching intent. Codes containing "Announce" get
 * AnnounceDetailFragment; every other code gets NoticeDetailFragment with the serialized notice.
 * The fragment is added only on first creation, since after recreation the fragment manager
 * restores it.
 */
package cn.brilelix.goa.notice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import cn.brilelix.goa.R;
import cn.brilelix.goa.common.BaseActivity;
import cn.brilelix.goa.utils.CloudOALog;

public class NoticeDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CloudOALog.d("savedInstanceState" + savedInstanceState);
        code = getIntent().getStringExtra("code");
        CloudOALog.d("code" + code);
        if (savedInstanceState == null) {
            Fragment fragment;
            Bundle args = new Bundle();
            // A missing id or receivedId extra becomes 0.
            args.putInt("id", getIntent().getIntExtra("id", 0));
            args.putInt("receivedId", getIntent().getIntExtra("receivedId", 0));
            args.putString("code", code);
            args.putString("title", getIntent().getStringExtra("title"));

            setTitle(getIntent().getStringExtra("title"));
            if (code != null && code.contains("Announce"))
                fragment = new AnnounceDetailFragment();
            else {
                args.putSerializable("notice", getIntent().getSerializableExtra("notice"));
                fragment = new NoticeDetailFragment();
            }
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only personal and unit notices get the forward and reply menu; returning true still
        // shows the menu for other codes.
        if ("Notice_personal".equals(code) || "Notice_unit".equals(code)) // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_forward_reply_pop, menu);
        return true;
    }
}
