package cn.brilelix.goa.common;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import cn.brilelix.goa.R;

/**
 * A toolbar with an up button over one fragment container (R.id.container), which subclasses
 * fill.
 */
public class BaseThinNaviActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
