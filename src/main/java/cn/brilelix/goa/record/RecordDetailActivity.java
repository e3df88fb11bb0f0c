/*
 * Hosts a RecordDetailFragment, copying the id1, id2 and title extras into its arguments and using
 * the title as the screen title.
 */
package cn.brilelix.goa.record;

import android.os.Bundle;

import cn.brilelix.goa.R;
import cn.brilelix.goa.common.BaseThinNaviActivity;

public class RecordDetailActivity extends BaseThinNaviActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation. After a restore the fragment manager brings back the
        // existing fragment, so adding another would stack a second copy.
        if (savedInstanceState == null) {
            Bundle data = new Bundle();
            // Missing ints default to 0. For id2, 0 makes the fragment use the layout without a
            // comment box.
            data.putInt("id1", getIntent().getIntExtra("id1", 0));
            data.putInt("id2", getIntent().getIntExtra("id2", 0));
            data.putString("title", getIntent().getStringExtra("title"));
            setTitle(getIntent().getStringExtra("title"));
            RecordDetailFragment fragment = new RecordDetailFragment();
            fragment.setArguments(data);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
