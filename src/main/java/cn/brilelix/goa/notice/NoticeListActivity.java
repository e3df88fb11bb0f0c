/*
 * Hosts a notice or announcement list under a toolbar with an up button; it picks the list from
 * the launching intent's code and passes id1, title and code on as arguments.
 */
package cn.brilelix.goa.notice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import cn.brilelix.goa.R;
import cn.brilelix.goa.common.BaseActivity;

public class NoticeListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Only a fresh start adds the fragment; after recreation the fragment manager restores the
		// existing one, so adding another would stack a second list.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putInt("id1", (getIntent().getIntExtra("id1", 0))); 
			args.putString("title", getIntent().getStringExtra("title"));
			args.putString("code", getIntent().getStringExtra("code")); 
			Fragment fragment;
			// A code containing "Announce" opens the announcement list; any other code, or none,
			// opens the notice list.
			if(("" + getIntent().getStringExtra("code")).contains("Announce")){//公告
				fragment = new AnnounceListFragment();
			}else{//通知
				fragment =new NoticeListFragment();
			}
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, fragment).commit();
		}
	}
}
