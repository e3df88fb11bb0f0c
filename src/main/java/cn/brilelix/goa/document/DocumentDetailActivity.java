package cn.brilelix.goa.document;

import android.os.Bundle;

import cn.brilelix.goa.R;
import cn.brilelix.goa.common.BaseThinNaviActivity;

/**
 * Hosts DocumentDetailFragment_ for the document named by the "params" extra (JSON text of the
 * get_document_show request); "documentId" is set for sent documents.
 */
public class DocumentDetailActivity extends BaseThinNaviActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.document_detail);
        // Only on first creation; after recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, DocumentDetailFragment_.builder()
                            .params(getIntent().getStringExtra("params"))
                            .documentId(getIntent().getIntExtra("documentId", 0))
                            .build())
                    .commit();
        }
    }
}
